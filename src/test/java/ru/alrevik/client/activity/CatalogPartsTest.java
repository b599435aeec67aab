/*
 * Drives the catalogue screens through Robolectric against the test server's data. Each test
 * builds its path from a fresh launch, with or without a chosen office, then goes through the node
 * tree, a node's parts, a part's card and one of the card's actions. Host starts only the
 * activities the app itself asks for and waits out their loading. Assertions check each screen's
 * outgoing intents (target class and extras), the rows its lists show and the dialogs raised when
 * a choice is missing. The helpers chain: card calls parts, which calls nodeTree. The part helper
 * changes the server's data, so a test calls it before the screen that loads that data opens.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.catalog.detaillist.CatalogDetailList;
import ru.alrevik.client.activity.catalog.detaillist.detail.CatalogDetail;
import ru.alrevik.client.activity.catalog.detaillist.detail.CatalogDetailViewItem;
import ru.alrevik.client.activity.catalog.detaillist.detail.applicability.CatalogDetailApplicability;
import ru.alrevik.client.activity.catalog.detaillist.detail.photo.CatalogDetailPhoto;
import ru.alrevik.client.activity.catalog.detaillist.detail.properties.CatalogDetailProperties;
import ru.alrevik.client.activity.catalog.nodelist.CatalogNodeList;
import ru.alrevik.client.activity.catalog.settings.CatalogBrandSelector;
import ru.alrevik.client.activity.catalog.settings.CatalogBrandSelectorListFragment;

/**
 * The catalogue of the chosen car (TOYOTA CAMRY 3.5 V6, 2008): node tree, parts of a node, the part
 * card with its photos, properties and applicability, and the photo viewer.
 */
public class CatalogPartsTest extends AppTest {

