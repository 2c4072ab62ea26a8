/*
 * Hosts one content fragment at a time and routes the toolbar menu. Four menu choices swap a
 * fragment into nav_contentframe through openFragment, which also sets the toolbar title; three
 * start separate activities. onCreate must call findViews before the first openFragment, because
 * openFragment writes its title into the toolbar that findViews stores.
 */
package com.brameno.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.brameno.app.R;
import com.brameno.app.fragment.AdsAppReportFragment;
import com.brameno.app.fragment.RechargeFragment;
import com.brameno.app.fragment.RechargeHistoryFragment;
import com.brameno.app.fragment.TodayTaskFragment;
import com.brameno.app.fragment.WalletFragment;

/**
 * The home screen: its toolbar menu reaches every screen, the fragments showing in
 * nav_contentframe. It opens on today's task, or on the recharge history when the intent carries
 * isRechargeHistory.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Static, so it refers to the toolbar of the most recently created HomeActivity.
     */
    public static Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViews();
        // Only a fresh start picks the first fragment. After a recreation the fragment manager
        // restores the shown fragment itself, and calling openFragment here would replace it with
        // a new instance.
        if (savedInstanceState == null) {
            // The extra defaults to false, so an intent without it opens today's task.
            if (getIntent().getBooleanExtra("isRechargeHistory", false)) {
                openFragment(new RechargeHistoryFragment(), R.string.RechargeHistory);
            } else {
                openFragment(new TodayTaskFragment(), R.string.TodayTask);
            }
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public void openFragment(Fragment fragment, int title) {
        // replace removes whatever fragment the frame holds, and the transaction is not added to
        // the back stack. The commit is scheduled, while the title below changes at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_contentframe, fragment).commit();
        toolbar.setTitle(getString(title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true to consume the click; any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menuTodayTask:
                openFragment(new TodayTaskFragment(), R.string.TodayTask);
                return true;
            case R.id.menuRecharge:
                openFragment(new RechargeFragment(), R.string.Recharge);
                return true;
            case R.id.menuWallet:
                openFragment(new WalletFragment(), R.string.Wallet);
                return true;
            case R.id.menuAppsReport:
                openFragment(new AdsAppReportFragment(), R.string.AppsReport);
                return true;
            case R.id.menuQueryHistory:
                startActivity(new Intent(this, QueryHistoryActivity.class));
                return true;
            case R.id.menuTodaysRecharge:
                startActivity(new Intent(this, TodayRechargeActivity.class));
                return true;
            case R.id.menuTodaysWallet:
                startActivity(new Intent(this, TodayWalletActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
