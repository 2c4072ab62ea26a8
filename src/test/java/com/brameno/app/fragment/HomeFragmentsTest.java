/*
 * Builds HomeActivity and checks the fragments shown in nav_contentframe against data posted
 * beforehand with the inherited registerUser and post helpers. The tests cover today's task
 * counts, the unknown-user toast, recharge history with refresh, the apps report empty and filled,
 * and wallet history opened from Wallet. shown() reads the current fragment, open() swaps one in
 * through openFragment and waits for it, and pressBack() sends back to the fragment's view and
 * waits until neither history fragment is showing.
 */
package com.brameno.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.brameno.app.AppTest;
import com.brameno.app.R;
import com.brameno.app.activity.HomeActivity;
import com.brameno.app.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentsTest extends AppTest {

    /**
     * Set by each test before the helpers run, since all three read it.
     */
    private HomeActivity home;

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
    }

    private void open(Fragment fragment) throws InterruptedException {
        home.openFragment(fragment, R.string.app_name);
        await(() -> shown() == fragment);
    }

    private void pressBack() throws InterruptedException {
        View view = shown().getView();
        // Sends both halves of a key press, so a listener acting on either the down or the up
        // event sees it.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The fragment that replaces a history screen arrives later, so the helper waits until
        // neither history fragment is shown; both history tests use it.
        await(() -> !(shown() instanceof RechargeHistoryFragment || shown() instanceof WalletHistoryFragment));
    }

    @Test
    public void todayTaskShowsTodaysCounts() throws Exception {
        registerUser("9876543210");
        // Two advertise_view posts and one impression_view; below, the 2 shows in tvImperssion and
        // the 1 in tvView.
        post(Constants.advertise_view);
        post(Constants.advertise_view);
        post(Constants.impression_view);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A plain launch with no extras opens TodayTaskFragment.
        assertTrue(shown() instanceof TodayTaskFragment);
        // tvDownload filling in is the sign that the counts have arrived; it stays "0" because no
        // download was posted.
        await(() -> !text(home, R.id.tvDownload).isEmpty());
        assertEquals("1", text(home, R.id.tvView));
        assertEquals("2", text(home, R.id.tvImperssion));
        assertEquals("0", text(home, R.id.tvDownload));
    }

    @Test
    public void todayTaskToastsTheServersMessageForAnUnknownUser() throws Exception {
        // No registerUser here, so the user id is unknown and the fragment toasts the message it
        // got back.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unknown user", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeHistoryShowsRechargesAndBackGoesToRecharge() throws Exception {
        registerUser("9876543210");
        post(Constants.Recharge, Constants.mobile_number, "9000000002", Constants.amount, "50");
        // With this extra, HomeActivity opens on RechargeHistoryFragment instead of its default
        // fragment.
        Intent intent = new Intent().putExtra("isRechargeHistory", true);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertTrue(shown() instanceof RechargeHistoryFragment);
        RecyclerView list = shown().getView().findViewById(R.id.historyListView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Keeps the first adapter so it can be compared after the refresh.
        RecyclerView.Adapter first = list.getAdapter();

        post(Constants.Recharge, Constants.mobile_number, "9000000003", Constants.amount, "10");
        shown().getView().findViewById(R.id.ibtnRefresh).performClick();
        await(() -> list.getAdapter().getItemCount() == 2);
        // The old adapter still reports 1 while the list shows 2, so the refresh installs a new
        // adapter instead of adding to the old one.
        assertEquals(1, first.getItemCount());

        pressBack();
        // Back from recharge history goes to RechargeFragment and resets the title to Recharge.
        assertTrue(shown() instanceof RechargeFragment);
        assertEquals(home.getString(R.string.Recharge), HomeActivity.toolbar.getTitle());
    }

    @Test
    public void appsReportShowsDownloadsOrNoData() throws Exception {
        registerUser("9876543210");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Opened before any download is posted, so the no-data view must show.
        AdsAppReportFragment empty = new AdsAppReportFragment();
        open(empty);
        await(() -> empty.getView().findViewById(R.id.tvNodataFound).getVisibility() == View.VISIBLE);

        post(Constants.AdsDownloadApplication, Constants.app_name, "Cricket Live", Constants.package_name, "com.cricket");
        // A new instance is opened so the report loads again and includes the download just
        // posted.
        AdsAppReportFragment report = new AdsAppReportFragment();
        open(report);
        ListView list = report.getView().findViewById(R.id.lvAdsApp);
        await(() -> list.getAdapter() != null);
        // Asks the adapter for row 0 directly, so the test does not depend on the ListView laying
        // out its children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Cricket Live", text(row, R.id.tvAppName));
        assertEquals("com.cricket", text(row, R.id.tvPackageName));
    }

    @Test
    public void walletHistoryOpensFromWalletShowsWithdrawalsAndBackGoesToWallet() throws Exception {
        registerUser("9876543210");
        post(Constants.wallet_request, Constants.wallet_name, "Paytm", Constants.transaction_amount, "120");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        open(new WalletFragment());
        // The History button on WalletFragment is what opens WalletHistoryFragment.
        shown().getView().findViewById(R.id.btnHistory).performClick();
        await(() -> shown() instanceof WalletHistoryFragment);
        ListView list = shown().getView().findViewById(R.id.lvWalletHistory);
        await(() -> list.getAdapter() != null);
        assertEquals("Paytm", text(list.getAdapter().getView(0, null, list), R.id.tvWalletName));

        pressBack();
        assertTrue(shown() instanceof WalletFragment);
        assertEquals(home.getString(R.string.Wallet), HomeActivity.toolbar.getTitle());
    }
}
