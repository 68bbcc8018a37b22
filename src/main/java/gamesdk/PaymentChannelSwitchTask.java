/*
 * Click handler, throttled by its ThrottledClickListener base, for a pay-channel entry in
 * PaymentCenterFragment. It acts only when canSwitch is false: it refreshes the pay-way list for
 * channelIndex, sets selectedPayWayCode to "alipay-app" and logs sdk_payment_channel_switch_click.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;

import java.util.HashMap;

public final class PaymentChannelSwitchTask extends ThrottledClickListener {
    public final PaymentCenterFragment paymentManager;
    public final boolean canSwitch;
    public final int channelIndex;

    public PaymentChannelSwitchTask(PaymentCenterFragment paymentCenterFragment, boolean z, int i) {
        this.paymentManager = paymentCenterFragment;
        this.canSwitch = z;
        this.channelIndex = i;
    }

    @Override
    public final void onThrottledClick() {
        if (!this.canSwitch) {
            this.paymentManager.refreshPayWayList(this.channelIndex);
            this.paymentManager.selectedPayWayCode = "alipay-app";
            long currentTimeMillis = System.currentTimeMillis();
            HashMap<String, Object> hashMap = new HashMap<>();
            // Both timings share one clock reading, time from MJAnalytics key time 1 and
            // stage_time from key time 2; the event also carries the newly set channel code and
            // the order number.
            hashMap.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
            hashMap.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(2));
            hashMap.put("channel", this.paymentManager.selectedPayWayCode);
            hashMap.put("gameorder", this.paymentManager.orderNumber);
            MJGSDKHelper.analytics("sdk_payment_channel_switch_click", hashMap);
        }
    }
}
