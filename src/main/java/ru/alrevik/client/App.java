/*
 * Application subclass that acts as a process-wide static holder. The constructor stores the
 * instance so static getters can hand out a Context, and onCreate starts crash reporting and the
 * image loader, then restores the chosen department, issue point and issue-point flag from shared
 * preferences. The logged-in user and the catalog cache are kept as Gson JSON in shared
 * preferences and read back lazily on first access. The cart, order, VIN-request and search
 * managers are created lazily, and logout drops all but the search manager. The other statics hold
 * in-memory UI state or back small platform helpers.
 */
package ru.alrevik.client;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

import ru.alrevik.client.acra.CrashReportSender;
import ru.alrevik.client.dal.CatalogCacheManager;
import ru.alrevik.client.dal.OrderCacheManager;
import ru.alrevik.client.dal.SearchParamsManager;
import ru.alrevik.client.dal.ShoppingCartManager;
import ru.alrevik.client.dal.VinRequestCacheManager;
import ru.alrevik.client.helper.SharedPrefsHelper;
import ru.alrevik.client.imageloader.CustomImageDownloader;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.IssuePoint;
import ru.alrevik.client.orm.entity.User;

/**
 * ACRA.init in initAcra reads its configuration from this annotation on the application class.
 */
@ReportsCrashes(formKey = "")
public class App extends Application {

    /**
     * Set in the constructor, which runs before onCreate, so getContext and the version getters
     * can use it from then on.
     */
    private static App mInstance;
    private static final String TAG = App.class.getSimpleName();
    /**
     * Cached logged-in user; null means isUserLogged is false, although getLoggedUser may still
     * fill it from preferences.
     */
    private static User mUser;
    private static Location mLocation;
    private static ShoppingCartManager mShoppingCartManager;
    private static OrderCacheManager mOrderCacheManager;
    private static VinRequestCacheManager mVinRequestCacheManager;
    private static SearchParamsManager mSearchParamsManager;
    /**
     * 0 means no department is chosen; setDepartmentId ignores ids below 1, so any value it stores
     * is at least 1.
     */
    private static int mDepartmentId;
    /**
     * Reset to 0 by setDepartmentId whenever the department changes.
     */
    private static int mIssuePointId;
    private static Boolean mDepartmentsLoaded = false;

    // Список слушателей событий загрузки торговых домов
    public static List<onDepartmentsLoadedListener> departmentsLoadedListeners = new ArrayList<>();
    private static CatalogCacheManager mCatalogCacheManager;

    // Список ожидающих выполнения задач
    public static List<AsyncTask> pendingTasks = new ArrayList<>();
    /**
     * Both order filter dates stay null until their getters build a default on first call.
     */
    private static Date mOrderFilterStartDate = null;
    private static Date mOrderFilterEndDate = null;
    private static boolean mLegendDisplay = true;
    private static boolean mAnalogHintDisplay = true;
    /**
     * Only stored and returned here; setLastActivity does not touch the bundle history.
     */
    private static Class<?> mLastActivity;
    /**
     * Two-slot history: setCurrentActivityBundle moves the current bundle into mLastActivityBundle
     * before replacing it.
     */
    private static Bundle mCurrentActivityBundle;
    private static Bundle mLastActivityBundle;
    private static Date mVinRequestFilterStartDate = null;
    private static Date mVinRequestFilterEndDate = null;
    /**
     * Fallback returned by getWebSite when no department is chosen or none matches.
     */
    private static String mWebSite = "shop.example";
    private static String mMapkitApiKey = "YOUR_MAPKIT_API_KEY";
    private static boolean mDepartmentHasIssuePoints;
    /**
     * Loaded in onCreate and setDepartmentId; may be null if the lookup fails or finds nothing.
     */
    private static Department selectedDepartment;

