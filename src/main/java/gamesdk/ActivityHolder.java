/*
 * Carries an Activity reference and a ChainHandler field as plain mutable public state.
 */
package gamesdk;

import android.app.Activity;

public final class ActivityHolder {

    public Activity activity;
    public ChainHandler helper;

    public ActivityHolder(AccountActivationHandler helper, Activity activity) {
        this.activity = activity;
    }
}
