/*
 * Lazily created singleton over FirebaseAuth that holds the signed-in user and an in-memory
 * collaborator flag. The collaborator role is cached in AppPreferences with an expiry stamp in
 * Unix seconds. checkCollaborator uses the cached grant while it is valid and otherwise asks
 * FirebaseUserRepository.
 */
package app.channels;

import android.os.Build;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class UserSession {
    private static UserSession instance;

    private final FirebaseAuth firebaseAuth;
    private String deviceInfo;
    /**
     * In-memory only: set by setCollaboratorState and read by the ad and analytics code.
     */
    private boolean collaborator;
    private boolean sessionInactive;

    private UserSession() {
        this.firebaseAuth = FirebaseAuth.getInstance();
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
    }

    public static UserSession getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public boolean isSessionActive() {
        return !sessionInactive;
    }

    /**
     * When the user is logged in but has no valid grant, FirebaseUserRepository answers the
     * callback.
     */
    public void checkCollaborator(FirebaseUserRepository.RoleCallback callback) {
        if (isLoggedIn()) {
            if (isValidFor("KEY_USER_COLLABORATOR")) {
                setCollaboratorState(true, false);
                callback.onResult(true);
            } else {
                FirebaseUserRepository.getInstance().checkCollaboratorRole(getUserId(), callback);
            }
        } else {
            setCollaboratorState(false, false);
            callback.onResult(false);
        }
    }

    public FirebaseAuth getFirebaseAuth() {
        return firebaseAuth;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public FirebaseUser getFirebaseUser() {
        return firebaseAuth.getCurrentUser();
    }

    /**
     * Requires a signed-in user, since getCurrentUser returns null otherwise.
     */
    public String getUserId() {
        return firebaseAuth.getCurrentUser().getUid();
    }

    /**
     * deviceInfo stays null until this runs.
     */
    public void initDeviceInfo() {
        deviceInfo = Build.MANUFACTURER + "#" + Build.DEVICE + "#" + Build.MODEL;
    }

    public boolean isLoggedIn() {
        return firebaseAuth.getCurrentUser() != null;
    }

    public boolean isCollaborator() {
        return collaborator;
    }

    /**
     * Reads key plus VALID_UNTIL in Unix seconds. A value of -1 (never written) counts as invalid,
     * while a stamp equal to the current second still counts as valid.
     */
    public boolean isValidFor(String key) {
        boolean shouldSignOut = false;
        Long validUntil = (Long) AppPreferences.getInstance().get(key + "VALID_UNTIL", Long.class, -1L);
        if (validUntil == -1L) {
            return false;
        } else {
            long currentTime = System.currentTimeMillis();
            long currentTimeUnix = currentTime / 1000;
            if (validUntil < currentTimeUnix) {
                shouldSignOut = true;
            }
        }

        return !shouldSignOut;
    }

    public void setCollaborator(boolean collaborator) {
        // Only true is persisted, together with a fresh three-day grant. False leaves any stored
        // grant in place.
        if (collaborator) {
            AppPreferences.getInstance().put("KEY_USER_COLLABORATOR", collaborator);
            grantValidDays("KEY_USER_COLLABORATOR", 3);
        }
    }

    /**
     * isNew also persists the role and its grant. Otherwise only the in-memory flag changes, as
     * when a still-valid grant is reused.
     */
    public void setCollaboratorState(boolean collaborator, boolean isNew) {
        if (isNew) {
            setCollaborator(collaborator);
        }
        this.collaborator = collaborator;
    }

    public void grantValidDays(String key, int daysAllowed) {
        long currentTime = System.currentTimeMillis();
        long currentTimeUnix = currentTime / 1000;
        // For example, 3 days gives 259200 seconds added to the current Unix time.
        long daysInSeconds = daysAllowed * 86400;
        long validUntilUnix = currentTimeUnix + daysInSeconds;
        AppPreferences.getInstance().put(key + "VALID_UNTIL", validUntilUnix);
    }
}
