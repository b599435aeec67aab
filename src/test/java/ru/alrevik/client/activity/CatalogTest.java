/*
 * Drives the Catalog screen under Robolectric from Main's menu row. A year is set in the year
 * dialog, then a brand, a model and a modification are picked, either by typing into the
 * autocomplete fields or through the three selector activities, whose results are handed back to
 * the screen by hand. Each test checks the fields, the values held by App's catalog cache manager
 * and the intents the screen starts. The helpers build on one another (openCatalog, then
 * chooseToyotaOf2008, then chooseCamryOf2008). Every step that loads data is waited on through
 * Host.waitFor or by idling the main looper.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;


import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.catalog.nodelist.CatalogNodeList;
import ru.alrevik.client.activity.catalog.settings.CatalogBrandModelModificationSelector;
import ru.alrevik.client.activity.catalog.settings.CatalogBrandModelSelector;
import ru.alrevik.client.activity.catalog.settings.CatalogBrandSelector;
import ru.alrevik.client.activity.catalog.settings.CatalogBrandSelectorListFragment;

/** The car choice: Catalog with its year dialog and the brand, model and modification selectors. */
public class CatalogTest extends AppTest {

    /**
     * What a new process starts with, where an earlier test's left-overs in static fields would
     * stay: no job enqueuers of JobIntentService (they hold the job scheduler of their
     * application), and ButterKnife's click debouncer enabled (it is enabled again by a message
     * that an earlier test's main looper may never have run).
     */
    @Test
    public void yearDialogOpensOnTheFirstVisitAndTheYearFiltersTheBrands() throws Exception {
        // On a first visit the year dialog is already up when the screen opens; yearDialog fails
        // if its fragment is not there.
        Catalog catalog = openCatalog();
        assertTrue(yearDialog(catalog).isShowing());
        chooseYear(catalog, 2020);
        // The confirmed year reaches both the field text and the cache manager.
        assertEquals("2020", Host.<EditText>view(catalog, R.id.etYear).getText().toString());
        assertEquals(2020, App.getCatalogCacheManager().getYear());
        // FORD (1975-2019) is no longer offered
        assertEquals(3, Host.<AutoCompleteTextView>view(catalog, R.id.etBrand).getAdapter().getCount());
        // nor BMW (from 1985) before it was made
        chooseYear(catalog, 1982);
        // chooseYear reopens the dialog through btSelectYear when its fragment is no longer found.
        // The count stays at 3 although the set differs: in 1982 FORD is within its years again,
        // while BMW is not yet made.
        assertEquals(3, Host.<AutoCompleteTextView>view(catalog, R.id.etBrand).getAdapter().getCount());
    }

    @Test
    public void typedBrandIsPickedFromTheLocalBrandsAndLoadsItsModels() throws Exception {
        Catalog catalog = openCatalog();
        chooseYear(catalog, 2008);
        // Typing "TOY" narrows the dropdown to names starting with it, so row 0 is TOYOTA and its
        // id 5 is stored.
        pick(Host.view(catalog, R.id.etBrand), "TOY", 0);
        assertEquals(5, App.getCatalogCacheManager().getBrandId());
        assertEquals("TOYOTA", App.getCatalogCacheManager().getBrandName());
        // The models load only after the brand is set, so the adapter is read after the model
        // progress frame goes GONE.
        waitGone(catalog, R.id.flModelProgress);
        assertEquals(2, Host.<AutoCompleteTextView>view(catalog, R.id.etModel).getAdapter().getCount());
    }

    @Test
    public void typedModelLoadsItsModifications() throws Exception {
        Catalog catalog = chooseToyotaOf2008();
        pick(Host.view(catalog, R.id.etModel), "CAM", 0);
        assertEquals(1001, App.getCatalogCacheManager().getModelId());
        waitGone(catalog, R.id.flModificationProgress);
        AutoCompleteTextView modification = Host.view(catalog, R.id.etModification);
        // The dropdown items are compared as whole strings, so this pins the exact text of a
        // modification row.
        assertEquals("2.4 VVT-i (2006-01 - 2011-12) 167 л.с. 2AZ-FE", modification.getAdapter().getItem(0));
    }

