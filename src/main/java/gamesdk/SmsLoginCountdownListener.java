/*
 * Countdown callbacks for the resend label of an SMSLoginLayout, reached through owner.layout.
 * Each tick disables the label and shows the whole seconds left. Finishing shows the resend text,
 * sets isResend and clears isCountingDown.
 */
package gamesdk;

import android.graphics.Color;

import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

public final class SmsLoginCountdownListener implements CountdownListener2
{
    public final SmsCountdownHandler2 owner;

    public SmsLoginCountdownListener(SmsCountdownHandler2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        owner.layout.countdownText.setTextColor(Color.parseColor("#BFBFBF"));
        owner.layout.countdownText.setClickable(false);
        owner.layout.isCountingDown = true;
        // Seconds are truncated, so 59999 ms displays as "59s".
        owner.layout.countdownText.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinished()
    {
        // The label becomes clickable again only when the phone input holds exactly 11 characters;
        // any other length leaves it disabled after the countdown.
        if (owner.layout.phoneInput.getText().toString().length() == 11)
        {
            owner.layout.countdownText.setClickable(true);
            owner.layout.countdownText.setTextColor(Color.parseColor("#EF903D"));
        }
        else
        {
            owner.layout.countdownText.setClickable(false);
            owner.layout.countdownText.setTextColor(Color.parseColor("#BFBFBF"));
        }
        owner.layout.isResend = true;
        owner.layout.countdownText.setText(ResourceUtils2.getStringByName(owner.layout.activity, "pridevel_gamesdk_verifycode_resend"));
        // isCountingDown is true only while ticks arrive and is cleared when the countdown ends.
        owner.layout.isCountingDown = false;
    }
}
