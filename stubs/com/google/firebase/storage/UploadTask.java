// Stand-in for Firebase Storage's UploadTask (not served by any registry): an upload started by StorageReference.putFile.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    /**
     * It is empty, unlike Firebase's, which reports bytes transferred and metadata.
     */
    public static class TaskSnapshot {
    }
}
