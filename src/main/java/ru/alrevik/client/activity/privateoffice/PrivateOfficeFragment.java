/*
 * Shows the private office menu as a fixed list of labelled items with icons, and routes each tap
 * by the item's id rather than its row position. Some taps open a screen at once. The orders, VIN
 * requests and parts journal taps first run a background task that asks the web service for a
 * count, then open the list screen if the count is positive or show an information dialog if it is
 * zero. The site item fetches a logon token in the background and opens the site in a browser with
 * it. The exit item asks for confirmation through a dialog aimed back at this fragment.
 */
package ru.alrevik.client.activity.privateoffice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.DetailsJournal;
import ru.alrevik.client.activity.MyBalance;
import ru.alrevik.client.activity.OrderList;
import ru.alrevik.client.activity.Profile;
import ru.alrevik.client.activity.Replies;
import ru.alrevik.client.activity.VinRequest;
import ru.alrevik.client.activity.VinRequestList;
import ru.alrevik.client.fragment.base.BaseListFragment;
import ru.alrevik.client.fragment.base.CustomDialogFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.helper.DateHelper;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.TokenResponse;

public class PrivateOfficeFragment extends BaseListFragment {

    /**
     * Log tag, used when fetching the site logon token fails.
     */
    private static final String TAG = "PrivateOfficeFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_private_office, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is filled before it is attached to the list, so the first layout already
        // shows all nine items.
        PrivateOfficeAdapter adapter = new PrivateOfficeAdapter(getActivity());
        fillAdapter(adapter);

        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Bundle bundle;

