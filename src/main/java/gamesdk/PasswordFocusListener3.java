/*
 * Reacts to focus changes on an input in the reset-password layout. It swaps the container
 * background between the focus and blur drawables, then shows the verify-code clear button only
 * when the verify-code field has focus and holds text.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

/**
 * 密码输入框的焦点变更监听器。
 */
public final class PasswordFocusListener3 implements View.OnFocusChangeListener {
    public final ResetPwdLayout layout;
    public final LinearLayout container;
    public PasswordFocusListener3(ResetPwdLayout layout, LinearLayout container) {
        this.layout = layout;
        this.container = container;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            container.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity,
                    "pridevel_gamesdk_input_box_focus"));
        } else {
            container.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity,
                    "pridevel_gamesdk_input_box_blur"));
        }
        // The check reads the verify-code field's own focus, not the view v, so the button is
        // updated whichever input this listener is attached to.
        if (layout.verifyCodeEdit.hasFocus() && !TextUtils.isEmpty(layout.verifyCodeEdit.getText())) {
            layout.clearVerifyCodeButton.setVisibility(View.VISIBLE);
        } else {
            layout.clearVerifyCodeButton.setVisibility(View.INVISIBLE);
        }
    }
}
