/*
 * Drives the start screen: a list whose header holds a search box with a code/name mode switch,
 * and below it fixed menu rows that open VIN request, catalog, call, contacts and history screens.
 * When App does not yet hold the office list, loadData starts two loaders. One reads saved search
 * parameters from the web service by device id. The other downloads the offices, which
 * DepartmentCallback writes to the local database before running every listener queued in
 * App.departmentsLoadedListeners. Actions that need a chosen office run at once, open the office
 * picker, or wait on that queue behind a progress dialog.
 */
package ru.alrevik.client.activity.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.google.gson.Gson;
import com.j256.ormlite.dao.BaseDaoImpl;

import java.sql.SQLException;
import java.util.Iterator;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.Device;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Catalog;
import ru.alrevik.client.activity.ContactList;
import ru.alrevik.client.activity.PhoneList;
import ru.alrevik.client.activity.Search;
import ru.alrevik.client.activity.SearchHistory;
import ru.alrevik.client.activity.VinRequest;
import ru.alrevik.client.fragment.base.BaseListFragment;
import ru.alrevik.client.fragment.base.CustomDialogFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.IssuePoint;
import ru.alrevik.client.widget.DepartmentSelectionDialog;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.DepartmentDetail;
import ru.alrevik.client.ws.response.DepartmentDetailListResponse;
import ru.alrevik.client.ws.response.DepartmentIssuePoint;

/**
 * loadData uses flProgress, etSearch and the radio buttons that initControls binds from the
 * header, so it depends on initControls having run first.
 */
public class MainFragment extends BaseListFragment {
    /**
     * Loader ids. SearchParamsCallback serves only id 1. Both loaders are started from loadData,
     * and only when the offices are not yet loaded.
     */
    public static final int LOADER_ID_DEPARTMENT = 2;
    public static final int LOADER_ID_SEARCH_PARAMS = 1;
    private static final String TAG = "MainFragment";

    @Bind({R.id.btClear})
    Button btClear;

    @Bind({R.id.btSearch})
    Button btSearch;

    @Bind({R.id.etSearch})
    EditText etSearch;

    @Bind({R.id.flProgress})
    FrameLayout flProgress;

    @Bind({R.id.layoutNoOrdersWarn})
    LinearLayout layoutNoOrdersWarn;
    /**
     * Created in loadData. The call-row listener queued by fillAdapter reads it later, when the
     * offices arrive.
     */
    private MainAdapter mAdapter;
    /**
     * True from the start of the office loader until its result is handled. While true, tapping
     * the call row only shows a wait toast.
     */
    private boolean mDepartmentLoading;
    ListView mListView;
    /**
     * Taken from the fragment arguments in onCreate. They are applied only when the offices are
     * already loaded and the type is 1, which is search by name.
     */
    private String mRequestString;
    private int mSearchingType;

    @Bind({R.id.rbSearchByCode})
    RadioButton rbSearchByCode;

