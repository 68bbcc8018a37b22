/*
 * Throttled click on a payment channel entry. Unless the entry is already selected, it refreshes
 * the channel list for its index, selects the app WeChat Pay code and sends a channel-switch
 * analytics event.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;

import java.util.HashMap;

public final class PaymentChannelSwitchTask2 extends ThrottledClickListener {

    public final boolean alreadySelected;
    public final int channelIndex;
    public final PaymentCenterFragment payment;

    public PaymentChannelSwitchTask2(final PaymentCenterFragment payment,
                                     final boolean alreadySelected, final int channelIndex) {
        this.payment = payment;
        this.alreadySelected = alreadySelected;
        this.channelIndex = channelIndex;
    }

    @Override
    public void onThrottledClick() {
        if (!this.alreadySelected) {
            this.payment.refreshPayWayList(this.channelIndex);
            this.payment.selectedPayWayCode = "wechat-pay-app";
            // Both durations run up to this click from analytics key times 1 and 2. The event also
            // carries the chosen channel code and the game order number.
            long currentTime = System.currentTimeMillis();
            HashMap<String, Object> eventData = new HashMap<>();
            eventData.put("time", currentTime - MJAnalytics.getKeyTime(1));
            eventData.put("stage_time", currentTime - MJAnalytics.getKeyTime(2));
            eventData.put("channel", this.payment.selectedPayWayCode);
            eventData.put("gameorder", this.payment.orderNumber);
            MJGSDKHelper.analytics("sdk_payment_channel_switch_click", eventData);
        }
    }
}