    @Test
    public void nodeTreeIsBrowsedDownAndUp() {
        CatalogNodeList nodes = nodeTree(1);
        assertTrue(Host.<TextView>view(nodes, R.id.tvCarInformation).getText().toString()
                .startsWith("TOYOTA CAMRY (XV40) 3.5 V6"));
        // The root of the tree holds three nodes; opening "Двигатель" replaces the list with its
        // single child, and the path spinner then holds two entries.
        assertEquals(Arrays.asList("Двигатель", "Тормозная система", "Фильтры"), names(nodes));
        open(nodes, 0);
        assertEquals(Arrays.asList("Система смазки"), names(nodes));
        Spinner path = Host.view(nodes, R.id.snCategory);
        assertEquals(2, path.getCount());
        // Selecting the spinner's first entry reloads the level it names, here the three root
        // nodes, so the progress view is awaited again before counting.
        path.setSelection(0);
        CatalogTest.waitGone(nodes, R.id.flProgress);
        assertEquals(3, names(nodes).size());
        open(nodes, 1);
        assertEquals(Arrays.asList("Тормозные колодки", "Тормозные диски"), names(nodes));
        // After opening "Тормозная система" a back press goes up one level, to the three root
        // nodes, and the path spinner shrinks to one entry. A second back at the root starts
        // Catalog instead of going up again.
        pressBack(nodes);
        CatalogTest.waitGone(nodes, R.id.flProgress);
        assertEquals(3, names(nodes).size());
        assertEquals(1, path.getCount());
        pressBack(nodes);
        assertEquals(Catalog.class.getName(), shadowOf(nodes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leafNodeOpensItsParts() {
        CatalogNodeList nodes = nodeTree(1);
        open(nodes, 0);
        // "Система смазки" is a leaf, so tapping it starts CatalogDetailList rather than loading
        // another level. The intent carries the node, the car modification 20002 set up in
        // nodeTree, the car line and the category path, which has two entries here.
        Host.<ListView>view(nodes, R.id.lvCategories).performItemClick(null, 0, 0);
        Intent next = shadowOf(nodes).getNextStartedActivity();
        assertEquals(CatalogDetailList.class.getName(), next.getComponent().getClassName());
        assertEquals(10010, next.getIntExtra("node_id", 0));
        assertEquals("Система смазки", next.getStringExtra("node_name"));
        assertEquals(20002, next.getIntExtra("typ_id", 0));
        assertTrue(next.getStringExtra("car_data").startsWith("TOYOTA CAMRY"));
        assertEquals(2, next.getParcelableArrayListExtra("category_list").size());
    }

    @Test
    public void partsOfTheNodeAreListed() {
        CatalogDetailList parts = parts(1);
        assertEquals("Система смазки", Host.<TextView>view(parts, R.id.tvNode).getText().toString());
        ListView list = Host.view(parts, R.id.lvDetails);
        // rowText populates the list's row views before reading them. Each row's name joins the
        // part's name, code and brand.
        assertEquals("Фильтр масляный, 04152-YZZA1, TOYOTA", rowText(list, 0, R.id.tvName));
        assertEquals("Фильтр масляный, W 68/3, MANN-FILTER", rowText(list, 1, R.id.tvName));
        assertEquals(2, list.getCount());
        // getChildAt works here only because rowText has just populated the rows.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivPhoto).getVisibility());
    }

    @Test
    public void partOpensItsCard() {
        CatalogDetail card = card(1);
        assertEquals("Фильтр масляный", Host.<TextView>view(card, R.id.tvDetailName).getText().toString());
        assertEquals("Каталожный код: 04152-YZZA1", Host.<TextView>view(card, R.id.tvCode).getText().toString());
        assertEquals(Arrays.asList("Фото", "Применимость", "Параметры", "Цена"), actions(card));
    }

    @Test
    public void priceButtonOfAPartSearchesItsCode() {
        CatalogDetailList parts = parts(1);
        ListView list = Host.view(parts, R.id.lvDetails);
        // Row 1 is the MANN-FILTER part, so the search it starts carries that row's code and
        // brand, not those of the first part.
        list.getChildAt(1).findViewById(R.id.btPrices).performClick();
        Intent search = shadowOf(parts).getNextStartedActivity();
        assertEquals(Search.class.getName(), search.getComponent().getClassName());
        assertEquals("W 68/3", search.getStringExtra("request_string"));
        assertEquals("MANN-FILTER", search.getStringExtra("manufacturer_name"));
        assertEquals(3, search.getIntExtra("back_redirect_page", 0));
    }

    @Test
    public void priceButtonAsksForAnOfficeWhenNoneIsChosen() {
        // parts(0) launches without an office, so the price button starts nothing and shows an
        // office chooser instead. Picking its first item sets a department, after which the search
        // for the first part's code starts.
        CatalogDetailList parts = parts(0);
        Host.<ListView>view(parts, R.id.lvDetails).getChildAt(0).findViewById(R.id.btPrices).performClick();
        assertNull(shadowOf(parts).getNextStartedActivity());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(App.getDepartmentId() > 0);
        assertEquals("04152-YZZA1", shadowOf(parts).getNextStartedActivity().getStringExtra("request_string"));
    }

    @Test
    public void cardActionsOpenPhotosApplicabilityPropertiesAndPrice() {
        CatalogDetail card = card(1);
        // The card's rows are listed in the order that actions returns: photo, applicability,
        // properties, price. The first three pass the code as detail_code, and the price row
        // passes it as the search's request_string. Each getNextStartedActivity call consumes the
        // intent, so every loop pass reads only its own.
        Class<?>[] opened = {CatalogDetailPhoto.class, CatalogDetailApplicability.class, CatalogDetailProperties.class, Search.class};
        for (int i = 0; i < opened.length; i++) {
            Host.<ListView>view(card, R.id.lv).performItemClick(null, i, 0);
            Intent next = shadowOf(card).getNextStartedActivity();
            assertEquals(opened[i].getName(), next.getComponent().getClassName());
            assertEquals("04152-YZZA1", next.getStringExtra(i < 3 ? "detail_code" : "request_string"));
        }
    }

    @Test
    public void photosAreSwipedAndATapOpensTheViewer() {
        // Gives the part with ArlId 1001 two images on the server before the card is opened, so
        // the photo screen loads both.
        part(1001).put("Images", new ArrayList<>(Arrays.asList("oil-filter", "oil-filter-2")));
        CatalogDetailPhoto photos = action(card(1), 0);
        CatalogTest.waitGone(photos, R.id.flProgress);
        ViewPager pager = Host.view(photos, R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // With two photos the page indicator is visible.
        assertEquals(View.VISIBLE, Host.view(photos, R.id.flIndicator).getVisibility());
        pager.setCurrentItem(1);
        // The drawable is set only when the image loader finishes on its own thread, so the test
        // waits for it before tapping.
        ImageView photo = currentPage(pager).findViewById(R.id.ivPhoto);
        Host.waitFor(() -> photo.getDrawable() != null);
        photo.performClick();
        Intent viewer = shadowOf(photos).getNextStartedActivity();
        assertEquals(PhotoViewer.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the link to the second image, since page 1 is current, with photo_type
        // 2.
        assertTrue(viewer.getStringExtra("photo_link").endsWith("/oil-filter-2.png"));
        assertEquals(2, viewer.getIntExtra("photo_type", 0));
    }

    @Test
    public void photoThatFailsToLoadIsReported() {
        // The server has no file under this image name. The page's error text turns visible, and
        // the latest toast is the image error. showedToast looks through every toast shown in the
        // test, so it finds the downloader's message too.
        part(1001).put("Images", new ArrayList<>(Arrays.asList("no-such-photo")));
        CatalogDetailPhoto photos = action(card(1), 0);
        CatalogTest.waitGone(photos, R.id.flProgress);
        View page = currentPage(Host.view(photos, R.id.pager));
        Host.waitFor(() -> page.findViewById(R.id.tvPhotoError).getVisibility() == View.VISIBLE);
        assertEquals("Ошибка при загрузке изображения", ShadowToast.getTextOfLatestToast());
        // the downloader's own toast, asked for on its worker thread, reaches the user too
        assertTrue(ShadowToast.showedToast("Ошибка при загрузке фотографии детали"));
    }

    @Test
    public void propertiesOfThePartAreListed() {
        CatalogDetailProperties properties = action(card(1), 2);
        CatalogTest.waitGone(properties, R.id.flProgress);
        ListView list = Host.view(properties, R.id.lvProperties);
        // Three property rows; the first row's name and value are read from its own views.
        assertEquals(3, list.getCount());
        assertEquals("Высота, мм", rowText(list, 0, R.id.tvName));
        assertEquals("96", rowText(list, 0, R.id.tvValue));
    }

    @Test
    public void applicabilityShowsTheCarsOfTheChosenBrand() throws Exception {
        CatalogDetail card = card(1);
        CatalogDetailApplicability applicability = action(card, 1);
        // Opening applicability first starts the brand selector for a result. The test starts that
        // intent itself, taps row 2 of the popular list and returns the result to applicability,
        // which then loads a single TOYOTA page.
        Intent request = shadowOf(applicability).getNextStartedActivity();
        assertEquals(CatalogBrandSelector.class.getName(), request.getComponent().getClassName());
        CatalogBrandSelector selector = Host.start(request);
        brandList(selector).performItemClick(null, 2, 0);
        CatalogTest.returnResult(selector, applicability, request);
        CatalogTest.waitGone(applicability, R.id.flProgress);
        ViewPager pager = Host.view(applicability, R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("TOYOTA", pager.getAdapter().getPageTitle(0));
        // The pages are fragments that exist only after the main looper runs, so the test waits
        // until currentPage finds one. It then populates the list before counting.
        Host.waitFor(() -> currentPage(pager) != null);
        ListView cars = currentPage(pager).findViewById(android.R.id.list);
        shadowOf(cars).populateItems();
        // the card came with the model of the chosen car: the CAMRY cars
        assertEquals(2, cars.getCount());
        assertTrue(((TextView) cars.getChildAt(0)).getText().toString().startsWith("TOYOTA CAMRY (XV40) 2.4 VVT-i"));
    }

    @Test
    public void applicabilityGoesBackWhenNoBrandIsChosenButNotWhenADialogIsCancelled() {
        CatalogDetailApplicability applicability = action(card(1), 1);
        // The brand request is kept so that the cancelled result below is delivered against the
        // same request.
        Intent request = shadowOf(applicability).getNextStartedActivity();
        // The exit menu item shows the app's exit dialog fragment. Its negative button must leave
        // the screen open and start nothing.
        shadowOf(applicability).clickMenuItem(R.id.actionExit);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment exit = (DialogFragment) applicability.getSupportFragmentManager().findFragmentByTag(BaseActivity.TAG_DIALOG_APP_EXIT);
        ((AlertDialog) exit.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(applicability).getNextStartedActivity());
        assertFalse(applicability.isFinishing());

        // A cancelled brand choice, with no brand chosen, makes applicability start CatalogDetail.
        shadowOf(applicability).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CatalogDetail.class.getName(), shadowOf(applicability).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewerShowsThePhotoAndATapBesideItCloses() {
        Main main = launchWithOffice(1);
        // The viewer is started directly with a server image link. A tap on the photo's parent,
        // outside the image itself, finishes it.
        Intent intent = new Intent(main, PhotoViewer.class)
                .putExtra("photo_link", "http://localhost/img/oil-filter.png").putExtra("photo_type", 2);
        PhotoViewer viewer = Host.start(intent);
        ImageView photo = viewer.findViewById(R.id.ivPhoto);
        Host.waitFor(() -> photo.getDrawable() != null);
        ((View) photo.getParent()).performClick();
        assertTrue(viewer.isFinishing());
    }

    // ---------------------------------------------------------------------------------------

    /**
     * The node tree as Catalog's "go" opens it for the chosen car, with the choice in the
     * catalogue cache as Catalog leaves it; department 0 is no office chosen.
     */
    private static CatalogNodeList nodeTree(int departmentId) {
        // A department above 0 launches with that office chosen, while 0 goes through Host.launch
        // with none. The cache gets year 2008, brand 5, model 1001 and modification 20002. The
        // intent repeats the modification as typ_id and the model as mod_id.
        Main main = departmentId > 0 ? launchWithOffice(departmentId) : Host.launch();
        Host.waitFor(App::isDepartmentsLoaded);
        App.getCatalogCacheManager().setYear(2008);
        App.getCatalogCacheManager().setBrandId(5);
        App.getCatalogCacheManager().setModelId(1001);
        App.getCatalogCacheManager().setModificationId(20002);
        Intent intent = new Intent(main, CatalogNodeList.class).putExtra("typ_id", 20002).putExtra("mod_id", 1001);
        CatalogNodeList nodes = Host.start(intent);
        CatalogTest.waitGone(nodes, R.id.flProgress);
        // The car line is awaited separately from the progress view before the tree is handed
        // back.
        Host.waitFor(() -> Host.<TextView>view(nodes, R.id.tvCarInformation).length() > 0);
        return nodes;
    }

    /** The parts of "Двигатель / Система смазки". */
    private static CatalogDetailList parts(int departmentId) {
        // Opens "Двигатель" (row 0), taps its leaf and follows the started CatalogDetailList. It
        // then waits for the loading and populates the rows, so callers can use getChildAt at
        // once.
        CatalogNodeList nodes = nodeTree(departmentId);
        open(nodes, 0);
        Host.<ListView>view(nodes, R.id.lvCategories).performItemClick(null, 0, 0);
        CatalogDetailList parts = Host.follow(nodes);
        CatalogTest.waitGone(parts, R.id.flProgress);
        shadowOf(Host.<ListView>view(parts, R.id.lvDetails)).populateItems();
        return parts;
    }

    /** The card of the first part, TOYOTA 04152-YZZA1. */
    private static CatalogDetail card(int departmentId) {
        CatalogDetailList parts = parts(departmentId);
        // Row 0 of the parts list is TOYOTA 04152-YZZA1.
        Host.<ListView>view(parts, R.id.lvDetails).performItemClick(null, 0, 0);
        return Host.follow(parts);
    }

    /**
     * Taps a card row and follows the activity it starts. The return type is unchecked: the
     * caller's variable decides it, and a mismatch fails with ClassCastException at the call site.
     */
    private static <T extends Activity> T action(CatalogDetail card, int row) {
        Host.<ListView>view(card, R.id.lv).performItemClick(null, row, 0);
        return Host.follow(card);
    }

    /**
     * Titles come from the adapter's CatalogDetailViewItem objects, not from row views, so no
     * populate is needed.
     */
    private static List<String> actions(CatalogDetail card) {
        ListView list = Host.view(card, R.id.lv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            out.add(((CatalogDetailViewItem) list.getItemAtPosition(i)).getTitle());
        return out;
    }

    /** Taps the node at the row, which has children, and waits for them. */
    private static void open(CatalogNodeList nodes, int row) {
        Host.<ListView>view(nodes, R.id.lvCategories).performItemClick(null, row, 0);
        CatalogTest.waitGone(nodes, R.id.flProgress);
    }

    /**
     * Each name is the toString of the adapter item at that position.
     */
    private static List<String> names(CatalogNodeList nodes) {
        ListView list = Host.view(nodes, R.id.lvCategories);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            out.add(list.getItemAtPosition(i).toString());
        return out;
    }

    /**
     * Sends back as a down/up key pair, then runs the main looper so the screen's reaction
     * finishes before the caller asserts.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Populates the rows on every call, because the list may have been rebuilt since the last
     * read.
     */
    private static String rowText(ListView list, int row, int id) {
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> part(int arlId) {
        for (Map<String, Object> p : (List<Map<String, Object>>) server.data().get("parts"))
            if (((Number) p.get("ArlId")).intValue() == arlId)
                return p;
        throw new AssertionError("no part " + arlId);
    }

    /** The view of the pager's current page. */
    private static View currentPage(ViewPager pager) {
        // Runs pending fragment transactions first. A page counts as current when its view sits
        // directly in the pager and its fragment has its menu visible. Returns null while no page
        // qualifies, which the applicability test waits past.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity activity = (FragmentActivity) pager.getContext();
        for (Fragment f : Host.childFragments(activity))
            if (f.getView() != null && f.getView().getParent() == pager && f.isMenuVisible())
                return f.getView();
        return null;
    }

    /** The brand list of the selector's popular tab, where it opens. */
    private static ListView brandList(CatalogBrandSelector selector) {
        // Takes the first CatalogBrandSelectorListFragment child that has arguments as the popular
        // tab. It waits until its list has an adapter with rows, and fails the test when no such
        // fragment exists.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : Host.childFragments(selector))
            if (f instanceof CatalogBrandSelectorListFragment && f.getArguments() != null) {
                ListView list = ((ListFragment) f).getListView();
                Host.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
                return list;
            }
        throw new AssertionError("no brand list");
    }

}
