package com.obrevo.solid.livedata;

import androidx.lifecycle.MutableLiveData;

public final class WellLinkLiveData {
    /** Mask of the game-pad slots in use (see UserIndexEnum). */
    public static final MutableLiveData<Integer> mUseUserIndexLiveData = new MutableLiveData<>(0);
    /** Whether the WeChat game pad is forced onto the proxy; read when its local server starts. */
    public static final MutableLiveData<Boolean> forceWechatUseProxy = new MutableLiveData<>(false);

    private WellLinkLiveData() {
    }
}
