/*
 * Maps each query object's Q, A and date keys onto one row_query_history row. A missing key shows
 * as empty text, and the date goes through Utils.longToDate, which accepts only digits or an empty
 * string.
 */
package com.brameno.app.adapter;

import android.app.Activity;
import android.view.View;

import com.brameno.app.R;
import com.brameno.app.utils.Constants;
import com.brameno.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the user's help queries: question, answer and the date asked.
 */
public class QueryHistoryAdapter extends JSONListAdapter {

    public QueryHistoryAdapter(Activity activity, ArrayList<JSONObject> arrayList) {
        super(activity, arrayList, R.layout.row_query_history);
    }

    @Override
    protected void bind(View row, JSONObject item) {
        setText(row, R.id.tvQuestion, item.optString(Constants.Q));
        setText(row, R.id.tvAnswer, item.optString(Constants.A));
        setText(row, R.id.tvDate, Utils.longToDate(item.optString(Constants.date)));
    }
}
