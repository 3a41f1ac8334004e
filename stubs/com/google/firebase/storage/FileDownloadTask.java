// Stand-in for Firebase Storage's FileDownloadTask (not served by any registry): a download started by StorageReference.getFile.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    FileDownloadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    /**
     * It is empty, unlike Firebase's, which reports byte counts.
     */
    public static class TaskSnapshot {
    }
}
