package com.brameno.app.fragment;

import android.support.v4.app.Fragment;

import com.brameno.app.R;

/**
 * The recharge screen, which the recharge history's back key returns to.
 */
public class RechargeFragment extends HistoryLinkFragment {

    @Override
    protected int historyTitle() {
        return R.string.RechargeHistory;
    }

    @Override
    protected Fragment newHistory() {
        return new RechargeHistoryFragment();
    }
}
