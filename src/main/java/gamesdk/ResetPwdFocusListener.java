/*
 * Swaps the given container's background between the focus and blur drawables as its field gains
 * or loses focus, and updates the second password's clear button.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

public final class ResetPwdFocusListener implements View.OnFocusChangeListener
{
    public final ResetPwdLayout layout;
    public final LinearLayout   container;

    public ResetPwdFocusListener(ResetPwdLayout layout, LinearLayout container)
    {
        this.layout = layout;
        this.container = container;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            container.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_input_box_focus"));
        }
        else
        {
            container.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_input_box_blur"));
        }
        // The clear button always follows secondPasswordEdit, whichever view this listener is
        // attached to, so it shows only while that field has focus and text.
        layout.clearSecondPasswordButton.setVisibility(layout.secondPasswordEdit.hasFocus() && !TextUtils.isEmpty(layout.secondPasswordEdit.getText()) ? View.VISIBLE : View.INVISIBLE);
    }
}
