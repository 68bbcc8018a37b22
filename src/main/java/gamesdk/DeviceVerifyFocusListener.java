/*
 * Toggles the device-verify code container between focus and blur backgrounds, and keeps the clear
 * button visible only while the code input is focused and non-empty.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;

import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;

public final class DeviceVerifyFocusListener implements View.OnFocusChangeListener {

	public final DeviceVerifyLayout layout;

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			this.layout.verifyCodeContainer.setBackgroundResource(ResourceUtils2.getDrawableId(this.layout.activity, "pridevel_gamesdk_input_box_focus"));
		} else {
			this.layout.verifyCodeContainer.setBackgroundResource(ResourceUtils2.getDrawableId(this.layout.activity, "pridevel_gamesdk_input_box_blur"));
		}
		// The visibility test reads verifyCodeInput's focus, not the listener's view or hasFocus,
		// so it stays correct however the listener is attached.
		if (layout.verifyCodeInput.hasFocus() && !TextUtils.isEmpty(layout.verifyCodeInput.getText())) {
			layout.clearVerifyCodeButton.setVisibility(View.VISIBLE);
		} else {
			layout.clearVerifyCodeButton.setVisibility(View.INVISIBLE);
		}
	}

	public DeviceVerifyFocusListener(DeviceVerifyLayout layout) {
		this.layout = layout;
	}
}
