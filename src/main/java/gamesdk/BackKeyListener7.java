/*
 * Consumes the back key on a dialog by returning true for KEYCODE_BACK, so back presses are
 * swallowed while other keys go on to normal handling.
 */
package gamesdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 拦截对话框的返回键事件。
 */
public final class BackKeyListener7 implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 检测按键是否是返回键
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
