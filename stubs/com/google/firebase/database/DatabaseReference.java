// Stand-in for Firebase Realtime Database's DatabaseReference (not served by any registry): a
// location in the in-process store, with only the members this app calls.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.Random;

public class DatabaseReference extends Query {
    // Characters for push keys, in ASCII order so that later keys sort after earlier ones.
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime;
    private static long lastPushCount;

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.splitPath(this.path, path));
    }

    // A child with a new key: 8 characters of the current time, then 12 of a counter that starts
    // at a random value each millisecond, so keys made later sort after earlier ones.
    public DatabaseReference push() {
        long now = System.currentTimeMillis();
        synchronized (DatabaseReference.class) {
            if (now > lastPushTime) {
                lastPushTime = now;
                // This is at most 56 bits, so the first two of the 12 counter characters are
                // always '-', unlike Firebase, whose 12 are all random.
                lastPushCount = random.nextLong() >>> 8;
            } else {
                lastPushCount++;
            }
            return child(encode(lastPushTime, 8) + encode(lastPushCount, 12));
        }
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (value & 63));
            value >>>= 6;
        }
        return new String(chars);
    }

    public String getKey() {
        return lastKey();
    }

    public Task<Void> setValue(Object value) {
        database.write(path, FirebaseDatabase.toTree(value));
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public void setValue(Object value, CompletionListener listener) {
        database.write(path, FirebaseDatabase.toTree(value));
        // The listener is called before returning, where Firebase calls it once the server has
        // confirmed the write.
        listener.onComplete(null, this);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<DataSnapshot> get() {
        TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
        source.setResult(new DataSnapshot(getKey(), database.read(path)));
        return source.getTask();
    }
}
