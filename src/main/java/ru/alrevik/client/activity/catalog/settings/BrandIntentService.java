/*
 * Refreshes the local brand table from the web service in a background job, then sends a local
 * broadcast saying the refresh is over. onHandleWork times updateBrands and broadcasts
 * BROADCAST_ACTION whatever the outcome, so receivers learn only that an attempt finished, not
 * whether it worked. updateBrands fetches brands with their years and clears the Brand table.
 * Inside one transaction it first writes every brand as not popular, then flags the ones the
 * response lists as popular. Any exception is reported to ACRA and logged, and the method returns
 * false.
 */
package ru.alrevik.client.activity.catalog.settings;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.table.TableUtils;

import java.util.concurrent.Callable;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.dao.BrandDao;
import ru.alrevik.client.orm.entity.Brand;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.BrandYearListResponse;

public class BrandIntentService
        extends JobIntentService {

    /**
     * Action of the local broadcast sent after every refresh attempt, successful or not.
     */
    public static final String BROADCAST_ACTION = "ru.alrevik.client.activity.catalog.BROADCAST";
    private static final String TAG = "BrandIntentService";
    /**
     * Job id under which this class's work is enqueued with JobIntentService.
     */
    public static final int BRAND_SERVICE_ID = 1;

    /**
     * Entry point callers use to schedule a refresh; onHandleWork never reads the intent's
     * contents.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, BrandIntentService.class, BRAND_SERVICE_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        Log.i(TAG, "Бренды: начинаем обновление");

        long startTime = System.currentTimeMillis();
        boolean success = updateBrands();
        long endTime = System.currentTimeMillis();

        // Elapsed milliseconds divided by 1000.0 gives seconds with a fraction, e.g. 2500 ms is
        // logged as 2.5.
        Log.i(TAG, "Бренды: Обновились за " + ((endTime - startTime) / 1000.0D) + " секунд.");

        // отправим бродкаст о событии
        Intent broadcastIntent = new Intent(BROADCAST_ACTION);

        // The broadcast carries no extras and is sent even when updateBrands returned false.
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

        Log.i(TAG, "Бренды: обновление завершилось " + (success ? "успешно" : "с ошибками"));

    }

    /**
     * Returns true only when the response is successful and the transaction finished without
     * throwing.
     */
    private boolean updateBrands() {

        try {

            final WebServiceManager manager = new WebServiceManager(App.getContext(), App.getDepartmentId());
            final BrandDao brandDao = OrmHelper.getInstance().getBrandDao();

            final BrandYearListResponse response = manager.getBrandsWithYear();
            // An unsuccessful response leaves the existing table untouched and falls through to
            // return false.
            if (response.isSuccess()) {

                // очищать бренды необходимо перед загрузкой
                TableUtils.clearTable(OrmHelper.getInstance().getConnectionSource(), Brand.class);

                // The clear above has already taken effect outside this transaction; the inserts
                // and popular flags below commit or roll back together.
                TransactionManager.callInTransaction(OrmHelper.getInstance().getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        // Every brand is written with popular false first; createOrUpdate matches
                        // on id, so a repeated id keeps the last entry's values.
                        if (!response.getBrands().isEmpty()) {

                            for (ru.alrevik.client.ws.response.Brand brand : response.getBrands()) {

                                Brand item = new Brand();
                                item.setId(brand.getId());
                                item.setName(brand.getName());
                                item.setStartDate(brand.getStartDate());
                                item.setEndDate(brand.getEndDate());
                                item.setPopular(false);
                                brandDao.createOrUpdate(item);

                            }

                        }

                        // Runs after all brands exist; a popular id missing from the main list is
                        // skipped because queryForId returns null for it.
                        if (!response.getPopularBrands().isEmpty()) {

                            for (ru.alrevik.client.ws.response.Brand brand : response.getPopularBrands()) {

                                Brand item = brandDao.queryForId(brand.getId());
                                if (item != null) {
                                    item.setPopular(true);
                                    brandDao.update(item);
                                }

                            }

                        }

                        // The Callable is typed Void, so null is its only result.
                        return null;
                    }
                });

                // Reached only after callInTransaction returned normally.
                return true;

            }


        } catch (Exception e) {
            // Network, parsing and database errors all land here; the method then returns false.
            ACRA.getErrorReporter().handleException(e);
            Log.e(TAG, "Ошибка обновления брендов", e);
        }

        return false;

    }

}
