/*
 * Throttled click handler that moves a payment screen onto one fixed pay way and reports the
 * switch. When alreadySwitched is false, a click refreshes the fragment's pay-way list for
 * channelType, sets the selected code and logs an analytics event. When alreadySwitched is true, a
 * click does nothing.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;

import java.util.HashMap;

public final class AlipayHbSwitchAction extends ThrottledClickListener {
    public final int channelType;
    public final PaymentCenterFragment payment;
    public final boolean alreadySwitched;

    public AlipayHbSwitchAction(PaymentCenterFragment payment, boolean alreadySwitched, int channelType) {
        this.payment = payment;
        this.alreadySwitched = alreadySwitched;
        this.channelType = channelType;
    }

    @Override
    public final void onThrottledClick() {
        if (!this.alreadySwitched) {
            this.payment.refreshPayWayList(this.channelType);
            // Assigned after refreshPayWayList returns, so the channel field logged below reads
            // this value.
            this.payment.selectedPayWayCode = "alipay-app-hb";
            long now = System.currentTimeMillis();
            HashMap params = new HashMap();
            // Both durations are in milliseconds: the current time minus the key times that
            // MJAnalytics holds under indexes 1 and 2.
            params.put("time", now - MJAnalytics.getKeyTime(1));
            params.put("stage_time", now - MJAnalytics.getKeyTime(2));
            params.put("channel", this.payment.selectedPayWayCode);
            params.put("gameorder", this.payment.orderNumber);
            MJGSDKHelper.analytics("sdk_payment_channel_switch_click", params);
        }
    }
}
