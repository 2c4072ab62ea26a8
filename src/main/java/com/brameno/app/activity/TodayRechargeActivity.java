/*
 * Shows the user's recharge entries for today in a RecyclerView. A background task fetches them
 * from the server; onCreate starts it, and so does the refresh button, each time only if
 * Utils.isNetworkAvailable passes. The task posts the user id and status "3" to
 * Constants.TodayDashBoard and keeps each returned JSON object as a string. Back on the main
 * thread it either installs a fresh animated adapter or switches to the no-data layout. Lifecycle
 * and home-key callbacks share static state in Utils: checkFullscreen is true from resume until
 * destroy, and the impression state is reset when the screen is off at pause or the home key is
 * pressed.
 */
package com.brameno.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brameno.app.R;
import com.brameno.app.adapter.RechargeHistoryAdapter;
import com.brameno.app.recyclerviewflexibledivider.AlphaInAnimationAdapter;
import com.brameno.app.recyclerviewflexibledivider.SlideInRightAnimationAdapter;
import com.brameno.app.utils.Constants;
import com.brameno.app.utils.HomeWatcher;
import com.brameno.app.utils.Preferences;
import com.brameno.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TodayRechargeActivity extends AppCompatActivity {

    private ArrayList<String> historyList;
    private RecyclerView historyListView;
    private RecyclerView.LayoutManager myLayoutManager;
    private ImageButton ibtnRefresh;
    private LinearLayout llytNodata,banner1;

    /**
     * Rebuilt on every successful fetch, and the new instance is handed to setAdapter; no earlier
     * instance is reused.
     */
    private SlideInRightAnimationAdapter animationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);
        setTitle(getString(R.string.TodaysRecharge));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        homeButtonClick();
        // findViews must run before the ad calls and the fetch, because BannerAdLoad reads banner1
        // and onPostExecute uses historyListView and llytNodata.
        findViews();
        Utils.FullScreenAdLoad(3, TodayRechargeActivity.this);
        Utils.BannerAdLoad(8,banner1,TodayRechargeActivity.this);
        if (Utils.isNetworkAvailable(TodayRechargeActivity.this, true)) {
            new RechargeHistoryListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        // Only a pause with the screen off resets the impression state; a pause with the screen
        // still on leaves Utils.isImpressionRun as it is.
        if (!isScreenOn) {
            if (Utils.isImpressionRun) {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;
            }
        }
    }

    private void homeButtonClick() {
        // The watcher is built on the application context and is referenced only by this local;
        // both callbacks apply the same reset as onPause.
        HomeWatcher mHomeWatcher = new HomeWatcher(getApplicationContext());
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {

                if (Utils.isImpressionRun) {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond = 1;
                }
            }

            @Override
            public void onHomeLongPressed() {
                if (Utils.isImpressionRun) {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond = 1;
                }
            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume and cleared only in onDestroy, so it stays true while the activity
        // is paused.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private void findViews() {
        llytNodata = (LinearLayout) findViewById(R.id.llytNodata);
        banner1 = (LinearLayout) findViewById(R.id.banner1);
        // Each successful fetch replaces this list with its own, and the adapter is built from it.
        this.historyList = new ArrayList<String>();
        this.historyListView = (RecyclerView) findViewById(R.id.historyListView);
        historyListView.setHasFixedSize(true);
        myLayoutManager = new LinearLayoutManager(this);
        historyListView.setLayoutManager(myLayoutManager);
        ibtnRefresh = (ImageButton) findViewById(R.id.ibtnRefresh);
        // Each tap starts a new task on the thread pool executor, so taps in quick succession can
        // run several fetches at once, and whichever finishes last sets the list.
        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(TodayRechargeActivity.this, true)) {
                    new RechargeHistoryListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                isHandled = true;
                break;

            default:
                // Items other than Up are passed to the superclass, and its result is returned.
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    /**
     * Represents an asynchronous task used to fetch the history from the Server
     */
    private class RechargeHistoryListTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays false unless the response's "flag" was read as true, so an exception before that
         * read leads to the no-data branch; an exception after it leaves flag true with rows
         * possibly partial.
         */
        private boolean flag;
        private String message;
        private JSONArray data;
        private JSONStringer jsonStringer;
        private String[] jsonData;
        /**
         * Filled on the background thread and read on the main thread only in onPostExecute, which
         * AsyncTask runs after doInBackground returns.
         */
        private ArrayList<String> rows = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(TodayRechargeActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HashMap<String, String> KeyParams = new HashMap<String, String>();
                KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
                KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
                KeyParams.put(Constants.status, "3");
                // The raw response is parsed as one JSON object; a result that is not a JSON
                // object throws, and the catch below leaves flag false.
                String result = Utils.ResponsePostMethod(Constants.TodayDashBoard, KeyParams);
                JSONObject item = new JSONObject(result);
                // The value is read as text and converted with Integer.valueOf, so "5" stores 5,
                // while a non-numeric value throws and skips everything below, including the flag
                // read.
                if (item.has(Constants.Maximum_Fake_Click)) {
                    Preferences.setMaxAdClick(Integer.valueOf(item.getString(Constants.Maximum_Fake_Click)));
                }
                flag = item.getBoolean("flag");
                message = item.getString("message");
                if (flag) {
                    data = item.getJSONArray("data");
                    Log.d("Data==>", data + "");
                    // Entries go to this task's own list, which replaces the shown one only when
                    // flag is true, so a failed fetch keeps the previous entries. Each entry is
                    // stored as its JSON text.
                    for (int i = 0; i < data.length(); i++) {
                        rows.add(data.getJSONObject(i).toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                Utils.pdialog_dismiss();
                // With flag false, historyList still holds the last successful fetch. If that list
                // is non-empty, the size check below makes the list visible again, so the
                // placeholder shows only when nothing has been loaded.
                if (flag) {
                    historyList = rows;
                    // RechargeHistoryAdapter is wrapped in two adapters, and the outermost is kept
                    // in animationAdapter so its settings can be applied before it is attached.
                    animationAdapter = new SlideInRightAnimationAdapter(new AlphaInAnimationAdapter(new RechargeHistoryAdapter(TodayRechargeActivity.this, historyList)));
                    animationAdapter.setFirstOnly(false);
                    animationAdapter.setInterpolator(new OvershootInterpolator());
                    historyListView.setAdapter(animationAdapter);
                } else {
                    historyListView.setVisibility(View.GONE);
                    llytNodata.setVisibility(View.VISIBLE);
                }
                // Example: a successful response with an empty data array gives flag true and zero
                // rows, so the adapter is still set, but this check hides the list and shows
                // llytNodata.
                if (historyList.size() == 0) {
                    historyListView.setVisibility(View.GONE);
                    llytNodata.setVisibility(View.VISIBLE);
                } else {
                    historyListView.setVisibility(View.VISIBLE);
                    llytNodata.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
