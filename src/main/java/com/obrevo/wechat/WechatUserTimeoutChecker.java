/*
 * Every five seconds, drops each user in mWechatInfo whose last activity is at least five seconds
 * old. For each one it frees the user index, tells the callback the virtual pad disconnected,
 * removes the entry and reports a -3822 dot.
 */
package com.obrevo.wechat;

import com.obrevo.solid.entity.WechatUserInfoEntity;
import com.obrevo.utils.log.WLLog;

import java.util.Iterator;
import java.util.Map;

public final class WechatUserTimeoutChecker implements Runnable {
    public final ObreVoWechatFactor factor;

    public WechatUserTimeoutChecker(ObreVoWechatFactor factor0) {
        this.factor = factor0;
    }

    @Override
    final public void run() {
        Iterator<Map.Entry<String, WechatUserInfoEntity>> entryIterator = factor.mWechatInfo.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, WechatUserInfoEntity> entry = entryIterator.next();
            WechatUserInfoEntity value = entry.getValue();

            // For example, a lastTime of 10,000 ms is dropped on a check at 15,000 ms, because the
            // difference of 5,000 meets the >= bound.
            if (System.currentTimeMillis() - value.getLastTime() >= 5 * 1000){
                factor.delUsedUserIndex(value.getUserIndex(), 4);

                WLLog.i(ObreVoWechatFactor.TAG, value.getNick() + " 断开了" +
                        value.getUserIndex() +"--" + factor.mUsedUserIndexValue);
                if(factor.mIWechatMsgCallback != null){
                    factor.mIWechatMsgCallback.onWechatVirtualDisConnect(value.getUserIndex(), value.getAvatar(), value.getNick());
                }
                // Removing through the iterator keeps the ongoing loop valid, which a direct
                // removal from the map would not.
                entryIterator.remove();

                String extra = value + " disconnect by time currentTime[" + System.currentTimeMillis() + "] lastTime[" + value.getLastTime() + "]";
                factor.clientDot(-3822, extra);
            }
        }
        factor.mHandler.postDelayed(this, 5 * 1000);
    }
}
