/*
 * Exercises the static data-access helpers against the app database. Counter readings are keyed by
 * unit, meter type, year and month, and cannot be edited once sent. Permission and setting each
 * keep a single row. Users are upserted, notifications are listed newest first, and cards are
 * looked up by id. The last test exports the database file.
 */
package com.melrilor.borjobaro;

import static com.melrilor.borjobaro.dataAccess.CounterReadingAccess.*;
import static org.junit.Assert.*;

import android.content.Context;

import com.melrilor.borjobaro.activites.BaseActivity;
import com.melrilor.borjobaro.dataAccess.*;
import com.melrilor.borjobaro.models.*;
import com.melrilor.borjobaro.utils.General;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class DataAccessTest extends AppTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readingsAreEditedUntilSentThenLocked() throws Exception {
        // The launched activity supplies the localized message that the lock errors are compared
        // with.
        BaseActivity activity = launch(BaseActivity.class, null);
        // Both calls use the same unit 11, type 1, year 1405 and month 7. The second call replaces
        // the first reading instead of adding a row, so one unsent reading remains, with value
        // "120" and the not-read flag set.
        insertUpdate(11, 1, "100", false, 1405, 7);
        insertUpdate(11, 1, "120", true, 1405, 7);
        List<CounterReading> unsent = getNotSendServerList();
        assertEquals(1, unsent.size());
        assertEquals("120", unsent.get(0).getCounterValue());
        assertTrue(unsent.get(0).getIsNotRead());

        // Only after the changed object is written back with update does the reading leave the
        // unsent list.
        unsent.get(0).setIsSend(true);
        update(unsent);
        assertTrue(getNotSendServerList().isEmpty());
        String locked = activity.getString(R.string.sended_counter_edit_delete_not_alloed);
        // Edit and delete of a sent reading must both throw with exactly the localized lock text,
        // and the stored value stays "120".
        assertEquals(locked, assertThrows(Exception.class, () -> insertUpdate(11, 1, "130", false, 1405, 7)).getMessage());
        assertEquals(locked, assertThrows(Exception.class, () -> delete(11, 1, 1405, 7)).getMessage());
        assertEquals("120", find(11, 1, 1405, 7).getCounterValue());

        // A reading that was never sent can still be deleted, and find then returns null.
        insertUpdate(11, 2, "5", false, 1405, 7);
        delete(11, 2, 1405, 7);
        assertNull(find(11, 2, 1405, 7));
    }

    @Test
    public void permissionKeepsOneRow() {
        // The access list is a comma-separated string. A second updateInsert overwrites the only
        // row instead of adding one.
        PermissionAccess.updateInsert(new Permission(null, "2"));
        PermissionAccess.updateInsert(new Permission(null, "1,3"));
        List<Permission> all = PermissionAccess.getAll();
        assertEquals(1, all.size());
        assertEquals("1,3", all.get(0).getAccesList());
    }

    @Test
    public void settingAndUserAreStoredOnce() {
        // A setting row must already exist when the test starts. updateUserInfo writes into that
        // row and keeps its id.
        Long seeded = SettingAccess.getAll().get(0).getId();
        SettingAccess.updateUserInfo("ali", "ali123");
        List<Setting> settings = SettingAccess.getAll();
        assertEquals(1, settings.size());
        assertEquals(seeded, settings.get(0).getId());
        assertEquals("ali", settings.get(0).getUserName());
        assertEquals("ali123", settings.get(0).getPassword());

        // The same object is stored, changed and stored again. One row with collection 8 must
        // result, not two rows.
        User user = new User(null, 101, 7);
        UserAccess.insertUpdate(user);
        user.setCollectionId(8);
        UserAccess.insertUpdate(user);
        List<User> users = UserAccess.getAll();
        assertEquals(1, users.size());
        assertEquals(8, users.get(0).getCollectionId());
    }

    @Test
    public void notificationsComeNewestFirst() {
        // Rows are inserted out of order by the last argument (1000, 3000, 2000). GetAll must sort
        // by it in descending order.
        NotificationAccess.Insert(new Notification(null, "1", "old", "m", 1000));
        NotificationAccess.Insert(new Notification(null, "1", "new", "m", 3000));
        NotificationAccess.Insert(new Notification(null, "1", "mid", "m", 2000));
        List<Notification> all = NotificationAccess.GetAll();
        assertEquals("new", all.get(0).getSubject());
        assertEquals("mid", all.get(1).getSubject());
        assertEquals("old", all.get(2).getSubject());
    }

    @Test
    public void cardIsFoundByIdOrNull() {
        CreditCard card = new CreditCard(null, "6037991234567890", "123", "05", "12");
        CreditCardAccess.insert(card);
        assertEquals("6037991234567890", CreditCardAccess.findById(card.getId()).getCardNumber());
        // Only one card exists, so the next id finds nothing and gives null.
        assertNull(CreditCardAccess.findById(card.getId() + 1));
    }

    @Test
    public void databaseIsExported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Writes a setting first so the database holds data before it is copied.
        SettingAccess.updateUserInfo("ali", "ali123");
        // The "TimeTraceDB" database is copied into the given folder as TimeTraceDB.db and that
        // path is returned. The byte comparison shows the copy is exact.
        String path = General.exportDatabse(context, folder.getRoot().getPath());
        assertEquals(new File(folder.getRoot(), "TimeTraceDB.db").getPath(), path);
        assertArrayEquals(Files.readAllBytes(context.getDatabasePath("TimeTraceDB").toPath()),
                Files.readAllBytes(new File(path).toPath()));
    }
}
