/*
 * Acts on a real-name submission result for RealNameLayout, timing each result against two
 * analytics key times. State 0 clears the dialogs, copies the new play-time fields onto the
 * session user and advances the app's handler chain. State 1 shows a tip with a confirm button.
 * States 2 and 3 show the server's description. Any other state does nothing beyond the timing.
 * logMessage shows a failure code and message.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.RealNameBean;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.user.widget.RealNameLayout;

import java.util.HashMap;

public final class RealNameResultHandler {
    public final RealNameLayout layout;

    public RealNameResultHandler(RealNameLayout layout) {
        this.layout = layout;
    }

    public final void logMessage(int code, String message) {
        ErrorTipHelper.showMessageWithCode(code, ": ", message, layout.activity, null);
    }

    /** @noinspection unchecked*/
    public final void handleRealNameResult(Object data) {
        RealNameLayout realNameLayout = layout;
        RealNameBean realNameBean = (RealNameBean) data;
        int defaultCode = RealNameLayout.DEFAULT_CODE;
        GameSessionData gameSessionData = SessionHolder.session;
        UserBean user = gameSessionData.user;
        int realNameState = realNameBean.getRealNameState();
        String realNameDesc = realNameBean.getRealNameDesc();
        HashMap<String, Object> info = new HashMap<>();
        long now = System.currentTimeMillis();
        // time is measured from key time 1 and stage_time from key time 5, both in milliseconds up
        // to now.
        info.put("time", now - MJAnalytics.getKeyTime(1));
        info.put("stage_time", now - MJAnalytics.getKeyTime(5));
        switch(realNameState) {
            case 0:
                // The analytics status is 1 here, 2 for state 1 and 0 for states 2 and 3; any
                // other state sends no event.
                info.put("status", 1);
                MJGSDKHelper.analytics("sdk_realname_confirm_result", info);
                BaseDialogFragment.clearDialogStack(realNameLayout.fragmentManager);
                user.setRealNameState(realNameState);
                user.setGameStartTime(realNameBean.getGameStartTime());
                user.setAdult(realNameBean.isAdult());
                user.setServerTime(realNameBean.getServerTime());
                user.setGameEndTime(realNameBean.getGameEndTime());
                user.setGameLeftTime(realNameBean.getGameLeftTime());
                gameSessionData.user = user;
                // The holder is created lazily with double-checked locking, so the state read
                // below never runs against a null holder.
                if (AppStateHolder.instance == null) {
                    synchronized (AppStateHolder.class) {
                        if (AppStateHolder.instance == null) {
                            AppStateHolder.instance = new AppStateHolder();
                        }
                    }
                }
                // 推进到当前状态的下一个状态
                ActivityHolder stateMachine = AppStateHolder.instance.state;
                if (stateMachine != null) {
                    // Only the handler after the current one runs. If the state, the current
                    // handler or the next handler is missing, the chain simply stops.
                    ChainHandler currentState = stateMachine.helper;
                    if (currentState != null) {
                        ChainHandler next = currentState.next;
                        if (next != null) {
                            next.handle(stateMachine);
                        }
                    }
                }
                // Afterwards the stored history accounts are rewritten from LoginManager's
                // in-memory account list.
                AccountHelper.updateHistoryAccount(realNameLayout.activity, LoginManager.getInstance().accountList);
                break;
            case 1:
                info.put("status", 2);
                MJGSDKHelper.analytics("sdk_realname_confirm_result", info);
                ConfirmDialogConfig config = new ConfirmDialogConfig();
                // The tip replaces earlier dialogs and offers one neutral confirm button, whose
                // task is a RealNameSubmitTask bound to this layout.
                config.clearPreviousDialogs = true;
                config.tipText = ResourceUtils2.getStringByName(realNameLayout.activity, "pridevel_gamesdk_cais_real_name_wait");
                String name = ResourceUtils2.getStringByName(realNameLayout.activity, "pridevel_gamesdk_button_text_confirm");
                RealNameSubmitTask task = new RealNameSubmitTask(realNameLayout);
                config.neutralButtonName = name;
                config.secondaryTask = task;
                config.show(realNameLayout.activity);
                break;
            case 2:
            case 3:
                TipDialogHelper.showTipDialog(realNameLayout.activity, realNameDesc, null);
                info.put("status", 0);
                MJGSDKHelper.analytics("sdk_realname_confirm_result", info);
                break;
            default:
                break;
        }
    }
}
