/*
 * Gives a screen one button, labelled with the subclass's history title. A click swaps the
 * subclass's history fragment into HomeActivity's content frame and puts the same title on the
 * toolbar. historyTitle is called for the label and again on each click, and newHistory builds a
 * fresh fragment on every click. The cast in the click handler requires the fragment to be
 * attached to a HomeActivity.
 */
package com.brameno.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brameno.app.R;
import com.brameno.app.activity.HomeActivity;

/**
 * A screen whose button opens its history in the home screen's content frame.
 */
abstract class HistoryLinkFragment extends Fragment {

    private Button btnHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_history, container, false);
        findViews(view);
        return view;
    }

    private void findViews(View rootView) {
        btnHistory = (Button) rootView.findViewById(R.id.btnHistory);
        btnHistory.setText(historyTitle());
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).openFragment(newHistory(), historyTitle());
            }
        });
    }

    protected abstract int historyTitle();

    protected abstract Fragment newHistory();
}
