/*
 * Runs a form that sends a VIN parts request: contact details, vehicle data, the parts wanted and
 * an office. initControls binds the views and installs listeners, and loadData then chooses a
 * path. Anonymous users get an office spinner filled by a cursor loader with a placeholder row,
 * while logged-in users get their profile from UserDataLoadTask and their cars from
 * GetUserCarsAsyncLoader. The send button runs checkFields and, once consent is ticked,
 * SendVinRequestTask, which copies the field values on the UI thread, posts them through
 * WebServiceManager and on success replaces the form with a result panel. Flags kept in
 * onSaveInstanceState stop recreation from reloading data or showing the form again after a
 * request is sent.
 */
package ru.alrevik.client.activity.vinrequest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Main;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.helper.UiHelper;
import ru.alrevik.client.helper.ValidationHelper;
import ru.alrevik.client.inputfilter.PhoneInputFilter;
import ru.alrevik.client.inputfilter.PhoneTextWatcher;
import ru.alrevik.client.orm.Contract;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.dao.BrandDao;
import ru.alrevik.client.orm.entity.Brand;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.User;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.CarDataItem;
import ru.alrevik.client.ws.response.CarDataResponse;
import ru.alrevik.client.ws.response.UserResponse;
import ru.alrevik.client.ws.response.VinRequestResponse;

/**
 * The fragment itself serves the Cursor loader for departments. Car data uses the separate
 * CarCallback because that loader yields a CarDataResponse, not a Cursor.
 */
