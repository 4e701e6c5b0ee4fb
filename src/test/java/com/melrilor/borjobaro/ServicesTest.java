/*
 * Checks the dashboard's service grid and the counter-reading screen. Which tiles appear follows
 * the signed-in user's permission list: ali, with "1,3", sees five tiles including the counter
 * tile, while sara sees four without it. One test checks that the hall tile starts
 * PayBrowserActivity with a link naming user ids. The last test walks the counter screen through
 * save, show and send, then checks that a sent reading is locked.
 */
package com.melrilor.borjobaro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrilor.borjobaro.activites.CounterInformationActivity;
import com.melrilor.borjobaro.activites.DashBoardActivity;
import com.melrilor.borjobaro.activites.PayBrowserActivity;
import com.melrilor.borjobaro.dataAccess.CounterReadingAccess;
import com.melrilor.borjobaro.dataAccess.PermissionAccess;
import com.melrilor.borjobaro.fragments.PaymentServiceFragment;
import com.melrilor.borjobaro.models.CounterReading;

import ir.blue_saffron.persianmaterialdatetimepicker.utils.PersianCalendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ServicesTest extends AppTestBase {

    private static final String PAID = "پرداخت شده\u200cها", UNPAID = "قبض شارژ", COUNTER = "کنتور",
            CHARITY = "خیریه", HALL = "رزرو سالن";

    @Test
    public void counterTileFollowsThePermission() {
        signInAli();
        // The first dashboard launch fetches the permission, which is then stored as "1,3".
        GridView grid = grid();
        await(() -> tiles(grid).size() == 5);
        assertTrue(tiles(grid).containsAll(List.of(PAID, UNPAID, COUNTER, CHARITY, HALL)));
        assertEquals("1,3", PermissionAccess.getAll().get(0).getAccesList());
        // A second launch must give the same five tiles in this fixed order.
        DashBoardActivity dashBoard = launch(DashBoardActivity.class, null);
        GridView stored = dashBoard.findViewById(R.id.optionGridView);
        await(() -> tiles(stored).size() == 5);
        assertEquals(List.of(PAID, UNPAID, COUNTER, CHARITY, HALL), tiles(stored));
        // Detaching and attaching the services fragment remakes its view. The exact-list check on
        // the new grid also proves no tiles were appended twice.
        FragmentManager pages = dashBoard.getSupportFragmentManager();
        Fragment services = pages.getFragments().stream().filter(PaymentServiceFragment.class::isInstance).findFirst().get();
        pages.beginTransaction().detach(services).commitNow();
        pages.beginTransaction().attach(services).commitNow();
        GridView remade = services.getView().findViewById(R.id.optionGridView);
        await(() -> tiles(remade).size() >= 5);
        assertEquals(List.of(PAID, UNPAID, COUNTER, CHARITY, HALL), tiles(remade));

        // After signing in as sara, the stored permission rows are cleared, so the grid can only
        // show tiles once a fresh permission has been fetched and stored, and that fetch leaves
        // four tiles.
        signIn("sara", "sara456", 102, 7);
        Application.getDaoSession().getPermissionDao().deleteAll();
        GridView saraGrid = grid();
        await(() -> !PermissionAccess.getAll().isEmpty() && tiles(saraGrid).size() == 4);
        assertEquals(List.of(PAID, UNPAID, CHARITY, HALL), tiles(saraGrid));
    }

    @Test
    public void menuTileOpensItsLinkForThePerson() {
        signInAli();
        DashBoardActivity dashBoard = launch(DashBoardActivity.class, null);
        GridView grid = dashBoard.findViewById(R.id.optionGridView);
        await(() -> tiles(grid).contains(HALL));
        // Clicks the view the adapter builds for the hall tile, found by its title's position.
        grid.getAdapter().getView(tiles(grid).indexOf(HALL), null, grid).performClick();
        Intent intent = shadowOf(dashBoard).getNextStartedActivity();
        assertEquals(PayBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(HALL, intent.getStringExtra("HeaderTitle"));
        // The link needs "user=" followed by two or more comma-separated integers, which may be
        // negative. For example "user=101,7" matches.
        assertTrue(intent.getStringExtra("Pay_Url"),
                intent.getStringExtra("Pay_Url").matches("http://localhost:8080/pages/hall\\?user=-?\\d+(,-?\\d+)+"));
    }

    @Test
    public void counterReadingIsStoredSentAndThenLocked() {
        signInAli();
        CounterInformationActivity activity = launch(CounterInformationActivity.class, null);
        Spinner meterType = activity.findViewById(R.id.meter_type);
        await(() -> meterType.getCount() == 3);
        // The spinner must hold three meter types. Position 1 is the reading of type 2 that the
        // later finds look up.
        meterType.setSelection(1);
        ((TextView) activity.findViewById(R.id.unit_id)).setText("11");
        // The reading is keyed by the current Persian year and month, so the test computes them
        // the same way.
        PersianCalendar today = new PersianCalendar();
        int year = today.getPersianYear(), month = today.getPersianMonth();

        TextView value = activity.findViewById(R.id.counter_value);
        CheckBox notRead = activity.findViewById(R.id.not_read);
        // With an empty value and not-read unchecked, saving sets an error and stores nothing.
        // With not-read checked, the empty value is accepted.
        click(activity, R.id.save_button);
        assertNotNull(value.getError());
        assertNull(CounterReadingAccess.find(11, 2, year, month));
        notRead.setChecked(true);
        click(activity, R.id.save_button);
        assertTrue(CounterReadingAccess.find(11, 2, year, month).getIsNotRead());

        notRead.setChecked(false);
        value.setText("1234");
        click(activity, R.id.save_button);
        // Clearing the field and then pressing show reloads the stored reading, "1234" with
        // not-read off.
        value.setText("");
        click(activity, R.id.show_button);
        assertEquals("1234", value.getText().toString());
        assertFalse(notRead.isChecked());

        click(activity, R.id.send_button);
        // Sending completes later, so the await waits for the sent flag before the unsent list is
        // checked.
        await(() -> CounterReadingAccess.find(11, 2, year, month).getIsSend());
        assertTrue(CounterReadingAccess.getNotSendServerList().isEmpty());

        // Once sent, saving shows the lock toast and leaves the stored value and flag unchanged.
        value.setText("1300");
        click(activity, R.id.save_button);
        assertEquals(activity.getString(R.string.sended_counter_edit_delete_not_alloed), ShadowToast.getTextOfLatestToast());
        CounterReading reading = CounterReadingAccess.find(11, 2, year, month);
        assertEquals("1234", reading.getCounterValue());
        assertTrue(reading.getIsSend());
    }

    private GridView grid() {
        // Each call launches a new dashboard activity.
        return launch(DashBoardActivity.class, null).findViewById(R.id.optionGridView);
    }

    private static void click(CounterInformationActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Calls getView with no view to reuse, so each title is read from a freshly built tile even
     * before the grid has been laid out.
     */
    private static List<String> tiles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title)).getText().toString());
        return titles;
    }
}
