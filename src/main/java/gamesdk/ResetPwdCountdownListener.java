/*
 * Drives the resend-code control of a ResetPwdLayout during a countdown. Each tick greys and
 * disables the control and shows the remaining seconds. The end restores the resend text and
 * clears the layout's counting flag.
 */
package gamesdk;

import android.graphics.Color;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

public final class ResetPwdCountdownListener implements CountdownListener2 {
    public final CountdownHandler holder;

    @Override
    public final void onFinished() {
        // The control is re-enabled only when the phone field holds exactly 11 characters; with 10
        // or 12 it stays grey and unclickable.
        if (holder.layout.phoneNumberEdit.getText().toString().length() == 11) {
            holder.layout.codeCountdownView.setClickable(true);
            holder.layout.codeCountdownView.setTextColor(Color.parseColor("#EF903D"));
        } else {
            holder.layout.codeCountdownView.setClickable(false);
            holder.layout.codeCountdownView.setTextColor(Color.parseColor("#BFBFBF"));
        }

        ResetPwdLayout layout = holder.layout;
        layout.isResend = true;
        layout.codeCountdownView.setText(
            ResourceUtils2.getStringByName(
                layout.activity, "pridevel_gamesdk_verifycode_resend"));
        // isCountingDown is true on every tick and cleared only when the countdown ends.
        holder.layout.isCountingDown = false;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        holder.layout.codeCountdownView.setTextColor(Color.parseColor("#BFBFBF"));
        holder.layout.codeCountdownView.setClickable(false);
        holder.layout.isCountingDown = true;
        TextView textView = holder.layout.codeCountdownView;
        // Integer division truncates, so 5900 ms shows "5s" and a tick under 1000 ms shows "0s".
        long seconds = millisUntilFinished / 1000L;
        String countdownText = seconds + "s";
        textView.setText(countdownText);
    }

    public ResetPwdCountdownListener(CountdownHandler contextRef) {
        this.holder = contextRef;
    }
}
