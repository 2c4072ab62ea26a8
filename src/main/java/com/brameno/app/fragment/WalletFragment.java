package com.brameno.app.fragment;

import android.support.v4.app.Fragment;

import com.brameno.app.R;

/**
 * The wallet screen, which the wallet history's back key returns to.
 */
public class WalletFragment extends HistoryLinkFragment {

    @Override
    protected int historyTitle() {
        return R.string.WalletHistory;
    }

    @Override
    protected Fragment newHistory() {
        return new WalletHistoryFragment();
    }
}
