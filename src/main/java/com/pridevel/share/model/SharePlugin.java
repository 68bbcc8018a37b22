package com.pridevel.share.model;

import android.app.Application;
import android.content.Context;

import com.pridevel.share.callback.MJShareApiCallback;
import com.pridevel.share.contacts.MJShareData;

import java.util.List;
import java.util.Set;

/**
 * Implemented by classes in com.pridevel.share.channel and created by ChannelPluginFactory through a
 * no-argument constructor.
 */
public interface SharePlugin {

    void initApplication(Application app);

    void init(Context context);

    List<String> getSupportShareType();

    Set<Integer> getShareChannelId();

    void share(Context context, int channel, String shareType, MJShareData shareData, MJShareApiCallback callback);
}
