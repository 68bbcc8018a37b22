/*
 * Contract for receiving heartbeat response data as a string, together with a context.
 */
package com.pridevel.unionsdk.base;

import android.content.Context;

public interface IApiManager {
    void setHeartbeatResponse(Context context, String data);
}
