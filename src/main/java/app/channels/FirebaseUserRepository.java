/*
 * Accesses the Realtime Database under users/<uid> through one shared root reference. It offers
 * two asynchronous operations: adding a phone id to a user's phoneIDs list, and reading the user's
 * role to report whether it equals "COLLABORATOR". Results arrive in task completion listeners,
 * after the calling method has already returned.
 */
package app.channels;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

/**
 * Repository for accessing Firebase Realtime Database.
 * Singleton pattern to ensure a single instance of the repository is used throughout the app.
 */
public class FirebaseUserRepository
{
    public static final String LOG_TAG = FirebaseUserRepository.class.getSimpleName();
    /**
     * Both references are taken once in the constructor and reused for every call.
     */
    private final FirebaseDatabase database;
    private final DatabaseReference rootReference;

    private static FirebaseUserRepository instance;

    /**
     * Private constructor for the Singleton instance.
     */
    private FirebaseUserRepository()
    {
        database = FirebaseDatabase.getInstance();
        rootReference = database.getReference();
    }

    /**
     * Creates a new instance of the class only if it has not yet been created.
     */
    private synchronized static void createInstance()
    {
        if (instance == null)
        {
            instance = new FirebaseUserRepository();
        }
    }

    /**
     * Returns the single instance of the class.
     * @return instance of the class.
     */
    public static FirebaseUserRepository getInstance()
    {
        if (instance == null) createInstance();
        return instance;
    }


    /**
     * Requires a signed-in user, because getUid is called on the session's user. The update is a
     * read-modify-write: the whole list is read, the id is appended if absent, and the whole list
     * is written back. When the phoneIDs node does not exist the read yields null and nothing is
     * written.
     */
    public void addPhoneId(String phoneId){

        FirebaseUser user = UserSession.getInstance().getFirebaseUser();

        rootReference.child("users").child(user.getUid()).child("phoneIDs").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(Task<DataSnapshot> task) {
                if (!task.isSuccessful()) {
                    Log.e(LOG_TAG, "Error getting data", task.getException());
                }
                else {
                    // The database returns a JSON array as a Java list, which is cast here so it
                    // can be modified and written back.
                    ArrayList<String> phoneIDs = (ArrayList<String>) task.getResult().getValue();

                    if (phoneIDs != null && !phoneIDs.contains(phoneId)) {
                        phoneIDs.add(phoneId);
                        rootReference.child("users").child(user.getUid()).child("phoneIDs").setValue(phoneIDs);
                    }
                }
            }
        });
    }

    /**
     * The callback fires only when the read succeeds. On failure it is only logged and the
     * callback is never called. A missing role reads as null and gives false.
     */
    public void checkCollaboratorRole(String uid, RoleCallback callback) {
        rootReference.child("users").child(uid).child("role").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(Task<DataSnapshot> task) {
                if (!task.isSuccessful()) {
                    Log.e(LOG_TAG, "Error getting data", task.getException());
                } else {
                    String role = (String) task.getResult().getValue();
                    boolean isCollaborator = "COLLABORATOR".equals(role);
                    callback.onResult(isCollaborator);
                }
            }
        });
    }

    public interface RoleCallback {
        void onResult(boolean isCollaborator);
    }
}
