/*
 * Binds a list of JSON-encoded strings to RecyclerView rows from the row_network layout. Each
 * string is reparsed by getItem whenever a row is bound or clicked, and the result goes into the
 * shared item field, which both onBindViewHolder and the holder's click handler overwrite. A row
 * shows the user's name, its first letter on a colored badge, the mobile number, a formatted date
 * and a user count.
 */
package com.brameno.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameno.app.R;
import com.brameno.app.utils.Constants;
import com.brameno.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayJoiningAdapter extends RecyclerView.Adapter<TodayJoiningAdapter.RecyclerViewHolder> {

    private ArrayList<String> arrayList;
    private Activity activity;
    private JSONObject item;
    /**
     * Indexed with position % 5, so rows cycle through the first five entries; position 7 gives 7
     * % 5 = 2, which picks "#CB8233".
     */
    private String[] userCountBgColor = {"#25C797", "#9E1BAD", "#CB8233", "#C8317B", "#21C143", "#4833E1", "#EBF457"};

    public TodayJoiningAdapter(Activity activity, ArrayList<String> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public TodayJoiningAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_network, viewGroup, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

        // A null result, from a string that cannot be parsed, skips binding for this row.
        item = getItem(position);
        if (item != null) {
            Log.e("position", "" + position % 5);

            holder.tvFirstChar.setBackgroundColor(Color.parseColor(userCountBgColor[position % 5]));

            try {
                String UserName = item.isNull("user_name") ? "" : item.getString("user_name");

                holder.tvUserName.setText(UserName);
                // The badge takes the name's first character; a missing or null user_name gives an
                // empty name and an empty badge.
                holder.tvFirstChar.setText(UserName.isEmpty() ? "" : "" + UserName.charAt(0));

                String MobileNo = item.isNull(Constants.mobile_no) ? "" : item.getString(Constants.mobile_no);
                holder.tvMobileNo.setText(MobileNo);

                // A missing date and a null date both become an empty string before formatting.
                String date = item.has("date") ? (item.isNull("date") ? "" : item.getString("date")) : "";
                holder.tvJoiningDate.setText(Utils.longToDate(date));
                // Read last and without a null check: a missing user_count throws JSONException,
                // caught below, after the earlier fields are already set.
                holder.tvUser.setText(item.getString("user_count"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Parses the string at position into a new JSONObject on every call; any exception, including
     * an index outside the list, is printed and null is returned.
     */
    public JSONObject getItem(int position) {
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(arrayList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObj;
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvMobileNo, tvFirstChar, tvJoiningDate, tvUserName, tvUser;
        LinearLayout rowNetworkList;

        public RecyclerViewHolder(View v) {
            super(v);

            rowNetworkList = (LinearLayout) v.findViewById(R.id.rowNetworkList);
            tvMobileNo = (TextView) v.findViewById(R.id.tvMobileNo);
            tvFirstChar = (TextView) v.findViewById(R.id.tvFirstChar);
            tvJoiningDate = (TextView) v.findViewById(R.id.tvJoiningDate);
            tvUserName = (TextView) v.findViewById(R.id.tvUserName);
            tvUser = (TextView) v.findViewById(R.id.tvUser);

            // The holder handles its own clicks and reparses the item at its current layout
            // position.
            rowNetworkList.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rowNetworkList) {
                Log.d("==>", "" + getLayoutPosition());
                item = getItem(getLayoutPosition());

                if (item != null) {
                    try {
                        int count = item.has("user_count") ? (item.isNull("user_count") ? 0 : item.getInt("user_count")) : 0;
                        if (count > 0) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
