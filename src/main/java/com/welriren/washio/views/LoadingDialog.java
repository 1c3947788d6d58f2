/*
 * Builds a non-cancelable, title-less dialog with a transparent window and a white-tinted spinner
 * from dialog_loading, but does not show it; the caller must show and dismiss it.
 */
package com.welriren.washio.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.welriren.washio.R;

public class LoadingDialog {

	public static Dialog getDialog(Activity context) {
		Dialog dialog = new Dialog(context);

		// Window features have to be requested before setContentView is called.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// The back key and outside taps cannot close it, so the caller must dismiss it.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_loading);
		ProgressBar progressBar = (ProgressBar) dialog
				.findViewById(R.id.simple_progress_bar);
		progressBar.getIndeterminateDrawable().setColorFilter(
				context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		return dialog;
	}
}
