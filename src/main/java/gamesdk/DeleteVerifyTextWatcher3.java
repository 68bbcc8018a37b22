/*
 * Keeps the name input on the account-deletion verify layout free of spaces and styles it by its
 * content. Non-empty text gets dark text and a visible clear button; empty text gets light grey
 * and a hidden button. Only onTextChanged does any work.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.DeleteVerifyLayout;

/**
 * 负责在输入内容变化时更新所属布局的相关UI和状态。
 * 属于账户注销功能模块。
 */
public final class DeleteVerifyTextWatcher3 implements TextWatcher {
    public final DeleteVerifyLayout layout;
    public DeleteVerifyTextWatcher3(DeleteVerifyLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String inputText = s.toString();
        // If this watcher is attached to idCardNameInput, setText re-enters this method with the
        // stripped text, which has no spaces, so the branch is skipped the second time. Example:
        // "a b" becomes "ab" with the cursor at 2.
        if(s.toString().contains(" ")){
            String spaceStr = " ";
            inputText = s.toString().replace(spaceStr, "");
            layout.idCardNameInput.setText(inputText);
            layout.idCardNameInput.setSelection(inputText.length());
        }
        // Emptiness is judged on the stripped text, so input made only of spaces counts as empty.
        if (!TextUtils.isEmpty(inputText)) {
            layout.idCardNameInput.setTextColor(Color.parseColor("#18191C"));
            layout.clearNameButton.setVisibility(View.VISIBLE);
        } else {
            layout.idCardNameInput.setTextColor(Color.parseColor("#CCCCCC"));
            layout.clearNameButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
