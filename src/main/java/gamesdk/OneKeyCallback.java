/*
 * Ticks the layout's agreement checkbox and then starts one-key login on the same layout, in that
 * order.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.OneKeyLayout;

public final class OneKeyCallback implements ActionCallback {
   public final OneKeyLayout layout;

   public OneKeyCallback(OneKeyLayout layout) {
      this.layout = layout;
   }

   @Override
   public final void perform() {
      this.layout.agreementCheckBox.setChecked(true);
      this.layout.startOneKeyLogin();
   }
}
