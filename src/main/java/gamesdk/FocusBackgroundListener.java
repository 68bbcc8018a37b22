/*
 * Focus listener for an input box on the reset-password screen. It swaps the box background
 * between the focus and blur drawables. It then shows the first password field's clear button only
 * while that field has focus and is not empty.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

/**
 * 输入框焦点变化时，切换背景图；显示或隐藏清空新密码按钮
 */
public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    public final ResetPwdLayout layout;
    public final LinearLayout inputBox;

    public FocusBackgroundListener(ResetPwdLayout layout, LinearLayout inputBox) {
        this.layout = layout;
        this.inputBox = inputBox;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            inputBox.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity,
                    "pridevel_gamesdk_input_box_focus"));
        } else {
            inputBox.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity,
                    "pridevel_gamesdk_input_box_blur"));
        }
        // This reads the first password field, not v, so the button is re-checked whenever any box
        // using this listener changes focus. INVISIBLE keeps the button's space in the layout.
        if (layout.firstPasswordEdit.hasFocus() && !TextUtils.isEmpty(layout.firstPasswordEdit.getText())) {
            layout.clearFirstPasswordButton.setVisibility(View.VISIBLE);
        } else {
            layout.clearFirstPasswordButton.setVisibility(View.INVISIBLE);
        }
    }

}
