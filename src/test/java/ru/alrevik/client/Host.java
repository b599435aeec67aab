package ru.alrevik.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ru.alrevik.client.activity.Splash;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.orm.OrmHelper;

/**
 * The host's part, done under Robolectric: what Android does for the app (launching the activities
 * that the manifest declares, answering permission requests, running the main thread and the work
 * of the job services), and clearing the app's process-wide state that a real process would lose
 * between runs.
 */
public final class Host {

    /** The threads that run the work of the app's job services. */
    private static final List<Thread> jobs = new ArrayList<>();

    private Host() {
    }

    /**
     * Runs the main thread until the condition holds and the jobs' work is done; background
     * threads go on meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (jobs.stream().noneMatch(Thread::isAlive) && condition.getAsBoolean())
                return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The view with the id in the screen's own content (the container below the toolbar, if any). */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, int id) {
        View content = activity.findViewById(R.id.container);
        return (V) (content != null ? content : activity.getWindow().getDecorView()).findViewById(id);
    }

    /** The fragments that the screen's fragments hold in their own managers, such as pager pages. */
    public static List<Fragment> childFragments(FragmentActivity activity) {
        List<Fragment> children = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            children.addAll(f.getChildFragmentManager().getFragments());
        return children;
    }

    /**
     * Creates, starts and resumes the activity of the intent, as the system does: only one that
     * the manifest declares.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        assertNotNull("not declared in the manifest: " + intent.getComponent(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another of the app's and starts that one. */
    public static <T extends Activity> T follow(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // the system's own screens (the permission request) have no component here
            while ((next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() == null) {
            }
            return next[0] != null;
        });
        return start(next[0]);
    }

    /**
     * Launches the app from its launcher activity Splash: on a first start the user goes on from
     * the permissions explanation and the system grants what Splash asks; returns the activity
     * that Splash opens, with the work that Splash enqueued handed to the job scheduler.
     */
    public static <T extends Activity> T launch() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        if (explanation != null && explanation.isShowing()) {
            explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};
            shadowOf(splash.get().getApplication()).grantPermissions(asked);
            splash.pause();
            splash.get().onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                    PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            splash.resume();
        }
        T next = follow(splash.get());
        runJobs();
        return next;
    }

    /**
     * Hands the work enqueued for the app's job services to a thread of its own, as the job
     * scheduler and JobIntentService do; waitFor waits for it.
     */
    @SuppressWarnings("unchecked")
    private static void runJobs() {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            scheduler.cancel(job.getId());
            try {
                Class<JobIntentService> cls = (Class<JobIntentService>) Class.forName(job.getService().getClassName());
                JobIntentService service = Robolectric.buildService(cls).create().get();
                // Robolectric keeps no JobWorkItem: the app enqueues only empty intents
                Thread work = new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleWork",
                        ClassParameter.from(Intent.class, new Intent())));
                jobs.add(work);
                work.start();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clears the process-wide state of the app, as the end of its process would. */
    public static void endProcess() throws Exception {
        for (Thread work : jobs)
            work.join();
        jobs.clear();
        // the app's background tasks end with the process: one left running would finish in the
        // next test and set its state, such as the cart's preloaded flag, there
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end)
            Thread.sleep(10);
        OrmHelper helper = (OrmHelper) staticField(OrmHelper.class, "mInstance").get(null);
        if (helper != null)
            helper.close();
        for (Class<?> cls : new Class<?>[]{App.class, OrmHelper.class, BaseActivity.class}) {
            for (Field f : cls.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m))
                    continue;
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof Collection)
                    ((Collection<?>) value).clear();
                else if (f.getType() == boolean.class)
                    f.set(null, f.getName().endsWith("Display"));
                else if (f.getType() == Boolean.class)
                    f.set(null, false);
                else if (f.getType() == int.class)
                    f.set(null, 0);
                else if (!f.getType().isPrimitive() && f.getType() != String.class)
                    f.set(null, null);
            }
        }
        Object bus = BusProvider.getInstance();
        for (Field f : bus.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if (f.get(bus) instanceof Map)
                ((Map<?, ?>) f.get(bus)).clear();
        }
        ImageLoader.getInstance().destroy();
        // the work queues of JobIntentService keep the job scheduler of the process that made them
        ((Map<?, ?>) staticField(JobIntentService.class, "sClassWorkEnqueuer").get(null)).clear();
        // ButterKnife's click debouncing is process-wide: a click whose re-enabling never ran stays
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    private static Field staticField(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
