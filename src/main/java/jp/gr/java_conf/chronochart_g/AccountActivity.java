/*
 * Lets the signed-in user rename themselves, sign out, or delete their account, working against
 * the "users" and "groups" trees of the Firebase database at MainActivity.DB_URL and the wave
 * files in Storage. onCreate wires every button, and the name field is prefilled by an
 * asynchronous read of users/<uid>/fullName. Deletion runs as a chain: reauthenticate with the
 * typed password, confirm, then remove the user's record and group entries. The account itself is
 * deleted only once those writes succeed. The fields databaseRef and waitDialog are shared by the
 * rename and delete flows; waitDialog is only created when null, so at most one spinner is held.
 */
package jp.gr.java_conf.chronochart_g;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Each action's result reaches the user through toasts, the spinner or closing the activity;
 * nothing is returned to the caller.
 */
public class AccountActivity extends AppCompatActivity {
    private FirebaseAuth auth;
    private EditText newName;
    private EditText password;
    /**
     * Reused reference that the rename and delete flows each reassign before writing, so no flow
     * depends on where another left it.
     */
    private DatabaseReference databaseRef;
    /**
     * Spinner shown while a rename or account deletion is pending; null means none is showing, and
     * each completion path dismisses it and resets it to null so a later action can create a new
     * one.
     */
    private CustomProgressDialog waitDialog;
    /**
     * Tag for every Log.d here; the failed fullName read logs under "firebase" instead.
     */
    static final String TAG2 = "IAB";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user);

        auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();

        Button changeName = findViewById(R.id.change_name_button);
        Button remove = findViewById(R.id.remove_user_button);
        Button signOut = findViewById(R.id.sign_out);
        Button backButton = findViewById(R.id.btn_back);

        newName = findViewById(R.id.new_name);
        password = findViewById(R.id.password);

        // Every read and write in this activity goes through this instance opened at
        // MainActivity.DB_URL, apart from the group callback, which opens the same URL again.
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance(MainActivity.DB_URL);
        databaseRef = firebaseDatabase.getReference("users");
        // Reads the stored name once to prefill the field. On failure the error is only logged and
        // the field keeps its layout text. If the node is absent, getValue() is null and the field
        // is left empty.
        databaseRef.child(user.getUid()).child("fullName").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(Task<DataSnapshot> task) {
                if (!task.isSuccessful()) {
                    Log.e("firebase", "Error getting data", task.getException());
                } else {
                    newName.setText((String) task.getResult().getValue());
                }
            }
        });

        // Closes without saving, so text typed into the name field is dropped.
        backButton.setOnClickListener(v -> {
            finish();
        });

        changeName.setOnClickListener(v -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(AccountActivity.this);
            // Buttons only exist once the dialog is shown, so their handlers are set in the show
            // listener; setting them there replaces the default dismiss-on-click, which is why
            // each handler calls dismiss itself.
            dialog.setMessage(getString(R.string.nameAsk))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yesString), null)
                    .setNegativeButton(getString(R.string.cancel), null);

            AlertDialog alert = dialog.create();
            alert.setOnShowListener(dialogInterface -> {
                Button buttonOk = alert.getButton(AlertDialog.BUTTON_POSITIVE); // yes button
                buttonOk.setOnClickListener(view -> {
                    if (waitDialog == null) {
                        waitDialog = new CustomProgressDialog(AccountActivity.this);
                        waitDialog.show();
                    }
                    alert.dismiss();
                    // Reassigned because a delete attempt may have left databaseRef pointing at
                    // "groups".
                    databaseRef = firebaseDatabase.getReference("users");
                    // Saves the trimmed text, so "  Ann " is stored as "Ann"; an all-blank field
                    // is saved as an empty string rather than removing the node.
                    databaseRef.child(user.getUid()).child("fullName").setValue(newName.getText().toString().trim(), new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError error, DatabaseReference ref) {
                            // The spinner is dismissed on both outcomes; on failure the activity
                            // stays open and the error is only logged, with no toast.
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                                waitDialog = null;
                            }

                            if (error != null) {
                                Log.d(TAG2, "Name could not be changed " + error.getMessage());
                            } else {
                                Toast.makeText(AccountActivity.this,"Name changed",Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    });
                });

                Button buttonCancel = alert.getButton(AlertDialog.BUTTON_NEGATIVE); // cancel button
                buttonCancel.setOnClickListener(v2 -> {
                    alert.dismiss();
                });
            });

            alert.show();
        });

        remove.setOnClickListener(v -> {
            // Reauthenticates with the typed password before any confirmation is shown, because
            // Firebase rejects user.delete() without a recent sign-in. On failure nothing is
            // removed. An empty password or an account without a mail makes no credential, so it
            // fails the same way.
            if (TextUtils.isEmpty(user.getEmail()) || TextUtils.isEmpty(password.getText())) {
                // getCredential needs a non-empty email and password, so either missing one stops
                // here before any network call.
                Toast.makeText(AccountActivity.this, "Authentication failed!", Toast.LENGTH_SHORT).show();
                return;
            }
            final AuthCredential credential = EmailAuthProvider.getCredential(user.getEmail(), password.getText().toString());
            user.reauthenticate(credential).addOnCompleteListener(task3 -> {
                if (!task3.isSuccessful()) {
                    Log.d(TAG2, "Reauthentication failed", task3.getException());
                    Toast.makeText(AccountActivity.this, "Authentication failed!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The confirmation is built only after reauthentication succeeded, so cancelling
                // it leaves the account untouched but freshly reauthenticated.
                AlertDialog.Builder dialog = new AlertDialog.Builder(AccountActivity.this);
                dialog.setMessage(getString(R.string.accountAsk))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yesString), null)
                        .setNegativeButton(getString(R.string.closeString), null);
                AlertDialog alert = dialog.create();
                alert.setOnShowListener(dialogInterface -> {
                    Button buttonOk = alert.getButton(AlertDialog.BUTTON_POSITIVE); //Set the action to be performed when the agreement is pressed.
                    buttonOk.setOnClickListener(view -> {
                        // Captured before any write because the record removal, the group query
                        // and every group write all key on this uid.
                        String uid = auth.getUid();
                        alert.dismiss();
                        // delete user from members data in the database
                        databaseRef = firebaseDatabase.getReference("users");
                        // Removes the user's own record first. This write and the group writes
                        // below are collected in writes; the account is deleted only once the group
                        // query has answered (groupsRead) and all of them have succeeded.
                        List<Task<Void>> writes = new ArrayList<>();
                        TaskCompletionSource<Void> groupsRead = new TaskCompletionSource<>();
                        writes.add(databaseRef.child(uid).removeValue());
                        // delete the member from the existing data of the groups
                        databaseRef = firebaseDatabase.getReference("groups");
                        //search the groups that have this member
                        databaseRef.orderByChild("members/" + uid).equalTo("true").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    // By the query this user is a member, so a members map with
                                    // one child holds only them: the whole group and its wave file
                                    // go. Example: members {u1:"true"} removes the group; {u1, u2}
                                    // removes only members/u1.
                                    if (snapshot.child("members").getChildrenCount() == 1) { // this group with only this member
                                        FirebaseDatabase firebaseDatabase3 = FirebaseDatabase.getInstance(MainActivity.DB_URL);
                                        databaseRef = firebaseDatabase3.getReference("groups");
                                        //remove the group from firebase database
                                        writes.add(databaseRef.child(snapshot.getKey()).removeValue());
                                        // delete the files associated with the group from firebase storage using groupid
                                        FirebaseStorage storage = FirebaseStorage.getInstance(MainActivity.STORAGE_URL);
                                        // The wave file is named after the group key, so group g7
                                        // maps to waves/g7.wav.
                                        StorageReference storageRef = storage.getReference().child("waves/" + snapshot.getKey() + ".wav");
                                        // fetch the metadata first, then delete the file
                                        storageRef.getMetadata().addOnCompleteListener(task -> {
                                            storageRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    Log.d(TAG2,"File deleted");
                                                }
                                            }).addOnFailureListener(exception -> {
                                                Log.d(TAG2,"File not deleted");
                                            });
                                        });
                                    } else {
                                        FirebaseDatabase firebaseDatabase4 = FirebaseDatabase.getInstance(MainActivity.DB_URL);
                                        databaseRef = firebaseDatabase4.getReference("groups");
                                        //remove the member (to delete the group it uses an earlier condition)
                                        writes.add(databaseRef.child(snapshot.getKey()).child("members").child(uid).removeValue());
                                    }
                                }
                                // Resolved only after the loop has added every group write to
                                // writes, so the whenAll below sees the complete list even though
                                // the list is filled inside this callback.
                                groupsRead.setResult(null);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // Failing groupsRead skips both whenAll and user.delete(), sending
                                // the chain straight to the failure branch.
                                groupsRead.setException(new Exception(databaseError.getMessage()));
                            }
                        });
                        // The notice opens at once; closing it waits for the cleanup above.
                        AlertDialog.Builder dialog2 = new AlertDialog.Builder(AccountActivity.this);
                        dialog2.setMessage(getString(R.string.removeNote))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.closeString), null);
                        AlertDialog alert2 = dialog2.create();
                        alert2.setOnShowListener(dialogInterface2 -> {
                            Button buttonOk2 = alert2.getButton(AlertDialog.BUTTON_POSITIVE); //ok button
                            // The handler only starts waiting for the chain when the notice is
                            // closed; if the query is still pending, the spinner stays up until it
                            // answers.
                            buttonOk2.setOnClickListener(view2 -> {
                                if (waitDialog == null) {
                                    waitDialog = new CustomProgressDialog(AccountActivity.this);
                                    waitDialog.show();
                                }
                                alert2.dismiss();
                                // The account deletion starts once the cleanup writes have
                                // succeeded, with the spinner showing meanwhile. A failed query or
                                // write fails the deletion and leaves the account.
                                groupsRead.getTask().onSuccessTask(read -> Tasks.whenAll(writes)).onSuccessTask(done -> user.delete())
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                if (waitDialog != null) {
                                                    waitDialog.dismiss();
                                                    waitDialog = null;
                                                }
                                                Toast.makeText(AccountActivity.this, "Your profile is deleted!", Toast.LENGTH_SHORT).show();
                                                // signOut() also ends the session and closes the
                                                // activity, so no separate finish() is needed here.
                                                signOut();
                                            } else {
                                                if (waitDialog != null) {
                                                    waitDialog.dismiss();
                                                    waitDialog = null;
                                                }
                                                Toast.makeText(AccountActivity.this, "Failed to delete your account!", Toast.LENGTH_SHORT).show();
                                                // Writes that already succeeded are not undone here;
                                                // the account remains and the activity closes.
                                                finish();
                                            }
                                        }
                                    });
                            });
                        });
                        alert2.show();
                    });
                    Button buttonCancel = alert.getButton(AlertDialog.BUTTON_NEGATIVE); //cancel button
                    buttonCancel.setOnClickListener(v2 -> {
                        alert.dismiss();
                    });
                });
                alert.show();
            });
        });

        signOut.setOnClickListener(v -> {
            signOut();
        });

    }

    /**
     * Shared by the sign-out button and the successful deletion path; the session is ended before
     * the activity closes.
     */
    public void signOut() {
        auth.signOut();
        finish();
    }

    /**
     * Shows the custom_progress layout in the Theme_CustomProgressDialog style; callers create,
     * show and dismiss it only through waitDialog.
     */
    private static class CustomProgressDialog extends Dialog {
        public CustomProgressDialog(Context context) {
            super(context, R.style.Theme_CustomProgressDialog);
            setContentView(R.layout.custom_progress);
        }
    }
}
