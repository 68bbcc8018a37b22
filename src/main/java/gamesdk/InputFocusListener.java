/*
 * Focus listener for an input box in DeleteVerifyLayout. It swaps the box background between the
 * focus and blur drawables, looked up by name through ResourceUtils2, and then updates the clear
 * button of the verify-code input.
 */
package gamesdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pridevel.gamesdk.user.widget.DeleteVerifyLayout;

public final class InputFocusListener implements View.OnFocusChangeListener {
    public final DeleteVerifyLayout layout;
    public final LinearLayout inputBox;

    public InputFocusListener(DeleteVerifyLayout layout, LinearLayout inputBox) {
        this.layout = layout;
        this.inputBox = inputBox;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Activity activity = this.layout.activity;
        int blurId;

        // The background follows the focus of the view this listener is attached to. The clear
        // button below checks verifyCodeInput itself, so the two can differ if the listener is set
        // on another field.
        if (hasFocus) {
            blurId = ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_input_box_focus");
        } else {
            blurId = ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_input_box_blur");
        }
        this.inputBox.setBackgroundResource(blurId);
        DeleteVerifyLayout layout = this.layout;

        // The clear button shows only while the code input is focused and non-empty. Otherwise it
        // is INVISIBLE, which keeps its space in the layout.
        if (layout.verifyCodeInput.hasFocus() && !TextUtils.isEmpty(layout.verifyCodeInput.getText())) {
            layout.clearVerifyCodeButton.setVisibility(View.VISIBLE);
        } else {
            layout.clearVerifyCodeButton.setVisibility(View.INVISIBLE);
        }
    }
}
