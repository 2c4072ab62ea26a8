/*
 * Shows the logged-in user's query history fetched from the server. onCreate wires the views,
 * loads ads, starts a home-key watcher and, if a network is available, starts a first load; the
 * refresh button starts further loads. Each QueryHistoryOperation posts the stored user id to the
 * report endpoint, refills the shared entry list, sets a new adapter and switches between the list
 * and a "no data" layout. The lifecycle hooks and home-key callbacks update shared Utils flags
 * that track full-screen state and ad impressions.
 */
package com.brameno.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brameno.app.R;
import com.brameno.app.adapter.QueryHistoryAdapter;
import com.brameno.app.utils.Constants;
import com.brameno.app.utils.HomeWatcher;
import com.brameno.app.utils.Preferences;
import com.brameno.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHistoryActivity extends AppCompatActivity{

    private LinearLayout llytNodata;
    private LinearLayout banner1;
    private ListView lvQueryHistory;
    private ImageButton ibtnRefresh;
    /**
     * Holds the JSON entries of the latest load. It is created in findViews and cleared at the
     * start of every onPostExecute.
     */
    private ArrayList<JSONObject> QueryHistoryJObjList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queryhistory);
        setTitle(getString(R.string.QueryHistory));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViews();
        homeButtonClick();
        Utils.FullScreenAdLoad(0, this);
        // banner1 is assigned in findViews, so findViews must run before this call.
        Utils.BannerAdLoad(1, banner1, this);
        if (Utils.isNetworkAvailable(this, true)) {
            // The first load uses the default serial executor, while refresh loads run on the
            // thread pool.
            new QueryHistoryOperation().execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Impression tracking is reset only when the pause comes with the screen off; an ordinary
        // pause with the screen on leaves it running.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {
            // Stopping the run also puts the shared impression counter back to 1.
            if (Utils.isImpressionRun) {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;
            }
        }
    }

    private void homeButtonClick() {
        // The watcher uses the application context, and its callbacks reset impression tracking
        // the same way onPause does.
        final HomeWatcher mHomeWatcher = new HomeWatcher(getApplicationContext());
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
        // checkFullscreen is set on every resume and cleared only when the activity is destroyed,
        // not on pause.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private void findViews() {
        QueryHistoryJObjList = new ArrayList<JSONObject>();
        llytNodata = (LinearLayout) findViewById(R.id.llytNodata);
        banner1 = (LinearLayout) findViewById(R.id.banner1);
        lvQueryHistory = (ListView) findViewById(R.id.lvQueryHistory);
        ibtnRefresh = (ImageButton) findViewById(R.id.ibtnRefresh);

        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(QueryHistoryActivity.this, true)) {
                    // Refresh loads run on the thread pool and can overlap an earlier load. Each
                    // one clears the list in onPostExecute, so the last to finish decides what is
                    // shown.
                    new QueryHistoryOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class QueryHistoryOperation extends AsyncTask<Void, Void, String> {
        //Show a progress dialog box
        @Override
        protected void onPreExecute() {
            Utils.pdialog(QueryHistoryActivity.this);
        }

        //Calling API by sending api name and parameters
        @Override
        protected String doInBackground(Void... params) {
            //passing keys and values in hashmap
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            // The only parameter sent is the stored user id.
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            String result = Utils.ResponsePostMethod(Constants.report, KeyParams);
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // drop entries of an earlier load so a refresh does not duplicate them
                QueryHistoryJObjList.clear();
                JSONObject Response = null;
                try {
                    // Response is in json format
                    Response = new JSONObject(result);
                    // The flag is compared as the string "true"; any other value shows the
                    // server's message and leaves the list empty.
                    if (Response.getString(Constants.flag).equals("true")) {
                        // A successful reply with an empty data array shows the server message,
                        // and the empty list then selects the no-data layout.
                        if (Response.getJSONArray(Constants.data).length() != 0) {
                            JSONArray jRHistoryArr = Response.getJSONArray(Constants.data);
                            for (int i = 0; i < jRHistoryArr.length(); i++) {
                                JSONObject subOBJ = jRHistoryArr.getJSONObject(i);
                                QueryHistoryJObjList.add(subOBJ);
                            }
                            // A fresh adapter is built on each load over the same shared list.
                            QueryHistoryAdapter adapter = new QueryHistoryAdapter(QueryHistoryActivity.this, QueryHistoryJObjList);
                            lvQueryHistory.setAdapter(adapter);
                        } else {
                            Utils.ShowToast(Response.getString(Constants.message));
                        }
                    } else {
                        Utils.ShowToast(Response.getString(Constants.message));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list size alone picks the visible view. A JSON parse error also leaves it
                // empty, so the no-data layout appears.
                if (QueryHistoryJObjList.size() == 0) {
                    llytNodata.setVisibility(View.VISIBLE);
                    lvQueryHistory.setVisibility(View.GONE);
                } else {
                    lvQueryHistory.setVisibility(View.VISIBLE);
                    llytNodata.setVisibility(View.GONE);
                }
                // The progress dialog is dismissed only after the visible view has been chosen.
                Utils.pdialog_dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
