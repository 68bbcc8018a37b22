/*
 * Once registered with the Application, keeps one weak reference up to date from the lifecycle
 * callbacks. Only create, resume and destroy change it; the other callbacks do nothing.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Keeps a weak reference to the most recently created or resumed activity. */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until the first activity is created. Being weak, it does not keep the activity alive,
     * and get() returns null after clear().
     */
    public WeakReference<Activity> activityRef;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the destroyed activity is the tracked one, so destroying
        // a background activity keeps the current one.
        if (activityRef != null && activityRef.get() == activity) {
            activityRef.clear();
        }
    }
}
