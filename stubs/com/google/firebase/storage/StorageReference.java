// Stand-in for Firebase Storage's StorageReference (not served by any registry): a path in the
// in-process file store, with only the members this app calls.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String path) {
        StringBuilder result = new StringBuilder(this.path);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                if (result.length() > 0) {
                    result.append('/');
                }
                result.append(part);
            }
        }
        return new StorageReference(storage, result.toString());
    }

    // Reads the file behind a file:// Uri and stores its bytes at this path.
    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            byte[] bytes = Files.readAllBytes(new File(uri.getPath()).toPath());
            storage.files.put(path, bytes);
            source.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            source.setException(new FirebaseException("Could not read " + uri, e));
        }
        return new UploadTask(source.getTask());
    }

    // Writes the bytes stored at this path to the file.
    public FileDownloadTask getFile(File file) {
        TaskCompletionSource<FileDownloadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        byte[] bytes = storage.files.get(path);
        if (bytes == null) {
            source.setException(notFound());
        } else {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
                source.setResult(new FileDownloadTask.TaskSnapshot());
            } catch (IOException e) {
                source.setException(new FirebaseException("Could not write " + file, e));
            }
        }
        return new FileDownloadTask(source.getTask());
    }

    public Task<Void> delete() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (storage.files.remove(path) == null) {
            source.setException(notFound());
        } else {
            source.setResult(null);
        }
        return source.getTask();
    }

    public Task<StorageMetadata> getMetadata() {
        TaskCompletionSource<StorageMetadata> source = new TaskCompletionSource<>();
        if (!storage.files.containsKey(path)) {
            source.setException(notFound());
        } else {
            source.setResult(new StorageMetadata());
        }
        return source.getTask();
    }

    /**
     * This is a plain FirebaseException, unlike Firebase, which fails with a StorageException
     * whose error code is ERROR_OBJECT_NOT_FOUND.
     */
    private FirebaseException notFound() {
        return new FirebaseException("Object does not exist at location: " + path);
    }
}
