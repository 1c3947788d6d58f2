/*
 * Shows or hides a "no internet" banner over any activity that extends this class. It registers
 * the shared InternetBroadcaster singleton as a connectivity receiver on every resume and
 * unregisters it on every pause. It also adds itself to the broadcaster's update list, so
 * connectivity changes come back through the two callbacks. Those callbacks add or remove one
 * banner view on top of the window's content layout.
 */
package com.brademex.washiocore.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.brademex.washiocore.R;
import com.brademex.washiocore.utils.WLog;
import com.brademex.washiocore.views.InternetBroadcaster;

public class BaseInternetActivity extends FragmentActivity implements InternetBroadcaster.InternetBroadcasterInterface{

	/**
	 * Gets CONNECTIVITY_ACTION added only inside initInternetListener, which runs only while the
	 * receiver is null, so the action is added once per activity instance.
	 */
	private final IntentFilter intentFilter = new IntentFilter();
	private InternetBroadcaster mBroadcastReceiver;

	protected void initView() {

		// The null check lets this run alongside onResume without adding the activity to the
		// broadcaster twice.
		if (mBroadcastReceiver == null) {
			initInternetListener();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		if (mBroadcastReceiver == null) {
			initInternetListener();
		}
		// Registered on each resume and paired with the unregister in onPause, so the receiver is
		// only active while the activity is in the foreground.
		this.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onPause() {

		super.onPause();
		this.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (mBroadcastReceiver != null) {
			// Takes this activity off the singleton's list so the shared broadcaster no longer
			// calls back into a destroyed activity.
			mBroadcastReceiver.removeClassToMonitor(this);
		}
	}

	private void initInternetListener() {

		try {
			mBroadcastReceiver = InternetBroadcaster.getInstance();
			mBroadcastReceiver.addClassToUpdate(this);

			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}
		catch (Exception e) {
			WLog.Err(e);
		}
	}

	@Override
	public void internetConnectedCallback() {
		showNoInternetConnectionBanner(false);
	}

	@Override
	public void internetDisconnectedCallback() {
		showNoInternetConnectionBanner(true);
	}

	private void showNoInternetConnectionBanner(boolean show) {

		// The banner is inflated into the window's content FrameLayout, so it stacks over whatever
		// layout the subclass set.
		FrameLayout rootLayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		View bannerView = findViewById(R.id.internetBanner);

		// Checking for an existing banner view makes repeated callbacks harmless: a second
		// disconnect adds no second banner, and a connect with no banner removes nothing.
		if (show && bannerView == null) {
			View.inflate(this, R.layout.layout_internet_banner, rootLayout);
			// Brings the new banner in front of the content views that were added earlier.
			findViewById(R.id.internetBanner).bringToFront();
		} else if (!show && bannerView != null) {
			rootLayout.removeView(bannerView);
		}
	}
}
