// Stand-in for the Toasty library (es.dmoral.toasty), written for this project.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/** Every kind is a plain text toast of the message; no icon is drawn. */
public final class Toasty {

    private Toasty() {
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
