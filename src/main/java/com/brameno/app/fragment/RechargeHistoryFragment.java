/*
 * Shows the user's recharge history in a RecyclerView, loaded on view creation and again on each
 * refresh-button press. Each load runs a RechargeHistoryListTask that posts the user id in the
 * background and collects the returned entries as JSON strings. On the UI thread it swaps in a new
 * animated adapter and chooses between the list and a no-data layout. The back key is intercepted
 * so that it clears the back stack and opens RechargeFragment. onResume and onDestroy set and
 * clear the shared Utils.checkFullscreen flag.
 */
package com.brameno.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brameno.app.R;
import com.brameno.app.activity.HomeActivity;
import com.brameno.app.adapter.RechargeHistoryAdapter;
import com.brameno.app.recyclerviewflexibledivider.AlphaInAnimationAdapter;
import com.brameno.app.recyclerviewflexibledivider.SlideInRightAnimationAdapter;
import com.brameno.app.utils.Constants;
import com.brameno.app.utils.Preferences;
import com.brameno.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class RechargeHistoryFragment extends Fragment {

    private RecyclerView historyListView;
    private RecyclerView.LayoutManager myLayoutManager;
    private ArrayList<String> historyList;
    private SlideInRightAnimationAdapter animationAdapter;
    private ImageButton ibtnRefresh;
    private LinearLayout llytNodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_recharge_history,
                container, false);

        findViews(view);

        if (Utils.isNetworkAvailable(getActivity(), true)) {
            // The thread-pool executor lets this task run alongside other AsyncTasks rather than
            // waiting in the default serial queue.
            new RechargeHistoryListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // The root view must be focusable and focused to receive the back key through its
        // OnKeyListener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only key-up is handled, so the down event of the same press passes through and
                // the replacement runs once per press.
                if (event.getAction() == KeyEvent.ACTION_UP) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:

                            Fragment fragment = new RechargeFragment();
                            FragmentManager fragmentManager = getFragmentManager();

                            // popBackStack only queues a pop, so the count stays fixed during the
                            // loop and one pop is queued per entry present when back was pressed.
                            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                                fragmentManager.popBackStack();
                            }

                            // The replacement is itself added to the back stack under the Recharge
                            // title string.
                            fragmentManager.beginTransaction().replace(R.id.nav_contentframe, fragment)
                                    .addToBackStack(getString(R.string.Recharge)).commit();

                            HomeActivity.toolbar.setTitle(getString(R.string.Recharge));
                            // Returning true consumes the back press so the activity does not
                            // handle it too.
                            return true;
                    }
                }
                return false;
            }
        });


        return view;
    }

    private void findViews(View rootView) {

        llytNodata = (LinearLayout) rootView.findViewById(R.id.llytNodata);

        historyList = new ArrayList<>();

        historyListView = (RecyclerView) rootView.findViewById(R.id.historyListView);
        historyListView.setHasFixedSize(true);

        myLayoutManager = new LinearLayoutManager(getActivity());
        historyListView.setLayoutManager(myLayoutManager);

        ibtnRefresh = (ImageButton) rootView.findViewById(R.id.ibtnRefresh);

        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    // Each press starts a new task; a result that arrives later replaces the
                    // adapter set by an earlier one.
                    new RechargeHistoryListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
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

    private class RechargeHistoryListTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled in doInBackground and read in onPostExecute; flag stays false when the request or
         * parsing throws before it is set.
         */
        private JSONArray data;
        private ArrayList<String> rows = new ArrayList<>();
        private boolean flag;
        private String message;

        @SuppressWarnings("unused")
        private String[] jsonData;

        @SuppressWarnings("unused")
        private JSONStringer jsonStringer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                HashMap<String, String> KeyParams = new HashMap<>();
                KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
                KeyParams.put(Constants.NApp, "Yes");
                String result = Utils.ResponsePostMethod(Constants.History, KeyParams);

                JSONObject item = new JSONObject(result);
                // A missing flag throws before flag is set, so it stays false; a missing message
                // throws after, so a true flag with no rows is shown as an empty list.
                flag = item.getBoolean("flag");
                message = item.getString("message");

                if (flag) {
                    data = item.getJSONArray("data");

                    Log.d("Data==>", "" + data);
                    // This task's own list replaces the shown one only on success, so a failed
                    // reload keeps the entries from the previous load.
                    for (int i = 0; i < data.length(); i++) {
                        // If an entry fails to parse partway, the rows added before it are still
                        // shown, since flag is already true.
                        rows.add(data.getJSONObject(i).toString());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                Utils.pdialog_dismiss();
                if (flag) {
                    // The task's rows become the shown list only here, on the UI thread.
                    historyList = rows;
                    animationAdapter = new SlideInRightAnimationAdapter(new AlphaInAnimationAdapter(new RechargeHistoryAdapter(getActivity(), historyList)));
                    animationAdapter.setFirstOnly(false);
                    animationAdapter.setInterpolator(new OvershootInterpolator());
                    historyListView.setAdapter(animationAdapter);
                } else {
                    historyListView.setVisibility(View.GONE);
                    llytNodata.setVisibility(View.VISIBLE);
                }

                // Decides visibility from historyList, which a failed load leaves as before: with
                // 3 earlier rows, the else branch above hides the list and this check shows it
                // again; with none, the no-data layout stays.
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
