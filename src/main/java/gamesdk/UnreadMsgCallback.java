/*
 * Receives the unread message count from the customer service chat SDK. It forwards a JSON result
 * to the game callback held by UnreadCheckCallback. Success sends code 0 with an unread flag and
 * the partner id. A JSON error or a failed query sends -1 with unread set to false. When that
 * callback is null, the outcome is only logged.
 */
package gamesdk;

import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.gamesdk.protocol.bean.UnReadBean;
import com.sobot.chat.api.model.NureadMsgModel;
import com.sobot.network.http.callback.StringResultCallBack;

import org.json.JSONObject;

// UnreadMsgCallback.java - 未读消息回调
/**
 * 未读消息回调类
 * 处理智齿客服平台未读消息检查的成功和失败回调
 * 用于解析未读消息数量并通知SDK用户
 */
public final class UnreadMsgCallback implements StringResultCallBack {
    // 父回调实例，用于处理最终结果
    public final UnreadCheckCallback parentCallback;
    // 未读消息包装对象，包含合作伙伴ID信息
    public final UnReadBean unreadBean;
    
    /**
     * 构造函数
     * @param parentCallback 父回调对象
     * @param unreadBean 未读消息数据对象
     */
    public UnreadMsgCallback(UnreadCheckCallback parentCallback, UnReadBean unreadBean) {
        this.parentCallback = parentCallback;
        this.unreadBean = unreadBean;
    }

    @Override
    public void onSuccess(Object result) {
        NureadMsgModel nureadMsgModel = (NureadMsgModel) result;
        StringBuilder details = new StringBuilder();
        details.append("offlineMsgSize, getUnReadSize = ")
                .append(nureadMsgModel.getUnReadSize())
                .append(" ,getOfflineSize = ").append(nureadMsgModel.getOfflineSize())
                .append(" ,getUnAckSize = ").append(nureadMsgModel.getUnAckSize());
        DebugLog.log(details.toString());
        // Only the unread size decides the flag, and the offline and unacknowledged counts are
        // just logged. For example, 3 gives unread true and 0 gives false.
        int unReadSize = nureadMsgModel.getUnReadSize();
        if (parentCallback.callback != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("unread", unReadSize > 0);
                jsonObject.put("partnerId", unreadBean.getPartnerId());
                parentCallback.callback.onResult(0, jsonObject.toString());
            } catch (Exception e) {
                // The fixed fallback string still gives the caller valid JSON when building the
                // object fails.
                parentCallback.callback.onResult(-1, "{\"unread\":false}");
            }
        }
    }

    @Override
    public void onFailure(Exception exception, String description) {
        DebugLog.log("ZCSobotApi offlineMsgSize onFailure, e = " + exception.getMessage()
                + " ,des = " + description);
        // The failure path also checks for null, so a missing game callback makes this a log-only
        // call.
        MJGCallback.MJGCheckUnreadCallback mjgCallback = parentCallback.callback;
        if (mjgCallback != null) {
            mjgCallback.onResult(-1, "{\"unread\":false}");
        }
    }
}
