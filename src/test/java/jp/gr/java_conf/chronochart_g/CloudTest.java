/*
 * Drives the app from its start under Robolectric to check accounts and shared cloud projects:
 * sign-up, log-in, renaming, account deletion, upload, download, group membership and saving back.
 * Each test starts MainActivity with a chosen paid flag. It then moves between screens by reading
 * the intent the current screen started and building that activity. MainActivity is paused while
 * another screen is on top and restarted when that screen closes, so its return path runs. Results
 * are read straight from the database under "users/..." and "groups/..." and from the
 * "waves/<key>.wav" storage object, and the Contacts provider feeds the member picker.
 */
package jp.gr.java_conf.chronochart_g;

import static jp.gr.java_conf.chronochart_g.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * J22-J25: accounts and cloud projects through the Firebase stand-in, from the app's start. The
 * stand-in's accounts and stores live as long as this class's JVM, so each test uses its own mails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CloudTest {
    /**
     * Password shared by every test account; it has at least six characters, so it passes the
     * sign-up length check that rejects "12345".
     */
    private static final String PW = "secret1";
    /**
     * Kept so open and closed can pause, stop, restart and resume MainActivity around the other
     * screens.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /** The screen on top, as {@link #open} built it. */
    private ActivityController<? extends Activity> top;

    /** The phone's contacts: contact 7 has the mail in {@link #mail}, contact 8 a mail nobody signed up with. */
    public static class Contacts extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; contacts() sets it
         * before registering the provider.
         */
        static String mail;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Paths under /contacts answer the contact list; any other path is answered as the
            // mail lookup for one contact.
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{"7", "Friend"});
                c.addRow(new Object[]{"8", "Nobody"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA});
            // The lookup is told apart by the selection's end: a selection ending in "=7" gets the
            // configured mail, and any other id gets the fixed address that has no account.
            c.addRow(new Object[]{selection.endsWith("=7") ? mail : "nobody@example.com"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs before each test. It signs out any account an earlier test left logged in, because auth
     * state outlasts a single test, and it marks external storage as mounted.
     */
    @Before
    public void phone() {
        FirebaseAuth.getInstance().signOut();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        calibrated();
    }

    /**
     * The paid flag is committed synchronously before the controller starts, so MainActivity
     * already sees it when created; the wait ends once the project list view exists.
     */
    private void startApp(boolean paid) {
        prefs().edit().putBoolean("paid", paid).commit();
        controller = startController();
        main = controller.get();
        await(() -> main.findViewById(R.id.listProject) != null);
    }

    /** Runs the main looper until {@code done} holds: the app's AsyncTasks run on their own threads. */
    private static void await(BooleanSupplier done) {
        // Makes at most 200 idle passes, then asserts, so a condition that never holds fails the
        // test instead of hanging it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("done in time", done.getAsBoolean());
    }

    private static void contacts(String mail) {
        Contacts.mail = mail;
        // The permission is granted before the provider is registered, so the app's contact query
        // is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Builds the screen {@code from} started; MainActivity stays in the background meanwhile. */
    private <T extends Activity> T open(Activity from, Class<T> cls) {
        // Takes the intent that from started and asserts that it names cls, so a wrong or missing
        // navigation fails here.
        Intent next = nextStarted(from);
        assertNotNull(cls.getSimpleName() + " is started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Only MainActivity is paused and stopped; screens opened from another screen, such as
        // sign-up from log-in, are expected to finish the screen that opened them.
        if (from == main) {
            controller.pause().stop();
        }
        ActivityController<T> built = Robolectric.buildActivity(cls, next).setup();
        // Remembered so a test can stop the newest screen itself, as the sign-up test does before
        // the request answers.
        top = built;
        idle();
        return built.get();
    }

    /** The screen on top has closed: MainActivity comes back (onResume). */
    private void closed(Activity top) {
        // Requires that the screen has already called finish; restart().resume() then replays
        // MainActivity's return to the foreground.
        assertTrue(top.getClass().getSimpleName() + " closes", top.isFinishing());
        controller.restart().resume();
        idle();
    }

    /** Item {@code which} of the user options on the project list. */
    private <T extends Activity> T option(int which, Class<T> cls) {
        // textView1 opens the user options: item 0 is the cloud projects, and item 1 is log-in
        // while signed out and account settings while signed in.
        click(main, R.id.textView1);
        pick(which);
        return open(main, cls);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Searches by name because the order of the member list is not fixed; a missing name fails the
     * test through the AssertionError.
     */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((DownloadActivity.ItemBean) list.getItemAtPosition(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static String uid() {
        return FirebaseAuth.getInstance().getUid();
    }

    /**
     * Leaves the new account signed in and returns its uid.
     */
    private String signUp(String name, String mail) {
        LoginActivity login = option(1, LoginActivity.class);
        click(login, R.id.sign_up_button);
        SignupActivity signup = open(login, SignupActivity.class);
        type(signup, R.id.fullname, name);
        type(signup, R.id.email, mail);
        type(signup, R.id.password, PW);
        click(signup, R.id.sign_up_button);
        closed(signup);
        return uid();
    }

    private void signOut() {
        AccountActivity account = option(1, AccountActivity.class);
        click(account, R.id.sign_out);
        closed(account);
    }

    /** Long press on a project → upload, with a message; gives the new group's key. */
    private String upload(int project, String message) {
        // Group keys are generated on upload, so the new key is found by diffing the key sets
        // before and after; exactly one key must appear.
        Set<String> before = keys("groups");
        longPressRow(list(main, R.id.listProject), project);
        // Item 3 of the long-press menu is the upload entry.
        pick(3);
        ((EditText) dialog().findViewById(R.id.file_sender)).setText(message);
        pressOk();
        Set<String> added = keys("groups");
        added.removeAll(before);
        assertEquals(1, added.size());
        return added.iterator().next();
    }

    /** Cloud projects → tap the group → download; MainActivity opens it when it comes back. */
    private void download(int group) {
        DownloadActivity down = option(0, DownloadActivity.class);
        tapRow(list(down, R.id.listX), group);
        click(down, R.id.download_button);
        closed(down);
    }

    private static Object value(String path) {
        // Gives null when nothing is stored at the path, which the tests use to check deletions.
        return FirebaseDatabase.getInstance(MainActivity.DB_URL).getReference(path).get().getResult().getValue();
    }

    @SuppressWarnings("unchecked")
    private static Set<String> keys(String path) {
        Object v = value(path);
        // A missing path gives an empty set, so the first upload's diff still works.
        return v == null ? new HashSet<>() : new HashSet<>(((Map<String, Object>) v).keySet());
    }

    private static StorageReference wave(String key) {
        return FirebaseStorage.getInstance(MainActivity.STORAGE_URL).getReference().child("waves/" + key + ".wav");
    }

    /** The stored project file, decrypted as the app decrypts a download. */
    private static String stored(String key) throws Exception {
        File f = File.createTempFile("wave", ".wav");
        assertTrue(wave(key).getFile(f).isSuccessful());
        // CIPHER_KEY is passed for both cipher arguments, matching the call the app makes on
        // download.
        return new String(MainActivity.cipherDecrypt(Files.readAllBytes(f.toPath()), MainActivity.CIPHER_KEY, MainActivity.CIPHER_KEY));
    }

    @Test
    public void signUpLogInChangeTheNameAndSignOut() {
        startApp(false);
        click(main, R.id.textView1);
        // Before sign-in item 1 reads btn_login; after sign-up the same item reads
        // accountSettingString.
        assertEquals(string(R.string.btn_login), items().get(1));
        pick(1);
        LoginActivity login = open(main, LoginActivity.class);
        click(login, R.id.sign_up_button);
        SignupActivity signup = open(login, SignupActivity.class);
        // Opening sign-up finishes the log-in screen, so closing sign-up returns straight to
        // MainActivity.
        assertTrue(login.isFinishing());
        type(signup, R.id.fullname, "Ann");
        type(signup, R.id.email, "ann@example.com");
        type(signup, R.id.password, PW);
        click(signup, R.id.sign_up_button);
        assertEquals("Registered successfully.", toast());
        closed(signup);
        String uid = uid();
        assertEquals(Map.of("fullName", "Ann", "mail", "ann@example.com"), value("users/" + uid));

        click(main, R.id.textView1);
        assertEquals(string(R.string.accountSettingString), items().get(1));
        pick(1);
        AccountActivity account = open(main, AccountActivity.class);
        assertEquals("Ann", text(account, R.id.new_name));
        // The trailing space is typed on purpose: the stored "Ann Lee" shows the name is trimmed
        // before it is saved.
        type(account, R.id.new_name, "Ann Lee ");
        click(account, R.id.change_name_button);
        pressOk();
        assertEquals("Ann Lee", value("users/" + uid + "/fullName"));
        closed(account);

        signOut();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // log in again, reached through the sign-up screen's link
        login = option(1, LoginActivity.class);
        click(login, R.id.sign_up_button);
        signup = open(login, SignupActivity.class);
        // The sign-in link finishes sign-up and starts log-in in its place.
        click(signup, R.id.sign_in_button);
        assertTrue(signup.isFinishing());
        login = open(signup, LoginActivity.class);
        type(login, R.id.email, "ann@example.com");
        type(login, R.id.password, PW);
        click(login, R.id.sign_in_button);
        closed(login);
        // The same uid shows the log-in reached the existing account rather than creating a new
        // one.
        assertEquals(uid, uid());
    }

    @Test
    public void signUpChecksItsFieldsAndWrongPasswordsAreRefused() {
        startApp(false);
        LoginActivity login = option(1, LoginActivity.class);
        click(login, R.id.sign_up_button);
        SignupActivity signup = open(login, SignupActivity.class);
        // Each case leaves one field missing or invalid, and the toast names the check that fails.
        // A blank name counts as missing, and a five-character password falls below the minimum of
        // six.
        String[][] cases = {
                {" ", "dan@example.com", PW, "Enter name!"},
                {"Dan", "", PW, "Enter email address!"},
                {"Dan", "dan@example.com", "", "Enter password!"},
                {"Dan", "dan@example.com", "12345", "Password too short, enter minimum 6 characters!"}};
        for (String[] c : cases) {
            type(signup, R.id.fullname, c[0]);
            type(signup, R.id.email, c[1]);
            type(signup, R.id.password, c[2]);
            click(signup, R.id.sign_up_button);
            assertEquals(c[3], toast());
        }
        assertFalse(signup.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        type(signup, R.id.password, PW);
        // The request is sent, and then the screen is stopped before the looper runs, so the reply
        // arrives while it is in the background; the account is still made and the screen still
        // finishes.
        signup.findViewById(R.id.sign_up_button).performClick();
        top.pause().stop(); // the user leaves the app before the request answers
        idle();
        closed(signup);
        String uid = uid();
        assertEquals("Dan", value("users/" + uid + "/fullName"));
        signOut();

        // the same mail cannot sign up twice
        login = option(1, LoginActivity.class);
        click(login, R.id.sign_up_button);
        signup = open(login, SignupActivity.class);
        type(signup, R.id.fullname, "Other Dan");
        type(signup, R.id.email, "dan@example.com");
        type(signup, R.id.password, "secret2");
        click(signup, R.id.sign_up_button);
        // A second sign-up with a mail already in use is refused, and the existing record's name
        // stays as it was.
        assertTrue(toast().startsWith("Failed to register:"));
        assertFalse(signup.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Dan", value("users/" + uid + "/fullName"));

        // a wrong password does not log in
        click(signup, R.id.sign_in_button);
        login = open(signup, LoginActivity.class);
        type(login, R.id.email, "dan@example.com");
        type(login, R.id.password, "secret2");
        click(login, R.id.sign_in_button);
        assertEquals("Authentication failed!", toast());
        assertFalse(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        type(login, R.id.password, PW);
        click(login, R.id.sign_in_button);
        closed(login);

        // nor does it delete the account
        AccountActivity account = option(1, AccountActivity.class);
        // The count shows that neither an empty nor a wrong password opens the confirmation
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(account, R.id.remove_user_button); // no password typed
        assertEquals("Authentication failed!", toast());
        type(account, R.id.password, "secret2");
        click(account, R.id.remove_user_button);
        assertEquals("Authentication failed!", toast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(uid, uid());
        assertEquals("Dan", value("users/" + uid + "/fullName"));
    }

    @Test
    public void deletingTheAccountRemovesItsRecordAndItsGroups() throws Exception {
        // The contact mail is the first user's, so picking contact 7 later adds that user to a
        // group.
        contacts("bea@example.com");
        startApp(false);
        String bea = signUp("Bea", "bea@example.com");
        signOut();
        String cai = signUp("Cai", "cai@example.com");
        // Both uploads come from project 0: shared gains a second member below, while own keeps
        // only the uploader.
        String shared = upload(0, "shared");
        String own = upload(0, "own");
        DownloadActivity down = option(0, DownloadActivity.class);
        tapRow(list(down, R.id.listX), 0);
        click(down, R.id.add_button);
        // Contact row 0 is contact 7, whose mail belongs to the first user.
        tapRow(list(down, R.id.listView1), 0);
        assertEquals(Map.of(bea, "true", cai, "true"), value("groups/" + shared + "/members"));
        click(down, R.id.clsR);
        closed(down);

        AccountActivity account = option(1, AccountActivity.class);
        type(account, R.id.password, PW);
        click(account, R.id.remove_user_button);
        // Deletion asks twice: accountAsk first, then removeNote, and each must be confirmed.
        assertEquals(string(R.string.accountAsk), message());
        pressOk();
        assertEquals(string(R.string.removeNote), message());
        pressOk();
        assertEquals("Your profile is deleted!", toast());
        closed(account);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Signing in again with the deleted account's credentials fails.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("cai@example.com", PW).isSuccessful());
        assertNull(value("users/" + cai));
        // A group whose only member was the deleted user goes away with its file; the shared group
        // keeps its other member and its file.
        assertNull(value("groups/" + own));
        assertFalse(wave(own).getMetadata().isSuccessful());
        assertEquals(Map.of(bea, "true"), value("groups/" + shared + "/members"));
        assertTrue(wave(shared).getMetadata().isSuccessful());
    }

    @Test
    public void uploadStoresTheEncryptedProjectAndItsGroup() throws Exception {
        startApp(false);
        // another project with a to-do is opened first; the sample project has no to-do table
        click(main, R.id.textView2);
        ((EditText) dialog().findViewById(R.id.bio_newname)).setText("Other");
        pressOk();
        // Table names carry the project number as a suffix; the new project is number 2, so its
        // to-do goes in t_table2.
        try (SQLiteDatabase db = db()) {
            db.execSQL("insert into t_table2 values ('0', ?, '0', '0', '0', '0')", new Object[]{"Other to-do"});
        }
        // Row 1 is the new project; back then returns to the project list with that project opened
        // last.
        tapRow(list(main, R.id.listProject), 1);
        back(main);

        String uid = signUp("Eve", "eve@example.com");
        // Taken before the upload, so the stored date, a millisecond count kept as a string, must
        // be at least this value.
        long sent = System.currentTimeMillis();
        String key = upload(0, "Please check");
        assertEquals(string(R.string.uploadedMsg), toast());
        // The date is compared with itself because its exact value is unknown, and members holds
        // only the uploader.
        assertEquals(Map.of("file", key + ".wav", "name", "Sample project", "memo", "Please check",
                "date", value("groups/" + key + "/date"), "members", Map.of(uid, "true")), value("groups/" + key));
        assertTrue(Long.parseLong((String) value("groups/" + key + "/date")) >= sent);
        assertEquals("true", value("users/" + uid + "/group/" + key));
        // Only the start and end of the decrypted text are checked: its fields are separated by
        // form feeds and it ends with "eof".
        String file = stored(key);
        assertTrue(file, file.startsWith("daily\f7\fPlanning\f20261211\f20261201\fScope and schedule\f1\f1\fAnn\f60\fF39800\f1\f0\f0\f0\f"));
        assertTrue(file, file.endsWith("\f3\f1\f1\f1\f2\f0\f0\f0\f1\f2\f2\f0\f0\f0\f0\f2\f0\f3\f0\f0\f0\f0\f\feof"));
    }

    @Test
    public void anUploadComesBackByDownloadWithTheSameRows() {
        startApp(true); // paid only so that the downloaded project can be saved as a new one
        // Gives project 1 a memo table and a to-do table, so the upload carries rows from both.
        try (SQLiteDatabase db = db()) {
            db.execSQL("create table m_table1 (memo text not null, spare text not null)");
            db.execSQL("insert into m_table1 values (?, '')", new Object[]{"Kick-off on Monday"});
            db.execSQL("create table t_table1 (status text not null, thing text not null, date text not null, owner text not null, memo text not null, spare text not null)");
            db.execSQL("insert into t_table1 values (?, ?, ?, '0', '0', '0')", new Object[]{"0", "Book a room", "20261205"});
            db.execSQL("insert into t_table1 values (?, ?, ?, '0', '0', '0')", new Object[]{"1", "Buy pens", "0"});
        }
        signUp("Fay", "fay@example.com");
        upload(0, "For review");

        DownloadActivity down = option(0, DownloadActivity.class);
        ListView groups = list(down, R.id.listX);
        // This test's account is new, so it sees only its own upload.
        assertEquals(1, groups.getCount());
        tapRow(groups, 0);
        assertEquals("Sample project", text(down, R.id.mBody));
        assertEquals("For review", text(down, R.id.mSender));
        click(down, R.id.download_button);
        assertEquals(string(R.string.downloadedMsg), toast());
        closed(down);
        assertEquals("Sample project " + string(R.string.icon_fa21), text(main, R.id.logo_tv));
        // The downloaded project shows 7 rows in the task list.
        assertEquals(7, list(main, R.id.list).getCount());

        click(main, R.id.textView6);
        // Item 1 of the save menu is "save as", which asks for a new project name after the OK.
        pick(1);
        pressOk();
        ((EditText) dialog().findViewById(R.id.bio_newname)).setText("From the cloud");
        pressOk();
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the save's progress dialog
        // The copy becomes project 2: its to-do rows keep their status and date, and every other
        // table matches project 1 row for row.
        assertEquals(List.of("1|Sample project", "2|From the cloud"), rows("SELECT number,name FROM t_bio"));
        assertEquals(List.of("0|Book a room|20261205", "1|Buy pens|0"), rows("SELECT status,thing,date FROM t_table2"));
        for (String table : new String[]{"b_table", "e_table", "m_table", "t_table"}) {
            assertEquals(table, rows("SELECT * FROM " + table + "1"), rows("SELECT * FROM " + table + "2"));
        }
    }

    @Test
    public void groupsTakeMembersFromContactsLoseThemKeepTheLastAndAreDeleted() {
        contacts("gus@example.com");
        startApp(false);
        String gus = signUp("Gus", "gus@example.com");
        signOut();
        String hal = signUp("Hal", "hal@example.com");
        String first = upload(0, "one");
        String second = upload(0, "two");

        DownloadActivity down = option(0, DownloadActivity.class);
        ListView groups = list(down, R.id.listX);
        assertEquals(2, groups.getCount());
        tapRow(groups, 0);
        // A new group lists only the uploader as member.
        assertEquals(1, list(down, R.id.listY).getCount());
        click(down, R.id.add_button);
        assertEquals(2, list(down, R.id.listView1).getCount());
        // Row 1 is contact 8, whose mail has no account, so the toast names it and no member is
        // added; row 0 then adds the first user.
        tapRow(list(down, R.id.listView1), 1);
        assertEquals("nobody@example.com : " + string(R.string.addedAsk), toast());
        click(down, R.id.add_button);
        tapRow(list(down, R.id.listView1), 0);
        assertEquals(Map.of(gus, "true", hal, "true"), value("groups/" + first + "/members"));
        assertEquals("true", value("users/" + gus + "/group/" + first));
        ListView members = list(down, R.id.listY);
        assertEquals(2, members.getCount());

        // Hal leaves the first group
        tapRow(members, row(members, "Hal"));
        // The negative button of the member dialog removes that member; the group then leaves this
        // user's list, dropping the count to 1.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(string(R.string.deletedMsg), toast());
        assertEquals(Map.of(gus, "true"), value("groups/" + first + "/members"));
        assertEquals(Map.of(second, "true"), value("users/" + hal + "/group"));
        assertEquals(1, groups.getCount());

        // the last member stays
        tapRow(groups, 0);
        // The uploader is now the only member of the remaining group, so removal is refused with
        // deleteNeed; the positive button then closes the dialog.
        tapRow(list(down, R.id.listY), 0);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(string(R.string.deleteNeed), toast());
        assertEquals(Map.of(hal, "true"), value("groups/" + second + "/members"));
        press(DialogInterface.BUTTON_POSITIVE);

        // deleting a group takes its file
        click(down, R.id.delete_button);
        pressOk();
        assertNull(value("groups/" + second));
        assertFalse(wave(second).getMetadata().isSuccessful());
        assertNull(value("users/" + hal + "/group"));
        assertEquals(0, groups.getCount());
        assertTrue(wave(first).getMetadata().isSuccessful());
    }

    @Test
    public void savingBackToTheCloudIsRefusedWhileUnpaid() {
        startApp(false);
        signUp("Ida", "ida@example.com");
        String key = upload(0, "first");
        // Opening a downloaded project lets textView6 offer saving back to the cloud; while
        // unpaid, it only shows a toast and opens no dialog.
        download(0);
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(main, R.id.textView6);
        assertEquals(string(R.string.premiumAsk), toast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("first", value("groups/" + key + "/memo"));
    }

    @Test
    public void savingBackToTheCloudReplacesTheFileMemoAndDate() throws Exception {
        startApp(true);
        String uid = signUp("Jo", "jo@example.com");
        String key = upload(0, "first");
        long date = Long.parseLong((String) value("groups/" + key + "/date"));
        download(0);
        // The edit made here ends the stored file, which shows that saving back uploads the
        // current rows.
        click(main, R.id.textView10);
        type(main, R.id.dialog_editText8, "Moved to room B");
        click(main, R.id.id_update);

        click(main, R.id.textView6);
        assertEquals(List.of(string(R.string.saveCloud), string(R.string.saveAs), "Sample project"), items());
        // OK takes the first item, saving to the cloud, which then asks for a message.
        pressOk();
        EditText message = dialog().findViewById(R.id.file_sender);
        // The message box starts with the group's current memo.
        assertEquals("first", message.getText().toString());
        message.setText("second");
        pressOk();
        assertEquals(string(R.string.uploadedMsg), toast());
        assertEquals("second", value("groups/" + key + "/memo"));
        assertTrue(Long.parseLong((String) value("groups/" + key + "/date")) > date);
        assertTrue(stored(key).endsWith("\fMoved to room B\feof"));
        // Saving back replaces the group's content and adds no new group: the user still belongs
        // only to this key.
        assertEquals(Set.of(key), keys("users/" + uid + "/group"));
    }
}
