/*
 * The launcher activity. On create it records itself as the shared instance, classifies the
 * locale, and starts the shared model's loader with itself as callbacks. While paused it accepts
 * reload requests and runs the load at the next onResume. mPaused starts true, so a request made
 * before the first resume is deferred too.
 */
package com.garteTra.launcher.desktop;

import android.app.Activity;
import android.os.Bundle;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.app.LauncherCallbacks;
import com.garteTra.launcher.app.LauncherModel;

import java.util.Locale;

public class garteTraLauncher extends Activity implements LauncherCallbacks {
	private static garteTraLauncher sInstance;
	// 0 simplified Chinese, 1 traditional Chinese, 2 any other language
	public static int localeType;
	public OperateFolderManager operateFolderManager;
	private Desktop3DListener mDesktop3DListener;
	private LauncherModel mModel;
	private boolean mPaused = true;
	private boolean mLoadOnResume;

	public static garteTraLauncher getInstance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		Locale locale = getResources().getConfiguration().locale;
		String country = locale.getCountry();
		// E.g. zh-TW or zh-HK gives 1, zh-CN gives 0, and en-US gives 2.
		if (!"zh".equals(locale.getLanguage()))
			localeType = 2;
		else
			localeType = "TW".equals(country) || "HK".equals(country) ? 1 : 0;
		if (DefaultLayout.enable_OperateFolder)
			operateFolderManager = new OperateFolderManager();
		mDesktop3DListener = new Desktop3DListener();
		// The model comes from the application, so this activity joins the model that is already
		// receiving package broadcasts.
		mModel = ((garteTraApplication) getApplication()).getModel();
		mModel.setCallbacks(this);
		mModel.startLoader(this, true);
	}

	public Desktop3DListener getDesktop3DListener() {
		return mDesktop3DListener;
	}

	public boolean setLoadOnResume() {
		// A resumed launcher refuses with false; a paused one records the request and returns
		// true.
		if (!mPaused)
			return false;
		mLoadOnResume = true;
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPaused = false;
		if (mLoadOnResume) {
			mLoadOnResume = false;
			// The deferred load passes the application context and false, unlike the first load in
			// onCreate, which passes true.
			mModel.startLoader(getApplication(), false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPaused = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared only if it still points here, so a newer launcher created before
		// this one is destroyed keeps its place.
		if (sInstance == this)
			sInstance = null;
	}
}
