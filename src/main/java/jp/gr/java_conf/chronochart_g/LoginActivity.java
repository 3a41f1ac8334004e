/*
 * Signs a user in with e-mail and password through FirebaseAuth and closes itself on success. The
 * sign-in button checks that both fields hold text, shows a progress dialog and starts the
 * asynchronous sign-in. The completion listener removes the dialog, then either reports failure
 * with a toast or finishes. The sign-up button swaps this screen for SignupActivity, and the back
 * button just finishes. waitDialog is the only state that the click and its completion callback
 * share.
 */
package jp.gr.java_conf.chronochart_g;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign-in screen. It signs in with e-mail and password through Firebase Auth and finishes on
 * success; the callers check auth.getCurrentUser() again. It is the way to SignupActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText inputEmail;
    private EditText inputPassword;
    private FirebaseAuth auth;
    /**
     * Non-null only while a sign-in request is pending; the completion listener sets it back to
     * null.
     */
    private CustomProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        auth = FirebaseAuth.getInstance();

        Button btnSignIn = findViewById(R.id.sign_in_button);
        Button btnSignUp = findViewById(R.id.sign_up_button);
        inputEmail = findViewById(R.id.email);
        inputPassword = findViewById(R.id.password);

        // Finishing after starting SignupActivity keeps this screen off the back stack.
        btnSignUp.setOnClickListener(view -> {
            startActivity(new Intent(LoginActivity.this, SignupActivity.class));
            finish();
        });

        btnSignIn.setOnClickListener(view -> {
            // Both inputs are trimmed, so a password made only of spaces counts as empty, and
            // leading or trailing spaces never reach FirebaseAuth.
            String email = inputEmail.getText().toString().trim();
            String password = inputPassword.getText().toString().trim();

            // E-mail is checked first, so with both fields blank only the e-mail toast appears.
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(getApplicationContext(), "Enter email address!", Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(getApplicationContext(), "Enter password!", Toast.LENGTH_LONG).show();
                return;
            }

            // The null check keeps a second tap during a pending request from stacking another
            // dialog on top.
            if (waitDialog == null) {
                waitDialog = new CustomProgressDialog(LoginActivity.this);
                waitDialog.show();
            }

            // The completion listener runs later on the main thread, so the dialog stays up until
            // FirebaseAuth answers.
            auth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(task -> {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                            waitDialog = null;
                        }
                        // On failure the screen stays open with the entered text still in place,
                        // so the user can try again.
                        if (!task.isSuccessful()) {
                            Toast.makeText(LoginActivity.this, "Authentication failed!", Toast.LENGTH_LONG).show();
                        } else {
                            finish();
                        }
                    });
        });
        // Leaves without signing in, so the caller finds no current user.
        findViewById(R.id.btn_back2).setOnClickListener(v -> finish());
    }

    /**
     * Progress dialog with its own theme and layout.
     */
    private static class CustomProgressDialog extends Dialog {
        /**
         * The layout is set in the constructor, so show() needs no further setup.
         */
        public CustomProgressDialog(Context context) {
            super(context, R.style.Theme_CustomProgressDialog);
            setContentView(R.layout.custom_progress);
        }
    }
}
