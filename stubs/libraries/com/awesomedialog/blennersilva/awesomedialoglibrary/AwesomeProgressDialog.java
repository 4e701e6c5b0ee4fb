// Stand-in for the Awesome Dialog library (com.awesomedialog.blennersilva.awesomedialoglibrary), written for this project.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A plain android.app.Dialog (not an AlertDialog): a spinning ProgressBar beside the message. */
public class AwesomeProgressDialog {

    private final Dialog dialog;
    private final ProgressBar progress;
    private final TextView message;

    public AwesomeProgressDialog(Context context) {
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        message = new TextView(context);
        message.setPadding(32, 0, 0, 0);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(48, 48, 48, 48);
        row.addView(progress);
        row.addView(message);
        dialog = new Dialog(context);
        dialog.setContentView(row);
    }

    public AwesomeProgressDialog setTitle(int title) {
        dialog.setTitle(title);
        return this;
    }

    public AwesomeProgressDialog setMessage(int text) {
        message.setText(text);
        return this;
    }

    public AwesomeProgressDialog setColoredCircle(int colorRes) {
        int color = ContextCompat.getColor(dialog.getContext(), colorRes);
        // The colour tints the spinning ProgressBar itself, whereas the library fills a coloured
        // circle header behind its progress wheel with it.
        progress.getIndeterminateDrawable().mutate()
                .setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return this;
    }

    public AwesomeProgressDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AwesomeProgressDialog show() {
        dialog.show();
        return this;
    }

    public void hide() {
        dialog.dismiss();
    }
}
