package com.melrilor.borjobaro.activites;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.melrilor.borjobaro.utils.BusProvider;

/**
 * Base of every screen: keeps the application context and the current activity for code that
 * has neither at hand, and registers the screen on the event bus while it is in the foreground.
 */
public class BaseActivity extends AppCompatActivity {

    public static Context context;
    public static AppCompatActivity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = getApplicationContext();
        currentActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    public void setBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
