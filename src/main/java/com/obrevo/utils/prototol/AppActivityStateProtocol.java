package com.obrevo.utils.prototol;

import android.content.Context;

/** State of the app's foreground activity. */
public interface AppActivityStateProtocol {
    boolean isInMultiWindowMode();

    void register(Context application);

    void unRegister(Context application);
}
