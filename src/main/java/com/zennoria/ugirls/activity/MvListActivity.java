/*
 * Hosts an MvListFragment in the R.id.contacts_list container under the tag "mv_list". On each
 * creation, onCreate finds it by that tag or adds a new one, then passes this activity to it
 * through setActivity.
 */
package com.zennoria.ugirls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zennoria.ugirls.R;
import com.zennoria.ugirls.fragment.MvListFragment;

public class MvListActivity extends BaseActivity {
    MvListFragment fragment;
    private FragmentManager fragmentManager;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MvListActivity.class));
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mv_list);
        // The fragment gets the activity reference directly rather than through the fragment
        // lifecycle. A recreated activity reuses the fragment that the system restored.
        fragmentManager = getSupportFragmentManager();
        fragment = (MvListFragment) fragmentManager.findFragmentByTag("mv_list");
        if (fragment == null) {
            fragment = new MvListFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.contacts_list, fragment, "mv_list");
            // commitAllowingStateLoss does not throw if the activity state was already saved,
            // though the add may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
        // This runs for both a new and a restored fragment, so the fragment always refers to the
        // current activity.
        fragment.setActivity(this);
    }
}
