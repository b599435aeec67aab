/*
 * Checks how the shopping cart reads a guest's tray from the test server. A tray with three items
 * is added to the server's data, and the app's preferences are pointed at that tray's GUID. The
 * cart's item list, item count and total are then compared with numbers worked out from each
 * item's quantity, price, order flag and added date.
 */
package ru.alrevik.client.dal;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.helper.SharedPrefsHelper;

public class ShoppingCartManagerTest extends AppTest {

    @Test
    public void countAndTotalKeepTheOrderedItemsThatAreNotArchived() {
        // Same layout as the old item's fixed date, and Locale.US keeps the formatted digits
        // plain.
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        List<Object> items = new ArrayList<>();
        items.add(item("fresh-out", 2, 100, false, today));
        items.add(item("old-in", 1, 300, true, "2000-01-01 10:00:00"));
        items.add(item("fresh-in", 3, 50, true, today));
        Map<String, Object> tray = new HashMap<>();
        tray.put("TrayGUID", "guest-tray");
        tray.put("UserId", 0);
        tray.put("Items", items);
        synchronized (server) {
            ((List<Object>) server.data().get("trays")).add(tray);
        }
        // Stores the same TrayGUID the tray above carries, which is the only link between this app
        // and that tray.
        SharedPrefsHelper.Write("TrayGUID", "guest-tray");

        ShoppingCartManager cart = App.getShoppingCartManager();
        assertEquals(3, cart.getItems(true).size());
        // items added today count even when not in the order; the archived one does not
        assertEquals(5, cart.getItemCount());
        // Only fresh-in is both in the order and not archived, so the total is 3 x 50 = 150.
        // Fresh-out's 2 x 100 and old-in's 300 are left out.
        assertEquals(150.0, cart.getTotalAmount(), 0.001);
    }

    /**
     * Builds one tray item in the server's field layout. Apart from the hash, the test's items
     * differ only in Quantity, SellPrice, IsSelected and Added.
     */
    private static Map<String, Object> item(String hash, int quantity, int price, boolean inOrder, String added) {
        Map<String, Object> i = new HashMap<>();
        i.put("Article", "A-" + hash);
        i.put("Name", "Деталь");
        i.put("Manufacturer", "TOYOTA");
        i.put("Quantity", quantity);
        i.put("SellPrice", price);
        i.put("BuyPrice", price);
        i.put("ProviderId", 1);
        i.put("SupplyPercent", 100);
        i.put("DelivTimeMin", "0");
        i.put("DelivTimeMax", "0");
        i.put("ItemTmpHash", hash);
        i.put("ItemMaxQuantity", 10);
        i.put("IsOTBStock", 1);
        i.put("CountMultiplicity", 1);
        i.put("C2PartMeta", "");
        i.put("C2PartInfo", "");
        i.put("IsSelected", inOrder);
        i.put("Added", added);
        return i;
    }
}
