/*
 * Robolectric tests of the details journal screen, opened as item 5 of the private office through
 * openOfficeItem against the test server from AppTest. Each test acts on the screen, then polls
 * with Host.waitFor until the list or the empty state settles. codes reads part codes from the
 * list rows only while the content layout is visible, so a loading screen reads as an empty list.
 * The tests cover the car spinner and the maintenance checkbox as filters, a tapped part opening
 * Search, a user without cars, and a server that stops answering.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.alrevik.client.activity.MyBalanceTest.openOfficeItem;
import static ru.alrevik.client.activity.MyBalanceTest.text;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;

public class DetailsJournalTest extends AppTest {

    @Test
    public void theCarAndTheMaintenanceFilterChooseTheParts() {
        DetailsJournal journal = openOfficeItem(5);
        ListView parts = Host.view(journal, android.R.id.list);
        // Waits for the first car's two parts; equals also checks their order.
        Host.waitFor(() -> codes(journal).equals(List.of("04152-YZZA1", "04465-33471")));

        // Choosing the second car replaces the list with that car's single part.
        Host.<Spinner>view(journal, R.id.snCar).setSelection(1);
        Host.waitFor(() -> codes(journal).equals(List.of("21080-1012005")));

        Host.<Spinner>view(journal, R.id.snCar).setSelection(0);
        // Waits until the first car's two parts are back before the maintenance filter is turned
        // on, which leaves only one of them.
        Host.waitFor(() -> codes(journal).size() == 2);
        Host.<CheckBox>view(journal, R.id.cbTo).setChecked(true);
        Host.waitFor(() -> codes(journal).equals(List.of("04152-YZZA1")));
        parts.getChildAt(0).findViewById(R.id.flTO).performClick();
        assertEquals("Запчасть используется для ТО автомобиля", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPartOpensTheSearchForItsCode() {
        DetailsJournal journal = openOfficeItem(5);
        ListView parts = Host.view(journal, android.R.id.list);
        Host.waitFor(() -> codes(journal).size() == 2);
        // Taps the row at position 1, so its code, not the first row's, becomes the search
        // request.
        parts.performItemClick(parts.getChildAt(1), 1, 1);
        Intent search = shadowOf(journal).getNextStartedActivity();
        assertEquals(Search.class.getName(), search.getComponent().getClassName());
        assertEquals("04465-33471", search.getStringExtra("request_string"));
        assertEquals(4, search.getIntExtra("back_redirect_page", 0));
    }

    @Test
    public void aUserWithoutCarsSeesTheEmptyJournal() {
        // The server answers nothing while the test holds its lock (see MainTest), so the data
        // changes between requests.
        synchronized (server) {
            server.user("demo").put("Automobiles", new ArrayList<>());
        }
        DetailsJournal journal = openOfficeItem(5);
        Host.waitFor(() -> Host.view(journal, R.id.flEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, Host.view(journal, R.id.snCar).getVisibility());
        assertEquals(View.GONE, Host.view(journal, R.id.flProgress).getVisibility());
    }

    @Test
    public void aFailedCarListEndsTheLoadingWithTheEmptyJournal() {
        PrivateOffice office = logIn();
        // Stopping the server after login makes the journal's request for the car list fail; the
        // test checks that this still ends the progress state.
        server.stop();
        DetailsJournal journal = Host.start(new Intent(office, DetailsJournal.class));
        Host.waitFor(() -> Host.view(journal, R.id.flEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, Host.view(journal, R.id.flProgress).getVisibility());
    }

    /** Codes of the parts the list shows (none while it loads). */
    private static List<String> codes(DetailsJournal journal) {
        List<String> codes = new ArrayList<>();
        ListView parts = Host.view(journal, android.R.id.list);
        // A list still loading counts as empty, so waitFor keeps polling until the rows belong to
        // the shown content.
        if (Host.view(journal, R.id.llContent).getVisibility() == View.VISIBLE)
            for (int i = 0; i < parts.getChildCount(); i++)
                codes.add(text(parts.getChildAt(i), R.id.tvCode));
        return codes;
    }
}
