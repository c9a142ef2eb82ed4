package com.renmelix.diary;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Opens screens the way the app does: an activity, or the one the last screen started. */
public final class Screens {

    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> activity) {
        return open(activity, new Intent());
    }

    public static <T extends Activity> T open(Class<T> activity, Intent intent) {
        intent.setClassName("com.renmelix.diary.secretdiary", activity.getName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Opens the activity that from started last, failing when it started none. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }
}
