/*
 * Fills one ads-report row per JSON object through JSONListAdapter's bind hook. A missing key
 * shows as empty text, because optString returns an empty string for it, and an empty date stays
 * empty through Utils.longToDate.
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
 * Lists the apps the user downloaded through ads: app name, package and date.
 */
public class AdsReportAdapter extends JSONListAdapter {

    public AdsReportAdapter(Activity activity, ArrayList<JSONObject> arrayList) {
        super(activity, arrayList, R.layout.row_ads_report);
    }

    @Override
    protected void bind(View row, JSONObject item) {
        setText(row, R.id.tvAppName, item.optString(Constants.app_name));
        setText(row, R.id.tvPackageName, item.optString(Constants.package_name));
        setText(row, R.id.tvDate, Utils.longToDate(item.optString(Constants.date)));
    }
}
