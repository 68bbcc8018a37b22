/*
 * Text watcher for the phone field on the SMS login screen. It strips spaces, then uses the
 * cleaned text to set the field colour, whether the code-request text can be clicked and what
 * colour it is, and whether the clear button shows. The countdown state comes from the layout's
 * isCountingDown flag.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

public final class SmsPhoneInputWatcher implements TextWatcher {
    public final SMSLoginLayout layout;

    public SmsPhoneInputWatcher(SMSLoginLayout smsLoginLayout) {
        this.layout = smsLoginLayout;
    }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence source, int i, int i1, int i2) {
   }

   @Override
   public final void onTextChanged(CharSequence source, int start, int before, int count) {
      String raw;
      // Example: "123 4567 8901" becomes "12345678901", which is 11 characters and therefore
      // enables the code-request text below. If this watcher is attached to phoneInput, setText
      // calls it again with the cleaned text and takes the else branch.
      if (source.toString().contains(" ")) {
         String cleaned = source.toString().replace(" ", "");
         this.layout.phoneInput.setText(cleaned);
         android.widget.EditText phoneInput = this.layout.phoneInput;
         int length = cleaned.length();
         phoneInput.setSelection(length);
         raw = cleaned;
      } else {
         raw = source.toString();
      }

      // The colour reflects only whether the field is empty; it does not check length.
      if (!TextUtils.isEmpty(raw)) {
         this.layout.phoneInput.setTextColor(Color.parseColor("#18191C"));
      } else {
         this.layout.phoneInput.setTextColor(Color.parseColor("#CCCCCC"));
      }

      // Exactly 11 characters after space removal makes countdownText clickable unless the
      // countdown runs; 10 or 12 disable it and grey it.
      if (raw.length() == 11) {
         android.widget.TextView countdownText = this.layout.countdownText;
         countdownText.setClickable(!this.layout.isCountingDown);
         SMSLoginLayout loginLayout = this.layout;
         // The orange colour is applied only while isCountingDown is false. Otherwise the current
         // colour is kept.
         if (!loginLayout.isCountingDown) {
            android.widget.TextView countdown = loginLayout.countdownText;
            countdown.setTextColor(Color.parseColor("#EF903D"));
         }
      } else {
         android.widget.TextView countdownText = this.layout.countdownText;
         countdownText.setClickable(false);
         android.widget.TextView countdown2 = this.layout.countdownText;
         countdown2.setTextColor(Color.parseColor("#BFBFBF"));
      }

      SMSLoginLayout loginLayout2 = this.layout;
      // The clear button shows only when the phone field has focus and holds text. The early
      // return skips the INVISIBLE call that follows.
      if (loginLayout2.phoneInput.hasFocus()) {
         android.widget.EditText phoneInput = loginLayout2.phoneInput;
         if (!TextUtils.isEmpty(phoneInput.getText())) {
            android.widget.ImageView clearPhoneButton = loginLayout2.clearPhoneButton;
            clearPhoneButton.setVisibility(View.VISIBLE);
            return;
         }
      }

      android.widget.ImageView clearPhoneButton = loginLayout2.clearPhoneButton;
      clearPhoneButton.setVisibility(View.INVISIBLE);
   }
}
