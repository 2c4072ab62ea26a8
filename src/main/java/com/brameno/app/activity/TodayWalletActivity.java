/*
 * Lists the user's wallet entries for today in a ListView, loaded once at creation by an AsyncTask
 * when Utils.isNetworkAvailable passes. The task posts the user id and status "4" to
 * Constants.TodayDashBoard in the background and leaves all parsing to onPostExecute on the main
 * thread. A successful response replaces WalletHistoryJObjList and rebuilds the adapter, and a
 * failed one shows the server message in a toast. The lifecycle and home-key handlers touch the
 * same Utils static flags as TodayRechargeActivity.
 */
package com.brameno.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brameno.app.R;
import com.brameno.app.adapter.WalletHistoryAdapter;
import com.brameno.app.utils.Constants;
import com.brameno.app.utils.HomeWatcher;
import com.brameno.app.utils.Preferences;
import com.brameno.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayWalletActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Starts empty in findViews, so the size check in onPostExecute has a list to test even when
     * the request fails; each successful response replaces it rather than clearing it.
     */
    private ArrayList<JSONObject> WalletHistoryJObjList;
    private WalletHistoryAdapter adapter;
    private ListView lvWalletHistory;
    private TextView tvNodataFound;
    private LinearLayout banner1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);
        setTitle(getString(R.string.TodaysWalletWithdrawal));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        homeButtonClick();
        // Runs before the ad calls so banner1 is already set when BannerAdLoad receives it.
        findViews();

        Utils.FullScreenAdLoad(0, TodayWalletActivity.this);
        Utils.BannerAdLoad(0,banner1,TodayWalletActivity.this);

        if (Utils.isNetworkAvailable(TodayWalletActivity.this, true)) {
            // Runs on AsyncTask's default executor, and nothing else in this class starts the
            // task, so the list loads once per creation.
            new WalletHistoryOperation().execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        // The screen-off check separates a screen-off pause from ordinary navigation away, which
        // keeps the impression state.
        if (!isScreenOn) {
            if (Utils.isImpressionRun) {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;
            }
        }
    }

    private void homeButtonClick() {
        // Both home callbacks apply the same impression reset as onPause; the watcher is
        // referenced only by this local.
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
        // Set on every resume and cleared only in onDestroy, so it stays true while paused.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    /*
    * Instantiates the variables of the view elements
    * */
    private void findViews() {

        this.WalletHistoryJObjList = new ArrayList<JSONObject>();
        banner1 = (LinearLayout)findViewById(R.id.banner1);
        this.lvWalletHistory = (ListView) findViewById(R.id.lvWalletHistory);
        this.tvNodataFound = (TextView) findViewById(R.id.tvNodataFound);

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
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }




    /**
     * Represents an asynchronous task used to fetch the user wallet history
     */
    private class WalletHistoryOperation extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(TodayWalletActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.status, "4");
            // No parsing here; the raw body goes to onPostExecute, so all JSON work runs on the
            // main thread.
            String result = Utils.ResponsePostMethod(Constants.TodayDashBoard, KeyParams);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                JSONObject Response;
                try {
                    // Input that is not valid JSON throws JSONException, which the inner catch
                    // absorbs, and the size check below still runs with the earlier list.
                    Response = new JSONObject(result);
                    if (Response.has(Constants.Maximum_Fake_Click)) {
                        Preferences.setMaxAdClick(Integer.valueOf(Response.getString(Constants.Maximum_Fake_Click)));
                    }
                    // The flag is compared as text: getString turns a JSON true into "true", so
                    // both a boolean true and the string "true" match, and any other value takes
                    // the toast branch.
                    if (Response.getString(Constants.flag).equals("true")) {

                        // A new list is built instead of clearing the old one, so an earlier
                        // adapter keeps its own data until the new adapter is set.
                        WalletHistoryJObjList = new ArrayList<JSONObject>();
                        JSONArray jRHistoryArr = Response.getJSONArray(Constants.data);


                        for (int i = 0; i < jRHistoryArr.length(); i++) {
                            WalletHistoryJObjList.add(jRHistoryArr.getJSONObject(i));
                        }

                        adapter = new WalletHistoryAdapter(getApplicationContext(), WalletHistoryJObjList);
                        lvWalletHistory.setAdapter(adapter);
                    } else {
                        // On this branch WalletHistoryJObjList is left unchanged, so visibility
                        // below follows the previous result.
                        Toast.makeText(getApplicationContext(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: a successful response whose data array is empty leaves zero entries, so
                // the no-data text shows and the list hides.
                if (WalletHistoryJObjList.size() == 0) {
                    tvNodataFound.setVisibility(View.VISIBLE);
                    lvWalletHistory.setVisibility(View.GONE);
                } else {
                    tvNodataFound.setVisibility(View.GONE);
                    lvWalletHistory.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


    @Override
    public void onClick(View v) {

    }
}
