/*
 * Signs in through LoginActivity against an account made in setUp, whose users/uid database node
 * each test can fill first. signIn types both fields, taps the button and drains the main thread,
 * so the asserts that follow see the session, the toast and whether the screen is finishing.
 * tearDown clears the collaborator state, signs out and deletes the user node, so the next test
 * starts signed out.
 */
package com.jalnetor.player.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jalnetor.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.channels.UserSession;

/** Sign-in from the About tab's developer mode. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;
    private DatabaseReference user;

    @Before
    public void setUp() {
        // Creates the account with this password and returns its uid, which names the user's
        // database node.
        String uid = FirebaseAuth.getInstance().addAccountForTest("ana@example.com", "secreto");
        user = FirebaseDatabase.getInstance().getReference().child("users").child(uid);
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    @After
    public void tearDown() {
        UserSession.getInstance().setCollaboratorState(false, false);
        FirebaseAuth.getInstance().signOut();
        // Deleting the node removes the role and phone list a test wrote.
        user.setValue(null);
    }

    private void signIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signInLogsTheUserInAndPicksUpTheCollaboratorRole() {
        user.child("role").setValue("COLLABORATOR");
        // One phone already listed, so the test can check that signing in appends this device
        // rather than replacing the list.
        user.child("phoneIDs").setValue(Arrays.asList("other#phone#1"));

        signIn("ana@example.com", "secreto");

        assertTrue(UserSession.getInstance().isLoggedIn());
        assertTrue(UserSession.getInstance().isCollaborator());
        assertTrue(UserSession.getInstance().isValidFor("KEY_USER_COLLABORATOR"));
        Object[] phones = new Object[1];
        // A read of the stored list after signing in; its answer arrives on the main thread, hence
        // the idle below.
        user.child("phoneIDs").get().addOnSuccessListener(snapshot -> phones[0] = snapshot.getValue());
        ShadowLooper.idleMainLooper();
        // The earlier phone stays first and this device's info is appended after it.
        assertEquals(Arrays.asList("other#phone#1", UserSession.getInstance().getDeviceInfo()), phones[0]);
        // A successful sign-in closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAndWrongPasswordsSignNobodyIn() {
        // An empty password is refused before any sign-in is attempted.
        signIn("ana@example.com", "");
        assertEquals(activity.getString(R.string.login_empty_fields), ShadowToast.getTextOfLatestToast());

        signIn("ana@example.com", "otra");
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(activity.isFinishing());
        // After a failed attempt the button is enabled again, so the user can retry.
        assertTrue(activity.findViewById(R.id.login_button).isEnabled());
    }
}
