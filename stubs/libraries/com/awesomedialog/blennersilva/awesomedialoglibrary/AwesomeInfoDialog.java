// Stand-in for the Awesome Dialog library (com.awesomedialog.blennersilva.awesomedialoglibrary), written for this project.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/** An android.app.AlertDialog; a button runs its closure, then the dialog dismisses itself. */
public class AwesomeInfoDialog {

    private final Context context;
    private final AlertDialog.Builder builder;
    private Closure positiveClick;
    private Closure negativeClick;
    private int positiveColor;
    private int negativeColor;
    private int icon;
    private int iconColor;
    private int circleColor;

    public AwesomeInfoDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public AwesomeInfoDialog setTitle(int title) {
        builder.setTitle(title);
        return this;
    }

    public AwesomeInfoDialog setMessage(int message) {
        builder.setMessage(message);
        return this;
    }

    public AwesomeInfoDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        builder.setPositiveButton(text, (dialog, which) -> run(positiveClick));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        builder.setNegativeButton(text, (dialog, which) -> run(negativeClick));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        positiveColor = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        negativeColor = colorRes;
        return this;
    }

    public AwesomeInfoDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AwesomeInfoDialog setDialogIconAndColor(int drawableRes, int colorRes) {
        icon = drawableRes;
        iconColor = colorRes;
        return this;
    }

    public AwesomeInfoDialog setColoredCircle(int colorRes) {
        circleColor = colorRes;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        positiveClick = closure;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        negativeClick = closure;
        return this;
    }

    public AwesomeInfoDialog show() {
        if (icon != 0) {
            // The icon goes into the AlertDialog's title bar beside the title, not into a coloured
            // circle header above the dialog as the library draws it.
            builder.setIcon(icon());
        }
        AlertDialog dialog = builder.show();
        paint(dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveColor);
        paint(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeColor);
        return this;
    }

    /** The tinted icon, over a filled circle if one was set. */
    private Drawable icon() {
        Drawable drawable = ContextCompat.getDrawable(context, icon).mutate();
        if (iconColor != 0) {
            drawable.setColorFilter(new PorterDuffColorFilter(
                    ContextCompat.getColor(context, iconColor), PorterDuff.Mode.SRC_IN));
        }
        if (circleColor == 0) {
            return drawable;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(context, circleColor));
        return new LayerDrawable(new Drawable[] {circle, drawable});
    }

    private void paint(Button button, int colorRes) {
        if (button != null && colorRes != 0) {
            button.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        }
    }

    private static void run(Closure closure) {
        if (closure != null) {
            closure.exec();
        }
    }
}
