package gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.pridevel.gamesdk.protocol.bean.UserBean;

/**
 * Auto login of a saved account: shows the loading spinner and logs the user in by token
 * (tokenlogin with the user's utoken). AutoLoginCallback closes it and routes the result.
 */
public final class SilentLoginDialog extends Dialog {
    public final Activity activity;
    public final UserBean user;

    public SilentLoginDialog(Activity activity, UserBean user) {
        super(activity, ResourceUtils2.getStyleId(activity, "Dialog.MJGDialogTheme"));
        this.activity = activity;
        this.user = user;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(getContext(), ResourceUtils2.getLayoutId(getContext(), "pridevel_gamesdk_dialog_loading"), null);
        setContentView(rootView);
        ProgressBar progressBar = rootView.findViewById(ResourceUtils2.getViewId(getContext(), "progress_bar"));
        if (progressBar != null) {
            progressBar.startAnimation(AnimationUtils.loadAnimation(getContext(), getContext().getResources().getIdentifier("pridevel_gamesdk_progress_rotate", "anim", getContext().getPackageName())));
        }
    }

    @Override
    public void show() {
        super.show();
        // The token header is read from the session user, so it is set before the request.
        SessionHolder.session.user = user;
        int accountType = user.getAccountType();
        AccountTypeRequest.requestAccountTypeRisk(accountType, 0,
                new AutoLoginCallback(this, System.currentTimeMillis(), activity, accountType, user));
    }
}
