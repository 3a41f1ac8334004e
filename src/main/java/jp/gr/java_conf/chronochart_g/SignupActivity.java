/*
 * Registration screen that checks the name, email and password, then creates a Firebase
 * Authentication account. On success it stores the name and email under users/<uid> in the
 * realtime database at MainActivity.DB_URL and then closes. A progress dialog kept in waitDialog
 * appears when the request starts and is dismissed when it finishes, whether it succeeded or not.
 * The other buttons either switch to LoginActivity or just close the screen.
 */
package jp.gr.java_conf.chronochart_g;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class SignupActivity extends AppCompatActivity {

    private EditText inputName;
    private EditText inputEmail;
    private EditText inputPassword;
    private FirebaseAuth auth;
    /**
     * Non-null only while a sign-up request is pending; each completion path dismisses it and sets
     * it back to null.
     */
    private CustomProgressDialog waitDialog;
    private DatabaseReference databaseRef;
    static final String TAG2 = "IAB";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        auth = FirebaseAuth.getInstance();

        Button btnSignIn = (Button) findViewById(R.id.sign_in_button);
        Button btnSignUp = (Button) findViewById(R.id.sign_up_button);
        inputName = (EditText) findViewById(R.id.fullname);
        inputEmail = (EditText) findViewById(R.id.email);
        inputPassword = (EditText) findViewById(R.id.password);

        btnSignIn.setOnClickListener(view -> {
            startActivity(new Intent(SignupActivity.this, LoginActivity.class));
            finish();
        });

        btnSignUp.setOnClickListener(view -> {
            // Each field is trimmed before the checks, so a field of only spaces counts as empty.
            // The checks run in order, and only the first failure is shown.
            final String fullName = inputName.getText().toString().trim();
            String email = inputEmail.getText().toString().trim();
            String password = inputPassword.getText().toString().trim();

            if (TextUtils.isEmpty(fullName)) {
                Toast.makeText(getApplicationContext(), "Enter name!", Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(getApplicationContext(), "Enter email address!", Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(getApplicationContext(), "Enter password!", Toast.LENGTH_LONG).show();
                return;
            }
            // The password is checked after trimming and before any network call; for example,
            // "abc12" has 5 characters and stops here.
            if (password.length() < 6) {
                Toast.makeText(getApplicationContext(), "Password too short, enter minimum 6 characters!", Toast.LENGTH_LONG).show();
                return;
            }

            // If waitDialog already exists, no new dialog is created, so at most one is ever
            // shown.
            if (waitDialog == null) {
                // Progress start
                waitDialog = new CustomProgressDialog(SignupActivity.this);
                waitDialog.show();
            }

            //create user
            auth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {

                            // The listener is not bound to this activity, so it still runs, and
                            // the user's record is written, if the activity stops before the call
                            // completes.
                            if (!task.isSuccessful()) {
                                // On failure, only the dialog is closed and the exception text is
                                // shown. The activity stays open so the user can fix the input and
                                // try again.
                                if (waitDialog != null) {
                                    // Progress finish
                                    waitDialog.dismiss();
                                    waitDialog = null;
                                }
                                Toast.makeText(SignupActivity.this, "Failed to register:" + task.getException(), Toast.LENGTH_LONG).show();
                            } else {
                                auth = FirebaseAuth.getInstance();
                                // DB_URL selects the database instance, and every record goes
                                // under its "users" node.
                                FirebaseDatabase database = FirebaseDatabase.getInstance(MainActivity.DB_URL);
                                databaseRef = database.getReference("users");
                                UserRecord record = new UserRecord(fullName, email);
                                // A successful createUserWithEmailAndPassword signs the new
                                // account in, so getUid returns its id, and that id becomes the
                                // record's key.
                                databaseRef.child(auth.getUid()).setValue(record
                                        , new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void onComplete(DatabaseError databaseError
                                                    , DatabaseReference databaseReference) {
                                                // The dialog closes and the screen finishes whether
                                                // or not the write succeeded. A failed write is only
                                                // logged under TAG2, and no toast is shown.
                                                if (waitDialog != null) {
                                                    // Progress finish
                                                    waitDialog.dismiss();
                                                    waitDialog = null;
                                                }
                                                if (databaseError != null) {
                                                    Log.d(TAG2, "Data could not be saved " + databaseError.getMessage());
                                                } else {
                                                    Toast.makeText(SignupActivity.this, "Registered successfully.", Toast.LENGTH_SHORT).show();
                                                }
                                                finish();
                                            }
                                        });
                            }
                        }
                    });
        });
        ((Button) findViewById(R.id.btn_back2)).setOnClickListener(v -> finish());
    }

    /**
     * Modal spinner styled by Theme_CustomProgressDialog with the custom_progress layout. It is
     * static, so it holds no hidden reference to the activity beyond the context passed in.
     */
    private static class CustomProgressDialog extends Dialog {
        public CustomProgressDialog(Context context) {
            super(context, R.style.Theme_CustomProgressDialog);
            setContentView(R.layout.custom_progress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When setValue writes the record, Firebase maps these public fields to the child keys
     * fullName and mail.
     */
    public class UserRecord {
        public String fullName;
        public String mail;

        public UserRecord(String fullName, String mail) {
            this.fullName = fullName;
            this.mail = mail;
        }
    }
}
