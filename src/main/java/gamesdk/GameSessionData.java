/*
 * Per-session container for the logged-in user, game config and cashier list; PwdLoginCallback
 * stores the user here through SessionHolder.session and ResetPasswordHelper reads the config from
 * it.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.bean.CashierListBean;
import com.pridevel.gamesdk.protocol.bean.ConfigDataBean;
import com.pridevel.gamesdk.protocol.bean.UserBean;

import java.util.HashMap;
import java.util.Map;

/**
 *  游戏会话数据
 */
public final class GameSessionData {

    // 登录的账号
    public UserBean user;

    // 游戏配置
    public ConfigDataBean config;

    // 支付通道
    public CashierListBean cashierList;

    // 扩展字段
    public HashMap extras;

    public UserBean getUser() {
        return user;
    }

    public Map getExtras() {
        // Created on first access, so this getter does not return null.
        if (extras == null) {
            extras = new HashMap();
        }
        return extras;
    }
}
