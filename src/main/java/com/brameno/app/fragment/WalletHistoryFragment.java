/*
 * Lists the user's wallet history. onCreateView finds the list and empty-state views, starts
 * WalletHistoryOperation when the network is up, and makes the root view take key focus so it can
 * handle Back itself. The task posts the user id and the id field to the Pending_History_Wallet
 * endpoint, fills WalletHistoryJObjList from the response's data array, and hands that list to a
 * WalletHistoryAdapter. The size of the list then decides whether the list or the no-data text is
 * shown. Back clears the back stack and returns to WalletFragment, and checkFullscreen in Utils is
 * raised on resume and lowered on destroy.
 */
package com.brameno.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brameno.app.R;
import com.brameno.app.activity.HomeActivity;
import com.brameno.app.adapter.WalletHistoryAdapter;
import com.brameno.app.utils.Constants;
import com.brameno.app.utils.Preferences;
import com.brameno.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletHistoryFragment extends Fragment {

    private ListView lvWalletHistory;
    private WalletHistoryAdapter adapter;
    private TextView tvNodataFound;
    /**
     * Nothing in this class assigns it, so it is sent as an empty id parameter.
     */
    private String id = "";
    /**
     * Starts empty from findViews, so after a response whose flag is not "true" the size check
     * sees 0 and shows the no-data text.
     */
    private ArrayList<JSONObject> WalletHistoryJObjList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_wallet_history, container, false);
        findViews(view);

        if (Utils.isNetworkAvailable(getActivity(), true)) {

            // The default execute() queues this request on the serial executor behind any other
            // AsyncTask.
            new WalletHistoryOperation().execute();
        }
        // A root view receives key events only while it holds focus, and in touch mode it must be
        // focusable in touch mode before requestFocus can succeed.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Acting only on ACTION_UP handles each press once; the matching ACTION_DOWN falls
                // through and returns false.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
                    Fragment fragment = new WalletFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    // popBackStack only enqueues a pop, so the count stays the same during the
                    // loop and one pop is queued per entry; three entries give three pops, all run
                    // before the replace below.
                    for (int j = 0; j < fragmentManager.getBackStackEntryCount(); j++) {
                        fragmentManager.popBackStack();
                    }
                    // The new WalletFragment is added under the Wallet name, so after the queued
                    // pops the stack ends with that one entry.
                    fragmentManager.beginTransaction().replace(R.id.nav_contentframe, fragment).addToBackStack(getString(R.string.Wallet)).commit();
                    HomeActivity.toolbar.setTitle(getString(R.string.Wallet));
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    private void findViews(View rootView) {
        WalletHistoryJObjList = new ArrayList<>();
        lvWalletHistory = (ListView) rootView.findViewById(R.id.lvWalletHistory);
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

    private class WalletHistoryOperation extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());

        }

        protected String doInBackground(Void... urls) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.id, id);
            String result = Utils.ResponsePostMethod(Constants.Pending_History_Wallet, KeyParams);
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                try {
                    JSONObject Response = new JSONObject(result);
                    if (Response.getString(Constants.flag).equals("true")) {
                        // A fresh list is made for each response; if data is missing, getJSONArray
                        // throws after this line and the list stays empty.
                        WalletHistoryJObjList = new ArrayList<>();
                        JSONArray jRHistoryArr = Response.getJSONArray(Constants.data);
                        for (int i = 0; i < jRHistoryArr.length(); i++) {
                            WalletHistoryJObjList.add(jRHistoryArr.getJSONObject(i));
                        }
                        adapter = new WalletHistoryAdapter(getActivity(), WalletHistoryJObjList);
                        lvWalletHistory.setAdapter(adapter);
                    } else {
                        Utils.ShowToast(Response.getString(Constants.message));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the inner catch, so visibility is updated even when parsing failed.
                // For example, an empty data array gives size 0, which shows tvNodataFound and
                // hides the list.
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

}
