/*
 * Drives the resend-code label of an AccountLinkLayout from a countdown, reaching all state
 * through owner.layout. Each tick sets color #BFBFBF, makes the label unclickable and shows the
 * whole seconds left. Finishing shows the resend text, sets isRebind and decides from the phone
 * field whether the label becomes clickable again.
 */
package gamesdk;

import android.graphics.Color;

import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

public final class AccountLinkCountdownListener implements CountdownListener2
{
    public final AccountLinkCountdownHandler owner;

    public AccountLinkCountdownListener(AccountLinkCountdownHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        owner.layout.countdownText.setTextColor(Color.parseColor("#BFBFBF"));
        owner.layout.countdownText.setClickable(false);
        // isCountingDown stays true for the whole countdown and is cleared only in onFinished.
        owner.layout.isCountingDown = true;
        // Integer division truncates, so 4999 ms shows as "4s" and anything under 1000 ms shows
        // "0s".
        owner.layout.countdownText.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinished()
    {
        // The label becomes clickable again only when the phone field holds exactly 11 characters;
        // any other length leaves it unclickable after the countdown ends.
        if (owner.layout.phoneNumberEdit.getText().toString().length() == 11)
        {
            owner.layout.countdownText.setClickable(true);
            owner.layout.countdownText.setTextColor(Color.parseColor("#EF903D"));
        }
        else
        {
            owner.layout.countdownText.setClickable(false);
            owner.layout.countdownText.setTextColor(Color.parseColor("#BFBFBF"));
        }
        owner.layout.isRebind = true;
        owner.layout.countdownText.setText(ResourceUtils2.getStringByName(owner.layout.activity, "pridevel_gamesdk_verifycode_resend"));
        owner.layout.isCountingDown = false;
    }
}
