/*
 * Base activity that owns one loading dialog, creates it on first use and reuses it afterwards,
 * and dismisses it in onDestroy.
 */
package com.welriren.washio.activities;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;

import com.welriren.washio.views.LoadingDialog;

public class BaseActivity extends AppCompatActivity {
    private Dialog loadingDialog;

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.getDialog(this);
        }
        // show is skipped while the dialog is already showing or the activity is finishing, so
        // repeated calls display it only once.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        hideLoadingDialog();
        super.onDestroy();
    }
}
