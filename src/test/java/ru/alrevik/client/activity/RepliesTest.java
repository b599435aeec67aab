/*
 * Checks the Replies screen opened through MyBalanceTest.openOfficeItem(6). Its cards show a
 * moderation status and rating, and the moderator's comment only on a rejected reply. A tap on the
 * manufacturer starts a VIEW intent and a long press copies the same link. A pull refresh after
 * the replies are emptied swaps the list for the empty layout.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.alrevik.client.activity.MyBalanceTest.openOfficeItem;
import static ru.alrevik.client.activity.MyBalanceTest.pull;
import static ru.alrevik.client.activity.MyBalanceTest.text;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;

public class RepliesTest extends AppTest {

    @Test
    public void repliesShowTheirModerationAndTheMakerLinkOpensOrCopies() {
        Replies replies = openOfficeItem(6);
        RecyclerView cards = Host.view(replies, R.id.rcView);
        // Waits for the adapter and for the refresh indicator to stop, so getChildCount counts the
        // cards laid out after loading.
        Host.waitFor(() -> cards.getAdapter() != null && !Host.<SwipeRefreshLayout>view(replies, R.id.swipeLayout).isRefreshing());
        assertEquals(2, cards.getChildCount());
        // The first card is expected to be the published reply and the second the rejected one.
        View allowed = cards.getChildAt(0), rejected = cards.getChildAt(1);
        assertEquals("MANN-FILTER", text(allowed, R.id.tvManufacturer));
        assertEquals("Опубликован", text(allowed, R.id.tvStatus));
        assertEquals(5f, ((RatingBar) allowed.findViewById(R.id.rating)).getRating(), 0f);
        // The moderator comment block is hidden on the published card and visible on the rejected
        // one, which carries the comment text.
        assertEquals(View.GONE, allowed.findViewById(R.id.mComment).getVisibility());
        assertEquals("Отклонён", text(rejected, R.id.tvStatus));
        assertEquals("Отзыв слишком короткий", text(rejected, R.id.tvModerComment));
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.mComment).getVisibility());

        allowed.findViewById(R.id.tvManufacturer).performClick();
        // The started intent is taken from the Application's shadow and must be a VIEW of the
        // manufacturer's catalog address.
        Intent browser = shadowOf((Application) App.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://catalog.example/manufacturers/mann-filter", browser.getDataString());

        // The long press must show the copied toast and leave that same address as the first clip
        // item.
        allowed.findViewById(R.id.tvManufacturer).performLongClick();
        assertEquals("Ссылка на этого производителя скопированна", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://catalog.example/manufacturers/mann-filter", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pullingRefreshesTheReplies() {
        Replies replies = openOfficeItem(6);
        Host.waitFor(() -> Host.<RecyclerView>view(replies, R.id.rcView).getAdapter() != null);
        // The stored replies are replaced with an empty list while holding server's monitor, the
        // lock the other tests take before editing server data.
        synchronized (server) {
            server.user("demo").put("Replies", new ArrayList<>());
        }
        pull(Host.view(replies, R.id.swipeLayout));
        // After the pull, the empty layout becomes visible and the swipe layout is hidden.
        Host.waitFor(() -> Host.view(replies, R.id.layoutNoElements).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, Host.view(replies, R.id.swipeLayout).getVisibility());
    }
}
