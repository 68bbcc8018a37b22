/*
 * Cleans up phone-number input as it is typed: strips spaces, recolours the text, enables the
 * get-code control only for an 11-character number when no countdown is running, and shows the
 * clear button for a focused, non-empty field.
 */
package gamesdk;

import android.view.View;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

public final class PhoneInputWatcher implements TextWatcher {

	public final AccountLinkLayout layout;

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		String text;
		// 去掉输入中的空格
		if (sequence.toString().contains(" ")) {
			text = sequence.toString().replace(" ", "");
			// setText fires this watcher again with the stripped text, and the nested call takes
			// the else branch. The cursor is then moved to the end, because setText would
			// otherwise reset it.
			this.layout.phoneNumberEdit.setText(text);
			this.layout.phoneNumberEdit.setSelection(text.length());
		} else {
			text = sequence.toString();
		}

		// Only two states are distinguished: one colour for any text and another for an empty
		// field.
		if (!TextUtils.isEmpty(text)) {
			this.layout.phoneNumberEdit.setTextColor(Color.parseColor("#18191C"));
		} else {
			this.layout.phoneNumberEdit.setTextColor(Color.parseColor("#CCCCCC"));
		}

		// Only input of exactly 11 characters enables the code button, and not while the countdown
		// runs. Its active colour is not applied then either.
		if (text.length() == 11) {
			this.layout.countdownText.setClickable(!this.layout.isCountingDown);
			if (!this.layout.isCountingDown) {
				this.layout.countdownText.setTextColor(Color.parseColor("#EF903D"));
			}
		} else {
			this.layout.countdownText.setClickable(false);
			this.layout.countdownText.setTextColor(Color.parseColor("#BFBFBF"));
		}

		// Reading the field's text again instead of using the local text gives the same result in
		// either branch above.
		if (this.layout.phoneNumberEdit.hasFocus() && !TextUtils.isEmpty(this.layout.phoneNumberEdit.getText())) {
			this.layout.clearPhoneButton.setVisibility(View.VISIBLE);
		} else {
			this.layout.clearPhoneButton.setVisibility(View.INVISIBLE);
		}
	}

	public PhoneInputWatcher(AccountLinkLayout layout) {
		this.layout = layout;
	}
}
