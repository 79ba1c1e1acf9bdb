package com.zennoria.ugirls.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zennoria.ugirls.R;
import com.zennoria.ugirls.view.TopView;

/**
 * Base of the app's screens. A subclass whose getLayoutId() is not 0 gets that layout inflated here
 * and the title bar (R.id.top_view) looked up into topView; 0 tells the base class not to inflate a
 * layout, and the subclass sets its own. Subclasses bind views themselves after the layout exists.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected TopView topView;

    private ProgressDialog progressDialog;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId() runs before the subclass's own onCreate body, so it must not depend on
        // fields set there.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            // topView stays null when getLayoutId() returns 0 or the layout has no R.id.top_view.
            topView = (TopView) findViewById(R.id.top_view);
        }
    }

    /**
     * Shows this screen's loading dialog; showing it again while it is up does nothing.
     */
    public void showProgressDialog() {
        // One dialog per screen, created on first use and reused afterwards.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("开车预热中");
            // Back cancels it, and hideProgressDialog then finds it hidden and does nothing.
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    /**
     * Hides the loading dialog; does nothing if it was never shown or is already hidden.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
