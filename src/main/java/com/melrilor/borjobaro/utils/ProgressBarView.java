/*
 * Shows and hides one shared, non-cancelable loading dialog attached to
 * BaseActivity.currentActivity. Both calls post their work to that activity's UI thread. Hiding
 * discards the instance, so the next show builds a fresh dialog on whichever activity is current
 * at that moment.
 */
package com.melrilor.borjobaro.utils;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeProgressDialog;
import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.activites.BaseActivity;

public class ProgressBarView {

    private static AwesomeProgressDialog progressDialog;

    public static void show() {

        BaseActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initDialog();
                progressDialog.show() ;
            }
        });
    }

    public static void hide() {

        BaseActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.hide();
                }
                progressDialog = null;
            }
        });
    }

    /**
     * Builds the dialog only when none exists, so repeated show calls reuse one instance until
     * hide clears it.
     */
    private static void initDialog() {
        if (progressDialog == null ) {
            progressDialog = new AwesomeProgressDialog(BaseActivity.currentActivity)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.loading)
                    .setColoredCircle(R.color.colorPrimary)
                    .setCancelable(false);
        }
    }
}
