/*
 * Restarts a 60-second SMS countdown on the account-link layout whenever any message reaches this
 * handler, replacing the timer the layout held.
 */
package gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

public final class AccountLinkCountdownHandler extends Handler {
  public final AccountLinkLayout layout;

  public AccountLinkCountdownHandler(AccountLinkLayout accountLinkLayout, Looper looper) {
    super(looper);
    this.layout = accountLinkLayout;
  }

  @Override
  public final void handleMessage(Message message) {
    // Cancelling the old timer first keeps two countdowns from running at once when messages
    // arrive back to back.
    if (this.layout.channelSdkHolder != null) {
      this.layout.channelSdkHolder.cancel();
    }
    SmsCountdownTimer timer = new SmsCountdownTimer(60000L);
    timer.listener = new AccountLinkCountdownListener(this);
    this.layout.channelSdkHolder = timer;
    this.layout.channelSdkHolder.start();
  }
}
