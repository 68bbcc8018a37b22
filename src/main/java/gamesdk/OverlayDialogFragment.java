/*
 * Dialog fragment that hosts a full-screen RelativeLayout container, shows a RealNameLayout as its
 * base content, and lets the risk module push and pop overlay views on top of it. overlayContainer
 * and overlayStack are created together in onCreateView and kept in step, because each view added
 * to the container is also pushed. On back, the top view is removed, or the dialog stack is
 * cleared once overlayStack is empty. All overlay methods do nothing until onCreateView has built
 * the container.
 */
package gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pridevel.gamesdk.user.widget.RealNameLayout;
import com.pridevel.risk.bridge.OverlayInterface;
import com.pridevel.risk.helper.MJRiskHelper;

import java.util.Stack;

public final class OverlayDialogFragment extends BaseDialogFragment implements OverlayInterface
{
    public RelativeLayout overlayContainer;
    /**
     * Holds views in the order they were added, with the base content view at the bottom. A back
     * press with only that view present removes it rather than closing the dialog.
     */
    public Stack          overlayStack;
    public FragmentManager fragmentManager;
    public Activity activity;

    @Override
    public void backFromRiskOverlay()
    {
        if (overlayContainer != null)
        {
            if (!overlayStack.isEmpty())
            {
                View oldView = (View) overlayStack.pop();
                overlayContainer.removeView(oldView);
            }
            else
            {
                BaseDialogFragment.clearDialogStack(fragmentManager);
            }
        }
    }

    @Override
    public void showRickOverlay(View view)
    {
        if (overlayContainer != null)
        {
            // Each overlay gets background #99000000, becomes clickable and focusable, gets a
            // TouchBlocker touch listener, and fills the container at MATCH_PARENT in both
            // directions.
            view.setBackgroundColor(Color.parseColor("#99000000"));
            view.setClickable(true);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnTouchListener(new TouchBlocker());
            overlayContainer.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            overlayStack.add(view);
        }
    }

    public void showContentView(View contentView)
    {
        if (overlayContainer != null)
        {
            // The container and overlayStack are both emptied.
            overlayContainer.removeAllViews();
            overlayStack.clear();
            // 清除容器的动画
            overlayContainer.setLayoutTransition(null);
            overlayContainer.addView(contentView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            overlayStack.add(contentView);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // If the base class already supplies a view, that view is returned and none of the fields
        // below are set, so overlayContainer stays null and every overlay method does nothing.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null)
        {
            return v;
        }
        activity = getActivity();
        fragmentManager = activity.getFragmentManager();
        overlayStack = new Stack();
        View bgLayout = inflater.inflate(ResourceUtils2.getLayoutId(activity,"dialog_fragment_container"), container, false);
        overlayContainer = bgLayout.findViewById(ResourceUtils2.getViewId(activity, "fragment_container"));
        getDialog().setOnKeyListener(new BackKeyListener(this,bgLayout));
        // Hardware acceleration is turned on for the host activity's window here and cleared again
        // in onDestroyView.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        RealNameLayout fragment = new RealNameLayout(activity,this);
        // The real-name layout becomes the only entry in overlayStack.
        showContentView(fragment);
        return bgLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Releases this fragment from MJRiskHelper under the "geetest" key once the view is gone.
        MJRiskHelper.release("geetest",this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            //设置宽度MATCH_PARENT
            Window window = dialog.getWindow();
            if(window!=null){
                WindowManager.LayoutParams params = window.getAttributes();
                // Only the width is changed; the height keeps whatever the window already had.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
    }
}
