/*
 * Shows the current user's daily counts. On view creation it binds three TextViews, loads a
 * full-screen ad and a banner ad through Utils with the argument 3, and starts a home-button
 * watcher. When the network is up, it fires TodayTaskOperation, which posts the stored user id to
 * the Today_Task endpoint off the main thread and writes the returned counts into the TextViews.
 * The fragment shares static state in Utils: onResume raises checkFullscreen, onDestroy lowers it,
 * and the home callbacks reset the impression counter.
 */
package com.brameno.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brameno.app.R;
import com.brameno.app.utils.Constants;
import com.brameno.app.utils.HomeWatcher;
import com.brameno.app.utils.Preferences;
import com.brameno.app.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayTaskFragment extends Fragment {
    private TextView tvView, tvImperssion, tvDownload;
    private WebView wvEarningChart;
    private String LoadUrl = "";
    LinearLayout banner1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today_task, container, false);
        tvView = (TextView) view.findViewById(R.id.tvView);
        tvImperssion = (TextView) view.findViewById(R.id.tvImperssion);
        tvDownload = (TextView) view.findViewById(R.id.tvDownload);

        banner1 = (LinearLayout) view.findViewById(R.id.banner1);
        // banner1 is looked up first because BannerAdLoad receives it along with the activity.
        Utils.FullScreenAdLoad(3, getActivity());

        Utils.BannerAdLoad(3, banner1, getActivity());
        homeButtonClick();
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            // The thread-pool executor lets this request run in parallel with other AsyncTasks
            // instead of queuing behind them on the default serial executor.
            new TodayTaskOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return view;
    }

    private void homeButtonClick() {
        HomeWatcher mHomeWatcher = new HomeWatcher(getContext());
        // Both callbacks do the same thing: if an impression run is active, they stop it and set
        // impressionSecond back to 1, so a Home press or long press ends the timed run.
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
        // Set on every resume, not only on creation, so the flag is on again when the user comes
        // back to this screen.
        Utils.checkFullscreen = true;
        Utils.onCloseMethod();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private class TodayTaskOperation extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());

        }

        protected String doInBackground(Void... urls) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            String result = Utils.ResponsePostMethod(Constants.Today_Task, KeyParams);
            return result;
        }

        /**
         * Runs on the main thread. The dialog is dismissed before parsing so it closes even when
         * the response is not valid JSON.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                try {
                    JSONObject Response = new JSONObject(result);
                    String touch = Response.getString(Constants.click);
                    String views = Response.getString(Constants.impression);
                    String download = Response.getString(Constants.download);
                    // tvView gets the impression value and tvImperssion the click value. All three
                    // are set before the flag check, so the counts appear even when the flag is
                    // not "true".
                    tvView.setText(views);
                    tvImperssion.setText(touch);
                    tvDownload.setText(download);

                    // Any flag other than the exact string "true", such as "false", shows the
                    // server message as a long toast; a missing flag or message key throws and
                    // lands in the catch below.
                    if (!Response.getString(Constants.flag).equals("true")) {
                        Toast.makeText(getContext(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
