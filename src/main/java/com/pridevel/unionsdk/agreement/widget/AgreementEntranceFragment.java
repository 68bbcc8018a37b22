/*
 * Hosts the agreement flow inside a full-width dialog fragment by swapping views in a single
 * container. agreementBackStack tracks what is on screen. showAgreementView replaces everything
 * and pushes the new view, while showAgreementViewOverlay stacks a view on top and pushes it. back
 * re-shows the previous full view, and backFromOverlay peels off one overlay. The stack and
 * container are created in onCreateView, so the navigation methods do nothing before then. Child
 * layouts receive this fragment so they can call these methods themselves.
 */
package com.pridevel.unionsdk.agreement.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pridevel.unionsdk.utils.ResourceUtils;

import java.util.Stack;

public class AgreementEntranceFragment extends BaseFragment {
    public Stack<View> agreementBackStack;
    private RelativeLayout container;
    private FragmentManager fragmentManager;

    /**
     * The flag is passed through the arguments bundle, which the framework keeps when it recreates
     * the fragment; onCreateView reads it back.
     */
    public static AgreementEntranceFragment newInstance(boolean isFirstOpen) {
        AgreementEntranceFragment agreementEntranceFragment = new AgreementEntranceFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstOpen", isFirstOpen);
        agreementEntranceFragment.setArguments(bundle);
        return agreementEntranceFragment;
    }

    @Override // com.pridevel.unionsdk.agreement.widget.BaseFragment, android.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Activity mActivity = getActivity();
        // Kept for close, which back and backFromOverlay call when nothing is left to show.
        this.fragmentManager = mActivity.getFragmentManager();
        Bundle arguments = getArguments();
        final boolean isFirstOpen = arguments.getBoolean("isFirstOpen");
        this.agreementBackStack = new Stack<>();
        View root = inflater.inflate(ResourceUtils.getLayoutId(mActivity, "pridevel_unionsdk_dialog_fragment_container"), container, false);
        this.container = root.findViewById(ResourceUtils.getResourceId(mActivity, "fragment_container"));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override // android.content.DialogInterface.OnKeyListener
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only a back-key press with action down is handled; other keys and the key-up
                // return false and get the dialog's default handling.
                if (keyCode != 4 || event.getAction() != 0) {
                    return false;
                }
                // The back key never dismisses the dialog; it only navigates web history of the top view.
                if (AgreementEntranceFragment.this.agreementBackStack != null && AgreementEntranceFragment.this.agreementBackStack.size() > 0) {
                    View view = AgreementEntranceFragment.this.agreementBackStack.peek();
                    if (view instanceof UnionWebViewLayout) {
                        UnionWebViewLayout agreementWebViewLayout = (UnionWebViewLayout) view;
                        if (agreementWebViewLayout.canGoBack()) {
                            agreementWebViewLayout.goBack();
                        }
                    }
                }
                // Consumed even when there is no history to go back to, so the press never reaches
                // the dialog's own handling.
                return true;
            }
        });
        // The agreement page goes through showAgreementView, so it becomes the bottom of the
        // stack.
        AgreementLayout agreementLayout = new AgreementLayout(mActivity, this, isFirstOpen);
        showAgreementView(agreementLayout);
        return root;
    }

    public void showAgreementView(View agreementView) {
        if (this.container != null) {
            // Everything currently shown, overlays included, is removed, and layout transitions
            // are turned off so the swap is not animated.
            this.container.removeAllViews();
            this.container.setLayoutTransition(null);
            this.container.addView(agreementView, new RelativeLayout.LayoutParams(-1, -1));
            this.agreementBackStack.add(agreementView);
        }
    }

    public void showAgreementViewOverlay(View agreementView) {
        if (this.container != null) {
            // A translucent black backdrop dims the view beneath, and the touch listener returning
            // true swallows every touch so nothing under the overlay can be clicked.
            agreementView.setBackgroundColor(Color.parseColor("#99000000"));
            agreementView.setClickable(true);
            agreementView.setFocusable(true);
            agreementView.setFocusableInTouchMode(true);
            agreementView.setOnTouchListener(new View.OnTouchListener() {
                @Override // android.view.View.OnTouchListener
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Nothing is removed first, so the view below stays attached and reappears when
            // backFromOverlay removes this one.
            this.container.addView(agreementView, new RelativeLayout.LayoutParams(-1, -1));
            this.agreementBackStack.add(agreementView);
        }
    }

    @Override // com.pridevel.unionsdk.agreement.widget.BaseFragment, android.app.DialogFragment, android.app.Fragment
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // -1 is MATCH_PARENT, which stretches the dialog window to the full screen width.
                params.width = -1;
                window.setAttributes(params);
            }
        }
    }

    public void back() {
        if (this.container != null) {
            // Drop the current view, then re-show the previous one (it is pushed again by showAgreementView).
            if (this.agreementBackStack.size() == 0) {
                close(this.fragmentManager);
            } else {
                // Example: stack [A, C] pops C, then pops A, and showAgreementView pushes A again,
                // leaving [A] on screen; with only [A], this pop empties the stack and the
                // fragment closes.
                this.agreementBackStack.pop();
            }
            if (this.agreementBackStack.size() == 0) {
                close(this.fragmentManager);
                return;
            }
            View view = this.agreementBackStack.pop();
            showAgreementView(view);
        }
    }

    /**
     * Only the top view is detached, with no re-inflation, so the still-attached view underneath
     * shows again; with an empty stack the fragment closes instead.
     */
    public void backFromOverlay() {
        if (this.container != null) {
            if (!this.agreementBackStack.isEmpty()) {
                View topView = this.agreementBackStack.pop();
                this.container.removeView(topView);
            } else {
                close(this.fragmentManager);
            }
        }
    }
}
