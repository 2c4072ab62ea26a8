/*
 * Feeds a RecyclerView with recharge records kept as JSON strings. onCreateViewHolder inflates a
 * row and caches its four text views in the holder, and onBindViewHolder parses the string at the
 * bound position on every bind. Text that is not a JSON object is logged, and the holder's texts
 * are left as they were.
 */
package com.brameno.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameno.app.R;
import com.brameno.app.utils.Constants;
import com.brameno.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds each recharge, kept as its JSON text, to a row: mobile number, operator, amount and date.
 */
public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.RecyclerViewHolder> {

    private ArrayList<String> arrayList;
    private Activity activity;

    public RechargeHistoryAdapter(Activity activity, ArrayList<String> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.row_recharge_history, viewGroup, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        try {
            // Parsing happens on each bind, which is why the list can hold plain strings.
            JSONObject item = new JSONObject(arrayList.get(position));
            holder.tvMobileNo.setText(item.optString(Constants.mobile_number));
            holder.tvOperator.setText(item.optString(Constants.operator_name));
            holder.tvAmount.setText(item.optString(Constants.amount));
            // longToDate throws NumberFormatException for a date that is not a whole number, and
            // the JSONException catch does not cover that exception.
            holder.tvDate.setText(Utils.longToDate(item.optString(Constants.date)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the row's views so that binding does not look them up each time.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tvMobileNo, tvOperator, tvAmount, tvDate;

        public RecyclerViewHolder(View v) {
            super(v);
            tvMobileNo = (TextView) v.findViewById(R.id.tvMobileNo);
            tvOperator = (TextView) v.findViewById(R.id.tvOperator);
            tvAmount = (TextView) v.findViewById(R.id.tvAmount);
            tvDate = (TextView) v.findViewById(R.id.tvDate);
        }
    }
}
