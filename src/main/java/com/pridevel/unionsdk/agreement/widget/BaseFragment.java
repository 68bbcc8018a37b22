/*
 * Base dialog fragment that stacks pages as full-screen, non-cancellable dialogs on a
 * FragmentManager back stack, using each page's class simple name as its tag. show adds a page and
 * hides the dialog beneath it, back pops the top page and shows the one below again, and close
 * pops every entry. getTopFragment and getBackFragment find pages by looking up back-stack entry
 * names as tags. The lifecycle overrides keep the window immersive and carry a hidden dialog's
 * state across pause and resume, and clicks routed to onClick are filtered per view id so repeats
 * within 600 ms never reach onNoDoubleClick.
 */
package com.pridevel.unionsdk.agreement.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.pridevel.unionsdk.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * 保存处理的视图id及上次处理的时间，以便双击过滤之用
	 */
	private final Map<String, Long> records = new HashMap<>(4);

	/**
	 * Whether the dialog was visible at the last onPause. It starts true and is applied again in
	 * onResume, so a page that show hid stays hidden.
	 */
	private boolean dialogShowing = true;

	/**
	 * Filled in onAttachToContext; dip2pixel and sp2pixel need it set first.
	 */
	private DisplayMetrics metrics;

	public BaseFragment() {
		super();
	}

	/**
	 *显示fragment
	 */
	public void show(final FragmentManager fragmentManager, final Activity activity, final BaseFragment baseFragment){
		// Used both as fragment tag and as back-stack name, which is how the lookups map stack
		// entries back to fragments.
		String tag = baseFragment.getClass().getSimpleName();
		Fragment backFragment = getBackFragment(fragmentManager);
		// If the page directly beneath the top has the same class name, showing it counts as going
		// back: with stack [A, B], show(A) pops B and shows A's dialog again instead of adding a
		// second A.
		if(backFragment != null && backFragment.getTag().equals(tag))
		{
			back(fragmentManager);
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();

		final BaseFragment topFragment = getTopFragment(fragmentManager);
		// The covered dialog is hidden, not dismissed, on the UI thread, so back can show it again
		// later.
		if(topFragment != null && topFragment.getDialog() != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					topFragment.getDialog().hide();
				}
			});
		}
		// commitAllowingStateLoss lets the add proceed even after the activity has saved its
		// state.
		ft.add(baseFragment, tag)
				.addToBackStack(tag)
				.commitAllowingStateLoss();

	}

	/**
	 * As the three-argument show, with the activity of the page now on top.
	 */
	public void show(final FragmentManager fragmentManager, final BaseFragment baseFragment){
		// A null activity is passed only when the stack is empty, and in that case the
		// three-argument form never uses it.
		BaseFragment topFragment = getTopFragment(fragmentManager);
		show(fragmentManager, topFragment != null ? topFragment.getActivity() : null, baseFragment);
	}

	/**
	 * fragment后退，和fragment跳转成对使用
	 *
	 * @see  #show
	 */
	public void back(final FragmentManager fragmentManager){
		BaseFragment topFragment = getTopFragment(fragmentManager);
		BaseFragment backFragment = getBackFragment(fragmentManager);
		changeStateSavedStatus(fragmentManager);
		if(topFragment != null)
		{
			fragmentManager.popBackStackImmediate();
		}

		// The entry below is read before popping, since afterwards it would be the top; its dialog
		// is shown only if it is currently hidden.
		if(backFragment != null && backFragment.getDialog() != null && !backFragment.getDialog().isShowing())
		{
			backFragment.getDialog().show();
		}

	}

	public void close(final FragmentManager fragmentManager){
		// The count is taken first and each entry is popped immediately, so the loop empties the
		// whole stack, including pages shown before this one.
		int count = fragmentManager.getBackStackEntryCount();
		changeStateSavedStatus(fragmentManager);
		for(int i = 0; i<count;i++)
		{
			fragmentManager.popBackStackImmediate();
		}
	}

	private void changeStateSavedStatus( FragmentManager fragmentManager)
	{
		try
		{
			// Invokes the manager's noteStateNotSaved through reflection so the immediate pops in
			// back and close can run after state was saved. getMethod only finds a public method,
			// and any failure is printed and ignored.
			Class<? extends FragmentManager> clz = fragmentManager.getClass();
			Method method = clz.getMethod("noteStateNotSaved");
			method.setAccessible(true);
			method.invoke(fragmentManager);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public BaseFragment getBackFragment(FragmentManager fragmentManager){
		try
		{
			int count = fragmentManager.getBackStackEntryCount();
			// Needs at least two entries: with a count of 3, the entry at index 1 (just under the
			// top) is returned, and any lookup or cast failure gives null.
			if(count > 1){
				FragmentManager.BackStackEntry entry = fragmentManager
						.getBackStackEntryAt(count - 2);
				return (BaseFragment) fragmentManager.findFragmentByTag(entry.getName());
			}
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public BaseFragment getTopFragment(FragmentManager fragmentManager){
		try
		{
			int count = fragmentManager.getBackStackEntryCount();
			LogUtils.dev("backStackCount="+ count);
			// The top entry sits at index count - 1; an empty stack or a failed cast gives null.
			if(count > 0){
				FragmentManager.BackStackEntry entry = fragmentManager
						.getBackStackEntryAt(count - 1);
				LogUtils.dev("entry Name="+entry.getName());
				return (BaseFragment) fragmentManager.findFragmentByTag(entry.getName());
			}
			return null;
		}
		catch (Exception e)
		{
			LogUtils.dev("Exception=" + e.getMessage());
			return null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());//设置窗口背景为透明
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏窗口标题
		getDialog().setCanceledOnTouchOutside(false);//触摸dialog之外不可关闭
		getDialog().setCancelable(false);//不允许返回键隐藏

		// The instance is kept across configuration changes, so records and dialogShowing survive
		// a rotation.
		setRetainInstance(true);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(getDialog() != null && getDialog().getWindow() != null)
		{
			// 全屏显示
			Window window = getDialog().getWindow();
			int width = -1;
			int height = -1;
			window.setLayout(width, height);
			window.setGravity(Gravity.CENTER);
			window.setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams deviceParams = window.getAttributes();
				deviceParams.layoutInDisplayCutoutMode = 1;
				window.setAttributes(deviceParams);
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			onAttachToContext((Activity) context);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// From API 23 the platform also calls onAttach(Context), which has already run
		// onAttachToContext, so this overload handles only older releases to avoid a second call.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			onAttachToContext(activity);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getDialog()!=null && getDialog().getWindow() != null) {
			hideSystemUI(getDialog().getWindow());
		}
		// 暂停前未显示时，恢复后保持隐藏
		if(!dialogShowing)
		{
			if(getDialog() != null)
			{
				getDialog().hide();
			}
		}
	}

	public void onStart() {
		super.onStart();
		final Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				// The window is made non-focusable while the immersive flags are set and then made
				// focusable again, so the flags are in place before the dialog can take input
				// focus.
				window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

				// 适配刘海屏
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					WindowManager.LayoutParams deviceParams = window.getAttributes();
					deviceParams.layoutInDisplayCutoutMode = 1;
					window.setAttributes(deviceParams);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(getDialog() != null) {
			// Captured before the pause so onResume can tell whether show had hidden this dialog.
			this.dialogShowing = getDialog().isShowing();
		}
	}

	private void hideSystemUI(Window window) {
		//适配android 11gesture navigation
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// API 30 and later use the insets controller, and there the bars come back only
			// briefly after a swipe.
			window.getInsetsController().hide(WindowInsets.Type.systemBars());
			window.getInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
		} else {
			// Enables sticky immersive mode.
			window.getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							// Set the content to appear under the system bars so that the
							// content doesn't resize when the system bars hide and show.
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							// Hide navigation bar
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							// Hide status bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	protected void onAttachToContext(Activity activity) {
		metrics = activity.getResources().getDisplayMetrics();
		// Metrics are filled from the default display, and the host window is set to pan rather
		// than resize when the soft keyboard opens.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 通过反射清空子FragmentManager引用
		try{
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			// A missing field or refused access is rethrown as RuntimeException, so view teardown
			// fails rather than continuing.
			childFragmentManager.set(this, null);
		}catch(NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch(IllegalAccessException  e) {
			throw new RuntimeException(e);
		}
	}

	public int dip2pixel(float dipValue) {
		// For example, 10 dp at density 3.0 gives 30 px; metrics must already be set by
		// onAttachToContext.
		final float scale = metrics.density;
		return Math.round(dipValue * scale);
	}

	public int sp2pixel(float spValue) {
		final float fontScale = metrics.scaledDensity;
		// Adding 0.5 before the cast rounds half up for positive values: 14 sp at scaledDensity
		// 1.5 gives 21.0 + 0.5, which is cast to 21.
		return (int) (spValue * fontScale + 0.5f);
	}

	public void onClick(View v) {
		// Subclasses register this fragment as a click listener and put their handling in
		// onNoDoubleClick.
		if (!isFastDoubleClick(v.getId()))
			onNoDoubleClick(v);
	}

	/**
	 * 子类在此函数处理点击事件，以避免快速点击事件或双击事件
	 * 
	 * @param view
	 */
	public void onNoDoubleClick(final View view) {}

	/**
	 * 是否快速点击事件
	 * 
	 * @param vid
	 *            目标视图
	 * @return ture为快速点击事件,或者双击事件 ,否则false
	 */

	public boolean isFastDoubleClick(int vid) {
		if (records.size() > 256)// 避免累积过多记录，做的自我保护
			records.clear();
		// 视图id作为key,以防多个组件同时快速点击
		final String key = "" + vid;
		final Long lastClickTime = records.get(key);
		final long thisClickTime = SystemClock.elapsedRealtime();
		// The new time is stored even for a rejected click, so continuous tapping keeps being
		// filtered: clicks at 5000, 5400 and 5900 ms give durations of 5000 (passed), then 400 and
		// 500 (both filtered).
		records.put(key, thisClickTime);
		final long timeDuration = thisClickTime
				- (lastClickTime == null ? 0L : lastClickTime.longValue());
		// 时间差为负数说明开机时间重置
		return timeDuration > 0 && timeDuration < 600;
	}

}
