/*
 * Text watcher for the ID-number field on the real-name screen. It strips spaces as they are
 * typed, then sets the field's text colour and the clear button's visibility from whether the
 * cleaned text is empty.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.RealNameLayout;

public final class RealNameInputWatcher implements TextWatcher {
    public RealNameInputWatcher(RealNameLayout layout) {
        this.layout = layout;
    }

    public final RealNameLayout layout;

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence source, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence source, int start, int before, int count) {
      String text;
      // Example: "1101 23" is rewritten as "110123" with the cursor at 6. If this watcher is
      // attached to idCardNumberInput, setText calls it again with text that has no spaces, and
      // that call takes the else branch, so the re-entry stops after one level.
      if (source.toString().contains(" ")) {
         String cleaned = source.toString().replace(" ", "");
         this.layout.idCardNumberInput.setText(cleaned);
         this.layout.idCardNumberInput.setSelection(cleaned.length());
         text = cleaned;
      } else {
         text = source.toString();
      }

      // INVISIBLE rather than GONE keeps the button's space in the layout, so the field does not
      // shift when it empties.
      if (!TextUtils.isEmpty(text)) {
         this.layout.idCardNumberInput.setTextColor(Color.parseColor("#18191C"));
         this.layout.clearIdButton.setVisibility(View.VISIBLE);
      } else {
         this.layout.idCardNumberInput.setTextColor(Color.parseColor("#CCCCCC"));
         this.layout.clearIdButton.setVisibility(View.INVISIBLE);
      }

   }
}
