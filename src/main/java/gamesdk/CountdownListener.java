/*
 * Drives the resend-code label of the delete verification layout during a countdown: each tick
 * locks it and shows the seconds left, and finishing unlocks it with the resend text.
 */
package gamesdk;

import android.graphics.Color;

import com.pridevel.gamesdk.user.widget.DeleteVerifyLayout;

public final class CountdownListener implements CountdownListener2 {

    public final CountdownHandler3 owner;

    public CountdownListener(CountdownHandler3 owner) {
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //验证码发送后的 view 显示
        owner.layout.countdownText.setTextColor(Color.parseColor("#BFBFBF"));
        owner.layout.countdownText.setClickable(false);
        // Integer division truncates, so 59999 ms left shows as "59s".
        owner.layout.countdownText.setText(String.valueOf(millisUntilFinished / 1000) + "s");
    }

    @Override
    public void onFinished() {
        // Clickability comes back only here, so a new send is possible just after the countdown
        // ends.
        owner.layout.countdownText.setClickable(true);
        owner.layout.countdownText.setTextColor(Color.parseColor("#EF903D"));
        DeleteVerifyLayout layout = owner.layout;
        layout.countdownText.setText(ResourceUtils2.getStringByName(layout.activity, "pridevel_gamesdk_verifycode_resend"));
    }
}
