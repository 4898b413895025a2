package net.seldeno.washer.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Android's part of running the app, under Robolectric: Robolectric makes the manifest's
 * application; this starts the launcher activity, brings each activity the app starts to the
 * front, closes each one that finishes and hands its result back, driving their lifecycles as
 * Android does.
 */
public class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    /** Starts the app from its launcher entry. */
    public Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), -1);
        return front();
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the given time pass on the main looper, then does what the activities asked for. */
    public Activity idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                Activity activity = stack.get(i).get();
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                if (started != null) {
                    open(started.intent, started.requestCode);
                    changed = true;
                } else if (activity.isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return front();
    }

    public Activity idle() {
        return idle(Duration.ZERO);
    }

    private void open(Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close(int index) {
        ActivityController<? extends Activity> closing = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        boolean wasFront = index == stack.size();
        if (wasFront) {
            closing.pause();
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1).restart().start();
                if (requestCode >= 0) {
                    ShadowActivity closed = shadowOf(closing.get());
                    shadowOf(back.get()).callOnActivityResult(requestCode, closed.getResultCode(), closed.getResultIntent());
                }
                back.resume();
            }
            closing.stop();
        }
        closing.destroy();
    }
}
