/*
 * Switches the ID-number input box between its focus and blur backgrounds. The clear button shows
 * only while the box has focus and the ID input holds text.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pridevel.gamesdk.user.widget.DeleteVerifyLayout;

public final class DeleteVerifyFocusListener implements View.OnFocusChangeListener {
    public final DeleteVerifyLayout layout;
    public final LinearLayout inputBox;

    public DeleteVerifyFocusListener(DeleteVerifyLayout layout, LinearLayout inputBox) {
        this.layout = layout;
        this.inputBox = inputBox;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Only the early return leaves the button visible. Both a focused but empty input and a
        // blurred input fall through to hide it.
        if (hasFocus) {
            inputBox.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_input_box_focus"));
            if (!TextUtils.isEmpty(layout.idCardNumberInput.getText())) {
                layout.clearIdCardButton.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            inputBox.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_input_box_blur"));
        }
        layout.clearIdCardButton.setVisibility(View.INVISIBLE);
    }
}
