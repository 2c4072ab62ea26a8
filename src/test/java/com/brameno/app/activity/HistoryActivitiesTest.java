/*
 * Runs the three history screens against AppTest's local server. Each test registers a user, posts
 * records through the server's calls, starts the screen with Robolectric and waits in await until
 * the screen's background load fills the list. Records of the other kind are posted too, so a
 * count of one shows that a screen picks only its own kind. The refresh button, the up arrow and
 * the empty case are also checked.
 */
package com.brameno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brameno.app.AppTest;
import com.brameno.app.R;
import com.brameno.app.recyclerviewflexibledivider.SlideInRightAnimationAdapter;
import com.brameno.app.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivitiesTest extends AppTest {

    /**
     * A screen whose load has not finished has no adapter yet; that counts as zero, so await keeps
     * waiting.
     */
    private static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Test
    public void queryHistoryShowsTheQueriesReloadsAndGoesUp() throws Exception {
        registerUser("9876543210");
        post(Constants.add, Constants.Q, "When is my payout?", Constants.A, "On Monday");
        QueryHistoryActivity activity = Robolectric.buildActivity(QueryHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvQueryHistory);
        // await idles the main looper, which lets the load's result reach the list.
        await(() -> count(list) == 1);
        // A null convertView makes getView inflate a fresh row, so the texts come from bind alone.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("When is my payout?", text(row, R.id.tvQuestion));
        assertEquals("On Monday", text(row, R.id.tvAnswer));

        post(Constants.add, Constants.Q, "Second question");
        // The second query was posted after the first load, so a count of two proves that refresh
        // reloads from the server.
        activity.findViewById(R.id.ibtnRefresh).performClick();
        await(() -> count(list) == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.llytNodata).getVisibility());

        // The home id is the up arrow, which finishes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void todayWalletShowsTodaysWithdrawals() throws Exception {
        registerUser("9876543210");
        post(Constants.wallet_request, Constants.wallet_name, "Paytm", Constants.transaction_mobile, "9000000001",
                Constants.transaction_amount, "120");
        // A recharge by the same user must not appear among the wallet withdrawals.
        post(Constants.Recharge, Constants.mobile_number, "9000000002", Constants.amount, "50");
        TodayWalletActivity activity = Robolectric.buildActivity(TodayWalletActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvWalletHistory);
        await(() -> count(list) == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Paytm", text(row, R.id.tvWalletName));
        assertEquals("120", text(row, R.id.tvAmount));
    }

    @Test
    public void todayRechargeShowsTodaysRechargesAnimatedAndReloads() throws Exception {
        registerUser("9876543210");
        post(Constants.Recharge, Constants.mobile_number, "9000000002", Constants.amount, "50",
                Constants.operator_name, "Jio");
        // Likewise, a withdrawal must not appear among the recharges.
        post(Constants.wallet_request, Constants.wallet_name, "Paytm");
        TodayRechargeActivity activity = Robolectric.buildActivity(TodayRechargeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.historyListView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The list's adapter is the slide-in wrapper, so binding through it also runs the wrapped
        // recharge adapter.
        assertTrue(adapter instanceof SlideInRightAnimationAdapter);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("9000000002", text(holder.itemView, R.id.tvMobileNo));
        assertEquals("Jio", text(holder.itemView, R.id.tvOperator));

        post(Constants.Recharge, Constants.mobile_number, "9000000003", Constants.amount, "10");
        activity.findViewById(R.id.ibtnRefresh).performClick();
        // Refresh installs a new adapter instead of changing the old one, which still counts one
        // record.
        await(() -> list.getAdapter() != adapter && list.getAdapter().getItemCount() == 2);
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void screensShowNoDataForAUserWithoutRecords() throws Exception {
        registerUser("9876543210");
        QueryHistoryActivity queries = Robolectric.buildActivity(QueryHistoryActivity.class).setup().get();
        // A user with no records gets the no-data view; the query and recharge screens also hide
        // their lists.
        await(() -> queries.findViewById(R.id.llytNodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, queries.findViewById(R.id.lvQueryHistory).getVisibility());
        TodayWalletActivity wallet = Robolectric.buildActivity(TodayWalletActivity.class).setup().get();
        await(() -> wallet.findViewById(R.id.tvNodataFound).getVisibility() == View.VISIBLE);
        TodayRechargeActivity recharge = Robolectric.buildActivity(TodayRechargeActivity.class).setup().get();
        await(() -> recharge.findViewById(R.id.llytNodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, recharge.findViewById(R.id.historyListView).getVisibility());
    }
}