    @Test
    public void pickedModificationShowsTheWayToTheCatalog() throws Exception {
        Catalog catalog = chooseCamryOf2008();
        assertEquals(View.GONE, Host.view(catalog, R.id.llActions).getVisibility());
        // A null text leaves the dropdown unfiltered, so pick only waits for more than one row
        // before tapping row 1, the modification with id 20002.
        pick(Host.view(catalog, R.id.etModification), null, 1);
        assertEquals(20002, App.getCatalogCacheManager().getModificationId());
        assertEquals(View.VISIBLE, Host.view(catalog, R.id.llActions).getVisibility());
    }

    @Test
    public void goOpensTheNodeTreeAndTheChoiceIsKeptForTheNextVisit() throws Exception {
        Catalog catalog = chooseCamryOf2008();
        pick(Host.view(catalog, R.id.etModification), null, 1);
        // rlGo sits in llActions, which the pick above has just made visible.
        Host.view(catalog, R.id.rlGo).performClick();
        Intent next = shadowOf(catalog).getNextStartedActivity();
        assertEquals(CatalogNodeList.class.getName(), next.getComponent().getClassName());
        // The intent carries the modification id as typ_id and the model id as mod_id, matching
        // the values picked above.
        assertEquals(20002, next.getIntExtra("typ_id", 0));
        assertEquals(1001, next.getIntExtra("mod_id", 0));

        // the app's process ends; a later start opens the catalogue again
        ReflectionHelpers.setStaticField(App.class, "mCatalogCacheManager", null);
        // With the static cache manager cleared, the year, brand, model and modification shown
        // below can only come from what outlived it.
        Catalog again = Host.start(new Intent(catalog, Catalog.class));
        assertEquals("2008", Host.<EditText>view(again, R.id.etYear).getText().toString());
        assertEquals("TOYOTA", Host.<EditText>view(again, R.id.etBrand).getText().toString());
        assertEquals("CAMRY (XV40)", Host.<EditText>view(again, R.id.etModel).getText().toString());
        // The modification field is checked by its tag, which holds the chosen modification id.
        assertEquals(20002, Host.view(again, R.id.etModification).getTag());
        assertEquals(View.VISIBLE, Host.view(again, R.id.llActions).getVisibility());
        // With a year already kept, no year dialog fragment is added on this start.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("tag_fragment_select_year"));
    }

    @Test
    public void brandSelectorReturnsTheBrandAndReopensAtIt() throws Exception {
        Catalog catalog = openCatalog();
        chooseYear(catalog, 2008);
        Host.view(catalog, R.id.btSelectBrand).performClick();
        // getNextStartedActivity consumes the intent, which is then started with Host.start and
        // later matched by returnResult as the request.
        Intent request = shadowOf(catalog).getNextStartedActivity();
        assertEquals(2008, request.getIntExtra("brand_year", 0));
        CatalogBrandSelector selector = Host.start(request);
        ViewPager pager = Host.view(selector, R.id.pager);
        // The selector opens on tab 0, whose list holds the three brands of 2008; tab 1's list has
        // four.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, brandList(pager).getAdapter().getCount());
        pager.setCurrentItem(1);
        ListView all = brandList(pager);
        assertEquals(4, all.getAdapter().getCount());
        // Row 1 of the four-brand list is FORD, which the selector returns before finishing.
        all.performItemClick(null, 1, 0);
        returnResult(selector, catalog, request);
        assertEquals("FORD", Host.<EditText>view(catalog, R.id.etBrand).getText().toString());
        assertEquals(36, App.getCatalogCacheManager().getBrandId());
        waitGone(catalog, R.id.flModelProgress);
        assertEquals("FOCUS II", Host.<AutoCompleteTextView>view(catalog, R.id.etModel).getAdapter().getItem(0));

        Host.view(catalog, R.id.btSelectBrand).performClick();
        // The second request carries the brand now stored, so the selector opens on tab 1 with row
        // 1 selected.
        CatalogBrandSelector reopened = Host.start(shadowOf(catalog).getNextStartedActivity());
        ViewPager pager2 = Host.view(reopened, R.id.pager);
        assertEquals(1, pager2.getCurrentItem());
        assertEquals(1, brandList(pager2).getSelectedItemPosition());
    }

