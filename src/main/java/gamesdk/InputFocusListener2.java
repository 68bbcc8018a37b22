/*
 * Focus listener for an input box in a DeleteVerifyLayout. It swaps the box background between the
 * focus and blur drawables and controls the layout's clear-name button.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pridevel.gamesdk.user.widget.DeleteVerifyLayout;

/** 输入框焦点变化时调整边框样式和清空按钮的显示 */
public final class InputFocusListener2 implements View.OnFocusChangeListener {

    public final LinearLayout inputBox;
    public final DeleteVerifyLayout layout;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            inputBox.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_input_box_focus"));
            // While the box has focus, the clear button appears only if the name field holds text.
            // INVISIBLE, unlike GONE, keeps the button's space, so the row does not shift.
            if (!TextUtils.isEmpty(layout.idCardNameInput.getText())) {
                layout.clearNameButton.setVisibility(View.VISIBLE);
            } else {
                layout.clearNameButton.setVisibility(View.INVISIBLE);
            }
        } else {
            inputBox.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_input_box_blur"));
            // On blur the button is always hidden, whatever the text.
            layout.clearNameButton.setVisibility(View.INVISIBLE);
        }
    }

    public InputFocusListener2(DeleteVerifyLayout layout, LinearLayout inputBox) {
        this.layout = layout;
        this.inputBox = inputBox;
    }
}
