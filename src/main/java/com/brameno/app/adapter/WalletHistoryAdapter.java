/*
 * Shows one withdrawal per row_wallet_history row, reading wallet_name, transaction_mobile,
 * transaction_amount and date from each object. It takes any Context rather than an Activity,
 * since JSONListAdapter needs only a context to inflate rows.
 */
package com.brameno.app.adapter;

import android.content.Context;
import android.view.View;

import com.brameno.app.R;
import com.brameno.app.utils.Constants;
import com.brameno.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists wallet withdrawals: wallet, mobile number, amount and date.
 */
public class WalletHistoryAdapter extends JSONListAdapter {

    public WalletHistoryAdapter(Context context, ArrayList<JSONObject> arrayList) {
        super(context, arrayList, R.layout.row_wallet_history);
    }

    @Override
    protected void bind(View row, JSONObject item) {
        setText(row, R.id.tvWalletName, item.optString(Constants.wallet_name));
        setText(row, R.id.tvMobileNo, item.optString(Constants.transaction_mobile));
        setText(row, R.id.tvAmount, item.optString(Constants.transaction_amount));
        setText(row, R.id.tvDate, Utils.longToDate(item.optString(Constants.date)));
    }
}
