package com.base.bj.paysdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Wraps one progress dialog. dismiss() may be called when nothing is showing.
 */
public class ProgressHelper
{
	private ProgressDialog progressDialog;

	public void show(Activity activity, String msg) {
		// Closes any dialog that is still up, so a second show never leaves the first one
		// orphaned.
		dismiss();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void dismiss() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Dropping the reference turns later dismiss calls into no-ops.
			progressDialog = null;
		}
	}
}