    @Test
    public void brandJobOfTheLaunchFillsTheBrandSelector() {
        Main main = launchWithOffice(1);
        // Only Main was launched, and the selector is started straight away, so its brand list is
        // filled from the job started with the launch. The fake server's record of calls confirms
        // the brand request was made.
        CatalogBrandSelector selector = Host.start(new Intent(main, CatalogBrandSelector.class));
        ViewPager pager = Host.view(selector, R.id.pager);
        Host.waitFor(() -> brandList(pager).getAdapter().getCount() == 3);
        assertTrue(server.targets().contains("GetAutomobileBrandsWithYear"));
    }

    @Test
    public void modelSelectorReturnsTheModel() throws Exception {
        Catalog catalog = chooseToyotaOf2008();
        Host.view(catalog, R.id.btSelectModel).performClick();
        Intent request = shadowOf(catalog).getNextStartedActivity();
        // The model selector is given the stored year and brand id of TOYOTA (5).
        assertEquals(2008, request.getIntExtra("year", 0));
        assertEquals(5, request.getIntExtra("brand_id", 0));
        CatalogBrandModelSelector selector = Host.start(request);
        waitGone(selector, R.id.flProgress);
        ListView list = Host.view(selector, R.id.lv);
        // Row 1 is COROLLA (E150), stored as id 1002, which offers a single modification.
        assertEquals("COROLLA (E150)", list.getAdapter().getItem(1).toString());
        list.performItemClick(null, 1, 0);
        returnResult(selector, catalog, request);
        assertEquals("COROLLA (E150)", Host.<EditText>view(catalog, R.id.etModel).getText().toString());
        assertEquals(1002, App.getCatalogCacheManager().getModelId());
        waitGone(catalog, R.id.flModificationProgress);
        assertEquals(1, Host.<AutoCompleteTextView>view(catalog, R.id.etModification).getAdapter().getCount());
    }

