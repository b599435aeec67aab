/*
 * Shows VIN requests for a date period as swipeable pages, with the period held as dd.MM.yyyy
 * strings in mStartDate and mEndDate. Loading first asks a background loader for the number of
 * requests in that period through WebServiceManager. onLoadFinished then builds a
 * VinRequestPagerAdapter with that count and period, or shows the empty block when the count is
 * zero. loadData attaches to any existing count loader, while a date picked in either field clears
 * the request cache and restarts the loader so the count is fetched again. The page index and
 * period are carried across recreation in the saved-state bundle.
 */
package ru.alrevik.client.activity.vinrequestlist;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.base.Navigation;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.ws.WebServiceManager;

/**
 * Фрагмент-контейнер для постраничного просмотра VIN-заявок
 */
public class VinRequestListFragment extends BaseFragment implements Navigation,
        LoaderManager.LoaderCallbacks<Integer> {

    /**
     * Ключ для логирования
     */
    private static final String TAG = "VinRequestListFragment";
    /**
     * Идентификатор лоадера для получения количества заявок
     */
    public static final int LOADER_ID_VIN_REQUEST_COUNT = 1;
    /**
     * Компонент постраничного просмотра
     */
    @Bind(R.id.pager)
    ViewPager mPager;
    /**
     * Адаптер постраничности
     */
    private VinRequestPagerAdapter mAdapter;
    /**
     * Индекс текущей страницы
     */
    private int mPageIndex = 0;
    /**
     * Компонент для отображения даты начала периода
     */
    @Bind(R.id.etStartDate)
    EditText etStartDate;
    /**
     * Компонент для отображения даты окончания периода
     */
    @Bind(R.id.etEndDate)
    EditText etEndDate;
    /**
     * Начало периода, за который отображаются заявки
     */
    private String mStartDate = "";
    /**
     * Окончание периода, за который отображаются заявки
     */
    private String mEndDate = "";
    /**
     * Блок с прогресс-баром
     */
    @Bind(R.id.flProgress)
    FrameLayout flProgress;
    /**
     * Блок с надписью о том, что заявки не найдены
     */
    @Bind(R.id.flEmpty)
    FrameLayout flEmpty;

    /**
     * The period comes from the fragment arguments. Without arguments both dates stay empty, and a
     * missing key makes Bundle.getString return null instead of the empty default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Считываем период из аргументов
        Bundle args = getArguments();
        if (args != null) {
            mStartDate = args.getString("start_date");
            mEndDate = args.getString("end_date");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Сохраняем состояние страниц
        mPageIndex = mPager.getCurrentItem();
        // These keys must match the ones read in onRestoreInstanceState. They differ from the
        // start_date and end_date argument keys read in onCreate.
        outState.putInt("mPageIndex", mPageIndex);
        outState.putString("mStartDate", mStartDate);
        outState.putString("mEndDate", mEndDate);
    }

    /**
     * Restored values override the ones taken from the arguments in onCreate. A missing page index
     * falls back to 0, but a missing date becomes null.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            mPageIndex = savedInstanceState.getInt("mPageIndex", 0);
            mStartDate = savedInstanceState.getString("mStartDate");
            mEndDate = savedInstanceState.getString("mEndDate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only inflation happens here, without attaching to the container; field binding and
        // listeners are set up in initControls.
        View view = inflater.inflate(R.layout.fragment_vin_request_list, null);
        return view;
    }

    /**
     * Fields must be bound before the listeners are set, because the listeners and every later
     * method use etStartDate, etEndDate, mPager and the two frames.
     */
    @Override
    protected void initControls(final View rootView) {
        // Привязываем поля к представлениям через Butter Knife
        ButterKnife.bind(this, rootView);

        // Обработка события на первом поле даты
        etStartDate.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The picker opens only on ACTION_DOWN. Returning true below consumes every touch,
                // so the field's own touch handling never runs and the date can change only
                // through the dialog.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Date date = null;
                    try {
                        // The picker is seeded from the field text. If the text does not parse as
                        // dd.MM.yyyy, for example when it is empty, the ParseException is
                        // swallowed and no dialog opens at all.
                        date = new SimpleDateFormat("dd.MM.yyyy").parse(etStartDate.getText().toString());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);

                        int year = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based, so March yields 2, which is the month form
                        // DatePickerDialog expects.
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);

                        // Блокируем смену ориентации экрана
                        App.lockScreenOrientation(getActivity());
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @SuppressLint("SimpleDateFormat")
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        // getInstance starts from the current moment, so only
                                        // year, month and day are replaced and the date passed to
                                        // App keeps the current time of day.
                                        final Calendar calendar = Calendar.getInstance();
                                        calendar.set(Calendar.YEAR, year);
                                        calendar.set(Calendar.MONTH, monthOfYear);
                                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                        App.setVinRequestFilterStartDate(calendar.getTime());

                                        // Изменяем отображаемую дату
                                        mStartDate = new SimpleDateFormat("dd.MM.yyyy").format(calendar.getTime());
                                        // The page index is reset so the reload opens on the first
                                        // page, since the old index may exceed the new page count.
                                        etStartDate.setText(mStartDate);
                                        // Устанавливаем индекс страницы на начало
                                        mPageIndex = 0;
                                        // Перечитываем заявки
                                        reloadVinRequests();
                                    }
                                }, year, month, day);
                        // AlertDialog creates its buttons only when shown, so getButton would
                        // return null before this call and the styling must follow it.
                        datePickerDialog.show();

                        // Стилизуем кнопки
                        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    } catch (ParseException e) {

                    }
                }
                return true;
            }
        });

        // Обработка события на втором поле даты
        etEndDate.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // This mirrors the start-date handler, but it writes mEndDate and App's end filter
                // date.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Date date = null;
                    try {
                        date = new SimpleDateFormat("dd.MM.yyyy").parse(etEndDate.getText().toString());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);

                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);

                        // Блокируем смену ориентации экрана
                        App.lockScreenOrientation(getActivity());
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @SuppressLint("SimpleDateFormat")
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        final Calendar calendar = Calendar.getInstance();
                                        calendar.set(Calendar.YEAR, year);
                                        calendar.set(Calendar.MONTH, monthOfYear);
                                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                        App.setVinRequestFilterEndDate(calendar.getTime());

                                        // Изменяем отображаемую дату
                                        mEndDate = new SimpleDateFormat("dd.MM.yyyy").format(calendar.getTime());
                                        etEndDate.setText(mEndDate);
                                        // Устанавливаем индекс страницы на начало
                                        mPageIndex = 0;
                                        // Перечитываем заявки
                                        reloadVinRequests();
                                    }
                                }, year, month, day);
                        datePickerDialog.show();

                        // Стилизуем кнопки
                        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    } catch (ParseException e) {

                    }
                }
                return true;
            }
        });
    }

    /**
     * Очищает кэш и перечитывает заявки из веб-сервиса
     */
    private void reloadVinRequests() {
        // Очищаем кэш
        App.getVinRequestCacheManager().getVinRequests().clear();

        // Вновь запускаем загрузчик заявок
        mPager.setVisibility(View.GONE);
        // Removing the adapter drops the old page fragments, so pages built for the previous
        // period and count are not shown while the new count loads.
        mPager.setAdapter(null);
        flProgress.setVisibility(View.VISIBLE);
        // The progress block is shown and both result views are hidden until onLoadFinished picks
        // one of them.
        flEmpty.setVisibility(View.GONE);
        // Передаём в качестве аргументов начало и конец периода
        final Bundle args = new Bundle();
        args.putString(VinRequestCountLoader.ARG_START_DATE, mStartDate);
        args.putString(VinRequestCountLoader.ARG_END_DATE, mEndDate);
        // restartLoader discards any previous count loader and creates a new VinRequestCountLoader
        // with these arguments. initLoader would instead keep the old loader and its old period.
        getLoaderManager().restartLoader(LOADER_ID_VIN_REQUEST_COUNT, args, this);
    }

    /**
     * The date fields are filled from the fields before loading starts, so the text the touch
     * handlers later parse matches the period being loaded.
     */
    @Override
    protected void loadData() {
        // Отображаем дату начала периода
        etStartDate.setText(mStartDate);
        // Отображаем дату окончания периода
        etEndDate.setText(mEndDate);

        // Стартуем загрузчик списка заявок
        mPager.setVisibility(View.GONE);
        flProgress.setVisibility(View.VISIBLE);
        flEmpty.setVisibility(View.GONE);
        // Передаём в качестве аргументов начало и конец периода
        final Bundle args = new Bundle();
        args.putString(VinRequestCountLoader.ARG_START_DATE, mStartDate);
        args.putString(VinRequestCountLoader.ARG_END_DATE, mEndDate);
        // initLoader reuses a loader with this id if one already exists, for example after
        // recreation, and its arguments are ignored in that case. A new loader is created only
        // when none exists.
        getLoaderManager().initLoader(LOADER_ID_VIN_REQUEST_COUNT, args, this);
    }

    /**
     * The index is stored as well as applied, so the page survives a later onLoadFinished that
     * calls setCurrentItem(mPageIndex).
     */
    @Override
    public void navigate(int position) {
        // Устанавливаем новую позицию пейджера
        mPageIndex = position;
        mPager.setCurrentItem(position);
    }

    @Override
    public Loader<Integer> onCreateLoader(int loaderId, Bundle args) {

        // The arguments come from initLoader or restartLoader and carry the period under the
        // loader's own keys.
        return new VinRequestCountLoader(getActivity(), args);
    }

    /**
     * The progress block is hidden even when the fragment is detached, so it never stays visible
     * after a result arrives.
     */
    @Override
    public void onLoadFinished(Loader<Integer> loader, Integer count) {

        // Скрываем прогресс-бар
        flProgress.setVisibility(View.GONE);

        // Фрагмент уже отсоединён от активности
        if (getActivity() == null) {
            // Without an activity, getChildFragmentManager and the views cannot be used safely, so
            // the result is dropped.
            return;
        }

        // The loader reports 0 both for an empty period and for any failure, so errors also end in
        // the empty block. For example, a count of 3 builds three pages.
        if (count > 0) {
            // Отображаем список заявок
            try {
                mPager.setVisibility(View.VISIBLE);
                // A new adapter is built for each result, because the page count and period are
                // fixed when the adapter is constructed.
                mAdapter = new VinRequestPagerAdapter(getChildFragmentManager(), count, mStartDate, mEndDate);
                mPager.setAdapter(mAdapter);
                // Moving to mPageIndex returns to the saved or navigated page. After a date change
                // that page is 0.
                mPager.setCurrentItem(mPageIndex);
            } catch (Exception e) {
                // Сообщаем об ошибке через ACRA
                ACRA.getErrorReporter().handleException(e, false);
            }
        }
        else {
            // Отображаем блок пустоты заявок
            flEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing needs releasing here, because the fragment keeps only the adapter built from the
     * count, not the loader's data.
     */
    @Override
    public void onLoaderReset(Loader<Integer> loader) {

    }

    /**
     * Загрузчик количества VIN-заявок за период
     */
    private static class VinRequestCountLoader extends AsyncTaskLoader<Integer> {

        /**
         * Начало периода, за который требуется вывести количество
         */
        private String mStartDate;
        /**
         * Окончание периода, за который требуется вывести количество
         */
        private String mEndDate;
        /**
         * Имя аргумента с началом периода
         */
        public static final String ARG_START_DATE = "arg_start_date";
        /**
         * Имя аргумента с окончанием периода
         */
        public static final String ARG_END_DATE = "arg_end_date";

        /**
         * Загрузчик количества VIN-заявок за период
         *
         * @param context Контекст приложения
         * @param args    Аргументы для загрузчика
         */
        public VinRequestCountLoader(Context context, Bundle args) {
            // The period is copied from the arguments at construction, so a restarted loader is
            // needed to pick up new dates.
            super(context);

            // Without arguments both dates stay null, so parsing in loadInBackground fails and the
            // count becomes 0.
            if (args != null) {
                mStartDate = args.getString(ARG_START_DATE);
                mEndDate = args.getString(ARG_END_DATE);
            }
        }

        /**
         * This runs off the main thread and sends the logged-in user's id and password along with
         * the parsed period to the web service.
         */
        @Override
        public Integer loadInBackground() {
            // Загружаем количество VIN-заявок из веб-сервиса
            final WebServiceManager webServiceManager = new WebServiceManager(getContext(),
                    App.getDepartmentId());
            try {

                final SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
                // The strings parse in the same dd.MM.yyyy form the fragment writes. An empty or
                // null period throws here, and the method falls through to 0.
                Date beginDate = formatter.parse(mStartDate);
                Date endDate = formatter.parse(mEndDate);

                int vinRequestCount = webServiceManager.getNumberOfVinRequestsByPeriod(
                        App.getLoggedUser().getId(),
                        App.getLoggedUser().getPassword(),
                        beginDate,
                        endDate);
                return vinRequestCount;
            } catch (Exception ex) {
                // Every exception, whether from parsing, the user lookup or the web call, is only
                // logged, and the fragment sees it as zero requests.
                Log.e(TAG, "Ошибка получения количества vin-запросов за период", ex);
            }

            return 0;
        }

        @Override
        protected void onStartLoading() {
            // No result is kept between starts, so each time the loader is started a fresh count
            // is requested from the web service.
            forceLoad();
        }
    }
}
