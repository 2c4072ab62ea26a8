/*
 * Base for the list adapters over JSON objects. getView inflates the subclass's row layout only
 * when no recycled row is offered, then calls bind to set that row's texts. The list is stored,
 * not copied, and each item id is simply its position.
 */
package com.brameno.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows each JSON object of the list in one row layout, which the subclass fills.
 */
abstract class JSONListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<JSONObject> arrayList;
    private int rowLayout;

    JSONListAdapter(Context context, ArrayList<JSONObject> arrayList, int rowLayout) {
        this.context = context;
        this.arrayList = arrayList;
        this.rowLayout = rowLayout;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the previous item's texts until bind overwrites them, so bind has
        // to set every field the row shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        bind(convertView, getItem(position));
        return convertView;
    }

    protected abstract void bind(View row, JSONObject item);

    /**
     * The cast needs the id to name a TextView in this row.
     */
    protected static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }
}
