/*
 * Runs one code search as the logged-in user, then opens SearchHistory and checks its rows.
 * Tapping an entry reopens Search with code results, and back from that Search starts
 * SearchHistory again.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;

public class SearchHistoryTest extends AppTest {

    @Test
    public void historyListsTheUsersCodeSearchesAndATapSearchesAgain() {
        PrivateOffice office = logIn();
        // Searches 6PK1873 so the history has an entry. The pb view turning GONE marks the end of
        // loading.
        Search search = Host.start(new Intent(office, Search.class).putExtra(Search.EXT_IN_REQUEST_STRING, "6PK1873")
                .putExtra(Search.EXT_IN_OUTPUT_TYPE, 1).putExtra(Search.EXT_IN_FORCE_LOAD, true));
        Host.waitFor(() -> Host.view(search, R.id.pb).getVisibility() == View.GONE);

        SearchHistory history = Host.start(new Intent(search, SearchHistory.class));
        ListView list = Host.view(history, android.R.id.list);
        Host.waitFor(() -> list.getAdapter() != null);
        // Three entries are expected, and row 0 must show the code just searched along with its
        // name.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("6PK1873", ((TextView) row.findViewById(R.id.tvCode)).getText().toString());
        assertEquals("Ремень поликлиновый", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        // Tapping the second entry starts a new Search, which must end with the code results frame
        // visible.
        shadowOf(list).performItemClick(1);
        Search again = Host.follow(history);
        Host.waitFor(() -> Host.view(again, R.id.pb).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, Host.view(again, R.id.flContentByCode).getVisibility());
        again.onBackPressed();
        assertEquals(SearchHistory.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
