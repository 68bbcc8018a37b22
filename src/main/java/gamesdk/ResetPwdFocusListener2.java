/*
 * Focus listener for the reset-password account box: on focus it switches to the focus background
 * and reports an account-input click with timing data, on blur it restores the blur background,
 * and in both cases it shows the clear-account button only for a focused, non-empty phone field.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

import java.util.HashMap;

public final class ResetPwdFocusListener2 implements View.OnFocusChangeListener {

   public final ResetPwdLayout resetPwdLayout;
   public final LinearLayout accountBox;

   @Override
   public void onFocusChange(View view, boolean hasFocus) {
      if (hasFocus) {
         this.accountBox.setBackgroundResource(ResourceUtils2.getDrawableId(this.resetPwdLayout.activity, "pridevel_gamesdk_input_box_focus"));
         // The event is sent each time the box gains focus, so repeated focusing sends repeated
         // events.
         HashMap<String, Object> eventMap = new HashMap<>();
         long now = System.currentTimeMillis();
         AnalyticsHelper.putElapsedTime(1, now, eventMap, "time");
         // stage_time is the gap from the layout's stageStartTime to now. Example: stageStartTime
         // 10,000 and now 12,500 give 2,500.
         eventMap.put("stage_time", now - this.resetPwdLayout.stageStartTime);
         MJGSDKHelper.analytics("sdk_reset_password_input_account_click", eventMap);
      } else {
         this.accountBox.setBackgroundResource(ResourceUtils2.getDrawableId(this.resetPwdLayout.activity, "pridevel_gamesdk_input_box_blur"));
      }
      // The check reads phoneNumberEdit's focus, not the view passed in, so it assumes that field
      // is the one this listener watches.
      if (resetPwdLayout.phoneNumberEdit.hasFocus() && !TextUtils.isEmpty(resetPwdLayout.phoneNumberEdit.getText())) {
         resetPwdLayout.clearAccountButton.setVisibility(View.VISIBLE);
      } else {
         resetPwdLayout.clearAccountButton.setVisibility(View.INVISIBLE);
      }
   }

   public ResetPwdFocusListener2(ResetPwdLayout resetPwdLayout, LinearLayout accountBox) {
      this.resetPwdLayout = resetPwdLayout;
      this.accountBox = accountBox;
   }
}
