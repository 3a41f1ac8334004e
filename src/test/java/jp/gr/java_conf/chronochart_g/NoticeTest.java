/*
 * Checks the daily notice. setNotice fills in the time dialog and confirms it, after which the
 * preferences and exactly one unique WorkManager entry named chartNotification must match the
 * choice. The first test follows that entry into WorkManager's database and the job scheduler. It
 * then runs the worker by hand, inspects the notification the worker posts, and expects switching
 * off to cancel the entry. The second test calls the private calculateFlex through reflection and
 * checks the first delay against the current time.
 */
package jp.gr.java_conf.chronochart_g;

import static jp.gr.java_conf.chronochart_g.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import androidx.startup.InitializationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** J21 daily notification through WorkManager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoticeTest {

    @Test
    public void noticeIsScheduledPostedAndSwitchedOff() throws Exception {
        // A phone creates the manifest's providers; Robolectric does not.
        Robolectric.setupContentProvider(InitializationProvider.class, context().getPackageName() + ".androidx-startup");
        MainActivity activity = start();
        setNotice(activity, 7, 30, true);
        assertEquals(7, prefs().getInt("hourNotice", 0));
        assertEquals(30, prefs().getInt("minuteNotice", 0));
        assertTrue(prefs().getBoolean("activateNotice", false));
        // work() also asserts that the unique name holds exactly one entry.
        WorkInfo work = work();
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        WorkManagerImpl wm = WorkManagerImpl.getInstance(context());
        // The WorkSpec is read on a separate thread and awaited with get(), because Room, which
        // WorkManager's database is built on, rejects main-thread queries by default.
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() -> wm.getWorkDatabase().workSpecDao()
                .getWorkSpec(work.getId().toString())).get();
        long delay = spec.initialDelay;
        // Five seconds of tolerance cover the time that passes between scheduling and this call,
        // since both measure from now.
        assertEquals(flex(activity, 7, 30), delay, TimeUnit.SECONDS.toMillis(5));

        // Robolectric's job scheduler keeps the pending job, and its minimum latency must equal
        // the WorkSpec's initial delay.
        android.app.job.JobInfo job = ((JobScheduler) context().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals("the phone's job scheduler holds it for that time", delay, job.getMinLatencyMillis(), TimeUnit.SECONDS.toMillis(5));

        // WorkManager times the run by the wall clock, which a test can't move forward: run the
        // worker as WorkManager does when that time comes.
        WorkerParameters params = new WorkerParameters(work.getId(), Data.EMPTY, work.getTags(), new WorkerParameters.RuntimeExtras(),
                0, 0, Runnable::run, wm.getWorkTaskExecutor(), wm.getConfiguration().getWorkerFactory(), null, null);
        // Builds the worker class named in the WorkSpec through the configured factory, as
        // WorkManager would, and casts it to Worker so that doWork runs synchronously.
        Worker worker = (Worker) wm.getConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(context(), spec.workerClassName, params);
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The worker posts under id 1 on the default channel.
        Notification notice = shadowOf(nm).getNotification(1);
        assertNotNull("the worker posted its notice", notice);
        assertEquals("default", notice.getChannelId());
        assertEquals(context().getString(R.string.app_name), notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context().getString(R.string.messageNotice), notice.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent unwraps the PendingIntent; tapping the notice must open MainActivity.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        setNotice(activity, 7, 30, false);
        assertFalse(prefs().getBoolean("activateNotice", true));
        // The cancelled entry stays under the unique name with state CANCELLED, so work() still
        // finds exactly one.
        assertEquals(WorkInfo.State.CANCELLED, work().getState());
    }

    @Test
    public void firstDelayIsTheTimeToTheNextNoticeAndAtLeastFiveMinutes() throws Exception {
        MainActivity activity = start();
        Calendar in2h = Calendar.getInstance();
        in2h.add(Calendar.HOUR_OF_DAY, 2);
        // One minute of tolerance is allowed because only hour and minute are passed, which drops
        // the seconds of now from the target.
        assertEquals(TimeUnit.HOURS.toMillis(2),
                flex(activity, in2h.get(Calendar.HOUR_OF_DAY), in2h.get(Calendar.MINUTE)), TimeUnit.MINUTES.toMillis(1));
        Calendar ago2h = Calendar.getInstance();
        ago2h.add(Calendar.HOUR_OF_DAY, -2);
        // Two hours back is already past today, so the next notice comes tomorrow, 24 - 2 = 22
        // hours away.
        assertEquals("a time already past today is tomorrow's", TimeUnit.HOURS.toMillis(22),
                flex(activity, ago2h.get(Calendar.HOUR_OF_DAY), ago2h.get(Calendar.MINUTE)), TimeUnit.MINUTES.toMillis(1));
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 2);
        // A target two minutes away is raised to the five-minute floor, so the result is exactly 5
        // minutes with no tolerance.
        assertEquals(TimeUnit.MINUTES.toMillis(5),
                flex(activity, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE)));
    }

    private static void setNotice(MainActivity activity, int hour, int minute, boolean on) {
        click(activity, R.id.textView3);
        ((NumberPicker) dialog().findViewById(R.id.hourPick1)).setValue(hour);
        ((NumberPicker) dialog().findViewById(R.id.minPick1)).setValue(minute);
        ((CheckBox) dialog().findViewById(R.id.timeCheckBox)).setChecked(on);
        pressOk();
    }

    private static WorkInfo work() throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(context()).getWorkInfosForUniqueWork("chartNotification").get();
        assertEquals(1, infos.size());
        return infos.get(0);
    }

    private static long flex(MainActivity activity, int hour, int minute) throws Exception {
        Method m = MainActivity.class.getDeclaredMethod("calculateFlex", int.class, int.class, int.class);
        m.setAccessible(true);
        // invoke returns a boxed Long, which the cast unboxes.
        return (long) m.invoke(activity, hour, minute, 1);
    }
}
