/*
 * Lazily created singleton that holds one shared positive-button callback and passes login checks
 * straight to LoginProtocol.checkUserLogin. The callback is only stored and returned here; other
 * code reads it.
 */
package com.pridevel.unionsdk.impl;

import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.protocol.LoginProtocol;
import com.pridevel.unionsdk.utils.ui.InnerCallback;

public class OAuthManager {
	private static final String TAG = OAuthManager.class.getSimpleName();
	private InnerCallback.PositiveButtonCallback positiveButtonListener;

	private OAuthManager() {}

	public static OAuthManager getInstance() {
		return OAuthManager.Holder.INSTANCE;
	}

	/**
	 * Holder idiom: the JVM builds INSTANCE on the first getInstance call, and class
	 * initialisation runs only once even if threads call it at the same time.
	 */
	private static class Holder {
		private static final OAuthManager INSTANCE = new OAuthManager();
	}

	public InnerCallback.PositiveButtonCallback getPositiveButtonListener() {
		return positiveButtonListener;
	}

	/**
	 * Only one callback is kept, so each set replaces the previous one, and null clears it.
	 */
	public void setPositiveButtonListener(InnerCallback.PositiveButtonCallback positiveButtonListener) {
		this.positiveButtonListener = positiveButtonListener;
	}

	public void onCheckUserLogin(String openId, String openToken, final MJUnionListener.OAuthListener listener) {
		LogUtils.dev(TAG, "OAuthManager: onCheckUserLogin");
		// The listener gets whatever LoginProtocol reports, unchanged, and the leading 0 is passed
		// as given.
		LoginProtocol.checkUserLogin(0, openId, openToken, listener);
	}
}
