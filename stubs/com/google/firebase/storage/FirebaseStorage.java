// Stand-in for Firebase Storage (not served by any registry): an in-process file store with only
// the members this app calls. One store per bucket URL, kept for the whole process.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static final Map<String, FirebaseStorage> instances = new HashMap<>();

    // Stored files: path (without leading '/') -> bytes.
    final Map<String, byte[]> files = new HashMap<>();

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance(String bucketUrl) {
        FirebaseStorage storage = instances.get(bucketUrl);
        if (storage == null) {
            storage = new FirebaseStorage();
            instances.put(bucketUrl, storage);
        }
        return storage;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
