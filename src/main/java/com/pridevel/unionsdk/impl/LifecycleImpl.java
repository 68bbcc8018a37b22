/*
 * Registers one app-wide activity lifecycle listener that forwards the created, started, resumed,
 * paused, stopped and destroyed events to the UnionSdkImpl singleton. It forwards only for the
 * activity whose class name equals the one returned by AppUtils.getMainActivityClass; every other
 * activity just produces a dev log line. Registration has to happen before the main activity is
 * created, because Android does not replay events that already happened. Each extra call adds
 * another listener, so every event is then forwarded more than once.
 */
package com.pridevel.unionsdk.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pridevel.unionsdk.utils.AppUtils;
import com.pridevel.unionsdk.utils.LogUtils;

/**
 * 生命周期回调处理
 */

public class LifecycleImpl {
	private static final String TAG = "LifecycleCallback";

	/**
	 * Each call registers a new anonymous listener, and no reference is kept, so it can't be
	 * unregistered later.
	 */
	public static void registerActivityLifecycleCallbacks(Application application) {
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				String className = activity.getClass().getName();
				String mainClassName = AppUtils.getMainActivityClass(activity);
				LogUtils.dev(TAG, "onActivityCreated: " + className);
				// Matching uses the runtime class's fully qualified name, so only that exact class
				// matches and a subclass of the main activity does not. If getMainActivityClass
				// returns null, equals is false and nothing is forwarded.
				if (className.equals(mainClassName)) {
					UnionSdkImpl.getInstance().onCreate(activity);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
				//可见
				String className = activity.getClass().getName();
				String mainClassName = AppUtils.getMainActivityClass(activity);
				LogUtils.dev(TAG, "onActivityStarted: " + className);
				if (className.equals(mainClassName)) {
					UnionSdkImpl.getInstance().onStart(activity);
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
				//可见，可交互
				String className = activity.getClass().getName();
				String mainClassName = AppUtils.getMainActivityClass(activity);
				LogUtils.dev(TAG, "onActivityResumed: " + className);
				if (className.equals(mainClassName)) {
					UnionSdkImpl.getInstance().onResume(activity);
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				//不可交互，但可见
				String className = activity.getClass().getName();
				String mainClassName = AppUtils.getMainActivityClass(activity);
				LogUtils.dev(TAG, "onActivityPaused: " + className);
				if (className.equals(mainClassName)) {
					UnionSdkImpl.getInstance().onPause(activity);
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				//不可见
				String className = activity.getClass().getName();
				String mainClassName = AppUtils.getMainActivityClass(activity);
				LogUtils.dev(TAG, "onActivityStopped: " + className);
				if (className.equals(mainClassName)) {
					UnionSdkImpl.getInstance().onStop(activity);
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				//被销毁
				String className = activity.getClass().getName();
				String mainClassName = AppUtils.getMainActivityClass(activity);
				LogUtils.dev(TAG, "onActivityDestroyed: " + className);
				if (className.equals(mainClassName)) {
					UnionSdkImpl.getInstance().onDestroy(activity);
				}
			}

			// Saved state is ignored and never reaches UnionSdkImpl.
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});


	}

}
