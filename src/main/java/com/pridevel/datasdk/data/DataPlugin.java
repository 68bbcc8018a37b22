/*
 * Contract that each reporting backend implements. DataManager calls initApplication on all
 * plugins, later init, then forwards every event method to each plugin in list order. A plugin
 * listed in the asset config needs a public no-argument constructor.
 */
package com.pridevel.datasdk.data;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public interface DataPlugin {
    void initApplication(Application application);

    void init(Context context);

    void analytics(String eventName, Map<String, Object> params);

    void analyticsGame(String stepId, String stepDescCn, String stepDescEn, String extra);

    void launcher();

    void register(String userId, String userName);

    void login(String userId, String userName);

    void setUserInfo(String uid, String openId, String oToken);

    void purchase(String outTradeNo, String transactionId, String productId, String currency, int quantity, String chargeType, String productName, int amount);
}
