/*
 * Full-width dialog that hosts the game-character deletion screens in one container, starting with
 * the deletion explanation view. pushView swaps one screen for another and records it on a stack.
 * Risk-check overlays are layered over the current screen and go on the same stack. Backing out
 * pops and removes the top view, and with nothing left the whole dialog stack is cleared. Hardware
 * acceleration is switched on for the activity window while the view exists, and switched off when
 * it is destroyed, along with the release of the geetest risk helper.
 */
package gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pridevel.gamesdk.user.widget.DeleteExplainLayout;
import com.pridevel.risk.bridge.OverlayInterface;
import com.pridevel.risk.helper.MJRiskHelper;

import java.util.Stack;

public final class CharacterDeleteCenterFragment extends BaseDialogFragment
	implements OverlayInterface {

	/**
	 * Views added to the container, newest last. Both pushView and overlays add to it.
	 */
	public Stack backStack;

	public RelativeLayout container;

	public FragmentManager fragmentManager;
	
	/**
	 * Agreement checkbox state kept while the confirm page is detached and reattached.
	 * DeleteConfirmAttachListener reads and writes it.
	 */
	public boolean agreementChecked;

	/**
	 * The overlay fills the container above the current screen on a translucent dark backdrop, and
	 * being clickable and focusable keeps taps from reaching the screen below. It does nothing
	 * before the view is created.
	 */
	@Override
	public void showRickOverlay(View view) {
		if (this.container != null) {
			view.setBackgroundColor(Color.parseColor("#99000000"));
			view.setClickable(true);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.setOnTouchListener(new TouchConsumeListener());
			this.container.addView(view, new RelativeLayout.LayoutParams(-1, -1));
			this.backStack.add(view);
		}
	}

	@Override
	public void backFromRiskOverlay() {
		if (this.container != null) {
			// With an empty stack there is nothing to return to, so every dialog is closed
			// instead.
			if (!this.backStack.isEmpty()) {
				View currentView = (View) this.backStack.pop();
				this.container.removeView(currentView);
			} else {
				BaseDialogFragment.clearDialogStack(this.fragmentManager);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class may return an existing view. In that case none of the setup below runs
		// again, and the stack and container from the first creation stay in use.
		View cachedView = super.onCreateView(inflater, container, savedInstanceState);
		if (cachedView != null) {
			return cachedView;
		}
		Activity activity = getActivity();
		this.fragmentManager = activity.getFragmentManager();
		this.backStack = new Stack();
		View rootView = inflater.inflate(activity.getResources().getIdentifier("dialog_fragment_container", "layout",
				activity.getPackageName()), container, false);

		this.container = ((RelativeLayout) rootView
				.findViewById(activity.getResources().getIdentifier("fragment_container", "id", activity.getPackageName())));

		getDialog().setOnKeyListener(new BackKeyListener2());

		// 16777216 = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
		getActivity().getWindow().setFlags(16777216, 16777216);
		String titleText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_game_character");
		String subtitleText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_game_character_en");
		DeleteExplainLayout explainLayout = new DeleteExplainLayout(activity, null, this, titleText, subtitleText);

		pushView(explainLayout);
		return rootView;
	}

	/**
	 * Replaces whatever the container shows with the given view and records the view on the stack.
	 * Layout transitions are turned off so the swap is not animated. It is ignored if the
	 * container does not exist yet.
	 */
	public void pushView(View view) {
		if (this.container != null) {
			this.container.removeAllViews();

			this.container.setLayoutTransition(null);

			this.container.addView(view, new RelativeLayout.LayoutParams(-1, -1));

			this.backStack.add(view);
			DebugLog.log("characterDeleteCenter stack size=" + this.backStack.size());
		}
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DebugLog.log("CharacterDeleteCenterFragment onActivityCreated");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the hardware-acceleration flag set when the view was created.
		getActivity().getWindow().clearFlags(16777216);
		MJRiskHelper.release("geetest", this);
	}

	/**
	 * Width -1 is MATCH_PARENT, which stretches the dialog window to full width. The window is
	 * read from the dialog only when both exist.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = -1;
				window.setAttributes(params);
			}
		}
	}
}