    /**
     * Scans every stored department for the one whose id equals mDepartmentId and returns its
     * website; with id 0 or no match it returns mWebSite.
     */
    public static String getWebSite() {
        if (mDepartmentId != 0) {
            List<Department> departments = new ArrayList<>();
            try {
                departments = OrmHelper.getInstance().getDepartmentDao().queryForAll();
            } catch (SQLException e) {
                // On a query failure the list stays empty, so the loop finds nothing and the
                // fallback site is returned.
                Log.i(TAG, e.getMessage());
                ACRA.getErrorReporter().handleException(e);
            }
            Iterator<Department> iter = departments.iterator();
            while (iter.hasNext()) {
                Department dep = iter.next();
                if (dep.getId() == mDepartmentId) {
                    return dep.getWebsite();
                }
            }
        }
        return mWebSite;
    }

    public static boolean isUserLogged() {
        return mUser != null;
    }

    /**
     * ACRA must be initialised before its error reporter is given CrashReportSender as the report
     * sender.
     */
    private void initAcra() {
        ACRA.init(this);
        CrashReportSender sender = new CrashReportSender();
        ACRA.getErrorReporter().setReportSender(sender);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is started before the remaining setup steps, so failures in them can be
        // reported.
        Fabric.with(this, new Crashlytics());
        initAcra();
        initImageLoader();

        // Defaults of 0 mean nothing has been chosen yet.
        mDepartmentId = SharedPrefsHelper.ReadInteger("DepartmentId", 0);
        mIssuePointId = SharedPrefsHelper.ReadInteger("IssuePointId", 0);

        mDepartmentHasIssuePoints = SharedPrefsHelper.ReadBoolean("DepartmentHasIssuePoints", false);

        // Uses the id just restored; on failure selectedDepartment stays null, which
        // isDepartmentActive treats as active.
        try {
            selectedDepartment = OrmHelper.getInstance().getDepartmentDao().queryForId(getDepartmentId());
        } catch (SQLException ignored) {
        }
    }

