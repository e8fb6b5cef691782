/*
 * Checks UserSession's collaborator answer against two sources: the role stored at users/<uid> in
 * the database and the valid-until window kept in AppPreferences. It also checks that
 * FirebaseUserRepository adds this device to the user's phoneIDs list only once. Database results
 * are delivered on the main looper, so each call is followed by idling it. tearDown clears the
 * collaborator state, signs out and deletes the user node, so no test sees another's data.
 */
package app.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;


import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The collaborator role and the device list kept in the database, read through UserSession. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {
    /**
     * Every boolean passed to a checkCollaborator callback, in call order.
     */
    private final List<Boolean> answers = new ArrayList<>();
    private DatabaseReference user;

    @Before
    public void setUp() {
        String uid = FirebaseAuth.getInstance().signInForTest("user-1").getUid();
        user = FirebaseDatabase.getInstance().getReference().child("users").child(uid);
    }

    @After
    public void tearDown() {
        UserSession.getInstance().setCollaboratorState(false, false);
        FirebaseAuth.getInstance().signOut();
        user.setValue(null);
    }

    /**
     * The one-element array lets the listener store the value; idling the looper delivers it
     * before returning, and an absent key reads as null.
     */
    private Object read(String key) {
        Object[] value = new Object[1];
        user.child(key).get().addOnSuccessListener(snapshot -> value[0] = snapshot.getValue());
        ShadowLooper.idleMainLooper();
        return value[0];
    }

    @Test
    public void collaboratorRoleWrittenInTheDatabaseIsFound() {
        user.child("role").setValue("COLLABORATOR");

        UserSession.getInstance().checkCollaborator(answers::add);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(true), answers);

        // Signed out, nobody is a collaborator and the database is not asked.
        FirebaseAuth.getInstance().signOut();
        // This answer is already recorded without idling the looper.
        UserSession.getInstance().checkCollaborator(answers::add);
        assertEquals(Arrays.asList(true, false), answers);
        assertFalse(UserSession.getInstance().isCollaborator());
    }

    @Test
    public void storedCollaboratorAnswersUntilItsWindowEnds() {
        // After these two calls, the check below still answers true from the stored window, though
        // no role is in the database.
        UserSession.getInstance().setCollaboratorState(true, true);
        UserSession.getInstance().setCollaboratorState(false, false);

        // No role in the database: the stored three-day window answers.
        UserSession.getInstance().checkCollaborator(answers::add);
        assertEquals(Arrays.asList(true), answers);
        assertEquals(true, UserSession.getInstance().isCollaborator());

        // Valid-until is in seconds; one second in the past ends the window, and the check now
        // answers false.
        AppPreferences.getInstance().put("KEY_USER_COLLABORATORVALID_UNTIL", System.currentTimeMillis() / 1000 - 1);
        UserSession.getInstance().checkCollaborator(answers::add);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(true, false), answers);
    }

    @Test
    public void deviceIsAddedOnceToTheUsersPhoneIds() {
        String device = UserSession.getInstance().getDeviceInfo();

        // A user with no list gets none.
        FirebaseUserRepository.getInstance().addPhoneId(device);
        ShadowLooper.idleMainLooper();
        assertNull(read("phoneIDs"));

        user.child("phoneIDs").setValue(Arrays.asList("other#phone#1"));
        FirebaseUserRepository.getInstance().addPhoneId(device);
        ShadowLooper.idleMainLooper();
        // A second call with the same device leaves the list unchanged, and the earlier entry
        // stays first.
        FirebaseUserRepository.getInstance().addPhoneId(device);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("other#phone#1", device), read("phoneIDs"));
    }
}
