package com.jalnetor.player.ui.login;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnetor.player.R;

import app.channels.FirebaseUserRepository;
import app.channels.UserSession;
import app.util.ToastUtils;

/**
 * Sign-in screen opened from the About tab. It signs in with an email and a password, then does
 * what StartupTask does for a signed-in user (adds this device to the user's phone ids and checks
 * the collaborator role) and closes.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText emailInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailInput = findViewById(R.id.login_email);
        passwordInput = findViewById(R.id.login_password);
        Button loginButton = findViewById(R.id.login_button);

        loginButton.setOnClickListener(v -> signIn());
    }

    private void signIn() {
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            ToastUtils.showShortRes(this, R.string.login_empty_fields);
            return;
        }

        UserSession.getInstance().getFirebaseAuth().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, task -> {
                    if (!task.isSuccessful()) {
                        ToastUtils.showShortRes(this, R.string.login_failed);
                        return;
                    }

                    FirebaseUserRepository.getInstance().addPhoneId(UserSession.getInstance().getDeviceInfo());
                    UserSession.getInstance().checkCollaborator(isCollaborator -> {
                        UserSession.getInstance().setCollaboratorState(isCollaborator, true);
                        finish();
                    });
                });
    }
}
