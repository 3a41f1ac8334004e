/*
 * Lists the groups the signed-in user belongs to and lets them download a group's wave file,
 * delete a group, and add or remove its members, using a realtime database and cloud storage.
 * onCreate attaches a live query that fills groupList and the main list; tapping a row stacks a
 * detail panel on the content view and attaches a member query that fills memberList; the panel's
 * add button, once contacts permission is granted, stacks a contact picker built by addMember.
 * Every write path reassigns the shared databaseRef before use and shows or dismisses the one
 * shared waitDialog. Overlays are closed by removing the content view's last child, and a
 * successful download records the group in the "pref" preferences and finishes.
 */
package jp.gr.java_conf.chronochart_g;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends AppCompatActivity {
    /**
     * Log tag used by the permission and add-member log messages.
     */
    private static final String TAG = "zzz";

    /**
     * Assigned in addMember before the contact loop, and getEmailData queries through it, so
     * getEmailData only works once addMember has set it.
     */
    ContentResolver mCResolver = null;

    /**
     * Shared reference re-pointed at the "groups" or "users" root just before each query or write;
     * every callback reassigns it first, so no step depends on the value an earlier step left
     * here.
     */
    private DatabaseReference databaseRef;
    /**
     * Supplies the signed-in user's uid for the group-membership query in onCreate.
     */
    private FirebaseAuth auth;
    /**
     * Rebuilt as a new list on every group listener event; click handlers read it through this
     * field by row position x, so they see the latest rebuild.
     */
    private List<ItemBean> groupList;
    /**
     * Members of the group whose panel was opened last; null until that panel's listener first
     * fires. Read by the last-member guard and by the duplicate check in addMember.
     */
    private List<ItemBean> memberList;
    /**
     * Device contacts built by addMember, one ItemBean per contact with its display name and an
     * email address from getEmailData.
     */
    private List<ItemBean> contactList;

    /**
     * One progress dialog shared by all network operations. It is created only when null, so
     * overlapping operations do not stack dialogs, and every completion path that handles it
     * dismisses it and sets it back to null so the next operation can show a fresh one.
     */
    private CustomProgressDialog waitDialog;

    // The group list's query and the open group's member query, with their listeners. Both are
    // removed in onDestroy; the member one also when another group is opened.
    private Query groupQuery, memberQuery;
    private ValueEventListener groupListener, memberListener;

    /**
     * Destination in the app's internal files directory; every download writes the same
     * cgTest.wav, replacing the previous one.
     */
    private String testIntWebPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_download);
        // Locks the screen to whichever orientation it opened in, so turning the device afterwards
        // does not rotate this screen.
        final Configuration conf = getResources().getConfiguration();
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //DB用意
        testIntWebPath = getFilesDir().getPath() + "/cgTest.wav";
        // Captured by every download handler created below; the path never changes while the
        // activity lives.
        final File dstWebFile = new File(testIntWebPath);
        auth = FirebaseAuth.getInstance();
        // Database opened at MainActivity.DB_URL; the "groups" root holds one child per group,
        // keyed by group id.
        FirebaseDatabase database = FirebaseDatabase.getInstance(MainActivity.DB_URL);
        databaseRef = database.getReference("groups");

        // Membership flags are the string "true", so this equality matches only that string, not a
        // boolean true. The listener stays attached until onDestroy and fires again on every
        // matching change, rebuilding groupList and resetting the adapter and click handlers.
        groupQuery = databaseRef.orderByChild("members/" + auth.getUid()).equalTo("true");
        groupListener = groupQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A fresh list per event, so rows removed on the server also disappear here; the
                // adapter below receives this new instance.
                groupList = new ArrayList<ItemBean>();
                for (DataSnapshot ds: snapshot.getChildren()) {
                    ItemBean item = new ItemBean();
                    item.setName((String) ds.child("name").getValue());
                    item.setFile((String) ds.child("file").getValue());
                    item.setDate((String) ds.child("date").getValue());
                    item.setMemo((String) ds.child("memo").getValue());
                    // The group's database key, later used for the members paths and for deleting
                    // the group; the file field instead names the storage object.
                    item.setId(ds.getKey());
                    groupList.add(item);
                }
                // An empty result still goes on to set an empty adapter, so the list is cleared as
                // well as the toast being shown.
                if (groupList.size() == 0) {
                    Toast.makeText(DownloadActivity.this, getString(R.string.noProjectString), Toast.LENGTH_SHORT).show();
                }
                GroupAdapter adapter = new GroupAdapter(getApplicationContext(), groupList);
                ListView listView = (ListView) findViewById(R.id.listX);
                listView.setAdapter(adapter);
                // Re-registered on every data change; x is the tapped row's position in the
                // groupList of that moment.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, final int x, long id) {
                        Toast.makeText(DownloadActivity.this, getString(R.string.loadingString), Toast.LENGTH_SHORT).show();
                        // These values are captured at click time, so the download callback stores
                        // them even if groupList is rebuilt in the meantime.
                        final String name = groupList.get(x).getName();
                        final String memo = groupList.get(x).getMemo();
                        final String id1 = groupList.get(x).getId();
                        LayoutInflater inflater = getLayoutInflater();
                        // Inflated with no parent because it is stacked over the whole screen by
                        // addContentView further down, not placed inside the list layout.
                        View lInputView = inflater.inflate(R.layout.dialog_download, null);
                        TextView tvName = (TextView)lInputView.findViewById(R.id.mBody);
                        TextView tvMemo = (TextView)lInputView.findViewById(R.id.mSender);
                        TextView tvDate = (TextView)lInputView.findViewById(R.id.mDate);
                        final TextView tvFile = (TextView)lInputView.findViewById(R.id.download_button);
                        TextView tvDelete = (TextView)lInputView.findViewById(R.id.delete_button);
                        Button tvClose = (Button)lInputView.findViewById(R.id.close_button);
                        TextView tvAdd = lInputView.findViewById(R.id.add_button);
                        tvName.setText(groupList.get(x).getName());
                        tvMemo.setText(groupList.get(x).getMemo());
                        // The date field must be a decimal millisecond count, because convertDate
                        // parses it with Long.parseLong before formatting.
                        tvDate.setText(convertDate(groupList.get(x).getDate(), "yyyy/MM/dd HH:mm:ss"));

                        // Icon-font typeface for the download, delete and add controls; the glyphs
                        // themselves come from the layout's text.
                        Typeface font = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
                        tvFile.setTypeface(font);
                        tvDelete.setTypeface(font);
                        tvAdd.setTypeface(font);

                        tvFile.setOnClickListener(v -> {
                            FirebaseStorage storage = FirebaseStorage.getInstance(MainActivity.STORAGE_URL);
                            StorageReference storageRef = storage.getReference();
                            //ダウンロードするクラウド上の場所を指定
                            StorageReference userRef = storageRef.child("waves/" + groupList.get(x).getFile());
                            // Writes the storage object into dstWebFile, overwriting whatever an
                            // earlier download left there.
                            userRef.getFile(dstWebFile)
                                .addOnSuccessListener(v2 -> {
                                    //プレファレンスの保存
                                    SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putBoolean("downloadFlag", true);
                                        editor.putString("downloadProject", name);
                                        editor.putString("downloadMemo", memo);
                                        editor.putString("downloadId", id1);
                                        editor.apply();
                                    Toast.makeText(DownloadActivity.this, getString(R.string.downloadedMsg), Toast.LENGTH_SHORT).show();
                                    // Both success and failure finish the activity, so one
                                    // download attempt always closes this screen.
                                    finish();
                                })
                                .addOnFailureListener(e -> {
                                    // Failure only toasts and finishes; the preferences are left
                                    // as they were, so downloadFlag keeps any earlier value.
                                    Toast.makeText(DownloadActivity.this, getString(R.string.downloadFail), Toast.LENGTH_SHORT).show();
                                    finish();
                                });
                        });

                        // Group deletion runs in a fixed order after confirmation: storage object,
                        // then the group node, then each user's link to the group. A later step
                        // starts only if the earlier one succeeded, except the user cleanup, which
                        // is not awaited.
                        tvDelete.setOnClickListener(v -> {
                            new AlertDialog.Builder(DownloadActivity.this)
                                    .setTitle(getString(R.string.deleteAsk))
                                    .setMessage(groupList.get(x).getName())
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                        // Shows the shared progress dialog only if no other
                                        // operation already shows it.
                                        if (waitDialog == null) {
                                            waitDialog = new CustomProgressDialog(DownloadActivity.this);
                                            waitDialog.show();
                                        }
                                        //ストレージから削除
                                        FirebaseStorage storage1 = FirebaseStorage.getInstance(MainActivity.STORAGE_URL);
                                        StorageReference storageRefDel = storage1.getReference();
                                        StorageReference userRef1 = storageRefDel.child("waves/" + groupList.get(x).getFile());
                                        // addOnCompleteListener fires whether the metadata fetch
                                        // succeeds or fails, so the storage delete is attempted in
                                        // both cases.
                                        userRef1.getMetadata()
                                                .addOnCompleteListener(task -> userRef1.delete()
                                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                // The group id is read again from groupList when the
                                                                // storage delete completes, not captured at row
                                                                // click.
                                                                final String del = groupList.get(x).getId();
                                                                FirebaseDatabase database1 = FirebaseDatabase.getInstance(MainActivity.DB_URL);
                                                                databaseRef = database1.getReference("groups");
                                                                // The database node is removed only after the
                                                                // storage object was deleted; if the storage delete
                                                                // fails, the group stays listed.
                                                                databaseRef.child(del).removeValue()
                                                                        .addOnSuccessListener(aVoid1 -> {
                                                                            FirebaseDatabase database2 = FirebaseDatabase.getInstance(MainActivity.DB_URL);
                                                                            databaseRef = database2.getReference("users");
                                                                            // One-shot read of every user whose group map marks
                                                                            // this group as "true", matching the string form
                                                                            // written in addMember.
                                                                            databaseRef.orderByChild("group/" + del).equalTo("true").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                @Override
                                                                                public void onDataChange(DataSnapshot snapshot) {
                                                                                    //グループリストからメンバーと削除
                                                                                    for (DataSnapshot ds2: snapshot.getChildren()) {
                                                                                        FirebaseDatabase database = FirebaseDatabase.getInstance(MainActivity.DB_URL);
                                                                                        databaseRef = database.getReference("users");
                                                                                        // Each user's link is removed without a completion
                                                                                        // listener, so failures here are not reported.
                                                                                        databaseRef.child(ds2.getKey()).child("group").child(del).removeValue();
                                                                                    }
                                                                                }
                                                                                @Override
                                                                                public void onCancelled(DatabaseError error) {
                                                                                }
                                                                            });
                                                                            // The dialog is dismissed and the panel closed as
                                                                            // soon as the user query has been started, without
                                                                            // waiting for the per-user removals.
                                                                            if (waitDialog != null) {
                                                                                waitDialog.dismiss();
                                                                                waitDialog = null;
                                                                            }
                                                                            //Viewの削除
                                                                            ViewGroup mWindowView = (ViewGroup) findViewById(android.R.id.content);
                                                                            // Removes the topmost overlay, which is this detail
                                                                            // panel when nothing else was stacked on it; the
                                                                            // group listener then rebuilds the list without the
                                                                            // deleted group.
                                                                            mWindowView.removeViewAt(mWindowView.getChildCount() - 1);
                                                                        })
                                                                        .addOnFailureListener(e -> {
                                                                            if (waitDialog != null) {
                                                                                waitDialog.dismiss();
                                                                                waitDialog = null;
                                                                            }
                                                                            Toast.makeText(DownloadActivity.this, getString(R.string.deleteFail), Toast.LENGTH_SHORT).show();
                                                                            ViewGroup mWindowView = (ViewGroup) findViewById(android.R.id.content);
                                                                            mWindowView.removeViewAt(mWindowView.getChildCount() - 1);
                                                                        });
                                                            }
                                                        })
                                                        .addOnFailureListener(e -> {
                                                            // Storage delete failed: nothing in the database was
                                                            // touched, so the group and its member links remain.
                                                            if (waitDialog != null) {
                                                                waitDialog.dismiss();
                                                                waitDialog = null;
                                                            }
                                                            Toast.makeText(DownloadActivity.this, getString(R.string.deleteFail), Toast.LENGTH_SHORT).show();
                                                            ViewGroup mWindowView = (ViewGroup) findViewById(android.R.id.content);
                                                            mWindowView.removeViewAt(mWindowView.getChildCount() - 1);
                                                        }));
                                    })
                                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                                    })
                                    .show();
                        });

                        // Closes whichever overlay is topmost on the content view, which is this
                        // panel unless the contact picker sits above it.
                        tvClose.setOnClickListener(v -> {
                            ViewGroup mWindowView = (ViewGroup) findViewById(android.R.id.content);
                            mWindowView.removeViewAt(mWindowView.getChildCount() - 1);
                        });

                        // Proceeds only if READ_CONTACTS is already granted; otherwise a
                        // permission request is made and the user must tap add again after
                        // granting.
                        tvAdd.setOnClickListener(v -> {
                            if (isContactsPermissionGranted()) {
                                addMember(x);
                            }
                        });

                        // Stacks the panel over the main layout as a full-screen child of the
                        // content view; the back key and close buttons pop it by removing the last
                        // child.
                        addContentView(lInputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        FirebaseDatabase database = FirebaseDatabase.getInstance(MainActivity.DB_URL);
                        databaseRef = database.getReference("users");
                        // A new listener is attached on each item click, in place of the last
                        // group's one. It keeps refreshing memberList and listY whenever a member of
                        // this group changes.
                        if (memberListener != null) {
                            // memberQuery and memberListener are always assigned together, so a
                            // non-null listener implies a non-null query to detach it from.
                            memberQuery.removeEventListener(memberListener);
                        }
                        // Members are the users whose group/<groupId> child equals the string
                        // "true".
                        memberQuery = databaseRef.orderByChild("group/" +  groupList.get(x).getId()).equalTo("true");
                        memberListener = memberQuery.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                // Rebuilt per event; the adapter is set on listY inside this
                                // panel's own view, found through lInputView rather than the
                                // activity.
                                memberList = new ArrayList<ItemBean>();
                                for (DataSnapshot ds: snapshot.getChildren()) {
                                    ItemBean item = new ItemBean();
                                    item.setName((String) ds.child("fullName").getValue());
                                    item.setMail((String) ds.child("mail").getValue());
                                    item.setId(ds.getKey());
                                    memberList.add(item);
                                }
                                MemberAdapter adapter2 = new MemberAdapter(getApplicationContext(), memberList);
                                ListView listView2 = (ListView) lInputView.findViewById(R.id.listY);
                                listView2.setAdapter(adapter2);
                                // y is the tapped member's position in the memberList of that
                                // moment.
                                listView2.setOnItemClickListener((adapter2a, view2, y, id2) -> {
                                    // Both buttons get null listeners here and real ones in the
                                    // show listener, because buttons taken from the shown dialog
                                    // do not auto-dismiss; that lets Delete stay open when it only
                                    // shows the last-member toast.
                                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(DownloadActivity.this);
                                    alertDialog.setTitle(memberList.get(y).getName()).setMessage(memberList.get(y).getMail()).setCancelable(false)
                                            .setPositiveButton(getString(R.string.closeString), null)
                                            .setNegativeButton(getString(R.string.delete), null);
                                    final AlertDialog alert = alertDialog.create();
                                    alert.setOnShowListener(dialog -> {
                                        Button button1 = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                                        Button button2 = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                                        button1.setOnClickListener(view1 -> alert.dismiss());
                                        button2.setOnClickListener(view12 -> {
                                            // A group must keep at least one member, so removing
                                            // the only remaining member is refused.
                                            if (memberList.size() == 1) {
                                                Toast.makeText(DownloadActivity.this, getString(R.string.deleteNeed), Toast.LENGTH_SHORT).show();
                                            } else {
                                                if (waitDialog == null) {
                                                    waitDialog = new CustomProgressDialog(DownloadActivity.this);
                                                    waitDialog.show();
                                                }
                                                alert.dismiss();
                                                FirebaseDatabase database3 = FirebaseDatabase.getInstance(MainActivity.DB_URL);
                                                databaseRef = database3.getReference("groups");
                                                // Unlinks both sides, the group's members/<uid>
                                                // entry first and then the user's group/<gid> entry,
                                                // the second only after the first succeeds; if the
                                                // second fails, only the group side has been
                                                // removed.
                                                databaseRef.child(groupList.get(x).getId()).child("members").child(memberList.get(y).getId()).removeValue()
                                                        .addOnSuccessListener(v -> {
                                                            FirebaseDatabase database2a = FirebaseDatabase.getInstance(MainActivity.DB_URL);
                                                            databaseRef = database2a.getReference("users");
                                                            // id1 is the group id captured at row click, the
                                                            // same key the first removal took from groupList.
                                                            databaseRef.child(memberList.get(y).getId()).child("group").child(id1).removeValue()
                                                                    .addOnSuccessListener(v1 -> {
                                                                        if (waitDialog != null) {
                                                                            waitDialog.dismiss();
                                                                            waitDialog = null;
                                                                        }
                                                                        Toast.makeText(DownloadActivity.this, getString(R.string.deletedMsg), Toast.LENGTH_SHORT).show();
                                                                        ViewGroup mWindowView = (ViewGroup) findViewById(android.R.id.content);
                                                                        // Closes the detail panel; the member listener sees
                                                                        // the user leave the query and refreshes memberList.
                                                                        mWindowView.removeViewAt(mWindowView.getChildCount() - 1);
                                                                    })
                                                                    .addOnFailureListener(e -> {
                                                                        if (waitDialog != null) {
                                                                            waitDialog.dismiss();
                                                                            waitDialog = null;
                                                                        }
                                                                        Toast.makeText(DownloadActivity.this, getString(R.string.deleteFail), Toast.LENGTH_SHORT).show();
                                                                        ViewGroup mWindowView = (ViewGroup) findViewById(android.R.id.content);
                                                                        mWindowView.removeViewAt(mWindowView.getChildCount() - 1);
                                                                    });
                                                        })
                                                        .addOnFailureListener(e -> {
                                                            if (waitDialog != null) {
                                                                waitDialog.dismiss();
                                                                waitDialog = null;
                                                            }
                                                            Toast.makeText(DownloadActivity.this, getString(R.string.deleteFail), Toast.LENGTH_SHORT).show();
                                                            // First removal failed, so neither side of the link
                                                            // was changed.
                                                            ViewGroup mWindowView = (ViewGroup) findViewById(android.R.id.content);
                                                            mWindowView.removeViewAt(mWindowView.getChildCount() - 1);
                                                        });
                                            }
                                        });
                                    });
                                    alert.show();
                                });
                            }
                            @Override
                            public void onCancelled(DatabaseError error) {
                            }
                        });
                    }
                });

                //close
                Button clsR = (Button) findViewById(R.id.clsR);
                // The close button leaves the screen entirely, whatever overlays are stacked.
                clsR.setOnClickListener(v -> {
                    finish();
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // groupQuery is always set in onCreate, so only the member listener needs a null check;
        // detaching both stops callbacks from touching views after the activity is destroyed.
        groupQuery.removeEventListener(groupListener);
        if (memberListener != null) {
            memberQuery.removeEventListener(memberListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Keys other than back get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        ViewGroup mWindowView = (ViewGroup) findViewById(android.R.id.content);
        // Child 0 of the content view is the main layout, so exactly two children means one
        // overlay is open and back removes it. For example, a detail panel alone gives 2 and is
        // popped, while a detail panel plus the contact picker gives 3, and back finishes the
        // activity instead.
        if (mWindowView.getChildCount() == 2) {
            mWindowView.removeViewAt(mWindowView.getChildCount() - 1);
        } else {
            finish();
        }
        // Returns false after handling back itself, in both branches.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked; the single request made in isContactsPermissionGranted
        // asks for READ_CONTACTS alone, so index 0 is that permission. A grant only shows a toast
        // and does not resume the add action.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            Toast.makeText(this, getString(R.string.permitString1), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * メールアドレスを取得する
     * @return メールアドレス
     */
    private String getEmailData(final String id) {
        // Returns the address of the last email row for the contact, since each row overwrites the
        // previous one, or an empty address when the contact has none.
        String emailAddress = "";
        // The contact id from Contacts._ID is joined straight into the selection, and the query is
        // run with no selection arguments.
        String selection = Email.CONTACT_ID + "=" + id;

        // Depends on mCResolver having been set by addMember.
        Cursor cursor = mCResolver.query(Email.CONTENT_URI, // データの取得先を指定
                null, selection, null,
                null);
        boolean hasRow = cursor.moveToFirst();
        // メールアドレスの取得
        if (hasRow) {
            do {
                String emailNo = cursor.getString(cursor.getColumnIndex(Email.DATA));
                emailAddress = emailNo;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return emailAddress;
    }

    /**
     * Turns a millisecond timestamp string into text in the device's time zone; for example
     * "86400000" is one day after the epoch and shows as "1970/01/02 00:00:00" when the zone is
     * UTC. Long.parseLong throws NumberFormatException for null or non-numeric input.
     */
    public static String convertDate(String dateString, String format) {
        String outStr;
        long dateLong = Long.parseLong(dateString);
        outStr = String.valueOf(DateFormat.format(format, dateLong));
        return outStr;
    }

    /**
     * Returns true only when READ_CONTACTS is already granted; otherwise it starts a request with
     * code 1 and returns false, and the answer arrives later in onRequestPermissionsResult.
     */
    public boolean isContactsPermissionGranted() {
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG,"READ_CONTACTS Permission is granted");
            return true;
        } else {
            Log.v(TAG,"READ_CONTACTS Permission is revoked");
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS},1);
            return false;
        }
    }

    /**
     * Reads every device contact and runs one email query per contact through getEmailData before
     * the picker is shown, then stacks the picker above the detail panel. Tapping a contact adds
     * the single registered user with that email to group x on both sides of the link.
     */
    private void addMember(final int x) {
        // Must be assigned before the loop, because getEmailData uses this resolver for every
        // contact.
        mCResolver = this.getContentResolver();
        Cursor contactCursor = mCResolver.query(ContactsContract.Contacts.CONTENT_URI, // データの取得先を指定
                null, null, null, null);

        //contactsのcursorからメアドを取得してリスト作成
        contactList = new ArrayList<ItemBean>();
        if (contactCursor.moveToFirst()) {
            do {
                String id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
                ItemBean item = new ItemBean();
                item.setName(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                item.setMail(getEmailData(id));
                contactList.add(item);
            } while  (contactCursor.moveToNext());
        }
        contactCursor.close();

        View lInputView2 = LayoutInflater.from(this).inflate(R.layout.input_email, null);
        Button closeBtn = (Button)lInputView2.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(v -> {
            ViewGroup mWindowView = (ViewGroup) findViewById(android.R.id.content);
            mWindowView.removeViewAt(mWindowView.getChildCount() - 1);
        });
        addContentView(lInputView2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // ListViewの取得
        ListView listView2 = (ListView) findViewById(R.id.listView1);
        // Adapterを作成
        ContactAdapter adapter3 = new ContactAdapter(getApplicationContext(), contactList);
        // ListViewにAdapterをセット
        listView2.setAdapter(adapter3);
        // タッチした時のリスナを登録
        listView2.setOnItemClickListener((adapter3a, view2, y, id2) -> {
            // Compares with the memberList of the currently open panel, so a contact already in
            // the group gets the toast and no write.
            boolean alreadyFlag = false;
            for (int i = 0; i < memberList.size(); i++) {
                // The duplicate check compares mail addresses with the members currently in memberList.
                // A contact with no email carries "" and only matches a member whose mail is also
                // "".
                if (memberList.get(i).mail.equals(contactList.get(y).mail)) {
                    alreadyFlag = true;
                    break;
                }
            }
            if (alreadyFlag) {
                Toast.makeText(DownloadActivity.this, getString(R.string.alreadyMsg), Toast.LENGTH_SHORT).show();
            } else {
                // Progress is shown only for a new address; the duplicate path just toasts and
                // leaves the picker open.
                if (waitDialog == null) {
                    waitDialog = new CustomProgressDialog(DownloadActivity.this);
                    waitDialog.show();
                }

                FirebaseDatabase database1 = FirebaseDatabase.getInstance(MainActivity.DB_URL);
                databaseRef = database1.getReference("users");
                // One-shot lookup of registered users by exact email match on the "mail" child.
                databaseRef.orderByChild("mail").equalTo(contactList.get(y).mail).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Exactly one registered user must match; zero or several matches fall to
                        // the else branch, which toasts the address and closes the picker.
                        if (snapshot.getChildrenCount() == 1) {
                            for (DataSnapshot ds: snapshot.getChildren()) {
                                FirebaseDatabase database2 = FirebaseDatabase.getInstance(MainActivity.DB_URL);
                                databaseRef = database2.getReference("groups");
                                // Writes the group side first as the string "true", the same form
                                // the member and group queries match with equalTo("true"); the
                                // user side is written only after this one completes without
                                // error.
                                databaseRef.child(groupList.get(x).getId()).child("members").child(ds.getKey()).setValue("true", new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        // On error the dialog is dismissed and the picker closed,
                                        // and the error message is logged rather than shown to the
                                        // user.
                                        if (databaseError != null) {
                                            if (waitDialog != null) {
                                                waitDialog.dismiss();
                                                waitDialog = null;
                                            }
                                            Log.d(TAG, "Member could not be added " + databaseError.getMessage());
                                            ViewGroup mWindowView = (ViewGroup) findViewById(android.R.id.content);
                                            mWindowView.removeViewAt(mWindowView.getChildCount() - 1);
                                        } else {
                                            FirebaseDatabase database2a = FirebaseDatabase.getInstance(MainActivity.DB_URL);
                                            databaseRef = database2a.getReference("users");
                                            // The group id is read from groupList when this write
                                            // starts, and the user's group/<gid> entry is set to
                                            // "true" so the panel's member query starts matching
                                            // this user.
                                            databaseRef.child(ds.getKey()).child("group").child(groupList.get(x).getId()).setValue("true", new DatabaseReference.CompletionListener() {
                                                @Override
                                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                    if (databaseError != null) {
                                                        if (waitDialog != null) {
                                                            waitDialog.dismiss();
                                                            waitDialog = null;
                                                        }
                                                        Log.d(TAG, "Member could not be added " + databaseError.getMessage());
                                                        ViewGroup mWindowView = (ViewGroup) findViewById(android.R.id.content);
                                                        mWindowView.removeViewAt(mWindowView.getChildCount() - 1);
                                                    } else {
                                                        if (waitDialog != null) {
                                                            waitDialog.dismiss();
                                                            waitDialog = null;
                                                        }
                                                        // Success closes the picker; the member listener
                                                        // then picks up the new user and refreshes the
                                                        // panel's list.
                                                        ViewGroup mWindowView = (ViewGroup) findViewById(android.R.id.content);
                                                        mWindowView.removeViewAt(mWindowView.getChildCount() - 1);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        } else {
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                                waitDialog = null;
                            }
                            // Reached for both zero and multiple matches; the toast shows the
                            // contact's address followed by the addedAsk text.
                            String str = contactList.get(y).mail + " : " + getString(R.string.addedAsk);
                            Toast.makeText(DownloadActivity.this, str, Toast.LENGTH_LONG).show();
                            ViewGroup mWindowView = (ViewGroup) findViewById(android.R.id.content);
                            mWindowView.removeViewAt(mWindowView.getChildCount() - 1);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
            }
        });
    }

    /**
     * Row adapter for the group list: each row shows the group name, memo and formatted date plus
     * an icon-font glyph. convertView is inflated only when no recycled row is offered, and the
     * mTitle fields only hold views for the row currently being bound.
     */
    class GroupAdapter extends ArrayAdapter<ItemBean> {
        private LayoutInflater mInflater;
        private TextView mTitleName;
        private TextView mTitleSender;
        private TextView mTitleDate;
        /**
         * Field initializer, so the font is loaded once per adapter instance, and a new adapter is
         * built on every group listener event; as an inner class it reads the activity's assets.
         */
        Typeface font = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");

        public GroupAdapter(Context context, List<ItemBean> objects) {
            super(context, 0, objects);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 特定の行(position)のデータを得る
            ItemBean item = (ItemBean) getItem(position);

            // convertViewは使い回しされている可能性があるのでnullの時だけ新しく作る
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.list_row_download, parent, false);
            }

            // Dataの取り出し
            if (item != null) {
                mTitleName = (TextView) convertView.findViewById(R.id.tv_body);
                mTitleName.setText(item.getName());
                mTitleSender = (TextView) convertView.findViewById(R.id.tv_sender);
                mTitleSender.setText(item.getMemo());
                mTitleDate = (TextView) convertView.findViewById(R.id.tv_date);
                // Same millisecond-string format as the detail panel, so a row whose date is not
                // numeric fails in convertDate here too.
                mTitleDate.setText(convertDate(item.getDate(), "yyyy/MM/dd HH:mm:ss"));
                //ユーザーアイコン
                TextView infoTextView = (TextView) convertView.findViewById(R.id.infoText);
                infoTextView.setTypeface(font);
            }

            return convertView;
        }
    }

    /**
     * Row adapter for the detail panel's member list, showing each member's full name and mail
     * with the icon glyph; binding follows the same reuse pattern as GroupAdapter.
     */
    class MemberAdapter extends ArrayAdapter<ItemBean> {
        private LayoutInflater mInflater;
        private TextView mTitleName;
        private TextView mTitleSender;
        Typeface font = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");

        public MemberAdapter(Context context, List<ItemBean> objects) {
            super(context, 0, objects);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 特定の行(position)のデータを得る
            ItemBean item = (ItemBean) getItem(position);

            // convertViewは使い回しされている可能性があるのでnullの時だけ新しく作る
            if (null == convertView) {
                // Member rows use their own layout but reuse the tv_body, tv_sender and infoText
                // ids that GroupAdapter looks up.
                convertView = mInflater.inflate(R.layout.list_row_download_member, parent, false);
            }

            // Dataの取り出し
            if (item != null) {
                mTitleName = (TextView) convertView.findViewById(R.id.tv_body);
                mTitleName.setText(item.getName());
                mTitleSender = (TextView) convertView.findViewById(R.id.tv_sender);
                mTitleSender.setText(item.getMail());
                //ユーザーアイコン
                TextView infoTextView = (TextView) convertView.findViewById(R.id.infoText);
                infoTextView.setTypeface(font);
            }

            return convertView;
        }
    }

    /**
     * Row adapter for the contact picker, showing each contact's display name and the email chosen
     * by getEmailData.
     */
    class ContactAdapter extends ArrayAdapter<ItemBean> {
        private LayoutInflater mInflater;
        private TextView mTitleName;
        private TextView mTitleSender;
        Typeface font = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");

        public ContactAdapter(Context context, List<ItemBean> objects) {
            super(context, 0, objects);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 特定の行(position)のデータを得る
            ItemBean item = (ItemBean) getItem(position);

            // convertViewは使い回しされている可能性があるのでnullの時だけ新しく作る
            if (null == convertView) {
                // Contact rows use their own layout with the same view ids as the other two
                // adapters.
                convertView = mInflater.inflate(R.layout.list_row_download_address, parent, false);
            }

            // Dataの取り出し
            if (item != null) {
                mTitleName = (TextView) convertView.findViewById(R.id.tv_body);
                mTitleName.setText(item.getName());
                mTitleSender = (TextView) convertView.findViewById(R.id.tv_sender);
                mTitleSender.setText(item.getMail());
                //ユーザーアイコン
                TextView infoTextView = (TextView) convertView.findViewById(R.id.infoText);
                infoTextView.setTypeface(font);
            }

            return convertView;
        }
    }


    /**
     * Themed full-screen progress dialog with the custom_progress layout; static nested, so it
     * holds no activity reference beyond the context passed to the Dialog constructor.
     */
    private static class CustomProgressDialog extends Dialog {
        public CustomProgressDialog(Context context) {
            super(context, R.style.Theme_CustomProgressDialog);
            this.setContentView(R.layout.custom_progress);
        }
    }

    /**
     * Shared row model for groups, members and contacts, each filling only the fields it needs.
     * Fields start empty, but values copied from database snapshots may be null when a child is
     * missing, since DataSnapshot.getValue returns null for absent data. addMember reads mail
     * directly instead of through getMail.
     */
    public class ItemBean {
        private String file = "";
        private String id = "";
        private String memo = "";
        private String name = "";
        private String date = "";
        private String mail = "";

        public String getFile() {
            return file;
        }

        public String getId() {
            return id;
        }

        public String getMemo() {
            return memo;
        }

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getMail() {
            return mail;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }
    }

}