    @Bind({R.id.rbSearchByName})
    RadioButton rbSearchByName;
    /**
     * Shared by both radio buttons. Any check-state change saves the current text together with
     * the mode now selected.
     */
    private CompoundButton.OnCheckedChangeListener mSearchModeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            MainFragment.this.saveSearchParams();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needs an arguments bundle to be set. A missing request_string reads as null, and a
        // missing searching_type reads as 0, which is code search.
        this.mRequestString = getArguments().getString("request_string");
        this.mSearchingType = getArguments().getInt("searching_type");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("request", this.etSearch.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void initControls(View view) {
        this.mListView = getListView();
        this.mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The search controls live in a separately inflated header, so the binding targets the
        // header view rather than the fragment root.
        View header = getActivity().getLayoutInflater().inflate(R.layout.layout_main_header, null);
        ButterKnife.bind(this, header);
        // Consuming every touch on the progress overlay keeps taps from reaching the controls
        // underneath while the overlay is visible.
        this.flProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return true;
            }
        });
        this.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // Each change to the text records the search state in App and toggles the clear
            // button.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                MainFragment.this.saveSearchParams();
                MainFragment.this.refreshSearchField();
            }
        });
        this.rbSearchByCode.setOnCheckedChangeListener(this.mSearchModeCheckedChangeListener);
        this.rbSearchByName.setOnCheckedChangeListener(this.mSearchModeCheckedChangeListener);
        // The header is added as not selectable, so it never reaches onListItemClick. It still
        // takes list position 0, which shifts every menu row down by one.
        this.mListView.addHeaderView(header, null, false);
    }

    @Override
    protected void loadData() {
        // Offices not yet loaded: show the overlay and start both loaders. Only
        // SearchParamsCallback hides the overlay; the office loader never does.
        if (!App.isDepartmentsLoaded()) {
            this.flProgress.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString("device_id", Device.getDeviceId(getActivity()));
            // initLoader reuses an existing loader with the same id rather than creating a new
            // one.
            getLoaderManager().initLoader(LOADER_ID_SEARCH_PARAMS, bundle, new SearchParamsCallback());
            // The flag is set before the office loader starts, so the call row waits from the
            // moment loading begins.
            this.mDepartmentLoading = true;
            getLoaderManager().initLoader(LOADER_ID_DEPARTMENT, null, new DepartmentCallback());
        } else {
            // Offices already loaded: restore text and mode from the last saved params. For
            // searching type 1, the name query from the arguments then replaces that text and
            // takes focus.
            refreshUI(App.getSearchParamsManager().getLastSearchParams());
            if (this.mSearchingType == 1) {
                this.rbSearchByName.setChecked(true);
                this.etSearch.setText(this.mRequestString);
                this.etSearch.requestFocus();
            }
        }
        // The warning is touched only when an office is chosen, meaning its id is above 0. It is
        // shown when App reports that office inactive and hidden otherwise.
        if (App.getDepartmentId() > 0) {
            this.layoutNoOrdersWarn.setVisibility(App.isDepartmentActive() ? View.GONE : View.VISIBLE);
        }
        // A new adapter is built on each call. fillAdapter may queue a listener that later
        // searches this same mAdapter for the call row.
        this.mAdapter = new MainAdapter(getActivity());
        setListAdapter(this.mAdapter);
        fillAdapter(this.mAdapter);
    }

    /**
     * Records a snapshot of the field and the mode. The mode is 0 when search-by-code is checked
     * and 1 otherwise, so with neither button checked it saves 1.
     */
    private void saveSearchParams() {
        SearchParams searchParams = new SearchParams();
        searchParams.setKeyword(this.etSearch.getText().toString());
        if (this.rbSearchByCode.isChecked()) {
            searchParams.setSearchingType(0);
        } else {
            searchParams.setSearchingType(1);
        }
        App.getSearchParamsManager().setLastSearchParams(searchParams);
    }

    private void refreshSearchField() {
        if (this.etSearch.getText().length() == 0) {
            this.btClear.setVisibility(View.GONE);
        } else {
            this.btClear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles only the IME search action. Other actions return
     * false so the default handling still runs.
     */
    @OnEditorAction({R.id.etSearch})
    public boolean searchEditorAction(int actionId, KeyEvent keyEvent) {
        // Any action other than search returns false at once, leaving the event to the editor.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // With no office chosen (id 0), the search first needs an office. If the office list is
        // missing, a cancelable progress dialog shows and a listener is queued. If the list is
        // loaded, the picker opens directly. In both cases performSearch runs only from the
        // picker's positive action.
        if (App.getDepartmentId() == 0) {
            if (!App.isDepartmentsLoaded()) {
                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle("Необходимо выбрать офис обслуживания");
                progressDialog.setMessage("Идет загрузка списка офисов...");
                progressDialog.setCancelable(true);
                progressDialog.show();
                App.departmentsLoadedListeners.add(new App.onDepartmentsLoadedListener() {
                    @Override
                    public void onAction() {
                        // The queued listener acts only while its progress dialog is still
                        // showing, so cancelling the dialog drops the pending search.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.hide();
                            DepartmentSelectionDialog departmentSelectionDialog = new DepartmentSelectionDialog(MainFragment.this.getActivity());
                            departmentSelectionDialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                                @Override
                                public void onAction() {
                                    MainFragment.this.performSearch();
                                }
                            });
                            departmentSelectionDialog.getDialog().show();
                        }
                    }
                });
                // Returns false while waiting for offices. The picker path and the direct search
                // both fall through to return true.
                return false;
            }
            DepartmentSelectionDialog departmentSelectionDialog = new DepartmentSelectionDialog(getActivity());
            departmentSelectionDialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                @Override
                public void onAction() {
                    MainFragment.this.performSearch();
                }
            });
            departmentSelectionDialog.getDialog().show();
        } else {
            performSearch();
        }
        return true;
    }

    @OnClick({R.id.btSearch})
    public void search() {
        // Same office gate as searchEditorAction, written with early returns. No office and no
        // list: wait behind the progress dialog. No office but the list is loaded: open the
        // picker. Office set: search now.
        if (App.getDepartmentId() == 0) {
            if (!App.isDepartmentsLoaded()) {
                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle("Необходимо выбрать офис обслуживания");
                progressDialog.setMessage("Идет загрузка списка офисов...");
                progressDialog.setCancelable(true);
                progressDialog.show();
                App.departmentsLoadedListeners.add(new App.onDepartmentsLoadedListener() {
                    @Override
                    public void onAction() {
                        if (progressDialog == null || !progressDialog.isShowing()) {
                            return;
                        }
                        progressDialog.hide();
                        DepartmentSelectionDialog departmentSelectionDialog = new DepartmentSelectionDialog(MainFragment.this.getActivity());
                        departmentSelectionDialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                            @Override
                            public void onAction() {
                                MainFragment.this.performSearch();
                            }
                        });
                        departmentSelectionDialog.getDialog().show();
                    }
                });
                return;
            }
            DepartmentSelectionDialog departmentSelectionDialog = new DepartmentSelectionDialog(getActivity());
            departmentSelectionDialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                @Override
                public void onAction() {
                    MainFragment.this.performSearch();
                }
            });
            departmentSelectionDialog.getDialog().show();
            return;
        }
        performSearch();
    }

    @OnClick({R.id.btClear})
    public void searchClear() {
        // Clearing the text fires the text watcher, which saves the empty keyword and hides the
        // clear button.
        this.etSearch.setText("");
    }

    private void refreshUI(SearchParams searchParams) {
        // A null params object leaves the controls as they are. Setting the text fires the
        // watcher, which saves the new keyword with the old mode. The radio change that follows
        // fires the shared listener, which saves again with the restored mode.
        if (searchParams != null) {
            this.etSearch.setText(searchParams.getKeyword());
            refreshSearchField();
            if (searchParams.getSearchingType() == 0) {
                this.rbSearchByCode.setChecked(true);
            } else {
                this.rbSearchByName.setChecked(true);
            }
        }
    }

    private void fillAdapter(MainAdapter mainAdapter) {
        // Rows are added in a fixed order: VIN request (3), catalog (6), call (4), contacts (5),
        // history (2). onListItemClick dispatches on these ids, not on position.
        MainViewItem vinRequestItem = new MainViewItem();
        vinRequestItem.setId(3);
        vinRequestItem.setIconResId(R.drawable.ic_bullhorn);
        vinRequestItem.setTitle("Запрос по VIN");
        vinRequestItem.setSummary("Подбор запчастей менеджером");
        mainAdapter.add(vinRequestItem);
        MainViewItem catalogItem = new MainViewItem();
        catalogItem.setId(6);
        catalogItem.setIconResId(R.drawable.ic_cogs);
        catalogItem.setTitle("Каталог");
        catalogItem.setSummary("Подбор неоригинальных запчастей");
        mainAdapter.add(catalogItem);
        MainViewItem callItem = new MainViewItem();
        callItem.setId(4);
        callItem.setIconResId(R.drawable.ic_phone_alt);
        callItem.setTitle("Позвонить");
        callItem.setSummary("Телефонный звонок в выбранный офис обслуживания");
        // The call row's summary shows the chosen office's or issue point's address and phone. If
        // the offices are not loaded or no office is chosen, the lookup waits in a queued listener
        // that edits the row already in mAdapter. Otherwise the summary is set before the row is
        // added.
        if (!App.isDepartmentsLoaded() || App.getDepartmentId() == 0) {
            // Update the "call" item's summary once the departments have been loaded
            App.departmentsLoadedListeners.add(new App.onDepartmentsLoadedListener() {
                @Override
                public void onAction() {
                    String summary = "";
                    try {
                        // The department record is used unless the office has issue points and a
                        // positive issue point id is set. In that case the issue point is looked
                        // up by issue point id and department id.
                        if (!App.isDepartmentHasIssuePoints() || App.getIssuePointId() <= 0) {
                            Department department = OrmHelper.getInstance().getDepartmentDao().queryForId(App.getDepartmentId());
                            if (department != null) {
                                summary = String.format("%s, тел. %s", department.getFullAddress(), department.getPhone());
                            }
                        } else {
                            IssuePoint issuePoint = OrmHelper.getInstance().getIssuePointDao().getIssuePoint(App.getIssuePointId(), App.getDepartmentId());
                            if (issuePoint != null) {
                                summary = String.format("%s, тел. %s", issuePoint.getAddress(), issuePoint.getPhone());
                            }
                        }
                    } catch (SQLException e) {
                        ACRA.getErrorReporter().handleException(e);
                    }
                    // Linear scan for the row with id 4, stopping at the first match or the end of
                    // the list. An empty summary, from a failed or empty lookup, keeps the default
                    // text and skips the refresh.
                    int i = 0;
                    while (true) {
                        if (i >= MainFragment.this.mAdapter.getCount()) {
                            break;
                        } else if (((MainViewItem) MainFragment.this.mAdapter.getItem(i)).getId() == 4) {
                            if (!summary.isEmpty()) {
                                ((MainViewItem) MainFragment.this.mAdapter.getItem(i)).setSummary(summary);
                                MainFragment.this.mAdapter.notifyDataSetChanged();
                            }
                            break;
                        } else {
                            i++;
                        }
                    }
                }
            });
        } else {
            // Immediate path for a loaded list with a chosen office. A failed query is only
            // logged, and the row keeps its default summary.
            try {
                if (!App.isDepartmentHasIssuePoints() || App.getIssuePointId() <= 0) {
                    Department department = OrmHelper.getInstance().getDepartmentDao().queryForId(App.getDepartmentId());
                    if (department != null) {
                        callItem.setSummary(String.format("%s, тел. %s", department.getFullAddress(), department.getPhone()));
                    }
                } else {
                    IssuePoint issuePoint = OrmHelper.getInstance().getIssuePointDao().getIssuePoint(App.getIssuePointId(), App.getDepartmentId());
                    if (issuePoint != null) {
                        callItem.setSummary(String.format("%s, тел. %s", issuePoint.getAddress(), issuePoint.getPhone()));
                    }
                }
            } catch (SQLException e) {
                Log.e(TAG, "Ошибка получения информации об офисе обслуживания", e);
            }
        }
        mainAdapter.add(callItem);
        MainViewItem contactsItem = new MainViewItem();
        contactsItem.setId(5);
        contactsItem.setIconResId(R.drawable.ic_at);
        contactsItem.setTitle("Контакты и выбор офиса");
        contactsItem.setSummary("Выбор города, адрес, контакты и время работы офиса");
        mainAdapter.add(contactsItem);
        MainViewItem historyItem = new MainViewItem();
        historyItem.setId(2);
        historyItem.setIconResId(R.drawable.ic_search);
        historyItem.setTitle("История");
        historyItem.setSummary("Отображает историю поиска");
        mainAdapter.add(historyItem);
        // One refresh after all five rows are added.
        mainAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long rowId) {
        super.onListItemClick(listView, view, position, rowId);
        // The list's own adapter wraps the header, so position already counts the header row and
        // maps to the right menu item. mAdapter.getItem(position) would be off by one.
        final MainViewItem mainViewItem = (MainViewItem) listView.getAdapter().getItem(position);
        if (mainViewItem != null) {
            int id = mainViewItem.getId();
            // Dispatch by row id: 2 history, 3 VIN request, 4 call, 5 contacts, 6 catalog. Rows 3
            // and 5 need a chosen office and use the same wait-or-pick gate as search.
            if (id != 2) {
                if (id == 3) {
                    if (App.getDepartmentId() == 0) {
                        if (!App.isDepartmentsLoaded()) {
                            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setTitle("Необходимо выбрать офис обслуживания");
                            progressDialog.setMessage("Идет загрузка списка офисов...");
                            progressDialog.setCancelable(true);
                            progressDialog.show();
                            App.departmentsLoadedListeners.add(new App.onDepartmentsLoadedListener() {
                                @Override
                                public void onAction() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.hide();
                                        DepartmentSelectionDialog departmentSelectionDialog = new DepartmentSelectionDialog(MainFragment.this.getActivity());
                                        departmentSelectionDialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                                            @Override
                                            public void onAction() {
                                                ActivityHelper.startActivity(MainFragment.this.getActivity(), VinRequest.class, true);
                                            }
                                        });
                                        departmentSelectionDialog.getDialog().show();
                                    }
                                }
                            });
                            return;
                        }
                        DepartmentSelectionDialog departmentSelectionDialog = new DepartmentSelectionDialog(getActivity());
                        departmentSelectionDialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                            @Override
                            public void onAction() {
                                ActivityHelper.startActivity(MainFragment.this.getActivity(), VinRequest.class, true);
                            }
                        });
                        departmentSelectionDialog.getDialog().show();
                        return;
                    }
                    ActivityHelper.startActivity(getActivity(), VinRequest.class, true);
                } else if (id != 4) {
                    if (id == 5) {
                        if (App.getDepartmentId() == 0) {
                            if (!App.isDepartmentsLoaded()) {
                                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                                progressDialog.setTitle("Необходимо выбрать офис обслуживания");
                                progressDialog.setMessage("Идет загрузка списка офисов...");
                                progressDialog.setCancelable(true);
                                progressDialog.show();
                                App.departmentsLoadedListeners.add(new App.onDepartmentsLoadedListener() {
                                    @Override
                                    public void onAction() {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.hide();
                                            DepartmentSelectionDialog departmentSelectionDialog = new DepartmentSelectionDialog(MainFragment.this.getActivity());
                                            departmentSelectionDialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                                                @Override
                                                public void onAction() {
                                                    ActivityHelper.startActivity(MainFragment.this.getActivity(), ContactList.class, true);
                                                }
                                            });
                                            departmentSelectionDialog.getDialog().show();
                                        }
                                    }
                                });
                                return;
                            }
                            DepartmentSelectionDialog departmentSelectionDialog = new DepartmentSelectionDialog(getActivity());
                            departmentSelectionDialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                                @Override
                                public void onAction() {
                                    ActivityHelper.startActivity(MainFragment.this.getActivity(), ContactList.class, true);
                                }
                            });
                            departmentSelectionDialog.getDialog().show();
                            return;
                        }
                        ActivityHelper.startActivity(getActivity(), ContactList.class, true);
                    } else if (id == 6) {
                        ActivityHelper.startActivity(getActivity(), Catalog.class, true);
                    }
                } else if (!this.mDepartmentLoading) {
                    // A direct call is placed only for a chosen office without issue points. Any
                    // other case opens the phone list screen.
                    if (!App.isDepartmentHasIssuePoints() && App.getDepartmentId() != 0) {
                        // The phone URI starts from the logged user's department phone. A stored
                        // issue point's phone replaces it, or failing that the stored department's
                        // phone. It stays empty if all three are missing.
                        String phoneUri = "";
                        if (App.getLoggedUser() != null && App.getLoggedUser().getDepartment() != null) {
                            phoneUri = "tel:" + App.getLoggedUser().getDepartment().getPhone().trim();
                        }
                        try {
                            Department departmentById = OrmHelper.getInstance().getDepartmentDao().getDepartmentById(App.getDepartmentId());
                            IssuePoint issuePoint = OrmHelper.getInstance().getIssuePointDao().getIssuePoint(App.getIssuePointId(), App.getIssuePointId());
                            if (issuePoint != null) {
                                phoneUri = "tel:" + issuePoint.getPhone();
                            } else if (departmentById != null) {
                                phoneUri = "tel:" + departmentById.getPhone();
                            }
                        } catch (SQLException e) {
                            ACRA.getErrorReporter().handleException(e);
                        }
                        // The call screen opens only when RequestPermissions returns true for
                        // CALL_PHONE.
                        if (App.RequestPermissions(getActivity(), new String[]{"android.permission.CALL_PHONE"})) {
                            ActivityHelper.OpenPhoneCallActivity(getActivity(), phoneUri);
                        }
                    } else {
                        ActivityHelper.startActivity(getActivity(), PhoneList.class, true);
                    }
                } else {
                    Toast.makeText(getActivity(), "Пожалуйста подождите, Происходит загрузка контактных данных", Toast.LENGTH_SHORT).show();
                }
            } else if (App.getLoggedUser() != null) {
                ActivityHelper.startActivity(getActivity(), SearchHistory.class, true);
            } else {
                CustomDialogFragment customDialogFragment = new CustomDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("dialog_positive_button_text", "ОК");
                bundle.putString("dialog_message", "Для просмотра истории нужно войти в личный кабинет");
                customDialogFragment.setArguments(bundle);
                customDialogFragment.show(getActivity().getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Runs only when checkFields passes. It sends mode 1 for name and 0 for code, plus the fixed
     * flags below, to the Search activity.
     */
    private void performSearch() {
        if (checkFields()) {
            String requestString = this.etSearch.getText().toString();
            int searchingType = !this.rbSearchByCode.isChecked() ? 1 : 0;
            Bundle bundle = new Bundle();
            bundle.putString("request_string", requestString);
            bundle.putInt("searching_type", searchingType);
            bundle.putInt("output_type", 1);
            bundle.putBoolean("display_analog", true);
            bundle.putBoolean("save_search_params", true);
            bundle.putBoolean("force_load", true);
            ActivityHelper.startActivity(getActivity(), Search.class, true, bundle);
        }
    }

    private boolean checkFields() {
        // Only an empty string fails, so a blank string such as " " passes. The warning asks for a
        // part code or a part name, depending on the mode.
        if (!this.etSearch.getText().toString().isEmpty()) {
            return true;
        }
        String message = "Введите название запчасти";
        if (this.rbSearchByCode.isChecked()) {
            message = "Введите код запчасти";
        }
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dialog_positive_button_text", "ОК");
        bundle.putString("dialog_message", message);
        customDialogFragment.setArguments(bundle);
        customDialogFragment.show(getActivity().getSupportFragmentManager(), "");
        return false;
    }

    /**
     * Callbacks for the search-params loader. A result is applied only when it comes from id 1.
     */
    private class SearchParamsCallback implements LoaderManager.LoaderCallbacks<SearchParams> {
        private SearchParamsCallback() {
        }

        @Override
        public Loader<SearchParams> onCreateLoader(int id, Bundle bundle) {
            // Only LOADER_ID_SEARCH_PARAMS is served. Any other id yields a null loader.
            if (id != LOADER_ID_SEARCH_PARAMS) {
                return null;
            }
            return new GetSearchParamsLoader(MainFragment.this.getActivity(), bundle);
        }

        @Override
        public void onLoadFinished(Loader<SearchParams> loader, SearchParams searchParams) {
            if (loader.getId() == LOADER_ID_SEARCH_PARAMS) {
                // Hides the overlay whatever the result. A non-null result is stored in App and
                // pushed into the controls.
                MainFragment.this.flProgress.setVisibility(View.GONE);
                if (searchParams != null) {
                    App.getSearchParamsManager().setLastSearchParams(searchParams);
                    MainFragment.this.refreshUI(searchParams);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<SearchParams> loader) {
        }
    }

    /**
     * Reads the saved search params from the web service session under the key search_params, for
     * the device id passed in the bundle.
     */
    private static class GetSearchParamsLoader extends AsyncTaskLoader<SearchParams> {
        public static final String ARG_DEVICE_ID = "device_id";
        private Context mContext;
        private String mDeviceId;

        public GetSearchParamsLoader(Context context, Bundle bundle) {
            super(context);
            // Keeps the application context rather than the activity passed in.
            this.mContext = context.getApplicationContext();
            if (bundle != null) {
                this.mDeviceId = bundle.getString(ARG_DEVICE_ID);
            }
        }

        @Override
        public SearchParams loadInBackground() {
            // Skips the request and returns null when the offices are already loaded.
            // onLoadFinished treats null as nothing to restore.
            if (!App.isDepartmentsLoaded()) {
                String sessionRead = new WebServiceManager(this.mContext, App.getDepartmentId()).sessionRead(this.mDeviceId, "search_params");
                SearchParams searchParams = null;
                // An empty response yields null. JSON that fails to map is logged and also yields
                // null.
                if (!sessionRead.isEmpty()) {
                    try {
                        searchParams = new Gson().fromJson(sessionRead, SearchParams.class);
                    } catch (Exception e) {
                        Log.e(MainFragment.TAG, "Ошибка маппинга параметров поиска", e);
                    }
                }
                return searchParams;
            }
            return null;
        }

        @Override
        protected void onStartLoading() {
            // No result is cached between starts: each start calls forceLoad and runs
            // loadInBackground again.
            forceLoad();
        }
    }

    private class DepartmentCallback implements LoaderManager.LoaderCallbacks<DepartmentDetailListResponse> {
        private DepartmentCallback() {
        }

        @Override
        public Loader<DepartmentDetailListResponse> onCreateLoader(int id, Bundle bundle) {
            // The id and bundle are ignored; every call builds a new DepartmentLoader.
            return new DepartmentLoader(MainFragment.this.getActivity());
        }

        @Override
        public void onLoadFinished(Loader<DepartmentDetailListResponse> loader, DepartmentDetailListResponse departmentDetailListResponse) {
            // On a successful response, both tables are wiped and rebuilt from the list. Each
            // department row is written, followed by its additional issue points, each stamped
            // with the department's id and publish state.
            if (departmentDetailListResponse != null && departmentDetailListResponse.isSuccess()) {
                try {
                    BaseDaoImpl<Department, Integer> departmentDao = OrmHelper.getInstance().getDepartmentDao();
                    BaseDaoImpl<IssuePoint, Integer> issuePointDao = OrmHelper.getInstance().getIssuePointDao();
                    // Deleting first means offices the server no longer returns disappear locally.
                    // createOrUpdate then writes each entry.
                    departmentDao.deleteBuilder().delete();
                    issuePointDao.deleteBuilder().delete();
                    Iterator<DepartmentDetail> it = departmentDetailListResponse.getDepartments().iterator();
                    while (it.hasNext()) {
                        DepartmentDetail next = it.next();
                        Department department = new Department();
                        department.setId(next.getId());
                        department.setPublishState(next.getPublishState());
                        department.setCityId(next.getCityId());
                        department.setCityName(next.getCityName());
                        department.setAddress(next.getOfficeAddress());
                        department.setPhone(next.getPhone1());
                        department.setSkype(next.getSkype());
                        department.setEmail(next.getEmail());
                        department.setWebsite(next.getWebsite());
                        department.setPrepaymentValue(next.getPrepaymentValue());
                        department.setLatitude(next.getLatitude());
                        department.setLongitude(next.getLongitude());
                        department.setHasSmsGateway(next.isHasSmsGateway() ? 1 : 0);
                        departmentDao.createOrUpdate(department);
                        if (next.getAdditionalIssuePoints() != null) {
                            for (DepartmentIssuePoint departmentIssuePoint : next.getAdditionalIssuePoints()) {
                                IssuePoint issuePoint = new IssuePoint();
                                issuePoint.setId(departmentIssuePoint.getIssuePointId());
                                issuePoint.setPublishState(next.getPublishState());
                                issuePoint.setDepartmentId(next.getId());
                                issuePoint.setCityName(departmentIssuePoint.getCityName());
                                issuePoint.setAddress(departmentIssuePoint.getOfficeAddress());
                                issuePoint.setPhone(departmentIssuePoint.getPhone1());
                                issuePoint.setSkype(departmentIssuePoint.getSkype());
                                issuePoint.setEmail(departmentIssuePoint.getEmail());
                                issuePoint.setPrepaymentValue(departmentIssuePoint.getPrepaymentValue());
                                issuePoint.setLatitude(departmentIssuePoint.getLatitude());
                                issuePoint.setLongitude(departmentIssuePoint.getLongitude());
                                issuePointDao.createOrUpdate(issuePoint);
                            }
                        }
                    }
                } catch (SQLException e) {
                    Log.e(MainFragment.TAG, "Ошибка получения списка офисов обслуживания");
                }
                // Set on any successful response, including when the database step threw partway
                // through.
                App.setDepartmentsLoaded(true);
            }
            // Queued listeners run whether or not the load succeeded, so waiting dialogs and the
            // call-row update are released either way. The queue is not cleared here.
            if (App.departmentsLoadedListeners != null) {
                for (int i = 0; i < App.departmentsLoadedListeners.size(); i++) {
                    App.departmentsLoadedListeners.get(i).onAction();
                }
            }
            // Cleared after the listeners have run, which unblocks the call row.
            MainFragment.this.mDepartmentLoading = false;
        }

        @Override
        public void onLoaderReset(Loader<DepartmentDetailListResponse> loader) {
        }
    }

    private static class DepartmentLoader extends AsyncTaskLoader<DepartmentDetailListResponse> {
        public DepartmentLoader(Context context) {
            super(context);
        }

        /**
         * Fetches the office list only while the offices are not yet loaded. Otherwise it returns
         * null, and DepartmentCallback then skips the database step and only runs the listeners.
         */
        @Override
        public DepartmentDetailListResponse loadInBackground() {
            if (!App.isDepartmentsLoaded()) {
                return new WebServiceManager(getContext(), App.getDepartmentId()).getDepartmentsInfo();
            }
            return null;
        }

        @Override
        protected void onStartLoading() {
            // Runs loadInBackground again on every start.
            forceLoad();
        }
    }
}
