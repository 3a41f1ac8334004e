// Stand-in for Firebase Storage's StorageMetadata (not served by any registry): path and size of a
// stored file.
package com.google.firebase.storage;

public class StorageMetadata {
    private final String path;
    private final long sizeBytes;

    StorageMetadata(String path, long sizeBytes) {
        this.path = path;
        this.sizeBytes = sizeBytes;
    }

    public String getPath() {
        return path;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }
}