        // Items are matched by their id, not by position, because the display order differs from
        // id order: tapping the top row (position 0) gives id 6 and opens the VIN request form.
        PrivateOfficeItem privateOfficeItem = (PrivateOfficeItem)l.getAdapter().getItem(position);
        if (privateOfficeItem != null) {
            switch (privateOfficeItem.getId()) {
                case 1:
                    // The cached orders are emptied before the count is fetched, so orders from an
                    // earlier visit are not kept.
                    App.getOrderCacheManager().getOrders().clear();

                    new GetOrderCountTask().execute();
                    break;
                case 2:
                    App.getVinRequestCacheManager().getVinRequests().clear();

                    new GetVinRequestCountTask().execute();
                    break;
                case 3:
                    ActivityHelper.startActivity(getActivity(), Profile.class, true);
                    break;
                case 4:
                    // No cache is cleared here; the journal screen opens with no arguments if the
                    // count is positive.
                    new GetDetailsJournalCountTask().execute();
                    break;
                case 5:
                    CustomDialogFragment dialog = new CustomDialogFragment();
                    bundle = new Bundle();
                    bundle.putString("dialog_message", "Выйти из личного кабинета?");
                    bundle.putString("dialog_positive_button_text", "Выйти");
                    bundle.putString("dialog_negative_button_text", "Отмена");
                    dialog.setArguments(bundle);
                    // Request code 101 lets a result from this dialog be matched to the logout
                    // prompt, since the dialog targets this fragment.
                    dialog.setTargetFragment(PrivateOfficeFragment.this, 101);
                    dialog.show(getFragmentManager(), "dialog_logout");
                    break;
                case 6:
                    bundle = new Bundle();
                    // Tells the VIN request screen which page to return to; 2 is passed as is.
                    bundle.putInt("back_redirect_page", 2);
                    ActivityHelper.startActivity(getActivity(), VinRequest.class, true, bundle);
                    break;
                case 7:
                    // Without a logged user this item does nothing; the id and password are
                    // captured now and passed to the task.
                    if (App.getLoggedUser() != null) {
                        new TokenLoader(App.getLoggedUser().getId(),
                                App.getLoggedUser().getPassword()).execute();
                    }
                    break;
                case 8:
                    ActivityHelper.startActivity(getActivity(), Replies.class, true);
                    break;
                case 9:
                    ActivityHelper.startActivity(getActivity(), MyBalance.class, true);
                    break;
            }
        }
    }

    /**
     * Adds one item per menu entry in display order; ids 1 to 9 must stay in step with the cases
     * in onListItemClick, or a tap silently does nothing.
     */
    private void fillAdapter(PrivateOfficeAdapter adapter) {
        PrivateOfficeItem privateOfficeItem = new PrivateOfficeItem();
        privateOfficeItem.setId(6);
        privateOfficeItem.setIconResourceId(R.drawable.ic_bullhorn);
        privateOfficeItem.setName("ЗАПРОС ПО VIN");
        adapter.add(privateOfficeItem);

        privateOfficeItem = new PrivateOfficeItem();
        privateOfficeItem.setId(1);
        privateOfficeItem.setIconResourceId(R.drawable.ic_cubes);
        privateOfficeItem.setName("МОИ ЗАКАЗЫ");
        adapter.add(privateOfficeItem);

        privateOfficeItem = new PrivateOfficeItem();
        privateOfficeItem.setId(2);
        privateOfficeItem.setIconResourceId(R.drawable.ic_list_ul);
        privateOfficeItem.setName("МОИ ЗАПРОСЫ");
        adapter.add(privateOfficeItem);

        privateOfficeItem = new PrivateOfficeItem();
        privateOfficeItem.setId(3);
        privateOfficeItem.setIconResourceId(R.drawable.ic_address_book);
        privateOfficeItem.setName("НАСТРОЙКИ");
        adapter.add(privateOfficeItem);

        privateOfficeItem = new PrivateOfficeItem();
        privateOfficeItem.setId(9);
        privateOfficeItem.setIconResourceId(R.drawable.ic_money_bill_alt);
        privateOfficeItem.setName("ПЛАТЕЖИ И БАЛАНС");
        adapter.add(privateOfficeItem);

        privateOfficeItem = new PrivateOfficeItem();
        privateOfficeItem.setId(4);
        privateOfficeItem.setIconResourceId(R.drawable.ic_wrench);
        privateOfficeItem.setName("ЖУРНАЛ ЗАПЧАСТЕЙ");
        adapter.add(privateOfficeItem);

        privateOfficeItem = new PrivateOfficeItem();
        privateOfficeItem.setId(8);
        privateOfficeItem.setIconResourceId(R.drawable.ic_comment_dots);
        privateOfficeItem.setName("МОИ ОТЗЫВЫ");
        adapter.add(privateOfficeItem);

        privateOfficeItem = new PrivateOfficeItem();
        privateOfficeItem.setId(7);
        privateOfficeItem.setIconResourceId(R.drawable.ic_mouse_pointer);
        privateOfficeItem.setName("ПЕРЕЙТИ НА САЙТ");
        adapter.add(privateOfficeItem);

        privateOfficeItem = new PrivateOfficeItem();
        privateOfficeItem.setId(5);
        privateOfficeItem.setIconResourceId(R.drawable.ic_running);
        privateOfficeItem.setName("ВЫХОД");
        adapter.add(privateOfficeItem);

        // Refreshes the list in case the adapter was already attached to a view.
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the number of the logged user's orders off the main thread, then opens the order
     * list or reports that there are none.
     */
    private class GetOrderCountTask extends AsyncTask<Void, Void, Integer> {
        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Orientation stays locked from here until onPostExecute unlocks it; both calls must
            // stay paired, or the screen stays fixed in one orientation.
            App.lockScreenOrientation(getActivity());

            mDialog = ProgressDialog.show(getActivity(), "",
                    "Подождите, идет загрузка...");
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // With no logged user the count is 0, which leads to the "no orders" dialog rather
            // than the list.
            if (App.getLoggedUser() != null) {
                WebServiceManager webServiceManager = new WebServiceManager(getActivity(),
                        App.getLoggedUser().getDepartment().getId());

                int countOfOrders = webServiceManager.getNumberOfOrders(App.getLoggedUser().getId(),
                        App.getLoggedUser().getPassword());

                return countOfOrders;
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer countOfOrders) {
            // The dialog is dismissed only while the fragment is still attached to an activity.
            if (mDialog != null && mDialog.isShowing()) {
                // Проверяем что fragment привязан к activity
                if (getActivity() != null) {
                    mDialog.dismiss();
                }
            }

            App.unlockScreenOrientation(getActivity());

            Bundle bundle;
            // A count of 3, for example, opens the order list with the app-wide filter dates
            // formatted as day.month.four-digit-year; a count of 0 shows the information dialog.
            if (countOfOrders > 0) {
                bundle = new Bundle();
                bundle.putString("start_date", DateHelper.formatDate(App.getOrderFilterStartDate(), "dd.MM.yyyy"));
                bundle.putString("end_date", DateHelper.formatDate(App.getOrderFilterEndDate(), "dd.MM.yyyy"));

                ActivityHelper.startActivity(getActivity(), OrderList.class, true, bundle);
            } else {
                // Показываем сообщение об том что заказов нет
                CustomDialogFragment customDialogFragment = new CustomDialogFragment();
                bundle = new Bundle();
                bundle.putString("dialog_positive_button_text", "ОК");
                bundle.putString("dialog_title", "Информация");
                bundle.putString("dialog_message", "У Вас нет заказов");
                customDialogFragment.setArguments(bundle);
                // The dialog is shown only while the fragment is still attached.
                if (getActivity() != null) {
                    customDialogFragment.show(getActivity().getSupportFragmentManager(), "");
                }
            }
        }
    }

    /**
     * Same flow as the order count task, but for VIN requests and with the VIN request filter
     * dates.
     */
    private class GetVinRequestCountTask extends AsyncTask<Void, Void, Integer> {
        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            App.lockScreenOrientation(getActivity());

            mDialog = ProgressDialog.show(getActivity(), "",
                    "Подождите, идет загрузка...");
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // A missing logged user gives 0 and so the "no VIN requests" dialog.
            if (App.getLoggedUser() != null) {
                WebServiceManager webServiceManager = new WebServiceManager(getActivity(),
                        App.getLoggedUser().getDepartment().getId());

                int countOfVinRequests = webServiceManager.getNumberOfVinRequests(
                        App.getLoggedUser().getId(),
                        App.getLoggedUser().getPassword());

                return countOfVinRequests;
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer countOfVinRequests) {
            if (mDialog != null) {
                // Проверяем что fragment привязан к activity
                if (getActivity() != null) {
                    mDialog.dismiss();
                }
            }

            App.unlockScreenOrientation(getActivity());

            Bundle bundle;
            // Any positive count opens the list with the stored VIN request date range.
            if (countOfVinRequests > 0) {
                bundle = new Bundle();
                bundle.putString("start_date",
                        DateHelper.formatDate(App.getVinRequestFilterStartDate(), "dd.MM.yyyy"));
                bundle.putString("end_date",
                        DateHelper.formatDate(App.getVinRequestFilterEndDate(), "dd.MM.yyyy"));

                ActivityHelper.startActivity(getActivity(), VinRequestList.class, true, bundle);
            } else {
                // Показываем сообщение об том что vin-запросов нет
                CustomDialogFragment customDialogFragment = new CustomDialogFragment();
                bundle = new Bundle();
                bundle.putString("dialog_positive_button_text", "ОК");
                bundle.putString("dialog_title", "Информация");
                bundle.putString("dialog_message", "У Вас нет VIN-запросов");
                customDialogFragment.setArguments(bundle);
                // The dialog is shown only while the fragment is still attached.
                if (getActivity() != null) {
                    customDialogFragment.show(getActivity().getSupportFragmentManager(), "");
                }
            }
        }
    }

    /**
     * Same flow as the other count tasks, but the journal screen gets no date range.
     */
    private class GetDetailsJournalCountTask extends AsyncTask<Void, Void, Integer> {
        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            App.lockScreenOrientation(getActivity());

            mDialog = ProgressDialog.show(getActivity(), "",
                    "Подождите, идет загрузка...");
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (App.getLoggedUser() != null) {
                WebServiceManager webServiceManager = new WebServiceManager(getActivity(),
                        App.getLoggedUser().getDepartment().getId());

                int countOfItems = webServiceManager.getNumberOfDetailsJournalItems(App.getLoggedUser().getId(),
                        App.getLoggedUser().getPassword());

                return countOfItems;
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer countOfItems) {
            if (mDialog != null) {
                // Проверяем что fragment привязан к activity
                if (getActivity() != null) {
                    mDialog.dismiss();
                }
            }

            App.unlockScreenOrientation(getActivity());

            // Zero items, including the case of no logged user, ends in the information dialog
            // instead of the journal.
            if (countOfItems > 0) {
                ActivityHelper.startActivity(getActivity(), DetailsJournal.class, true);
            } else {
                // Показываем сообщение о том что запчастей в журнале нет
                CustomDialogFragment customDialogFragment = new CustomDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("dialog_positive_button_text", "ОК");
                bundle.putString("dialog_title", "Информация");
                bundle.putString("dialog_message", "У Вас нет запчастей в журнале");
                customDialogFragment.setArguments(bundle);
                if (getActivity() != null) {
                    customDialogFragment.show(getActivity().getSupportFragmentManager(), "");
                }
            }
        }
    }

    /**
     * Fetches a one-off logon token for the site with the given credentials, then opens the site
     * in a browser with it.
     */
    private class TokenLoader extends AsyncTask<Void, Void, TokenResponse> {
        private long mUserId;
        private String mUserPassword;

        private TokenLoader(long userId, String userPassword) {
            mUserId = userId;
            mUserPassword = userPassword;
        }

        @Override
        protected TokenResponse doInBackground(Void... params) {
            // Unlike the count tasks, this uses the application context and the app-wide
            // department id, not the fragment's activity or the user's department.
            WebServiceManager webServiceManager = new WebServiceManager(App.getContext(), App.getDepartmentId());

            // Any failure is reported to ACRA and logged, and the task then yields null.
            try {
                return webServiceManager.getLogonToken(mUserId, mUserPassword);
            } catch (Exception e) {
                ACRA.getErrorReporter().handleException(e);
                Log.e(TAG, "Ошибка получении токена для перехода на сайт", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(TokenResponse tokenResponse) {
            super.onPostExecute(tokenResponse);

            // A null token response or a missing logged user throws inside this block; the
            // exception goes to ACRA and no browser is opened.
            try {
                // The host is the department's website; the token number and department id go
                // through %d, so they must be integral, and the token hash goes in as text.
                String url = String.format("https://%s/login.php?remotelogon=1&tokennumber=%d&tokenhash=%s&departmentid=%d",
                        App.getLoggedUser().getDepartment().getWebsite(),
                        tokenResponse.getTokenId(),
                        tokenResponse.getTokenHash(),
                        App.getLoggedUser().getDepartment().getId());

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));

                // ACTION_VIEW with an https URI hands the page to whatever browser app handles it.
                startActivity(intent);
            } catch (Exception e) {
                ACRA.getErrorReporter().handleException(e);
            }
        }
    }
}
