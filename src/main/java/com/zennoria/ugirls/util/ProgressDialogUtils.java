/*
 * Keeps at most one spinner dialog in a static field. Showing a new one dismisses the current one
 * first. The message can change while it shows, and hide dismisses it only if it is showing.
 */
package com.zennoria.ugirls.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogUtils {
    protected static ProgressDialog progressDialog;

    public static void showProgressDialog(Activity context) {
        // One dialog at a time: a new one replaces any still showing.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("开车预热中");
        // Cancelable, so the back button can close it without hideProgressDialog.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public static void setProgressText(String text) {
        if (progressDialog != null) {
            progressDialog.setMessage(text);
        }
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