    /**
     * Configures the global ImageLoader for the process: images are held at most 480x800 in memory
     * and written to disk as JPEG quality 75 under the cache directory with hash-based names. They
     * sit in a 2 MB (2 * 1024 * 1024 = 2,097,152 bytes) frequency-limited memory cache and are
     * fetched by CustomImageDownloader on 5 threads in FIFO order.
     */
    private void initImageLoader() {
        File cacheDir = StorageUtils.getCacheDirectory(getContext());

        // Defaults for every display call: clear the view first, cache in memory and on disk,
        // scale to exactly the target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                getApplicationContext());

        builder.memoryCacheExtraOptions(480, 800).discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG,
                75, null);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.threadPoolSize(5);
        builder.threadPriority(3);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024));
        builder.discCache(new UnlimitedDiscCache(cacheDir));
        builder.discCacheFileNameGenerator(new HashCodeFileNameGenerator());

        builder.imageDownloader(new CustomImageDownloader(getContext()));
        builder.defaultDisplayImageOptions(options);
        builder.tasksProcessingOrder(QueueProcessingType.FIFO);

        builder.writeDebugLogs();

        ImageLoaderConfiguration config = builder.build();
        // ImageLoader refuses work until init has run, so this happens in onCreate before any
        // activity starts.
        ImageLoader.getInstance().init(config);
    }

    /**
     * The framework creates the Application before any other component, so mInstance is set early.
     */
    public App() {
        mInstance = this;
    }

    /**
     * Returns the Application instance as a Context.
     */
    public static Context getContext() {
        return mInstance;
    }

    /**
     * Reads versionName for this package; returns an empty string if the package lookup throws.
     */
    public static String getAppVersion() {
        String version = "";
        try {
            PackageManager manager = mInstance.getPackageManager();
            if (manager != null) {
                PackageInfo info = manager.getPackageInfo(mInstance.getPackageName(), 0);
                if (info != null) {
                    version = info.versionName;
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "Ошибка получения версии", ex);
        }
        return version;
    }

    /**
     * Same lookup as getAppVersion but returns versionCode, with 1 as the fallback on failure.
     */
    public static int getAppVersionCode() {
        int version = 1;
        try {
            PackageManager manager = mInstance.getPackageManager();
            if (manager != null) {
                PackageInfo info = manager.getPackageInfo(mInstance.getPackageName(), 0);
                if (info != null) {
                    version = info.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "Ошибка получения версии", ex);
        }
        return version;
    }

    /**
     * Formats a fixed millisecond timestamp as dd.MM.yyyy in the default time zone; any exception
     * gives an empty string.
     */
    public static String getAppVersionDate() {
        String date;
        try {
            long dateInMillis = 1639496212394L;
            date = new SimpleDateFormat("dd.MM.yyyy").format(new Date(dateInMillis));
        } catch (Exception ex) {
            date = "";
        }
        return date;
    }

    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Lazily restores the user from the loggedUser preference written by setUser. A parse failure
     * is reported and leaves mUser null, so a later call tries again.
     */
    public static User getLoggedUser() {
        if (mUser == null) {
            String userJson = SharedPrefsHelper.Read("loggedUser");
            try {
                if (userJson != "") {
                    mUser = new Gson().fromJson(userJson, User.class);
                }
            } catch (Exception e) {
                ACRA.getErrorReporter().handleException(e);
            }
        }
        return mUser;
    }

    /**
     * Always persists; the two-argument form with false sets the user in memory but removes the
     * stored copy.
     */
    public static void setUser(User user) {
        setUser(user, true);
    }

    /**
     * With a non-null user and fromSharedPrefs true, the user's department becomes current and the
     * user is saved as JSON under loggedUser. In every other case mUser is still set to the
     * argument while the stored value is removed.
     */
    public static void setUser(User user, boolean fromSharedPrefs) {
        mUser = user;
        if (user != null && fromSharedPrefs) {
            // Перезаписываем текущий торговый дом из данных пользователя
            if (user.getDepartment() != null) {
                // setDepartmentId also resets the issue point to 0 and writes DepartmentId to
                // preferences.
                setDepartmentId(mUser.getDepartment().getId());
            }
            final GsonBuilder gsonBuilder = new GsonBuilder();
            // Only @Expose fields are written, and nulls are kept explicitly, so getLoggedUser reads
            // back the same shape.
            gsonBuilder.excludeFieldsWithoutExposeAnnotation().excludeFieldsWithModifiers(
                    Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            gsonBuilder.serializeNulls();
            Gson gson = gsonBuilder.create();
            String userJson = gson.toJson(user);
            SharedPrefsHelper.Write("loggedUser", userJson);

        } else {
            SharedPrefsHelper.ClearValue("loggedUser");
        }
    }

    /*
     * Меняет ID текущего торгового дома
     *
     * @param departmentId ID торгового дома
     */
    public static void setDepartmentId(int departmentId) {
        // Ids below 1 return at once, leaving the department, issue point and flag unchanged.
        if (departmentId < 1) {
            return;
        }
        // One issue point is fetched only to learn whether the department has any; if that query
        // throws, ip stays null and the flag becomes false.
        IssuePoint ip = null;
        try {
            ip = OrmHelper.getInstance().getIssuePointDao()
                    .getByDepartmentId(departmentId);
            selectedDepartment = OrmHelper.getInstance().getDepartmentDao()
                    .queryForId(departmentId);
        } catch (Exception ex) {
            // If only the department query throws, selectedDepartment keeps its previous value
            // while the id below still changes.
            ACRA.getErrorReporter().handleException(ex);
        }

        setDepartmentHasIssuePoints(ip != null);
        // The earlier issue point choice is cleared whenever a new department is set.
        setIssuePointId(0);
        // Persisted so onCreate restores it on the next start.
        SharedPrefsHelper.Write("DepartmentId", departmentId);
        mDepartmentId = departmentId;
    }

    /*
     * Получает ID текущего торгового дома
     *
     * @return ID торгового дома
     */
    public static int getDepartmentId() {
        return mDepartmentId;
    }

    /*
     * Возвращает ID выбранного ПВЗ
     *
     * @return ID ПВЗ
     */
    public static int getIssuePointId() {
        return mIssuePointId;
    }

    /*
     * Меняет ID выбранного ПВЗ
     *
     * @param issuePointId ID ПВЗ
     */

    public static void setIssuePointId(int issuePointId) {
        // 0 means no issue point is selected; the value is written through so onCreate can restore
        // it.
        SharedPrefsHelper.Write("IssuePointId", issuePointId);
        mIssuePointId = issuePointId;
    }

    /*
     * Получает текущую геолокацию
     *
     * @return Location
     */
    public static Location getLocation() {
        // Kept only in memory; null until setLocation is called.
        return mLocation;
    }

    /*
     * Устанавливает текущие координаты
     *
     * @param location
     */
    public static void setLocation(Location location) {
        mLocation = location;
    }

    /*
      Возвращает корзину
     */
    public static ShoppingCartManager getShoppingCartManager() {
        // Created on first use; logout nulls it so the next call starts with a fresh cart.
        if (mShoppingCartManager == null) {
            mShoppingCartManager = new ShoppingCartManager();
        }
        return mShoppingCartManager;
    }

    /*
      Возвращает корзину заказов
     */
    public static OrderCacheManager getOrderCacheManager() {
        // Same lazy pattern; logout also discards it.
        if (mOrderCacheManager == null) {
            mOrderCacheManager = new OrderCacheManager();
        }
        return mOrderCacheManager;
    }

    public static VinRequestCacheManager getVinRequestCacheManager() {
        // Lazily created and discarded by logout like the cart and order managers.
        if (mVinRequestCacheManager == null) {
            mVinRequestCacheManager = new VinRequestCacheManager();
        }
        return mVinRequestCacheManager;
    }

    public static SearchParamsManager getSearchParamsManager() {
        // Lazily created; logout leaves it in place.
        if (mSearchParamsManager == null) {
            mSearchParamsManager = new SearchParamsManager();
        }
        return mSearchParamsManager;
    }


    /**
     * Получение статуса загрузки торговых домов
     *
     * @return Boolean
     */
    public static Boolean isDepartmentsLoaded() {
        // Boxed flag, false initially.
        return mDepartmentsLoaded;
    }

    /**
     * Установка статуса загрузки торговых домов
     */
    public static void setDepartmentsLoaded(Boolean departmentsLoaded) {
        // Only stores the value; departmentsLoadedListeners are not called from here.
        mDepartmentsLoaded = departmentsLoaded;
    }

    /**
     * Получение менеджера кеша данных каталога
     *
     * @return CatalogCacheManager
     */
    public static CatalogCacheManager getCatalogCacheManager() {
        // On first call restores the cache from the catalogCache preference. If parsing throws, a
        // new empty manager is used and the error is reported.
        if (mCatalogCacheManager == null) {
            String catalogJson = SharedPrefsHelper.Read("catalogCache");
            try {
                // Reference comparison, as in getLoggedUser.
                if (catalogJson != "") {
                    mCatalogCacheManager = new Gson().fromJson(catalogJson, CatalogCacheManager.class);
                } else {
                    mCatalogCacheManager = new CatalogCacheManager();
                }
            } catch (Exception e) {
                mCatalogCacheManager = new CatalogCacheManager();
                ACRA.getErrorReporter().handleException(e);
            }
        }
        return mCatalogCacheManager;
    }

    public static void saveCatalogCacheManager() {
        if (mCatalogCacheManager != null) {
            try {
                final GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.excludeFieldsWithoutExposeAnnotation().excludeFieldsWithModifiers(
                        Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
                gsonBuilder.serializeNulls();
                Gson gson = gsonBuilder.create();
                String catalogJson = gson.toJson(mCatalogCacheManager);
                SharedPrefsHelper.Write("catalogCache", catalogJson);
            } catch (Exception e) {
                ACRA.getErrorReporter().handleException(e);
            }
        }
    }

    /**
     * Возвращает комплект данных для предыдущей Activity
     *
     * @return Bundle
     */
    public static Bundle getLastActivityBundle() {
        return mLastActivityBundle;
    }

    public static Bundle getCurrentActivityBundle() {
        return mCurrentActivityBundle;
    }

    public static void setCurrentActivityBundle(Bundle currentActivityBundle) {
        // Example: calling with A and then B leaves B as current and A as last.
        mLastActivityBundle = mCurrentActivityBundle;
        mCurrentActivityBundle = currentActivityBundle;
    }

    /**
     * Возвращает класс последней активити
     *
     * @return Class<?>
     */
    public static Class<?> getLastActivity() {
        return mLastActivity;
    }

    /**
     * Устанавливает класс последней активити
     */

    public static void setLastActivity(Class<?> lastActivity) {
        mLastActivity = lastActivity;
    }

    /**
     * Defaults to 1 January 2011 at the current time of day, since only day, month and year are
     * overwritten; the value is kept until set again.
     */
    public static Date getOrderFilterStartDate() {
        if (mOrderFilterStartDate == null) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, Calendar.JANUARY);
            cal.set(Calendar.YEAR, 2011);
            mOrderFilterStartDate = cal.getTime();
        }
        return mOrderFilterStartDate;
    }

    public static void setOrderFilterStartDate(Date orderFilterStartDate) {
        App.mOrderFilterStartDate = orderFilterStartDate;
    }

    /**
     * Defaults to the moment of the first call and stays fixed afterwards, so the range does not
     * grow as time passes.
     */
    public static Date getOrderFilterEndDate() {
        if (mOrderFilterEndDate == null) {
            Calendar cal = Calendar.getInstance();
            mOrderFilterEndDate = cal.getTime();
        }
        return mOrderFilterEndDate;
    }

    public static void setOrderFilterEndDate(Date orderFilterEndDate) {
        App.mOrderFilterEndDate = orderFilterEndDate;
    }

    public static boolean isLegendDisplay() {
        return mLegendDisplay;
    }

    public static void setLegendDisplay(boolean legendDisplay) {
        mLegendDisplay = legendDisplay;
    }

    public static boolean isAnalogHintDisplay() {
        return mAnalogHintDisplay;
    }

    public static void setAnalogHintDisplay(boolean analogHintDisplay) {
        mAnalogHintDisplay = analogHintDisplay;
    }

    public static Date getVinRequestFilterStartDate() {
        // Same default as the order filter start: 1 January 2011 at the current time of day.
        if (mVinRequestFilterStartDate == null) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, Calendar.JANUARY);
            cal.set(Calendar.YEAR, 2011);
            mVinRequestFilterStartDate = cal.getTime();
        }
        return mVinRequestFilterStartDate;
    }

    public static void setVinRequestFilterStartDate(Date VinRequestFilterStartDate) {
        App.mVinRequestFilterStartDate = VinRequestFilterStartDate;
    }

    public static Date getVinRequestFilterEndDate() {
        // Fixed at the moment of the first call, like getOrderFilterEndDate.
        if (mVinRequestFilterEndDate == null) {
            Calendar cal = Calendar.getInstance();
            mVinRequestFilterEndDate = cal.getTime();
        }
        return mVinRequestFilterEndDate;
    }

    public static String getMapkitApiKey() {
        return mMapkitApiKey;
    }

    /**
     * Restored in onCreate and recomputed by setDepartmentId.
     */
    public static boolean isDepartmentHasIssuePoints() {
        return mDepartmentHasIssuePoints;
    }

    public static void setDepartmentHasIssuePoints(boolean departmentHasIssuePoints) {
        // Written through to preferences so onCreate can restore it.
        SharedPrefsHelper.Write("DepartmentHasIssuePoints", departmentHasIssuePoints);
        mDepartmentHasIssuePoints = departmentHasIssuePoints;
    }

    public static void setVinRequestFilterEndDate(Date vinRequestFilterEndDate) {
        App.mVinRequestFilterEndDate = vinRequestFilterEndDate;
    }

    public static Department getCurrentDepartmentObject() {
        // May be null if no department is chosen or its lookup failed.
        return selectedDepartment;
    }

    /**
     * Type of the entries kept in departmentsLoadedListeners.
     */
    public interface onDepartmentsLoadedListener {

        /**
         * Действие, которое необходимо выполнить после загрузки торговых домов
         */
        void onAction();

    }

    /**
     * Возвращает город по координатам
     */
    public static String getCityNameByLocation(Context context, double lat, double lon) {
        // Asks the Geocoder, with a Russian locale, for at most one address and returns its
        // locality. The call is synchronous. An I/O error or no result gives an empty string,
        // while an address without a locality gives null.
        String cityName = "";
        Geocoder gcd = new Geocoder(context, new Locale("ru", "RU"));
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(lat, lon, 1);
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        }
        if (addresses != null && addresses.size() > 0) {
            cityName = addresses.get(0).getLocality();
        }
        return cityName;
    }

    public static void logout() {
        // setUser(null) removes the stored loggedUser; the cleared managers are rebuilt empty by
        // their getters, while the search manager, catalog cache and department stay.
        App.setUser(null);
        mOrderCacheManager = null;
        mVinRequestCacheManager = null;
        mShoppingCartManager = null;
        SharedPrefsHelper.ClearValue("TrayGUID");
    }

    /**
     * Counts the permissions already granted. If any is missing, it requests the whole array with
     * request code 1 and returns false, and the result arrives later in the activity's
     * onRequestPermissionsResult. Returns true only when all are granted, which includes an empty
     * array.
     */
    public static boolean RequestPermissions(Activity activity, String[] permissions) {
        int grantedPermissions = 0;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
            } else {
                grantedPermissions++;
            }
        }
        if (grantedPermissions < permissions.length) {
            ActivityCompat.requestPermissions(activity, permissions, 1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses VibrationEffect on API 26 and later and the millisecond overload below it; the app
     * needs the VIBRATE permission.
     */
    public static void vibrate(int milliseconds) {
        Vibrator v = (Vibrator) App.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(milliseconds);
        }
    }

    public static void copyToClipboard(String text) {
        // Below Honeycomb only the text clipboard exists; later versions store a ClipData whose
        // label just describes the clip.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Текс скопирован", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Pins the activity to its current orientation: portrait stays portrait, and any other value,
     * including undefined, locks to landscape; a null activity is ignored.
     */
    public static void lockScreenOrientation(Activity activity) {
        if (activity == null) {
            return;
        }
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public static void unlockScreenOrientation(Activity activity) {
        if (activity == null) {
            return;
        }
        // Hands orientation control back to the sensor, undoing lockScreenOrientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Останавливает все выполняющиеся запросы
     */
    public static void stopAllPendingTasks() {
        // Cancels each registered task with interruption allowed and then empties the list; only
        // tasks added to pendingTasks are reached.
        if (pendingTasks != null && !pendingTasks.isEmpty()) {
            for (AsyncTask task : pendingTasks) {
                task.cancel(true);
            }
            pendingTasks.clear();
        }
    }

    /**
     * Opens the URL in a Custom Tab with a shown title, a URL bar that does not hide on scroll and
     * a fixed toolbar colour.
     */
    public static void openInChromeCustomTab(Context context, String url) {
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setUrlBarHidingEnabled(false);
        builder.setShowTitle(true);
        builder.setToolbarColor(Color.parseColor("#FF3681c1"));
        final CustomTabsIntent intent = builder.build();
        intent.launchUrl(context, Uri.parse(url));
    }

    public static boolean isDepartmentActive() {
        // True when no department is loaded or its publish state is anything other than 3.
        return selectedDepartment == null || selectedDepartment.getPublishState() != 3;
    }

    public static String getDatabaseName() {
        // Fixed file name of the local SQLite database.
        return "main2.sqlite";
    }
}
