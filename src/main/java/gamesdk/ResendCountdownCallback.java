/*
 * Drives the device-verify layout's resend label from the countdown started by CountdownHandler2.
 * While counting, the label is grey, unclickable and shows the remaining seconds. When the
 * countdown finishes it turns orange, becomes clickable, shows the resend text and sets isResend.
 */
package gamesdk;

import android.graphics.Color;

import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;

public final class ResendCountdownCallback implements CountdownListener2 {

    public final CountdownHandler2 countdownHandler;

    public ResendCountdownCallback(final CountdownHandler2 countdownHandler) {
        this.countdownHandler = countdownHandler;
    }

    @Override
    public void onFinished() {
        this.countdownHandler.layout.countdownText.setClickable(true);
        this.countdownHandler.layout.countdownText.setTextColor(Color.parseColor("#EF903D"));
        DeviceVerifyLayout layout = this.countdownHandler.layout;
        layout.isResend = true;
        layout.countdownText.setText(ResourceUtils2.getStringByName(layout.activity, "pridevel_gamesdk_verifycode_resend"));
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        this.countdownHandler.layout.countdownText.setTextColor(Color.parseColor("#BFBFBF"));
        this.countdownHandler.layout.countdownText.setClickable(false);
        // Integer division truncates, so 59999 ms left shows as "59s".
        this.countdownHandler.layout.countdownText.setText((millisUntilFinished / 1000L) + "s");
    }
}
