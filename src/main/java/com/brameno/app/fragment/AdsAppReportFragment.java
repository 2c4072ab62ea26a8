/*
 * Shows the user's app-download report in a list, loaded from the server when the fragment's view
 * is created. onCreateView finds the views and, if the network is available, starts
 * AdsAppReportOperation. That task shows a progress dialog and posts the user's unique id in the
 * background. Back on the UI thread it dismisses the dialog, fills AdsAppJObjList and the
 * AdsReportAdapter, and switches between the list and a no-data message. onResume and onDestroy
 * set and clear the shared Utils.checkFullscreen flag.
 */
package com.brameno.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brameno.app.R;
import com.brameno.app.adapter.AdsReportAdapter;
import com.brameno.app.utils.Constants;
import com.brameno.app.utils.Preferences;
import com.brameno.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsAppReportFragment extends Fragment {

    private ListView lvAdsApp;
    private TextView tvNodataFound;
    private LinearLayout llytAdsApp;

    private ArrayList<JSONObject> AdsAppJObjList;
    private AdsReportAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_adsapp_report, container,
                false);

        findViews(view);

        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new AdsAppReportOperation().execute();
        }

        return view;
    }

    private void findViews(View rootView) {

        // Starting with an empty list means the size check after a failed first load shows the
        // no-data message instead of failing on null.
        AdsAppJObjList = new ArrayList<>();
        lvAdsApp = (ListView) rootView.findViewById(R.id.lvAdsApp);
        llytAdsApp = (LinearLayout) rootView.findViewById(R.id.llytAdsApp);
        tvNodataFound = (TextView) rootView.findViewById(R.id.tvNodataFound);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
        Utils.onCloseMethod();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private class AdsAppReportOperation extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            // Runs off the UI thread; the raw response string is handed unchanged to
            // onPostExecute.
            String result = Utils.ResponsePostMethod(Constants.AppDownloadListAndroid, KeyParams);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismissed before parsing, so the dialog closes even when the response cannot be
                // parsed.
                Utils.pdialog_dismiss();
                try {
                    JSONObject Response = new JSONObject(result);
                    // The flag is compared as the string "true"; a response without a flag throws
                    // and skips straight to the size check below.
                    if (Response.getString(Constants.flag).equals("true")) {
                        // A fresh list for each successful response, so entries from an earlier
                        // load are not kept.
                        AdsAppJObjList = new ArrayList<>();
                        JSONArray jRHistoryArr = Response.getJSONArray(Constants.data);
                        for (int i = 0; i < jRHistoryArr.length(); i++) {
                            AdsAppJObjList.add(jRHistoryArr.getJSONObject(i));
                        }
                        adapter = new AdsReportAdapter(getActivity(), AdsAppJObjList);
                        lvAdsApp.setAdapter(adapter);
                    } else {
                        // On a false flag the list field is left as it was and only the server
                        // message is shown.
                        Utils.ShowToast(Response.getString(Constants.message));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both success and parse failure; zero entries hides the list layout
                // and shows the no-data text.
                if (AdsAppJObjList.size() == 0) {
                    tvNodataFound.setVisibility(View.VISIBLE);
                    llytAdsApp.setVisibility(View.GONE);
                } else {
                    tvNodataFound.setVisibility(View.GONE);
                    llytAdsApp.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
