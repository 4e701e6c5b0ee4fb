/*
 * Hosts four fragments in a ViewPager, built by DashBoardPagerAdapter in a fixed order: home,
 * payment services, services and notifications. NOTIFICATION_PAGE, position 3, is used both as the
 * offscreen page limit and as the page opened when the start intent has
 * FirebaseMessagingService.Notification_Intent set to true.
 */
package com.melrilor.borjobaro.activites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.fragments.HomeFragment;
import com.melrilor.borjobaro.fragments.NotificationFragment;
import com.melrilor.borjobaro.fragments.PaymentServiceFragment;
import com.melrilor.borjobaro.fragments.ServicesFragment;
import com.melrilor.borjobaro.notification.FirebaseMessagingService;

/**
 * The main screen: pages home, payment services, services and notifications.
 */
public class DashBoardActivity extends BaseActivity {

    /**
     * This must equal the notifications page's position in getItem and getPageTitle, where it is
     * served by the default branch. With a limit of 3 and four pages, all pages stay loaded from
     * any position.
     */
    private static final int NOTIFICATION_PAGE = 3;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);

        setToolbarTitle(getString(R.string.app_name));

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The support FragmentManager is needed because the adapter extends the support-library
        // FragmentPagerAdapter.
        viewPager.setAdapter(new DashBoardPagerAdapter(getSupportFragmentManager()));
        // Every page keeps its view
        viewPager.setOffscreenPageLimit(NOTIFICATION_PAGE);

        // Opened from a push notification: show the notifications page
        if (getIntent().getBooleanExtra(FirebaseMessagingService.Notification_Intent, false))
            viewPager.setCurrentItem(NOTIFICATION_PAGE);
    }

    public class DashBoardPagerAdapter extends FragmentPagerAdapter {

        public DashBoardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // FragmentPagerAdapter calls getItem only when it has no fragment for the
                    // position yet. After that it reuses the fragment it already added.
                    return HomeFragment.newInstance();
                case 1:
                    return PaymentServiceFragment.newInstance();
                case 2:
                    return ServicesFragment.newInstance();
                default:
                    // The default branch covers position 3. Because getCount returns 4, no other
                    // index reaches it.
                    return NotificationFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // This count must match the cases in getItem and getPageTitle. Adding a page means
            // changing all three.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tab_home);
                case 1:
                    return getString(R.string.payment);
                case 2:
                    return getString(R.string.tab_services);
                default:
                    return getString(R.string.tab_notifications);
            }
        }
    }
}
