/*
 * Declares a LinearLayout with a debounced click handler; setTipCallback accepts a MarkerInterface
 * but keeps nothing, and the constructor passes a null context to the LinearLayout superclass.
 */
package com.pridevel.gamesdk.user.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import gamesdk.DebouncedClickListener;
import gamesdk.MarkerInterface;
import gamesdk.ResourceUtils2;

public class CommonTipLayout extends LinearLayout implements DebouncedClickListener {

    protected CommonTipLayout() {
        super(null);
    }

    public void setTipCallback(MarkerInterface callback) {
    }

    @Override
    public final void onDebouncedClick(View v) {
        v.getId();
        ResourceUtils2.getViewId((Context) null, "btn_neutral");
        // no tip callback is ever kept, so a click always fails here
        throw new NullPointerException();
    }
}
