/*
 * Contract a host implements so a game-layer dialog can suspend the game overlay and get the root
 * view to attach itself to, then hand the returned token back to restore the overlay.
 */
package com.pridevel.promilia.cloud.callback;

import android.view.View;

import androidx.annotation.Nullable;

public interface GameDialogHost {

    /**
     * 挂起当前游戏层浮窗。
     * 返回的 token 用于弹窗关闭后恢复。
     */
    @Nullable
    OverlayToken suspendGameOverlayForDialog();

    /**
     * 恢复之前由对话框挂起的游戏层浮窗。
     *
     * @param token 挂起时返回的恢复凭证
     */
    void restoreGameOverlayAfterDialog(@Nullable OverlayToken token);

    /**
     * 获取可用于附着游戏层弹窗的宿主界面根视图。
     */
    @Nullable
    View getGameDialogSurfaceRoot();

    /**
     * 宿主使用的恢复凭证。
     */
    interface OverlayToken {
    }
}
