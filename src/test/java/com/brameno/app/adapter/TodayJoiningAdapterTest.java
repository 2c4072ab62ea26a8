/*
 * Builds one row of TodayJoiningAdapter through a holder created for a real RecyclerView and
 * checks every text view, including the first letter, its background colour and the formatted
 * joining date.
 */
package com.brameno.app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brameno.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TodayJoiningAdapterTest {

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsAMemberOfTheNetwork() {
        // The date is formatted in the default time zone. 1700000000000 ms is 14 Nov 2023 22:13:20
        // UTC, so any zone two or more hours ahead of UTC would show 15-11-2023.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only item 1 is bound; the "{}" at index 0 just fills that position.
        TodayJoiningAdapter adapter = new TodayJoiningAdapter(activity, new ArrayList<>(Arrays.asList("{}",
                "{\"user_name\":\"Ravi\",\"mobile_no\":\"9000000001\",\"date\":\"1700000000000\",\"user_count\":\"4\"}")));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder((TodayJoiningAdapter.RecyclerViewHolder) holder, 1);

        assertEquals("Ravi", text(holder, R.id.tvUserName));
        assertEquals("R", text(holder, R.id.tvFirstChar));
        assertEquals(Color.parseColor("#9E1BAD"),
                ((ColorDrawable) holder.itemView.findViewById(R.id.tvFirstChar).getBackground()).getColor());
        assertEquals("9000000001", text(holder, R.id.tvMobileNo));
        // The epoch-millisecond string is shown as dd-MM-yyyy.
        assertEquals("14-11-2023", text(holder, R.id.tvJoiningDate));
        assertEquals("4", text(holder, R.id.tvUser));
    }
}