public class VinRequestFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = VinRequestFragment.class.getSimpleName();

    /**
     * These exact strings are the wheel spinner items and also the values compared against the
     * spinner selection and against a car's rule position. Changing one changes every one of those
     * comparisons.
     */
    private static final String WHEEL_LEFT = "Левый руль";
    private static final String WHEEL_RIGHT = "Правый руль";

    /**
     * Static, so the value is chosen once when the class loads and is shared by all instances;
     * onCreateLoader recomputes it before each department query. Without issue points the address
     * is joined in SQL, so city X with address Y shows as "X, Y". The alias keeps the column name
     * city_name that the adapter reads.
     */
    private static String[] mDepartmentColumnNames = App.isDepartmentHasIssuePoints()
            ? new String[]{"_id", "city_name"}
            : new String[]{"_id", "(city_name || ', ' || address) AS city_name"};

    /**
     * Loader ids: LOADER_ID_DEPARTMENT is handled by this fragment's own callbacks and
     * LOADER_ID_CAR by CarCallback.
     */
    public static final int LOADER_ID_DEPARTMENT = 1;
    public static final int LOADER_ID_CAR = 2;

    /**
     * Created in initControls with no cursor; onLoadFinished supplies the merged cursor that
     * includes the placeholder row.
     */
    private SimpleCursorAdapter mDepartmentAdapter;
    /**
     * Guards the required-field markers so they are applied once per fragment instance. It is not
     * written to saved state.
     */
    private boolean mHintInited = false;
    /**
     * Becomes true only after a successful profile load and is saved, so loadData does not run
     * UserDataLoadTask again after recreation.
     */
    private boolean mUserDataLoaded = false;
    /**
     * Set after the first car load finishes, whether it succeeded or not. After a restore it tells
     * CarCallback to ignore the spinner's first automatic selection.
     */
    private boolean mCarDataLoaded = false;
    private boolean mCarSkipFirstSelection = false; // не перезаписывать данные при повороте, если они уже были выбраны пользователем
    /**
     * Once a request succeeds, mRequestSent is true and mRequestId holds the server's number.
     * loadData then shows only the result panel; mRequestId stays -1 until then.
     */
    private boolean mRequestSent = false;
    /**
     * For a logged-in user these profile flags replace the check boxes when validating and
     * sending; both start as true.
     */
    private boolean mSendSms = true;
    private boolean mSendEmail = true;
    private boolean isUserLogged = false; //пользователь залогинен (если да, то скрываем чекбоксы по Email и Sms)
    private int mRequestId = -1;

    //данные для предзаполнения VIN-запроса из аргументов
    private String mCopyItems = "";
    /**
     * Empty strings mean nothing to prefill; the values come from the argument keys copy_items,
     * copy_vin and copy_mark.
     */
    private String mCopyVin = "";
    private String mCopyMark = "";

    /**
     * checkFields scrolls this view to the first invalid field, and showRequestSent hides it.
     */
    @Bind(R.id.sv)
    ScrollView svForm;
    @Bind(R.id.snCar)
    Spinner snCar;
    @Bind(R.id.etLastName)
    EditText etLastName;
    @Bind(R.id.etName)
    EditText etName;
    @Bind(R.id.etMiddleName)
    EditText etMiddleName;
    @Bind(R.id.etPhone)
    EditText etPhone;
    @Bind(R.id.tvPhoneHint)
    TextView tvPhoneHint;
    @Bind(R.id.etEmail)
    EditText etEmail;
    @Bind(R.id.llVinCode)
    LinearLayout llVinCode;
    @Bind(R.id.etVinCode)
    EditText etVinCode;
    @Bind(R.id.tvVinCodeCounter)
    TextView tvVinCodeCounter;
    @Bind(R.id.etFrameNumber)
    EditText etFrameNumber;
    @Bind(R.id.snYear)
    Spinner snYear;
    @Bind(R.id.etBrand)
    AutoCompleteTextView etBrand;
    @Bind(R.id.etModel)
    EditText etModel;
    @Bind(R.id.snWheel)
    Spinner snWheel;
    @Bind(R.id.etRequestedDetails)
    EditText etRequestedDetails;
    @Bind(R.id.snDepartment)
    Spinner snDepartment;
    @Bind(R.id.btSend)
    Button btSend;
    @Bind(R.id.btClearContacts)
    Button btClearContacts;

    @Bind(R.id.llResult)
    LinearLayout llResult;
    @Bind(R.id.tvVinRequestNumber)
    TextView tvVinRequestNumber;
    @Bind(R.id.llDepartment)
    LinearLayout llDepartment;
    @Bind(R.id.btClose)
    Button btClose;
    @Bind(R.id.tvPageTitle)
    TextView tvPageTitle;
    @Bind(R.id.tvAcceptLink)
    TextView tvAcceptLink;
    @Bind(R.id.cbAccept)
    CheckBox cbAccept;
    @Bind(R.id.cbSendEmail)
    CheckBox cbSendEmail;
    @Bind(R.id.cbSendSms)
    CheckBox cbSendSms;
    /**
     * Wrapper around the phone field; it receives the required marker alongside etPhone itself.
     */
    @Bind(R.id.lEtPhone)
    TextInputLayout lEtPhone;
    @Bind(R.id.llSendEmail)
    LinearLayout llSendEmail;
    @Bind(R.id.llSendSms)
    LinearLayout llSendSms;
    /**
     * Set up through UiHelper in initControls and set up again whenever a department is selected.
     */
    @Bind(R.id.spIssuePoint)
    Spinner spIssuePoint;

    /**
     * Only inflates the layout and reads the prefill arguments here; initControls binds the views
     * and fills them in afterwards.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vin_request, null);

        mCopyItems = "";
        mCopyVin = "";
        mCopyMark = "";

        // A missing key falls back to "", so later steps treat that field as having no prefill.
        if (getArguments() != null) {
            mCopyItems = getArguments().containsKey("copy_items") ? getArguments().getString("copy_items") : "";
            mCopyVin = getArguments().containsKey("copy_vin") ? getArguments().getString("copy_vin") : "";
            mCopyMark = getArguments().containsKey("copy_mark") ? getArguments().getString("copy_mark") : "";
        }

        // When the current department is not active, a message is shown and dismissing it leaves
        // the screen through a back press. Orientation stays locked while the dialog is open and
        // is unlocked in the dismiss listener.
        if (!App.isDepartmentActive()) {
            Department dep = App.getCurrentDepartmentObject();

            String departmentName = "";

            // With no department object the name stays empty and the message is formatted with an
            // empty argument.
            if(dep!=null)
                departmentName = "магазин в г."+dep.getCityName();

            App.lockScreenOrientation(getActivity());

            new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                    .setMessage(getContext().getString(R.string.no_orders_warn,departmentName))
                    .setNegativeButton("Ок", null
                    ).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    App.unlockScreenOrientation(getActivity());

                    getActivity().onBackPressed();
                }
            }).show();
        }

        return rootView;
    }

    /**
     * Called after a successful send and from loadData once mRequestSent is restored. It swaps the
     * form for the result panel and shows mRequestId.
     */
    private void showRequestSent() {
        svForm.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        tvPageTitle.setText("VIN-ЗАПРОС ОТПРАВЛЕН");
        tvVinRequestNumber.setText(String.valueOf(mRequestId));
    }

    /**
     * Stores the load and send flags and the prefill strings under the same keys that
     * onRestoreInstanceState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mUserDataLoaded", mUserDataLoaded);
        outState.putBoolean("mCarDataLoaded", mCarDataLoaded);
        outState.putBoolean("mRequestSent", mRequestSent);
        outState.putInt("mRequestId", mRequestId);
        outState.putString("mCopyItems", mCopyItems);
        outState.putString("mCopyVin", mCopyVin);
        outState.putString("mCopyMark", mCopyMark);
    }

    /**
     * Each default equals the field's initial value, so a missing key gives the same state as a
     * fresh fragment.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mUserDataLoaded = savedInstanceState.getBoolean("mUserDataLoaded", false);
            mCarDataLoaded = savedInstanceState.getBoolean("mCarDataLoaded", false);
            mRequestSent = savedInstanceState.getBoolean("mRequestSent", false);
            mRequestId = savedInstanceState.getInt("mRequestId", -1);
            mCopyItems = savedInstanceState.getString("mCopyItems", "");
            mCopyVin = savedInstanceState.getString("mCopyVin", "");
            mCopyMark = savedInstanceState.getString("mCopyMark", "");
        }
    }

    /**
     * Binds the views, applies prefill, then installs input filters, adapters and listeners.
     * Department and issue-point spinners are configured here, but their data arrives later from
     * loadData.
     */
    @Override
    protected void initControls(View rootView) {
        ButterKnife.bind(this, rootView);

        if (mCopyItems != "") {
            etRequestedDetails.setText(mCopyItems);
        }

        if (mCopyVin != "") {
            etVinCode.setText(mCopyVin);
        }

        if (mCopyMark != "") {
            etBrand.setText(mCopyMark);
        }

        // The SMS row is visible only when the department's flag equals 1. On SQLException the row
        // keeps its layout visibility and the error goes to ACRA without stopping setup.
        try {
            Department department = OrmHelper.getInstance().getDepartmentDao().queryForId(App.getDepartmentId());
            llSendSms.setVisibility((department.isHasSmsGateway() == 1) ? View.VISIBLE : View.GONE);
        } catch (SQLException e) {
            ACRA.getErrorReporter().handleException(e, false);
        }

        // PhoneInputFilter runs first and the length cap second. "+7" followed by ten digits is
        // exactly 12 characters, the most the field accepts.
        etPhone.setFilters(new InputFilter[]{new PhoneInputFilter(), new InputFilter.LengthFilter(12)});

        PhoneTextWatcher watcher = new PhoneTextWatcher();
        etPhone.addTextChangedListener(watcher);

        // The counter and typeface are refreshed on every change to the VIN text.
        etVinCode.addTextChangedListener(new TextWatcher() {

                                             @Override
                                             public void onTextChanged(CharSequence s, int start,
                                                                       int before, int count) {
                                                 processVinCode();
                                             }

                                             @Override
                                             public void beforeTextChanged(CharSequence s, int start,
                                                                           int count, int after) {
                                             }

                                             @Override
                                             public void afterTextChanged(Editable s) {
                                             }
                                         }
        );

        // Position 0 of the year spinner is a placeholder; SendVinRequestTask sends an empty year
        // when it is selected.
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, getYearItems());
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        snYear.setAdapter(yearAdapter);

        // Index 0 is the left wheel and index 1 the right. The setSelection(0) and setSelection(1)
        // calls elsewhere depend on this order.
        ArrayAdapter<String> wheelAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, getWheelItems());
        wheelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        snWheel.setAdapter(wheelAdapter);

        // Choosing the right wheel hides the VIN block and shows the frame field, copying any VIN
        // text into it. Choosing the left wheel copies any frame text back and refreshes the
        // counter. For example, "ABC123" typed with the left wheel appears in the frame field
        // after switching to the right.
        snWheel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (parent.getItemAtPosition(position).toString().equals(WHEEL_RIGHT)) {
                    llVinCode.setVisibility(View.GONE);
                    etFrameNumber.setVisibility(View.VISIBLE);
                    if (etVinCode.getText().length() > 0) {
                        etFrameNumber.setText(etVinCode.getText());
                    }
                } else {
                    llVinCode.setVisibility(View.VISIBLE);
                    etFrameNumber.setVisibility(View.GONE);
                    if (etFrameNumber.getText().length() > 0) {
                        etVinCode.setText(etFrameNumber.getText());
                    }
                    processVinCode();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Hides the keyboard, then branches on VIN length. The send path after validation is the
        // same in both branches: send if consent is ticked, otherwise explain that consent is
        // required.
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.hideKeyboard(getActivity());
                // A code shorter than 17 characters is taken as a VIN only after the user confirms
                // a left wheel, and is taken as a frame code for a right wheel.
                if (etVinCode.getText().length() < 17) {
                    // выясняем - левый или правый руль
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog));

                    builder.setTitle("Длинна VIN менее 17 символов");
                    builder.setMessage("Вы указали VIN-код: " + etVinCode.getText().toString() + " (" + etVinCode.getText().length() + " из 17 символов).\n" +
                            "Уточните, пожалуйста, информацию о расположении руля Вашего автомобиля.");

                    // The left-wheel choice sends nothing. It marks the VIN field with an error,
                    // focuses it, scrolls to it and resets the wheel to index 0.
                    builder.setNegativeButton(WHEEL_LEFT + " (исправить VIN-код)",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    etVinCode.setError("Длина VIN-кода должна быть 17 символов");
                                    etVinCode.requestFocus();
                                    svForm.scrollTo(0, etVinCode.getBottom());
                                    snWheel.setSelection(0);
                                }
                            });
                    // The right-wheel choice switches the spinner to index 1, copies the short
                    // code into the frame field and then validates, where the frame field is now
                    // the required one.
                    builder.setPositiveButton(WHEEL_RIGHT + " (введен верный FRAME-код)",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    snWheel.setSelection(1);
                                    if (etVinCode.getText().length() > 0) {
                                        etFrameNumber.setText(etVinCode.getText());
                                    }
                                    if (!checkFields()) {
                                        return;
                                    }
                                    if (cbAccept.isChecked()) {
                                        new SendVinRequestTask().execute();
                                    } else {
                                        App.lockScreenOrientation(getActivity());
                                        new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog)).setMessage(Html.fromHtml("Для оформления запроса, Вы должны согласиться с условиями конфиденц  иальности")).setPositiveButton("ОК", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                App.unlockScreenOrientation(getActivity());
                                            }
                                        }).show();
                                    }
                                }
                            });

                    // Dialog buttons exist only after show(), so the centering and text color are
                    // applied after that call.
                    AlertDialog dialog = builder.create();

                    dialog.show();

                    Button left = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button right = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) left
                            .getLayoutParams();
                    LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) right
                            .getLayoutParams();
                    leftParams.gravity = Gravity.CENTER;
                    rightParams.gravity = Gravity.CENTER;
                    left.setLayoutParams(leftParams);
                    right.setLayoutParams(rightParams);
                    left.setTextColor(Color.parseColor("#BF407BBE"));
                    right.setTextColor(Color.parseColor("#BF407BBE"));
                } else {
                    // A code of 17 or more characters skips the wheel question and goes straight
                    // to validation.
                    if (checkFields()) {
                        if (cbAccept.isChecked()) {
                            new SendVinRequestTask().execute();
                        } else {
                            App.lockScreenOrientation(getActivity());
                            new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog)).setMessage(Html.fromHtml("Для оформления запроса, Вы должны согласиться с условиями конфиденциальности")).setPositiveButton("ОК", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    App.unlockScreenOrientation(getActivity());
                                }
                            }).show();
                        }
                    }
                }
            }
        });
        // Resets contact and vehicle fields. The phone goes back to the "+7" prefix, not to empty.
        // The office, car, consent and notification boxes are left as they are.
        btClearContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etLastName.setText("");
                etName.setText("");
                etMiddleName.setText("");
                etPhone.setText("+7");
                etEmail.setText("");
                etVinCode.setText("");
                etFrameNumber.setText("");
                snYear.setSelection(0);
                etBrand.setText("");
                etModel.setText("");
                snWheel.setSelection(0);
                etRequestedDetails.setText("");
            }
        });

        // Closing leaves the screen through the activity's back press.
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // These markers are applied only on the first initControls of this instance.
        if (!mHintInited) {
            ActivityHelper.applyEditTextRequired(etName);
            ActivityHelper.applyEditTextRequired(etPhone);
            ActivityHelper.applyEditTextRequired(etVinCode);
            ActivityHelper.applyEditTextRequired(etFrameNumber);
            ActivityHelper.applyEditTextRequired(etBrand);
            ActivityHelper.applyEditTextRequired(etRequestedDetails);
            ActivityHelper.applyEditTextRequired(lEtPhone);

            mHintInited = true;
        }

        // подготовка списка офисов
        mDepartmentAdapter = new SimpleCursorAdapter(getActivity(),
                android.R.layout.simple_spinner_item, null,
                new String[]{"city_name"},
                new int[]{android.R.id.text1}, 0);
        // The adapter maps the city_name column to text1; the cursor it shows is swapped in by
        // onLoadFinished.
        mDepartmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        snDepartment.setAdapter(mDepartmentAdapter);

        // The id passed in is the selected row's _id, and the placeholder row has id 0.
        snDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                int departmentId = App.getDepartmentId();
                int newDepartmentId =  (int) id;

                // When the selection differs from the stored department and the cart has items,
                // the user is asked first. Confirming clears the cart, stores the new id and
                // restarts Main. Cancelling or dismissing reselects App.getDepartmentId(), which
                // after a confirmation is already the new id. With an empty cart nothing is stored
                // here.
                if (departmentId != newDepartmentId) {
                    if (App.getShoppingCartManager().hasItems()) {
                        App.lockScreenOrientation(getActivity());

                        new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog)).setTitle("Внимание").setMessage("Смена офиса обслуживания приведет к очистке корзины и переходу на главную страницу приложения.").setPositiveButton("Сменить офис",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        App.getShoppingCartManager().clear(false);

                                        App.setDepartmentId((int) id);
                                        ActivityHelper.startActivity(getActivity(), Main.class, true);
                                    }
                                }).setNegativeButton("Отмена",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityHelper.selectSpinnerItem(snDepartment, App.getDepartmentId());
                                    }
                                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ActivityHelper.selectSpinnerItem(snDepartment, App.getDepartmentId());
                                App.unlockScreenOrientation(getActivity());
                            }
                        }).show();
                    }
                }

                // Runs for every selection, including the placeholder and the reselection after
                // the dialog, using the id just chosen.
                UiHelper.ReConfigureIssuePointSpinner(spIssuePoint,getActivity(), newDepartmentId);
                UiHelper.ReConfigureDepartmentsSpinner(snDepartment,getActivity(), newDepartmentId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // подсвечиваем ссылку и добавляем возможность перехода
        SpannableString s = new SpannableString("Согласен с конфиденциальностью");
        // The span runs from the start of the last word to the end of the text, so only that word
        // is clickable. It opens a page on the host from App.getWebSite() in a custom tab.
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                App.openInChromeCustomTab(getContext(),String.format("http://%s/pdoffer", App.getWebSite()));
            }
        }, s.toString().indexOf("конфиденциальностью"), s.length(), 0);

        // The ClickableSpan receives taps only with LinkMovementMethod, and the text must be set
        // as SPANNABLE to keep the span.
        tvAcceptLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvAcceptLink.setText(s, TextView.BufferType.SPANNABLE);


        initBrandAutoComplete();

        UiHelper.ConfigureIssuePointSpinner(spIssuePoint, getActivity());
    }

    /**
     * Fills the brand field's suggestions with every brand name from BrandDao. On SQLException it
     * only logs, and the field then has no suggestions.
     */
    private void initBrandAutoComplete() {
        try {
            BrandDao dao = OrmHelper.getInstance().getBrandDao();

            List<String> brands = new ArrayList<String>();

            for (Brand brand : dao.getBrands()) {
                brands.add(brand.getName());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, brands);

            etBrand.setAdapter(adapter);

        } catch (SQLException e) {
            Log.e(TAG, "Ошибка инициализация списка брендов для autocomplete");
        }
    }

    /**
     * Shows the length against 17. For example, 12 characters shows "12 / 17" in normal type,
     * while 17 or more hides the counter and turns the text bold.
     */
    private void processVinCode() {
        int length = etVinCode.getText().length();

        tvVinCodeCounter.setText(String.valueOf(length) + " / 17");

        if (length < 17) {
            etVinCode.setTypeface(Typeface.DEFAULT);
            tvVinCodeCounter.setVisibility(View.VISIBLE);
        } else {
            etVinCode.setTypeface(Typeface.DEFAULT_BOLD);
            tvVinCodeCounter.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the result of the most recent checkFields run; it is reset at the start of each run.
     */
    boolean bGood;

    /**
     * Clears old errors, then checks the fields in a fixed order. Every failing field gets an
     * error, but only the first one gets focus and scroll. For example, an empty name and an
     * invalid phone are both marked, and focus stays on the name.
     */
    private boolean checkFields() {
        bGood = true;

        boolean isSetFocus = false;

        etName.setError(null);
        etPhone.setError(null);
        etVinCode.setError(null);
        etFrameNumber.setError(null);
        etBrand.setError(null);
        etRequestedDetails.setError(null);

        if (etName.getText().toString().trim().length() == 0) {
            etName.setError("Введите имя");
            etName.requestFocus();
            svForm.scrollTo(0, etName.getBottom());
            isSetFocus = true;
            bGood = false;
        }

        // An empty phone and one rejected by ValidationHelper get different messages but are
        // handled the same way.
        if (etPhone.getText().toString().trim().length() == 0) {
            etPhone.setError("Введите номер телефона");
            if (!isSetFocus) {
                etPhone.requestFocus();
                svForm.scrollTo(0, etPhone.getBottom());
                isSetFocus = true;
            }
            bGood = false;
        } else if (!ValidationHelper.validatePhone(etPhone.getText().toString())) {
            etPhone.setError("Номер телефона введен неверно");
            if (!isSetFocus) {
                etPhone.requestFocus();
                svForm.scrollTo(0, etPhone.getBottom());
                isSetFocus = true;
            }
            bGood = false;
        }
        // Only one code is required: the frame number for a right wheel, otherwise the VIN. Its
        // length is not checked here.
        if (snWheel.getSelectedItem().toString().equals(WHEEL_RIGHT)) {
            if (etFrameNumber.getText().toString().trim().length() == 0) {
                etFrameNumber.setError("Введите Frame №");
                if (!isSetFocus) {
                    etFrameNumber.requestFocus();
                    svForm.scrollTo(0, etFrameNumber.getBottom());
                    isSetFocus = true;
                }
                bGood = false;
            }
        } else {
            if (etVinCode.getText().toString().trim().length() == 0) {
                etVinCode.setError("Введите VIN-код");
                if (!isSetFocus) {
                    etVinCode.requestFocus();
                    svForm.scrollTo(0, etVinCode.getBottom());
                    isSetFocus = true;
                }
                bGood = false;
            }
        }
        if (etBrand.getText().toString().trim().length() == 0) {
            etBrand.setError("Укажите марку автомобиля");
            if (!isSetFocus) {
                etBrand.requestFocus();
                svForm.scrollTo(0, etBrand.getBottom());
                isSetFocus = true;
            }
            bGood = false;
        }
        if (etRequestedDetails.getText().toString().trim().length() == 0) {
            etRequestedDetails.setError("Перечислите необходимые запчасти");
            if (!isSetFocus) {
                etRequestedDetails.requestFocus();
                svForm.scrollTo(0, etRequestedDetails.getBottom());
                isSetFocus = true;
            }
            bGood = false;
        }

        // E-mail is required when e-mail notification is on: the profile flag for a logged-in
        // user, the check box otherwise. Being the last field check, it does not update
        // isSetFocus.
        if ((isUserLogged && mSendEmail) || (!isUserLogged && cbSendEmail.isChecked())) { // Отправлять на Email
            if (etEmail.getText().toString().trim().length() == 0) {
                etEmail.setError("Введите E-mail");
                if (!isSetFocus) {
                    etEmail.requestFocus();
                    svForm.scrollTo(0, etEmail.getBottom());
                }
                bGood = false;
            }
        }

        //выбор офиса для незалогиненных пользователей
        if (bGood && (App.getLoggedUser() == null) && snDepartment.getSelectedItemId() == 0) {

            App.lockScreenOrientation(getActivity());

            new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                    .setTitle("Ошибка")
                    .setMessage("Выберите офис обслуживания")
                    .setPositiveButton("ОК", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    App.unlockScreenOrientation(getActivity());
                }
            })
                    .show();

            bGood = false;
        }

        return bGood;
    }

    /**
     * After a sent request only the result panel is shown. Anonymous users get the office row and
     * department loader with the car spinner hidden. Logged-in users get the profile once, the car
     * spinner and a car loader with their credentials. Both paths reset the wheel to left.
     */
    @Override
    protected void loadData() {
        if (!mRequestSent) {
            if (App.getLoggedUser() == null) {
                llDepartment.setVisibility(View.VISIBLE);
                getLoaderManager().initLoader(LOADER_ID_DEPARTMENT, null, this);

                snCar.setVisibility(View.GONE);
            } else {
                llDepartment.setVisibility(View.GONE);
                if (!mUserDataLoaded) {
                    new UserDataLoadTask().execute();
                }

                snCar.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putInt("department_id", App.getDepartmentId());
                bundle.putLong("user_id", App.getLoggedUser().getId());
                bundle.putString("password", App.getLoggedUser().getPassword());

                // initLoader reuses an existing loader with this id, so after recreation the
                // callback gets its last result again instead of starting a second one.
                getLoaderManager().initLoader(LOADER_ID_CAR, bundle, new CarCallback());
            }

            ActivityHelper.selectSpinnerItemByText(snWheel, WHEEL_LEFT);

            // Text of at most one character, such as "" or "+", becomes "+7". A profile phone
            // loaded later overwrites it.
            if (etPhone.getText().length() <= 1) {
                etPhone.setText("+7");
            }
        } else {
            showRequestSent();
        }
    }

    /**
     * Only the department id builds a loader here; the car loader is created by CarCallback.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        switch (id) {
            case LOADER_ID_DEPARTMENT:
                // Recomputed on every call so the address join follows the current
                // App.isDepartmentHasIssuePoints() value. Rows are sorted by city.
                mDepartmentColumnNames = App.isDepartmentHasIssuePoints()
                        ? new String[]{"_id", "city_name"}
                        : new String[]{"_id", "(city_name || ', ' || address) AS city_name"};
                return new CursorLoader(getActivity(), Contract.Department.CONTENT_URI,
                        mDepartmentColumnNames, null, null,
                        "city_name ASC");
            default:
                return null;
        }
    }

    /**
     * Puts a placeholder row with id "0" in front of the loaded rows, using the same column names.
     * For example, rows A and B show as "Выберите офис", A, B. Then the stored department is
     * selected.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_ID_DEPARTMENT:
                MatrixCursor additionalCursor = new MatrixCursor(data.getColumnNames());
                additionalCursor.addRow(new String[]{"0", "Выберите офис"});

                MergeCursor mergeCursor = new MergeCursor(new Cursor[]{additionalCursor, data});

                mDepartmentAdapter.swapCursor(mergeCursor);

                ActivityHelper.selectSpinnerItem(snDepartment, App.getDepartmentId());
                break;
        }
    }

    /**
     * Drops the merged cursor so the adapter no longer refers to the loader's data.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_ID_DEPARTMENT:
                mDepartmentAdapter.swapCursor(null);
                break;
        }
    }

    /**
     * Sends the form in the background and shows a progress dialog meanwhile. All values are
     * captured beforehand, so the background step never touches views.
     */
    private class SendVinRequestTask extends AsyncTask<Void, Void, VinRequestResponse> {
        private ProgressDialog mDialog;
        private String mLastName;
        private String mName;
        private String mMiddleName;
        private String mPhone;
        private String mEmail;
        private String mVinCode;
        private String mFrameNumber;
        private String mYear;
        private String mMark;
        private String mModel;
        private String mWheel;
        private String mRequestedDetails;
        private int mDepartmentId;
        private long mUserId;
        private boolean sendEmail;
        private boolean sendSms;

        /**
         * Runs on the UI thread and copies every view value into fields that doInBackground reads.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = ProgressDialog.show(getActivity(), "", "Подождите, идет отправка VIN-запроса...", true);

            mLastName = etLastName.getText().toString();
            mName = etName.getText().toString();
            mMiddleName = etMiddleName.getText().toString();
            mPhone = etPhone.getText().toString();
            mEmail = etEmail.getText().toString();
            mVinCode = etVinCode.getText().toString();
            mFrameNumber = etFrameNumber.getText().toString();
            // Logged-in users send their profile flags; others send the check box states.
            sendEmail = isUserLogged ? mSendEmail : cbSendEmail.isChecked();
            sendSms = isUserLogged ? mSendSms : cbSendSms.isChecked();

            mYear = "";
            // Position 0 is the placeholder, so the year stays empty unless a real year is chosen.
            if (snYear.getSelectedItemPosition() > 0) {
                mYear = snYear.getSelectedItem().toString();
            }

            mMark = etBrand.getText().toString();
            mModel = etModel.getText().toString();
            // Position 0 (left) leaves mWheel empty and position 1 gives WHEEL_RIGHT.
            // doInBackground only compares against WHEEL_RIGHT, so the left wheel sends the VIN.
            mWheel = "";
            if (snWheel.getSelectedItemPosition() > 0) {
                mWheel = snWheel.getSelectedItem().toString();
            }
            mRequestedDetails = etRequestedDetails.getText().toString();

            mDepartmentId = 0;
            mUserId = 0;

            // A logged-in user's own department is used; otherwise it is the spinner's selected
            // id, which checkFields has already required to be non-zero.
            if (App.getLoggedUser() != null) {
                mDepartmentId = App.getLoggedUser().getDepartment().getId();
                mUserId = App.getLoggedUser().getId();
            } else {
                mDepartmentId = (int)snDepartment.getSelectedItemId();
            }
        }

        @Override
        protected VinRequestResponse doInBackground(Void... params) {
            WebServiceManager webServiceManager = new WebServiceManager(getActivity(), mDepartmentId);

            // With a right wheel and frame "XYZ123", "XYZ123" is sent in the VIN argument; the
            // fixed "" arguments are sent empty every time.
            String vin = mWheel.equals(WHEEL_RIGHT) ? mFrameNumber : mVinCode;

            return webServiceManager
		               .sendVinRequest(mUserId, mLastName, mName, mMiddleName, mPhone, mEmail,
                            		   vin, mMark, mModel, "",
		            		   mYear, "", "",
					"", "", "",
		            		   "", "", mRequestedDetails,
                    sendEmail, sendSms);
        }

        @Override
        protected void onPostExecute(VinRequestResponse result) {
            super.onPostExecute(result);

            // The progress dialog is dismissed only while the fragment is still attached.
            if (mDialog != null && getActivity() != null) {
                mDialog.dismiss();
            }

            // A null or unsuccessful response leaves the form as it is. Success marks the request
            // sent, keeps its number and shows the result panel.
            if (result != null && result.isSuccess()) {
                mRequestSent = true;
                mRequestId = result.getRequestId();
                showRequestSent();
            }
        }
    }

    /**
     * Lists a placeholder, then years counting down from the current one while they exceed
     * config_min_year. With a minimum M and a current year M+3 the list is placeholder, M+3, M+2,
     * M+1; M itself is never listed.
     */
    public List<String> getYearItems() {
        List<String> items = new ArrayList<String>();

        items.add("Год выпуска");
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        while (year > getResources().getInteger(R.integer.config_min_year)) {
            items.add(String.valueOf(year));

            year--;
        }

        return items;
    }

    /**
     * The order matters: index 0 left, index 1 right.
     */
    public List<String> getWheelItems() {
        List<String> items = new ArrayList<String>();

        items.add(WHEEL_LEFT);
        items.add(WHEEL_RIGHT);

        return items;
    }

    /**
     * Fetches the logged user's profile. On success it fills the contact fields, adopts the
     * notification flags, marks the user as logged and hides both check box rows. A null result
     * shows the rows instead.
     */
    private class UserDataLoadTask extends AsyncTask<Void, Void, UserResponse> {
        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = ProgressDialog.show(getActivity(), "", "Подождите, идет загрузка...", true);
        }

        @Override
        protected UserResponse doInBackground(Void... params) {
            // Without a logged user no request is made and the null result shows the notification
            // rows.
            User user = App.getLoggedUser();

            if (user != null) {
                WebServiceManager webServiceManager = new WebServiceManager(getActivity(), user.getDepartment().getId());

                return webServiceManager.getUserInfo(user.getId(), user.getPassword());
            }

            return null;
        }

        @Override
        protected void onPostExecute(UserResponse result) {
            super.onPostExecute(result);

            if (mDialog != null && mDialog.isShowing() && getActivity() != null) {
                mDialog.dismiss();
            }

            if (result != null) {
                mUserDataLoaded = true;

                etLastName.setText(result.getLastName());
                etName.setText(result.getFirstName());
                etMiddleName.setText(result.getMiddleName());
                etPhone.setText(result.getPhone1());
                etEmail.setText(result.getEmail());
                cbSendSms.setChecked(result.isSmsNotify());
                cbSendEmail.setChecked(result.isEmailNotify());

                mSendSms = result.isSmsNotify();
                mSendEmail = result.isEmailNotify();
                isUserLogged = true;

                llSendSms.setVisibility(View.GONE);
                llSendEmail.setVisibility(View.GONE);
            } else {
                llSendSms.setVisibility(View.VISIBLE);
                llSendEmail.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * After a restore the first selection is consumed and ignored so fields already edited are
     * kept. Later selections copy year, brand, model and code from the chosen car.
     */
    private AdapterView.OnItemSelectedListener mCarOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (mCarSkipFirstSelection) {
                mCarSkipFirstSelection = false;
            } else {
                CarDataItem car = (CarDataItem) parent.getItemAtPosition(position);
                // Items with id 0 or less change nothing.
                if (car != null && car.getId() > 0) {
                    ActivityHelper.selectSpinnerItemByText(snYear, String.valueOf(car.getYear()));
                    etBrand.setText(car.getMark());
                    etModel.setText(car.getModel());
                    // A rule position equal to WHEEL_RIGHT puts the code in the frame field and
                    // clears the VIN. Anything else, including null, selects the left wheel and
                    // fills the VIN.
                    if (car.getRulePosition() != null && car.getRulePosition().equals(WHEEL_RIGHT)) {
                        snWheel.setSelection(1);
                        etVinCode.setText("");
                        etFrameNumber.setText(car.getVinCode());
                    } else {
                        snWheel.setSelection(0);
                        etFrameNumber.setText("");
                        etVinCode.setText(car.getVinCode());
                        processVinCode();
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Loads the user's cars from the web service. Missing arguments leave department and user at 0
     * and the password null.
     */
    private static class GetUserCarsAsyncLoader extends AsyncTaskLoader<CarDataResponse> {
        private Context mContext;

        public static final String ARG_DEPARTMENT_ID = "department_id";
        public static final String ARG_USER_ID = "user_id";
        public static final String ARG_PASSWORD = "password";

        private int mDepartmentId;
        private long mUserId;
        private String mUserPassword;

        public GetUserCarsAsyncLoader(Context context, Bundle args) {
            super(context);

            // Keeps the application context, not the context it was given, for the lifetime of the
            // loader.
            mContext = context.getApplicationContext();

            if (args != null) {
                mDepartmentId = args.getInt(ARG_DEPARTMENT_ID, 0);
                mUserId = args.getLong(ARG_USER_ID, 0);
                mUserPassword = args.getString(ARG_PASSWORD);
            }
        }

        @Override
        public CarDataResponse loadInBackground() {
            WebServiceManager wsm = new WebServiceManager(mContext, mDepartmentId);

            return wsm.getUserCars(mUserId, mUserPassword);
        }

        /**
         * Forces a load on every start, so each start makes a new web call and no earlier result
         * is reused.
         */
        @Override
        protected void onStartLoading() {
            forceLoad();
        }
    }

    /**
     * Handles the car loader, whose result type differs from the department loader's Cursor.
     */
    private class CarCallback implements LoaderManager.LoaderCallbacks<CarDataResponse> {
        @Override
        public Loader<CarDataResponse> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case LOADER_ID_CAR:
                    return new GetUserCarsAsyncLoader(getActivity(), args);
                default:
                    return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<CarDataResponse> loader, CarDataResponse data) {
            switch (loader.getId()) {
                case LOADER_ID_CAR:
                    // A successful, non-empty result installs the adapter and listener. A
                    // successful but empty result hides the spinner. A failed or null result
                    // changes nothing in the views.
                    if (data != null && data.isSuccess()) {
                        if (!data.getItems().isEmpty()) {
                            List<CarDataItem> cars = data.getItems();

                            ArrayAdapter<CarDataItem> adapter = new ArrayAdapter<CarDataItem>(getActivity(), android.R.layout.simple_spinner_item, cars);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            snCar.setAdapter(adapter);
                            snCar.setOnItemSelectedListener(mCarOnItemSelectedListener);

                            // Installing the adapter fires an initial selection. After a restore
                            // that selection is skipped so it does not overwrite the user's
                            // fields.
                            if (mCarDataLoaded) {
                                mCarSkipFirstSelection = true;
                            }
                        } else {
                            snCar.setVisibility(View.GONE);
                        }
                    }

                    // Set whether or not the load succeeded, so any later delivery of a result
                    // counts as a reload.
                    mCarDataLoaded = true;
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<CarDataResponse> loader) {

        }
    }

}
