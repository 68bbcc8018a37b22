/*
 * Handles the server reply to the real-name auth code check started by XiaomiRealNameCallback.
 * Both outcomes first dismiss the loading dialog. A failure, or state 2 or 3, sends the user back
 * to the real-name dialog through the owning callback's flow handler. State 0 copies the play-time
 * and adult fields into the session user, advances the pending chain and saves accounts. State 1
 * shows a wait notice that carries a logout action.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.protocol.bean.RealNameBean;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;

// RealNameVerifyCallback.java - 实名验证回调
/**
 * 实名授权码校验请求的回调
 * 根据服务端返回的实名状态更新用户信息、提示等待或重新进入实名流程
 */
public final class RealNameVerifyCallback implements HttpCallback {
    public final XiaomiRealNameCallback authCallback;
    public final LoadingDialog2 loadingDialog;

    /**
     * 构造函数
     * @param authCallback 认证回调
     * @param loadingDialog 加载对话框
     */
    public RealNameVerifyCallback(XiaomiRealNameCallback authCallback, LoadingDialog2 loadingDialog) {
        this.authCallback = authCallback;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        authCallback.flowHandler.showRealNameDialog(authCallback.activity);
    }

    @Override
    public void onSuccess(Object result) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        RealNameBean realNameBean = (RealNameBean) result;
        // The shared session's user must be non-null, because the state 0 branch writes into it.
        GameSessionData sessionData = SessionHolder.session;
        UserBean userBean = sessionData.user;
        // A state outside 0 to 3 matches no case, so nothing happens beyond the dialog dismissal.
        switch (realNameBean.getRealNameState()) {
            case 0:
                userBean.setRealNameState(realNameBean.getRealNameState());
                userBean.setGameStartTime(realNameBean.getGameStartTime());
                userBean.setAdult(realNameBean.isAdult());
                userBean.setServerTime(realNameBean.getServerTime());
                userBean.setGameEndTime(realNameBean.getGameEndTime());
                userBean.setGameLeftTime(realNameBean.getGameLeftTime());
                // The same user object is assigned back, so the session keeps the fields just set.
                sessionData.user = userBean;
                // Creates the shared holder only once, checking again under the class lock so that
                // two threads cannot both create it.
                if (AppStateHolder.instance == null) {
                    synchronized (AppStateHolder.class) {
                        if (AppStateHolder.instance == null) {
                            AppStateHolder.instance = new AppStateHolder();
                        }
                    }
                }
                // When a pending ActivityHolder with a chain handler is stored, the handler's next
                // link is run on it. A null at any step skips this.
                ActivityHolder pendingFunction = AppStateHolder.instance.state;
                if (pendingFunction != null) {
                    ChainHandler chain = pendingFunction.helper;
                    if (chain != null) {
                        ChainHandler next = chain.next;
                        if (next != null) {
                            next.handle(pendingFunction);
                        }
                    }
                }
                // 实名验证成功后保存账号信息
                AccountHelper.saveHistoryAccounts(authCallback.activity, LoginManager.getInstance().accountList);
                break;
            case 1:
                ConfirmDialogConfig config = new ConfirmDialogConfig();
                // Earlier dialogs are cleared before the notice shows. Its only button is the
                // neutral confirm, and the logout action built from this callback is set as
                // secondaryTask.
                config.clearPreviousDialogs = true;
                config.tipText = ResourceUtils2.getStringByName(authCallback.activity, "pridevel_gamesdk_cais_real_name_wait");
                String buttonText = ResourceUtils2.getStringByName(authCallback.activity, "pridevel_gamesdk_button_text_confirm");
                config.neutralButtonName = buttonText;
                config.secondaryTask = new LogoutAction(this);
                config.show(authCallback.activity);
                break;
            case 2:
            case 3:
                authCallback.flowHandler.showRealNameDialog(authCallback.activity);
                break;
        }
    }
}