    @Test
    public void modificationSelectorReturnsTheModification() throws Exception {
        Catalog catalog = chooseCamryOf2008();
        Host.view(catalog, R.id.btSelectModification).performClick();
        Intent request = shadowOf(catalog).getNextStartedActivity();
        // Only the model id is passed; the list it loads has two modifications, and row 1 is the
        // one with id 20002.
        assertEquals(1001, request.getIntExtra("model_id", 0));
        CatalogBrandModelModificationSelector selector = Host.start(request);
        waitGone(selector, R.id.flProgress);
        ListView list = Host.view(selector, R.id.lv);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);
        returnResult(selector, catalog, request);
        assertEquals(20002, App.getCatalogCacheManager().getModificationId());
        assertEquals(View.VISIBLE, Host.view(catalog, R.id.llActions).getVisibility());
    }

    @Test
    public void selectorsAskForTheMissingUpperLevel() throws Exception {
        Catalog catalog = openCatalog();
        // Cancelling leaves no year, so each select button checks the level above and shows a
        // message instead of starting a selector.
        yearDialog(catalog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.view(catalog, R.id.btSelectModel).performClick();
        assertEquals("Выберите год выпуска автомобиля", latestMessage());
        chooseYear(catalog, 2008);
        Host.view(catalog, R.id.btSelectModel).performClick();
        assertEquals("Выберите марку", latestMessage());
        Host.view(catalog, R.id.btSelectModification).performClick();
        assertEquals("Выберите модель", latestMessage());
        // None of the refused clicks started an activity.
        assertNull(shadowOf(catalog).getNextStartedActivity());
    }

    @Test
    public void brandTextNotInTheListTurnsRedAndClearsTheLowerLevels() throws Exception {
        Catalog catalog = chooseCamryOf2008();
        // Picking a modification first gives the clearing below something to undo.
        pick(Host.view(catalog, R.id.etModification), null, 0);
        EditText brand = Host.view(catalog, R.id.etBrand);
        // "TOYOT" matches no whole brand name, so the field takes R.color.error, and the model,
        // the modification, the actions row and the stored ids are all reset.
        brand.setText("TOYOT");
        assertEquals(catalog.getResources().getColor(R.color.error), brand.getCurrentTextColor());
        assertEquals("", Host.<EditText>view(catalog, R.id.etModel).getText().toString());
        assertEquals("", Host.<EditText>view(catalog, R.id.etModification).getText().toString());
        assertEquals(View.GONE, Host.view(catalog, R.id.llActions).getVisibility());
        assertEquals(0, App.getCatalogCacheManager().getBrandId());
        assertEquals(0, App.getCatalogCacheManager().getModelId());
    }

    @Test
    public void brandChosenWithoutAYearOffersTheModelsOfThisYear() throws Exception {
        Catalog catalog = openCatalog();
        // No year is set before the brand selector opens; row 1 of its first tab is LADA, and its
        // models still load.
        yearDialog(catalog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.view(catalog, R.id.btSelectBrand).performClick();
        Intent request = shadowOf(catalog).getNextStartedActivity();
        CatalogBrandSelector selector = Host.start(request);
        ListView popular = brandList(Host.view(selector, R.id.pager));
        popular.performItemClick(null, 1, 0);
        returnResult(selector, catalog, request);
        assertEquals("LADA", Host.<EditText>view(catalog, R.id.etBrand).getText().toString());
        waitGone(catalog, R.id.flModelProgress);
        assertEquals("GRANTA", Host.<AutoCompleteTextView>view(catalog, R.id.etModel).getAdapter().getItem(0));
    }

    @Test
    public void modelSelectorShowsTheEmptyViewWhenNoModelFitsTheYear() {
        Main main = launchWithOffice(1);
        // The selector is started directly with its extras; for brand 16 and 2015 the loaded list
        // is empty, so flEmpty shows and the list is hidden.
        Intent intent = new Intent(main, CatalogBrandModelSelector.class).putExtra("year", 2015).putExtra("brand_id", 16);
        CatalogBrandModelSelector selector = Host.start(intent);
        waitGone(selector, R.id.flProgress);
        assertEquals(View.VISIBLE, Host.view(selector, R.id.flEmpty).getVisibility());
        assertEquals(View.GONE, Host.view(selector, R.id.lv).getVisibility());
    }

    // ---------------------------------------------------------------------------------------

    /** Main with office 1; then "Каталог" is tapped. */
    private Catalog openCatalog() throws Exception {
        Main main = launchWithOffice(1);
        ListView menu = Host.view(main, android.R.id.list);
        menu.performItemClick(null, 2, 6); // the list has a header row
        // Host.follow hands back the activity that the menu tap led to, here the Catalog.
        return Host.follow(main);
    }

    private Catalog chooseToyotaOf2008() throws Exception {
        Catalog catalog = openCatalog();
        chooseYear(catalog, 2008);
        pick(Host.view(catalog, R.id.etBrand), "TOY", 0);
        waitGone(catalog, R.id.flModelProgress);
        return catalog;
    }

    private Catalog chooseCamryOf2008() throws Exception {
        Catalog catalog = chooseToyotaOf2008();
        pick(Host.view(catalog, R.id.etModel), "CAM", 0);
        waitGone(catalog, R.id.flModificationProgress);
        return catalog;
    }

    private static AlertDialog yearDialog(Catalog catalog) {
        // The dialog lives in a DialogFragment under this tag, so it is reached through the
        // fragment manager and not through ShadowAlertDialog.
        DialogFragment f = (DialogFragment) catalog.getSupportFragmentManager().findFragmentByTag("tag_fragment_select_year");
        assertNotNull(f);
        assertEquals("Год выпуска автомобиля", shadowOf(f.getDialog()).getTitle().toString());
        return (AlertDialog) f.getDialog();
    }

    /** Opens the year dialog if it is not open, turns its wheel to the year and confirms. */
    private static void chooseYear(Catalog catalog, int year) {
        if (catalog.getSupportFragmentManager().findFragmentByTag("tag_fragment_select_year") == null) {
            Host.view(catalog, R.id.btSelectYear).performClick();
            // Idling commits the fragment transaction, so the dialog exists before yearDialog
            // looks for it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = yearDialog(catalog);
        // find searches depth-first, so this is the first NumberPicker in the dialog's views.
        NumberPicker picker = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        // what a turn of the wheel ends in
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, year), ClassParameter.from(boolean.class, true));
        // The picker value is set with notify true, so its change listener runs as after a real
        // turn. Confirming then hands the year to the screen, and idling lets the dismissal and
        // the screen's updates finish before the caller reads anything.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Touches the field (which opens its dropdown), types the text if any, and taps the row of the
     * dropdown.
     */
    private static void pick(AutoCompleteTextView field, String typed, int row) {
        // the window of the screen has the focus again once a dialog over it is gone
        Shadow.<ShadowViewRootImpl>extract(field.getRootView().getViewRootImpl()).callWindowFocusChanged(true);
        // Focus followed by a down and an up touch makes the field show its dropdown, as a tap
        // would.
        field.requestFocus();
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        if (typed != null)
            field.setText(typed);
        // mPopup is AutoCompleteTextView's own ListPopupWindow, read by reflection to reach the
        // list of rows.
        ListPopupWindow popup = ReflectionHelpers.getField(field, "mPopup");
        // The wait needs the popup's list to have more than row children laid out and, when text
        // was typed, every item to start with it, so a tap never lands on a row from before the
        // filtering.
        Host.waitFor(() -> field.isPopupShowing() && popup.getListView() != null
                && popup.getListView().getChildCount() > row && (typed == null || filtered(popup.getListView(), typed)));
        ListView list = popup.getListView();
        // The row's view, position and id are passed as a real tap would pass them, then the
        // looper is idled for the field's reaction.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean filtered(ListView list, String typed) {
        // Checks every adapter item, not only the laid-out children; an empty list counts as
        // filtered.
        for (int i = 0; i < list.getCount(); i++)
            if (!list.getItemAtPosition(i).toString().startsWith(typed))
                return false;
        return true;
    }

    /** The brand list of the selector's current tab. */
    private static ListView brandList(ViewPager pager) {
        // Idling first lets the pager attach the fragments of the current tab.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity activity = (FragmentActivity) pager.getContext();
        // Both tabs use the same fragment class: the one with arguments is taken for tab 0, the
        // one without for tab 1, and only fragments that have a view are considered.
        for (Fragment f : Host.childFragments(activity))
            if (f instanceof CatalogBrandSelectorListFragment && f.getView() != null
                    && (f.getArguments() != null) == (pager.getCurrentItem() == 0)) {
                ListView list = ((ListFragment) f).getListView();
                Host.waitFor(() -> list.getAdapter() != null);
                return list;
            }
        // Reached when no fragment fits the current tab.
        throw new AssertionError("no brand list");
    }

    /** The selector finished with its result: the system hands it to the screen that asked. */
    static void returnResult(Activity selector, Activity to, Intent request) {
        // Idling lets finish and the result be set. The shadow then delivers the selector's result
        // code and intent to the asking screen for that request, and the second idle runs the
        // screen's reaction.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(selector.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitGone(Activity activity, int id) {
        // Progress frames go GONE when loading ends, so this waits until the data has arrived.
        Host.waitFor(() -> Host.view(activity, id).getVisibility() == View.GONE);
    }

    private static String latestMessage() {
        // Idling shows the message dialog; it is dismissed after its text is read, so the next
        // click starts from a clear screen.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return text;
    }

    private static <V extends View> V find(View v, Class<V> cls) {
        // Depth-first: returns the view itself if it matches, else the first match among its
        // children in order, or null.
        if (cls.isInstance(v))
            return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null)
                    return found;
            }
        return null;
    }
}
