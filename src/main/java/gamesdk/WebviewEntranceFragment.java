/*
 * Dialog fragment that shows a WebViewLayout for the URL given in its arguments. onCreateView uses
 * the base class's view if it returns one. Otherwise it reads arg_url, inflates
 * dialog_fragment_container by resource name, finds fragment_container and pushes a WebViewLayout
 * that holds this fragment. onStart widens the dialog window to the parent's width, and
 * closeAndFinish clears the dialog stack and finishes a hosting PortraitWebviewActivity.
 */
package gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pridevel.gamesdk.user.widget.PortraitWebviewActivity;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.Stack;

public final class WebviewEntranceFragment extends BaseDialogFragment {

    public String url;
    public FragmentManager fragmentManager;
    public RelativeLayout container;
    public Stack viewStack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = super.onCreateView(inflater, container, savedInstanceState);
        // A non-null base view is returned as is and the fields below stay unset, so pushView then
        // returns early because container is null.
        if (inflatedView != null) return inflatedView;

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, url keeps its current value, which for a new fragment is null.
            this.url = arguments.getString("arg_url");
        }
        Activity activity = getActivity();
        fragmentManager = activity.getFragmentManager();
        viewStack = new Stack();
        int rootLayoutId = activity.getResources().getIdentifier("dialog_fragment_container", "layout", activity.getPackageName());
        View rootLayout = inflater.inflate(rootLayoutId, container, false);
        int fragmentContainerId = activity.getResources().getIdentifier("fragment_container", "id", activity.getPackageName());
        this.container = rootLayout.findViewById(fragmentContainerId);
        getDialog().setOnKeyListener(new BackKeyListener4(this));
        WebViewLayout topView = new WebViewLayout(activity, null, null, null, null, null, this, url);
        pushView(topView);
        return rootLayout;
    }


    public void pushView(View v) {
        if (container == null) return;
        // Only the newest view is shown: earlier views are removed from the container but stay on
        // viewStack, so its size counts pushes, not visible views.
        container.removeAllViews();
        // Clearing the layout transition makes the swap happen without animation.
        container.setLayoutTransition(null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(v, lp);

        viewStack.add(v);

        DebugLog.log("webviewCenter stack size=" + viewStack.size());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.log("WebviewEntranceFragment onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
            }
        }
    }

    public void closeAndFinish() {
        DebugLog.log("closeAndFinishIfNeeded called");
        Activity activity = getActivity();
        // fragmentManager is assigned only in the full onCreateView path, so it is null if that
        // path has not run.
        clearDialogStack(fragmentManager);
        if (activity instanceof PortraitWebviewActivity) {
            DebugLog.log("PortraitWebviewActivity call finish");
            activity.finish();
        }
    }
}
