/*
 * Shared static state: volatile flags for dialog display and login progress, plus a weak reference
 * to the current activity.
 */
package gamesdk;

import java.lang.ref.WeakReference;

public abstract class SdkStateHolder {
	public static volatile boolean isShowingDialog = false;
	public static volatile boolean isLoginInProgress = false;
	public static WeakReference currentActivityRef;
}
