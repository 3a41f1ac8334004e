/*
 * A WorkManager background job: doWork posts one notification, titled with the app name and
 * carrying the notice message, and then always reports success. sendNotification makes sure the
 * "default" channel exists on Android O and later and builds the notification on that channel. It
 * also attaches a tap action that opens MainActivity and removes the notification once tapped.
 */
package jp.gr.java_conf.chronochart_g;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class NotifyWorker extends Worker {
    private static final String TAG = "zzz";

    public NotifyWorker(@NonNull Context context,
                        @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "do work called");

        sendNotification(getApplicationContext().getString(R.string.app_name)
                , getApplicationContext().getString(R.string.messageNotice));

        return Result.success();
    }

    public void sendNotification(String title, String text) {

        // --- (1) NotificationManagerを取得 ---
        NotificationManager manager
                = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // --- (2) NotificationChannelを生成 ---
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel whose id already exists does not make a second one, so this can
            // run on every job. The id "default" must match the channel id passed to the builder
            // below, or the notification has no channel on O and later.
            NotificationChannel channel = new NotificationChannel(
                    "default",
                    "Default",
                    NotificationManager.IMPORTANCE_DEFAULT); // 重要度を指定

            manager.createNotificationChannel(channel); // 生成
        }

        // --- (3) タイトルや本文、アイコンなどを指定して通知を作成 ---
        NotificationCompat.Builder builder
                = new NotificationCompat.Builder(getApplicationContext(), "default")
                .setContentTitle(title) // 通知のタイトル
                .setContentText(text) // 通知の内容
                .setSmallIcon(R.mipmap.ic_launcher); // 通知アイコン

        // --- (4) タップされたときにアプリが起動するように ---
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, every run reuses the same PendingIntent and
        // updates it in place instead of adding another.
        PendingIntent pendingIntent
                = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        // --- (5) 通知を送信 ---
        manager.notify(1, builder.build());
    }
}
