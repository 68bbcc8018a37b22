/*
 * Pairs the one-key login layout with its loading dialog, so the login callback can reach both.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.OneKeyLayout;

/**
 * 一键登录上下文
 */
public final class OneKeyLoginContext {
    public final OneKeyLayout layout;

    public final LoadingDialog2 dialog;

    public OneKeyLoginContext(OneKeyLayout layout, LoadingDialog2 dialog) {
        this.layout = layout;
        this.dialog = dialog;
    }
}
