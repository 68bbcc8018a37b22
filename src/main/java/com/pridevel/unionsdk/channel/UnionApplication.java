/*
 * An Application subclass that runs the base setup and then initialises the game SDK only in the
 * main process. Any other process of the app gets the base setup alone.
 */
package com.pridevel.unionsdk.channel;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.unionsdk.base.BaseApplication;
import com.pridevel.unionsdk.utils.AppUtils;
import com.pridevel.unionsdk.utils.LogUtils;

public class UnionApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        if (AppUtils.isMainProcess(this)) {
            // 初始化游戏 SDK
            MJGSDKHelper.initApplication(this);
            LogUtils.log("init acme application");
        }
    }
}
