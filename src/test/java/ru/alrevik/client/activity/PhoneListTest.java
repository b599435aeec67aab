/*
 * Tests the phone list screen opened from Main's "Позвонить" row. A location is set first through
 * App.setLocation. Each list row is read back as a Department and turned into "city address". The
 * tests check which rows are listed and which comes first, which row the list scrolls to for the
 * chosen office, the call intent a tap starts, and the dialogs shown for permission answers.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.activity.main.MainViewItem;
import ru.alrevik.client.orm.entity.Department;

/** The phone list: offices and their issue points, a tap dials. */
public class PhoneListTest extends AppTest {

    /**
     * The permission is named by its string, and the same value is granted to the application and
     * passed back in permission results.
     */
    private static final String CALL_PHONE = "android.permission.CALL_PHONE";

    @Test
    public void officesAndIssuePointsNearestFirstAndATapDials() {
        Main main = launchWithOffice(3);
        // The call permission is granted up front, so tapping a row dials at once instead of
        // asking for it.
        shadowOf(main.getApplication()).grantPermissions(CALL_PHONE);
        // This location puts a Новороссийск office nearest, which the first-row check relies on.
        PhoneList phones = openPhones(main, 44.72, 37.77);
        List<String> rows = rows(phones);
        assertEquals("Новороссийск ул. Советов, 20", rows.get(0));
        // The rows are compared as a set, so order is only checked for the first row. The size
        // check that follows catches duplicate rows, which a set would hide.
        assertEquals(Set.of("Новороссийск ул. Советов, 20", "Новороссийск ул. Портовая, 5", "Краснодар ул. Красная, 100",
                "Ростов-на-Дону ул. Большая Садовая, 1", "Ростов-на-Дону пр. Стачки, 200", "Ростов-на-Дону пр. Космонавтов, 15"),
                new HashSet<>(rows));
        assertEquals(6, rows.size());
        // A null view is enough for the click; position 0 is the nearest office.
        list(phones).performItemClick(null, 0, 0);
        Intent call = shadowOf(phones).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight to the row's number as it is stored, in an ACTION_CALL intent.
        assertEquals("tel:+7 (8617) 40-00-01", call.getDataString());
    }

    @Test
    public void theChosenOfficeIsScrolledToWhenOthersAreNearer() {
        PhoneList phones = openPhones(launchWithOffice(1), 44.72, 37.77);
        assertEquals("Новороссийск ул. Советов, 20", rows(phones).get(0));
        // Office 1 is not nearest here, yet the list's first visible row must be that office's
        // row.
        assertEquals(rows(phones).indexOf("Ростов-на-Дону ул. Большая Садовая, 1"), list(phones).getFirstVisiblePosition());
    }

    @Test
    public void permissionAnswersAreReported() {
        // No permission is granted in this test, so the tap asks for it instead of dialing.
        PhoneList phones = openPhones(launchWithOffice(1), 47.23, 39.70);
        list(phones).performItemClick(null, 0, 0);
        assertNotNull(shadowOf(phones).getLastRequestedPermission());
        // Request code 1 is used with a granted and then a denied answer, each followed by its own
        // message.
        phones.onRequestPermissionsResult(1, new String[]{CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Разрешения полученны. Нажмите кнопку ещё раз", message());
        phones.onRequestPermissionsResult(1, new String[]{CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Разрешения не полученны. Невозможно совершить звонок", message());
    }

    /** Opens the phone list from Main's row with the user's location known. */
    private static PhoneList openPhones(Main main, double latitude, double longitude) {
        Location here = new Location("gps");
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        App.setLocation(here);
        ListView rows = Host.view(main, android.R.id.list);
        // Main's rows appear only after loading, so the test waits for a non-empty adapter.
        Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // The call row is found by its title, so its place among Main's rows does not matter.
            if (item instanceof MainViewItem && "Позвонить".equals(((MainViewItem) item).getTitle())) {
                rows.performItemClick(null, i, i);
                PhoneList phones = Host.follow(main);
                Host.waitFor(() -> list(phones).getAdapter() != null);
                return phones;
            }
        }
        // A Main screen without the call row fails the test.
        throw new AssertionError("no call row on Main");
    }

    private static ListView list(PhoneList phones) {
        return Host.view(phones, android.R.id.list);
    }

    /** Each row as "city address". */
    private static List<String> rows(PhoneList phones) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list(phones).getAdapter().getCount(); i++) {
            // Every adapter item is cast to Department, so any other item type would fail the
            // test.
            Department d = (Department) list(phones).getAdapter().getItem(i);
            rows.add(d.getCityName() + " " + d.getAddress());
        }
        return rows;
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
