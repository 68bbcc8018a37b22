/*
 * Countdown callbacks for an SMSVerifyLayout's countdown label. Each tick disables the label and
 * shows the whole seconds left, and finishing always re-enables it with the resend text. It sets
 * no flags and checks no phone length before re-enabling.
 */
package gamesdk;

import android.graphics.Color;

import com.pridevel.gamesdk.user.widget.SMSVerifyLayout;

public final class SmsVerifyCountdownListener implements CountdownListener2
{
    public final SmsCountdownHandler owner;

    public SmsVerifyCountdownListener(SmsCountdownHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        owner.layout.countdownView.setTextColor(Color.parseColor("#BFBFBF"));
        owner.layout.countdownView.setClickable(false);
        owner.layout.countdownView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinished()
    {
        owner.layout.countdownView.setClickable(true);
        owner.layout.countdownView.setTextColor(Color.parseColor("#EF903D"));
        owner.layout.countdownView.setText(ResourceUtils2.getStringByName(owner.layout.activity, "pridevel_gamesdk_verifycode_resend"));
    }
}
