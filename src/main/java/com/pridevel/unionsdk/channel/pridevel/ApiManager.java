/*
 * Passes the heartbeat response string unchanged to the game SDK helper. The Context argument is
 * not used.
 */
package com.pridevel.unionsdk.channel.pridevel;

import android.content.Context;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.unionsdk.base.IApiManager;

public class ApiManager implements IApiManager {

    // 将心跳响应交给游戏 SDK 处理
    @Override
    public void setHeartbeatResponse(Context context, String heartbeatResponse) {
        MJGSDKHelper.handleHeartbeat(heartbeatResponse);
    }

}
