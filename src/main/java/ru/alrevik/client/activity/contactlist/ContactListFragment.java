/*
 * Shows the contact entries of a chosen service office and acts on taps on them. A cursor loader
 * fills the department spinner from the content provider. The selected cursor row, or the
 * department or issue point picked in the second spinner, is turned into contact rows by one of
 * three fillAdapter overloads, and each row's numeric id is what the list click handler in
 * loadData dispatches on. Switching office writes App's shared department id, but when a user is
 * logged in or the cart has items a confirmation dialog must be accepted first, which logs out or
 * clears the cart and restarts the ContactList activity. initControls must run before loadData,
 * onResume and the loader callbacks, since they use the views and the spinner adapter it creates.
 */
package ru.alrevik.client.activity.contactlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.ContactList;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.helper.SkypeHelper;
import ru.alrevik.client.helper.UiHelper;
import ru.alrevik.client.orm.Contract;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.IssuePoint;
import ru.alrevik.client.orm.entity.User;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.TokenResponse;

/**
 * Loader callbacks serve only the department loader; every callback checks the loader id, and
 * other ids are ignored or get a null loader.
 */
public class ContactListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Passed to initLoader in loadData and compared in every callback, so both sides must use this
     * same constant.
     */
    public static final int LOADER_DEPARTMENTS = 1;

    private static final String TAG = "ContactListFragment";

    private ListView mListView;
    private TextView tvAddress;
    /**
     * Created in loadData rather than initControls, and emptied and refilled by every fillAdapter
     * call.
     */
    private ContactAdapter mAdapter;
    private Spinner spIssuePoint;
    private Spinner snDepartment;
    /**
     * Backed by the loader's cursor; it starts with a null cursor, so the department spinner is
     * empty until onLoadFinished swaps data in.
     */
    private SimpleCursorAdapter mDepartmentAdapter;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only LOADER_DEPARTMENTS builds a loader, sorted by city name; any other id falls through
        // to null.
        switch (id) {
            case LOADER_DEPARTMENTS:
                // fillAdapter(Cursor) and onItemSelected read address, phone, skype, email and
                // website through getColumnIndexOrThrow, so removing any of these names from the
                // projection makes those reads throw.
                String[] columns = { "_id", "city_name", "address", "phone", "email",
                        "skype", "phone", "website" };
                return new CursorLoader(getActivity(), Contract.Department.CONTENT_URI, columns, null, null, "city_name ASC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_DEPARTMENTS) {
            // swapCursor hands back the old cursor without closing it, leaving its closing to the
            // loader; reselecting App's stored id afterwards keeps the spinner on the saved office
            // after every reload, instead of on the first city.
            mDepartmentAdapter.swapCursor(data);
            ActivityHelper.selectSpinnerItem(snDepartment, App.getDepartmentId());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == LOADER_DEPARTMENTS) {
            // Drops the adapter's reference before the loader releases its cursor, so the spinner
            // never reads from a cursor that is no longer valid.
            mDepartmentAdapter.swapCursor(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params are generated for the root from the
        // container.
        View view = inflater.inflate(R.layout.fragment_contact_list, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the loader delivers data the spinner has no selection and the rebuild is skipped;
        // afterwards getSelectedItem returns the shared cursor moved to the selected row, so
        // returning to the screen rebuilds the rows from that office.
        if (snDepartment.getSelectedItem() != null) {
            fillAdapter((Cursor) snDepartment.getSelectedItem());
        }
    }

    @Override
    protected void initControls(View rootView) {
        snDepartment = rootView.findViewById(R.id.snDepartment);
        spIssuePoint = rootView.findViewById(R.id.spIssuePoint);
        mListView = rootView.findViewById(R.id.lv);
        tvAddress = rootView.findViewById(R.id.tvAddress);
        // The spinner shows only city_name in text1; the dropdown uses the platform's dropdown
        // item layout.
        mDepartmentAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, null, new String[] { "city_name" },
                new int[] { android.R.id.text1 }, 0);
        mDepartmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        snDepartment.setAdapter(mDepartmentAdapter);
        // Tapping the address gives a short vibration, puts the shown text on the clipboard and
        // confirms with a short toast.
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.vibrate(50);
                App.copyToClipboard(tvAddress.getText().toString());
                Toast.makeText(App.getContext(), "Адрес скопирован", Toast.LENGTH_SHORT).show();
            }
        });
        snDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cursor adapter returns the shared cursor moved to this position, and id is
                // that row's _id, which is cast to int wherever it is stored.
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                String address = c.getString(c.getColumnIndexOrThrow("address"));
                // Example: stored id 3, logged-in user, row with _id 5 picked: the logout warning
                // appears. When selectSpinnerItem later reselects id 3, this fires again with
                // equal ids and falls through to the plain update branch at the end.
                if (App.getLoggedUser() != null && App.getDepartmentId() != (int) id) {
                    // Each dialog here locks orientation and unlocks it in its dismiss listener,
                    // so any new dialog path must keep that pairing.
                    App.lockScreenOrientation(getActivity());
                    new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                            .setTitle("Внимание")
                            .setMessage(
                                    "Смена офиса обслуживания приведет к выходу из личного кабинета (Обратите внимание - личный кабинет привязывается к офису обслуживания).")
                            .setPositiveButton("Сменить офис", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Logout comes before the new id is stored, then the
                                    // ContactList activity is started again to rebuild the screen
                                    // for the new office.
                                    App.logout();
                                    App.setDepartmentId((int) id);
                                    ActivityHelper.startActivity(getActivity(), ContactList.class, true);
                                }
                            }).setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel puts the spinner back on the stored office so the
                                    // visible selection matches App's department id.
                                    ActivityHelper.selectSpinnerItem(snDepartment, App.getDepartmentId());
                                }
                            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Runs after any close, including back press or the positive
                                    // button; after acceptance the stored id is already the new
                                    // one, so this reselects the new office.
                                    ActivityHelper.selectSpinnerItem(snDepartment, App.getDepartmentId());
                                    App.unlockScreenOrientation(getActivity());
                                }
                            }).show();
                } else {
                    // Reached with no logged-in user, or with one whose office did not change; a
                    // real change with a non-empty cart still needs confirmation.
                    if (App.getDepartmentId() != (int) id && App.getShoppingCartManager().hasItems()) {
                        App.lockScreenOrientation(getActivity());
                        new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                                .setTitle("Внимание")
                                .setMessage("Смена офиса обслуживания приведет к очистке корзины.")
                                .setPositiveButton("Сменить офис", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The cart is cleared on a worker thread while the id is
                                        // stored and the activity restarted at once, without
                                        // waiting for the task to finish.
                                        new ClearTrayAsync().execute();
                                        App.setDepartmentId((int) id);
                                        ActivityHelper.startActivity(getActivity(), ContactList.class, true);
                                    }
                                }).setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                                    @Override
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
                    } else {
                        // Plain case: same office, or a change with nothing to lose. Address,
                        // contact rows, stored id and the issue-point spinner are all updated from
                        // this row.
                        tvAddress.setText(address);
                        fillAdapter(c);
                        App.setDepartmentId((int) id);
                        UiHelper.ReConfigureIssuePointSpinner(spIssuePoint, getActivity(), (int) id);
                        // The address line is shown only when the department has no issue points;
                        // this runs after the issue-point spinner has been rebuilt for the new id.
                        tvAddress.setVisibility((App.isDepartmentHasIssuePoints() ? View.GONE : View.VISIBLE));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Sets the initial address visibility from the stored state, before any spinner selection
        // arrives.
        tvAddress.setVisibility((App.isDepartmentHasIssuePoints() ? View.GONE : View.VISIBLE));
        // Picks in the issue-point spinner rebuild the contact rows from the chosen entity; null
        // picks are ignored, so the previous rows stay shown.
        UiHelper.ConfigureIssuePointSpinner(spIssuePoint, getActivity(), new UiHelper.OnIssuePointSwitch() {
            @Override
            public void onIssuePointSelected(int departmentId, IssuePoint issuePoint) {
                if (issuePoint != null) {
                    fillAdapter(issuePoint);
                }
            }
            @Override
            public void onDepartmentSelected(int departmentId, Department department) {
                if (department != null) {
                    fillAdapter(department);
                }
            }
        });
    }
    
    /**
     * Rows are added in a fixed order: phone, working hours, optional Skype, optional email, map,
     * photos, optional website. The ids 1 to 7 set here must match the cases in the click handler
     * in loadData.
     */
    private void fillAdapter(IssuePoint item) {
        
        mAdapter.clear();
        
        item.getAddress();
        // The phone row is always added, even when the phone is null or empty.
        String phone = item.getPhone();
        
        ContactViewItem cvi = new ContactViewItem();
        cvi.setId(1);
        cvi.setTitle(phone);
        cvi.setIconResId(R.drawable.ic_phone_alt);
        mAdapter.add(cvi);

        cvi = new ContactViewItem();
        cvi.setId(7);
        cvi.setTitle("Время работы");
        cvi.setIconResId(R.drawable.ic_clock);
        mAdapter.add(cvi);
        
        String skype = item.getSkype();
        // TextUtils.isEmpty treats null and "" alike, so a missing Skype name simply leaves the
        // row out.
        if (!TextUtils.isEmpty(skype)) {
            cvi = new ContactViewItem();
            cvi.setId(2);
            cvi.setTitle(skype);
            cvi.setIconResId(R.drawable.ic_skype);
            mAdapter.add(cvi);
        }
        
        String email = item.getEmail();
        if (!TextUtils.isEmpty(email)) {
            cvi = new ContactViewItem();
            cvi.setId(3);
            cvi.setTitle(email);
            cvi.setIconResId(R.drawable.ic_envelope);
            mAdapter.add(cvi);
        }
        
        cvi = new ContactViewItem();
        cvi.setId(4);
        cvi.setTitle("Карта");
        cvi.setIconResId(R.drawable.ic_map_marked);
        mAdapter.add(cvi);
        
        cvi = new ContactViewItem();
        cvi.setId(5);
        cvi.setTitle("Фотографии офиса");
        cvi.setIconResId(R.drawable.ic_camera);
        mAdapter.add(cvi);
        
        String website = "";
        if (!TextUtils.isEmpty(website)) {
            cvi = new ContactViewItem();
            cvi.setId(6);
            cvi.setTitle(website);
            cvi.setIconResId(R.drawable.ic_mouse_pointer);
            mAdapter.add(cvi);
        }

        // Called once after all rows are added, so the list redraws a single time per rebuild.
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Builds the same rows in the same order from a Department entity, including its own website,
     * which adds the website row when it is non-empty.
     */
    private void fillAdapter(Department item) {
        
        mAdapter.clear();
        
        item.getAddress();
        String phone = item.getPhone();
        
        ContactViewItem cvi = new ContactViewItem();
        cvi.setId(1);
        cvi.setTitle(phone);
        cvi.setIconResId(R.drawable.ic_phone_alt);
        mAdapter.add(cvi);

        cvi = new ContactViewItem();
        cvi.setId(7);
        cvi.setTitle("Время работы");
        cvi.setIconResId(R.drawable.ic_clock);
        mAdapter.add(cvi);
        
        String skype = item.getSkype();
        if (!TextUtils.isEmpty(skype)) {
            cvi = new ContactViewItem();
            cvi.setId(2);
            cvi.setTitle(skype);
            cvi.setIconResId(R.drawable.ic_skype);
            mAdapter.add(cvi);
        }
        
        String email = item.getEmail();
        if (!TextUtils.isEmpty(email)) {
            cvi = new ContactViewItem();
            cvi.setId(3);
            cvi.setTitle(email);
            cvi.setIconResId(R.drawable.ic_envelope);
            mAdapter.add(cvi);
        }
        
        cvi = new ContactViewItem();
        cvi.setId(4);
        cvi.setTitle("Карта");
        cvi.setIconResId(R.drawable.ic_map_marked);
        mAdapter.add(cvi);
        
        cvi = new ContactViewItem();
        cvi.setId(5);
        cvi.setTitle("Фотографии офиса");
        cvi.setIconResId(R.drawable.ic_camera);
        mAdapter.add(cvi);
        
        String website = item.getWebsite();
        if (!TextUtils.isEmpty(website)) {
            cvi = new ContactViewItem();
            cvi.setId(6);
            cvi.setTitle(website);
            cvi.setIconResId(R.drawable.ic_mouse_pointer);
            mAdapter.add(cvi);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the fields from the cursor's current row, so the caller must have the cursor
     * positioned on the wanted office.
     */
    private void fillAdapter(Cursor item) {

        // Cleared before the try, so rows from the previous office never mix with the new ones.
        mAdapter.clear();
        // getColumnIndexOrThrow throws for an absent column. Example: without a skype column, only
        // the phone and hours rows are added before the catch, and the list then shows just those
        // two.
        try {
            item.getString(item.getColumnIndexOrThrow("address"));
            String phone = item.getString(item.getColumnIndexOrThrow("phone"));

            ContactViewItem cvi = new ContactViewItem();
            cvi.setId(1);
            cvi.setTitle(phone);
            cvi.setIconResId(R.drawable.ic_phone_alt);
            mAdapter.add(cvi);

            cvi = new ContactViewItem();
            cvi.setId(7);
            cvi.setTitle("Время работы");
            cvi.setIconResId(R.drawable.ic_clock);
            mAdapter.add(cvi);

            String skype = item.getString(item.getColumnIndexOrThrow("skype"));
            if (!TextUtils.isEmpty(skype)) {
                cvi = new ContactViewItem();
                cvi.setId(2);
                cvi.setTitle(skype);
                cvi.setIconResId(R.drawable.ic_skype);
                mAdapter.add(cvi);
            }

            String email = item.getString(item.getColumnIndexOrThrow("email"));
            if (!TextUtils.isEmpty(email)) {
                cvi = new ContactViewItem();
                cvi.setId(3);
                cvi.setTitle(email);
                cvi.setIconResId(R.drawable.ic_envelope);
                mAdapter.add(cvi);
            }

            cvi = new ContactViewItem();
            cvi.setId(4);
            cvi.setTitle("Карта");
            cvi.setIconResId(R.drawable.ic_map_marked);
            mAdapter.add(cvi);

            cvi = new ContactViewItem();
            cvi.setId(5);
            cvi.setTitle("Фотографии офиса");
            cvi.setIconResId(R.drawable.ic_camera);
            mAdapter.add(cvi);

            String website = item.getString(item.getColumnIndexOrThrow("website"));
            if (!TextUtils.isEmpty(website)) {
                cvi = new ContactViewItem();
                cvi.setId(6);
                cvi.setTitle(website);
                cvi.setIconResId(R.drawable.ic_mouse_pointer);
                mAdapter.add(cvi);
            }
        } catch (Exception e) {
            Log.e(TAG, "Ошибка извлечения данных об офисе из курсора", e);
        }

        // Runs even after a failure, so the list always reflects whatever rows were added,
        // possibly none.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData() {
        // initLoader reuses an existing loader with this id, for example after a configuration
        // change, and delivers its last cursor again instead of querying anew.
        getLoaderManager().initLoader(LOADER_DEPARTMENTS, null, this);
        
        mAdapter = new ContactAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row's id picks the action: 1 phone, 2 Skype, 3 email, 4 map, 5 photos, 6
                // website, 7 working hours. The row title is passed as the phone number, Skype
                // name, address or URL, and unknown ids do nothing.
                ContactViewItem item = (ContactViewItem) parent.getItemAtPosition(position);
                if (item != null) {
                    switch (item.getId()) {
                        case 1:
                            phoneCall(item.getTitle());
                            break;
                        case 2:
                            skypeCall(item.getTitle());
                            break;
                        case 3:
                            sendEmail(item.getTitle());
                            break;
                        case 4:
                            showMap();
                            break;
                        case 6:
                            showUrl(item.getTitle());
                            break;
                        case 5:
                            showPhotos();
                            break;
                        case 7:
                            showWorktime();
                            break;
                    }
                }
            }
        });
    }
    
    /**
     * With a logged-in user, fetches a logon token on a worker thread and opens the user's
     * department site through its remote-logon page. Without a user, or when the token cannot be
     * obtained, it opens the plain URL it was given.
     */
    private class TokenLoader extends AsyncTask<Void, Void, TokenResponse> {
        
        private User mUser;
        private String mUrl;
        
        private TokenLoader(User user, String url) {
            mUser = user;
            mUrl = url;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // getActivity can be null once the fragment is detached, so orientation locking and
            // unlocking are skipped then.
            if (getActivity() != null) {
                App.lockScreenOrientation(getActivity());
            }
        }
        
        @Override
        protected TokenResponse doInBackground(Void... params) {
            // With no user no request is made; returning null sends onPostExecute down the plain
            // URL branch.
            if (mUser != null) {
                WebServiceManager wsManager = new WebServiceManager(App.getContext(), App.getDepartmentId());
                try {
                    TokenResponse tokenResponse = wsManager.getLogonToken(mUser.getId(), mUser.getPassword());
                    return tokenResponse;
                } catch (Exception e) {
                    // A failed request is reported to ACRA and logged, and the null result makes
                    // onPostExecute fall back to opening mUrl instead of the logon page.
                    ACRA.getErrorReporter().handleException(e);
                    Log.e(TAG, "Ошибка получении токена для перехода на сайт", e);
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(TokenResponse tokenResponse) {
            super.onPostExecute(tokenResponse);
            if (getActivity() != null) {
                App.unlockScreenOrientation(getActivity());
            }
            String url = "";
            if (mUser != null && tokenResponse != null) {
                try {
                    url = String.format("https://%s/login.php?remotelogon=1&tokennumber=%d&tokenhash=%s&departmentid=%d", App.getLoggedUser().getDepartment().getWebsite(),
                            tokenResponse.getTokenId(), tokenResponse.getTokenHash(), App.getLoggedUser().getDepartment().getId());
                } catch (Exception e) {
                    ACRA.getErrorReporter().handleException(e);
                    Toast.makeText(getContext(), "Произошла ошибка! Повторите попытку позже.", Toast.LENGTH_SHORT).show();
                    url = "";
                }
            } else {
                url = mUrl;
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
            }
            // Any failure to start a viewer is only reported to ACRA; nothing is shown to the
            // user.
            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(url));
                startActivity(marketIntent);
            } catch (Exception e) {
                ACRA.getErrorReporter().handleException(e);
            }
        }
    }

    /**
     * The logged user may be null here, in which case TokenLoader opens path directly.
     */
    private void showUrl(String path) {
        new TokenLoader(App.getLoggedUser(), path).execute();
    }

    /**
     * Uses the _id selected in the department spinner, not App's stored department id, as
     * department_id for the next screen.
     */
    private void showWorktime() {
        Bundle args = new Bundle();
        args.putInt("department_id", (int) snDepartment.getSelectedItemId());
        ActivityHelper.startActivity(getActivity(), ContactListWorktime.class, true, args);
    }

    /**
     * Same department_id handoff as showWorktime, for the photo screen.
     */
    private void showPhotos() {
        Bundle args = new Bundle();
        args.putInt("department_id", (int) snDepartment.getSelectedItemId());
        ActivityHelper.startActivity(getActivity(), ContactListPhoto.class, true, args);
    }

    /**
     * Same department_id handoff, for the map screen.
     */
    private void showMap() {
        Bundle args = new Bundle();
        args.putInt("department_id", (int) snDepartment.getSelectedItemId());
        ActivityHelper.startActivity(getActivity(), ContactListMap.class, true, args);
    }

    /**
     * Tries the Gmail package explicitly first; if it cannot be started, the exception sends
     * control to a generic ACTION_SEND chooser with the same recipient and subject.
     */
    private void sendEmail(String email) {
        try {
            Intent gmailIntent = new Intent(Intent.ACTION_VIEW);
            gmailIntent.setType("message/rfc822").setData(Uri.parse("mailto:" + email)).putExtra(Intent.EXTRA_EMAIL, new String[] { email })
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contactlist_email_subject)).putExtra(Intent.EXTRA_TEXT, "").setPackage("com.google.android.gm");
            startActivity(gmailIntent);
        } catch (Exception e) {
            Intent mailIntent = new Intent(Intent.ACTION_SEND);
            mailIntent.setType("message/rfc822");
            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contactlist_email_subject));
            mailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(mailIntent, "Выберите Email-приложение"));
        }
    }

    /**
     * Without a Skype client, shows an install prompt and returns; otherwise offers chat or call,
     * each opening a skype URI built from skypeId.
     */
    private void skypeCall(String skypeId) {
        if (!SkypeHelper.isSkypeClientInstalled(getContext())) {
            App.lockScreenOrientation(getActivity());
            // Here the positive button only closes the dialog, and the negative one opens the
            // store page through SkypeHelper.
            new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog)).setTitle("Skype не установлен").setPositiveButton("Отмена", null)
                    .setNegativeButton("Установить", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SkypeHelper.goToMarket(getContext());
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            App.unlockScreenOrientation(getActivity());
                        }
                    }).show();
            return;
        }
        try {
            App.lockScreenOrientation(getActivity());
            AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog)).setTitle("Skype")
                    .setMessage("Вы можете отправить сообщение или позвонить").setPositiveButton("Отправить сообщение", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String SKYPE_URI_SEND_FORMAT = "skype:%s?chat";
                            // Example: skypeId abc becomes skype:abc?chat; the call button builds
                            // skype:abc?call the same way.
                            String imMessage = String.format(SKYPE_URI_SEND_FORMAT, skypeId);
                            SkypeHelper.initiateSkypeUri(getActivity(), imMessage);
                        }
                    }).setNegativeButton("Позвонить", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String SKYPE_URI_CALL_FORMAT = "skype:%s?call";
                            String callMessage = String.format(SKYPE_URI_CALL_FORMAT, skypeId);
                            SkypeHelper.initiateSkypeUri(getActivity(), callMessage);
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            App.unlockScreenOrientation(getActivity());
                        }
                    }).show();
            // AlertDialog creates its buttons only when shown, so this styling must come after
            // show(), where getButton returns them.
            Button btnPos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button btnNeg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) btnPos.getLayoutParams();
            LinearLayout.LayoutParams negativeButtonLL = (LinearLayout.LayoutParams) btnNeg.getLayoutParams();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(12);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(12);
            // Both buttons get the same gravity and a 12-size text.
            positiveButtonLL.gravity = 17;
            negativeButtonLL.gravity = 17;
            btnPos.setLayoutParams(positiveButtonLL);
            btnNeg.setLayoutParams(negativeButtonLL);
        } catch (Exception e) {
            // Any exception while building or styling the dialog is logged and replaced by a
            // simple dialog naming the Skype id that failed.
            Log.e(TAG, "Не удалось позвонить по Skype", e);
            App.lockScreenOrientation(getActivity());
            new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog)).setTitle("Skype").setMessage("Не удалось позвонить по skype:\n" + skypeId)
                    .setPositiveButton("\u041e\u041a", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            App.unlockScreenOrientation(getActivity());
                        }
                    }).show();
        }
    }

    private void phoneCall(String phone) {
        String uri = "tel:" + phone;
        // The dial activity is opened only when RequestPermissions returns true; otherwise nothing
        // further happens in this method.
        if (App.RequestPermissions(getActivity(), new String[]{"android.permission.CALL_PHONE"})) {
            ActivityHelper.OpenPhoneCallActivity(getActivity(), uri);
        }
    }
    
    /**
     * Runs the cart clearing off the UI thread; nothing is done before or after it.
     */
    private class ClearTrayAsync extends AsyncTask<Void, Void, Void> {

        public ClearTrayAsync() {}
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            // The cart is cleared on the server too, and its guid dropped, so it does not come
            // back on the next load. This runs on a worker thread, separate from the UI.
            App.getShoppingCartManager().clear(false);
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {}
    }
    
}
