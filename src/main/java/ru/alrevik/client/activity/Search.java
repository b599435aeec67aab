/*
 * Search screen host: it copies the launch extras into fields, hands them to a new SearchFragment
 * as arguments, and decides where the back button leads. While resumed it is registered on the
 * Otto bus and records each ListPositionEvent position. That position also survives instance-state
 * saving and is sent back when returning to a name search. If App.pendingTasks is not empty, back
 * first asks for confirmation, stops the tasks and then repeats the back handling.
 */
package ru.alrevik.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;

import ru.alrevik.client.App;
import ru.alrevik.client.BusProvider;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.search.ListPositionEvent;
import ru.alrevik.client.activity.search.SearchFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class Search extends BaseActivity {

    /**
     * Строка запроса
     */
    public static final String EXT_IN_REQUEST_STRING = "request_string";
    /**
     * Тип поиска
     */
    public static final String EXT_IN_SEARCHING_TYPE = "searching_type";
    /**
     * Тип вывода результата
     */
    public static final String EXT_IN_OUTPUT_TYPE = "output_type";
    /**
     * Признак отображения аналогов
     */
    public static final String EXT_IN_DISPLAY_ANALOG = "display_analog";
    /**
     * Признак удержания стандартных параметров при переходе между разделами
     */
    public static final String EXT_IN_SAVE_SEARCH_PARAMS = "save_search_params";
    /**
     * Признак загрузки последнего запроса
     */
    public static final String EXT_IN_LOAD_LAST_NAME_SEARCH = "load_last_name_search";
    /**
     * Принудительная загрузка поиска в обход загрузки поиска по коду
     */
    public static final String EXT_IN_FORCE_LOAD = "force_load";
    /**
     * Расчёт позиции листинга результатов поиска по названию
     */
    public static final String EXT_IN_SEARCH_RESULT_BY_NAME_LIST_POSITION = "search_res_by_name_list_pos";
    /**
     * Имя производителя
     */
    public static final String EXT_IN_MANUFACTURER_NAME = "manufacturer_name";
    /**
     * Страница возврата после совершения действия
     */
    public static final String EXT_IN_BACK_REDIRECT_PAGE = "back_redirect_page";
    /**
     * Страница возврата на главную
     */
    public final static int BACK_REDIRECT_PAGE_MAIN = 1;
    /**
     * Страница возврата на поиск
     */
    public final static int BACK_REDIRECT_PAGE_SEARCH = 2;
    /**
     * Страница возврата в каталог
     */
    public final static int BACK_REDIRECT_PAGE_CATALOG = 3;
    /**
     * Страница возврата в детали журнала поиска
     */
    public final static int BACK_REDIRECT_PAGE_DETAILS_JOURNAL = 4;
    /**
     * Страница возврата в историю поиска
     */
    public final static int BACK_REDIRECT_PAGE_SEARCH_HISTORY = 5;
    /**
     * Интент для передачи признака переоценки с экрана корзины
     */
    public static final String RE_EVAL_CART = "tray_item_reeval";
    /**
     * Интент для передачи ключа детали с экрана корзины
     */
    public static final String RE_EVAL_ITEM_HASH = "tray_item_reeval_hash";
    /**
     * Строка запроса
     */
    private String mRequestString;
    /**
     * Тип поиска
     */
    private int mSearchingType;
    /**
     * Тип вывода результата
     */
    private int mOutputType;
    /**
     * Признак отображения аналогов
     */
    private boolean mDisplayAnalog;
    /**
     * Страница возврата
     */
    private int mBackRedirectPage;
    /**
     * Признак удержания стандартных параметров при переходе между разделами
     */
    private boolean mSaveSearchParams;
    /**
     * Признак загрузки последнего поиска
     */
    private boolean mLoadLastNameSearch;
    /**
     * Принудительная загрузка поиска в обход загрузки поиска по коду
     */
    private boolean mForceLoad;
    /**
     * Признак переоценки позиции (с экрана корзины)
     */
    private boolean mReeval;
    /**
     * Ключ детали в корзине
     */
    private String mReevalItemHash;
    /**
     * Позиция листинга результатов поиска по названию
     */
    private int mSearchResultListPosition;
    /**
     * Имя производителя для расширенного поиска по названию
     */
    private String mManufacturerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without extras every field keeps its Java default, so mBackRedirectPage is 0 rather than
        // BACK_REDIRECT_PAGE_MAIN; 0 matches no branch in onBackPressed and so also leads to Main.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mRequestString = extras.getString(EXT_IN_REQUEST_STRING);
            mSearchingType = extras.getInt(EXT_IN_SEARCHING_TYPE, 0);
            mOutputType = extras.getInt(EXT_IN_OUTPUT_TYPE, 0);
            mDisplayAnalog = extras.getBoolean(EXT_IN_DISPLAY_ANALOG, false);
            mBackRedirectPage = extras.getInt(EXT_IN_BACK_REDIRECT_PAGE,
                    BACK_REDIRECT_PAGE_MAIN);
            mSaveSearchParams = extras.getBoolean(EXT_IN_SAVE_SEARCH_PARAMS, false);
            mLoadLastNameSearch = extras.getBoolean(EXT_IN_LOAD_LAST_NAME_SEARCH, false);
            mForceLoad = extras.getBoolean(EXT_IN_FORCE_LOAD, false);
            mReeval = extras.getBoolean(RE_EVAL_CART, false);
            // Defaults to an empty string, so when extras exist the fragment always receives a
            // non-null hash, even for a normal search.
            mReevalItemHash = extras.getString(RE_EVAL_ITEM_HASH, "");
            mManufacturerName = extras.getString(EXT_IN_MANUFACTURER_NAME);
            // No default is given, so a missing key yields 0.
            mSearchResultListPosition = extras.getInt(EXT_IN_SEARCH_RESULT_BY_NAME_LIST_POSITION);
        }
        // Fields are filled before super.onCreate, so they are already set if the base creation
        // path builds the fragment through loadFragment.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // A null or empty task list lets back navigate at once; otherwise the dialog decides.
        if (App.pendingTasks != null && !App.pendingTasks.isEmpty()) {

            Activity currentActivity = this;

            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme_Dialog))
                    .setTitle(R.string.attention_text)
                    .setMessage(R.string.close_pending)
                    .setPositiveButton("Да", (dialog, which) -> {
                        // Yes stops all pending tasks and re-enters this method, so the check
                        // above runs again and the dialog reappears if the list is still
                        // non-empty.
                        App.stopAllPendingTasks();
                        currentActivity.onBackPressed();
                    })
                    .setNegativeButton("Нет", null)
                    .show();
            // Returning here keeps the screen open while the dialog waits; No only closes the
            // dialog.
            return;
        }

        Bundle bundle = new Bundle();
        // Main is the fallback for BACK_REDIRECT_PAGE_MAIN and for any unknown page code.
        Class<?> targetActivity = Main.class;
        // Redirect pages are tested before the re-evaluation flag, so ShoppingCart is chosen only
        // when the page is Main or unrecognised; for example, page 2 with mReeval true still
        // returns to Search.
        if (mBackRedirectPage == BACK_REDIRECT_PAGE_SEARCH) {
            targetActivity = Search.class;
            // Reopening Search asks it to load the last name search and passes the list position
            // last reported over the bus.
            bundle.putBoolean(EXT_IN_LOAD_LAST_NAME_SEARCH, true);
            bundle.putInt(EXT_IN_SEARCH_RESULT_BY_NAME_LIST_POSITION, mSearchResultListPosition);
        } else if (mBackRedirectPage == BACK_REDIRECT_PAGE_CATALOG) {
            targetActivity = App.getCatalogCacheManager().getLastCatalogActivity();
            // The empty bundle is replaced by the one cached with the last catalog screen, so the
            // catalog reopens with its own parameters.
            bundle = App.getCatalogCacheManager().getLastCatalogBundle();
        } else if (mBackRedirectPage == BACK_REDIRECT_PAGE_DETAILS_JOURNAL) {
            targetActivity = DetailsJournal.class;
        } else if (mBackRedirectPage == BACK_REDIRECT_PAGE_SEARCH_HISTORY) {
            targetActivity = SearchHistory.class;
        } else if (mReeval) {
            targetActivity = ShoppingCart.class;
        }
        try {
            // Any exception while starting the target falls back to the inherited back behaviour.
            ActivityHelper.startActivity(this, targetActivity, true, bundle);
        } catch (Exception ex) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause and registering on resume means position events arrive only while
        // the screen is in the foreground. The calls must stay paired, since Otto throws when
        // unregistering an object that is not registered.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected Fragment loadFragment() {
        // Every field is copied into the arguments; the manufacturer name is the only optional key
        // and is added only when it is non-null.
        Fragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXT_IN_REQUEST_STRING, mRequestString);
        bundle.putInt(EXT_IN_SEARCHING_TYPE, mSearchingType);
        bundle.putInt(EXT_IN_OUTPUT_TYPE, mOutputType);
        bundle.putInt(EXT_IN_SEARCH_RESULT_BY_NAME_LIST_POSITION, mSearchResultListPosition);
        bundle.putBoolean(EXT_IN_DISPLAY_ANALOG, mDisplayAnalog);
        bundle.putBoolean(EXT_IN_SAVE_SEARCH_PARAMS, mSaveSearchParams);
        bundle.putBoolean(EXT_IN_LOAD_LAST_NAME_SEARCH, mLoadLastNameSearch);
        bundle.putBoolean(EXT_IN_FORCE_LOAD, mForceLoad);
        bundle.putBoolean(RE_EVAL_CART, mReeval);
        bundle.putString(RE_EVAL_ITEM_HASH, mReevalItemHash);
        if (mManufacturerName != null) {
            bundle.putString(EXT_IN_MANUFACTURER_NAME, mManufacturerName);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the list position is saved; the other fields are read again from the intent in
        // onCreate.
        outState.putInt("mSearchResultListPosition", mSearchResultListPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored value overrides the one read from the intent, and it is the value back
        // navigation passes to a reopened Search.
        mSearchResultListPosition = savedInstanceState.getInt("mSearchResultListPosition", 0);
    }

    @Subscribe
    public void setSearchResultListPosition(ListPositionEvent event) {
        // Called by the bus with each posted position while registered; the latest event wins.
        mSearchResultListPosition = event.getPosition();
    }
}
