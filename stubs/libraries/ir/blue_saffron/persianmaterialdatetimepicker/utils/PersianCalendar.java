// Stand-in for the Persian Material DateTime Picker library (ir.blue_saffron.persianmaterialdatetimepicker), written for this project.
package ir.blue_saffron.persianmaterialdatetimepicker.utils;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.Date;
import java.util.Locale;

/** Today's date in the Persian (solar hijri) calendar, worked out by the platform's ICU. */
public class PersianCalendar {

    private final Calendar calendar;

    public PersianCalendar() {
        calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        // Set the time explicitly: under Robolectric the ICU calendar's own "now" is a paused clock.
        calendar.setTime(new Date());
    }

    public int getPersianYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** 1 to 12 (ICU months are 0-based). */
    public int getPersianMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    /** "yyyy/MM/dd" with Latin digits, for example "1405/09/26". */
    public String getPersianShortDate() {
        return String.format(Locale.US, "%04d/%02d/%02d",
                getPersianYear(), getPersianMonth(), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
