package com.melrilor.borjobaro.fragments;

import android.support.v4.app.Fragment;

import com.melrilor.borjobaro.utils.BusProvider;

/**
 * Base of the pages that receive bus events: registered while the page is in the foreground.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }
}
