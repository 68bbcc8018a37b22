/*
 * Focus listener for the SMS login code entry that swaps the code box between focus and blur
 * backgrounds and sets the clear button's visibility.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;

import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

public final class SMSLoginFocusListener implements View.OnFocusChangeListener {

    public final SMSLoginLayout layout;

    public SMSLoginFocusListener(SMSLoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            layout.verifyCodeLayout.setBackgroundResource(
                    ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_input_box_focus"));
        } else {
            layout.verifyCodeLayout.setBackgroundResource(
                    ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_input_box_blur"));
        }
        // Visibility reads verifyCodeInput's own focus and text rather than v or hasFocus, so the
        // button shows only while that input is focused and not empty.
        if (layout.verifyCodeInput.hasFocus()
                && !TextUtils.isEmpty(layout.verifyCodeInput.getText())) {
            layout.clearCodeButton.setVisibility(View.VISIBLE);
        } else {
            layout.clearCodeButton.setVisibility(View.INVISIBLE);
        }
    }
}
