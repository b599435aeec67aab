/*
 * Shows the logged-in user's balance and payment history, and opens a page for topping up the
 * balance. onCreateView inflates fragment_my_balance and binds the views. onViewCreated starts
 * GetUserPaymentsAsync when a user is logged in and wires pull-to-refresh to the same task. That
 * task fetches the balance off the UI thread into the shared items and CurrentBalance fields, and
 * its onPostExecute renders them. The payment button runs TokenLoader, which requests a logon
 * token, builds a login URL that redirects to balance payment and opens it in a Chrome custom tab.
 */
package ru.alrevik.client.activity.mybalance;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.replies.PaymentListAdapter;
import ru.alrevik.client.activity.replies.RepliesFragment;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.orm.entity.User;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.TokenResponse;
import ru.alrevik.client.ws.response.UserBalancePaymentItem;
import ru.alrevik.client.ws.response.UserBalanceResponse;

public class MyBalanceFragment extends BaseFragment {

    @Bind(R.id.rcView)
    RecyclerView rView;

    @Bind(R.id.swipeLayout)
    SwipeRefreshLayout swLayout;

    @Bind(R.id.layoutNoElements)
    LinearLayout neLayout;

    @Bind(R.id.CurrentBalance)
    TextView currentBalanceTv;

    @Bind(R.id.btBalancePayment)
    Button btBalancePayment;

    private PaymentListAdapter adapter;

    /**
     * Each fetch replaces this list rather than appending to it. It may become whatever the
     * response returns, including null, which onPostExecute checks for.
     */
    private List<UserBalancePaymentItem> items = new ArrayList<>();

    /**
     * The last balance read from the server. doInBackground writes it and onPostExecute reads it;
     * it stays 0 until a fetch completes.
     */
    private int CurrentBalance = 0;

    /**
     * The click handler skips the token request while this flag is true.
     */
    private boolean LockBalancePayment = false;

    private static final String TAG = RepliesFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_balance, null);
        // Binding here fills the @Bind fields before onViewCreated uses them.
        ButterKnife.bind(this, view);
        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh listener reads App.getLoggedUser() when the gesture happens, so it relies on a
        // user being present then.
        swLayout.setOnRefreshListener(() -> new GetUserPaymentsAsync(App.getLoggedUser().getId(), App.getLoggedUser().getPassword()).execute());
            // Without a user there is nothing to fetch, so the empty-state layout is shown in
            // place of the list.
            if (App.getLoggedUser() != null) {
                new GetUserPaymentsAsync(App.getLoggedUser().getId(), App.getLoggedUser().getPassword()).execute();
            }else {
                neLayout.setVisibility(View.VISIBLE);
                swLayout.setVisibility(View.GONE);
            }

        btBalancePayment.setOnClickListener(view1 -> {
            if(!LockBalancePayment) {
                // The label shows a loading text until TokenLoader's onPostExecute restores the
                // top-up caption.
                btBalancePayment.setText("Загрузка...");
                new TokenLoader(App.getLoggedUser()).execute();
            }
        });
    }

    /**
     * Stores the credentials given at creation, so a fetch uses the user who was logged in when it
     * started.
     */
    private class GetUserPaymentsAsync extends AsyncTask<Void, Void, Void> {

        private long userId;
        private String userPassword;

        public GetUserPaymentsAsync(long userId, String userPassword) {
            this.userId = userId;
            this.userPassword = userPassword;
        }

        @Override
        protected void onPreExecute() {
            // Shows the spinner for both the first load and a pull-to-refresh; onPostExecute turns
            // it off at the end.
            swLayout.setRefreshing(true);
        }

        @Override
        protected Void doInBackground(Void... args) {
            // Runs on a background thread. The network call and the writes to the fragment fields
            // happen here, and views are touched only in onPostExecute.
            WebServiceManager wsm = new WebServiceManager(App.getContext(), App.getDepartmentId());
            UserBalanceResponse response = wsm.GetUserBalance(userId, userPassword);

            items = response.getPaymentsList();
            CurrentBalance = response.getCurrentBalance();
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // %d prints the balance as a whole number; for example, 150 renders as "Баланс 150".
            currentBalanceTv.setText(String.format("Баланс %d", CurrentBalance));
            // A null or empty list hides the swipe layout and shows the no-elements layout.
            // Otherwise each fetch builds a new adapter from the fetched list.
            if (items != null && !items.isEmpty()) {
                adapter = new PaymentListAdapter(App.getContext(), items);
                rView.setAdapter(adapter);
                neLayout.setVisibility(View.GONE);
                swLayout.setVisibility(View.VISIBLE);
            } else {
                neLayout.setVisibility(View.VISIBLE);
                swLayout.setVisibility(View.GONE);
            }
            swLayout.setRefreshing(false);
        }
    }
    /**
     * Fetches a logon token for the user given at construction. A null user skips the request and
     * yields a null result.
     */
    private class TokenLoader extends AsyncTask<Void, Void, TokenResponse> {
        private User mUser;

        private TokenLoader(User user) {
            mUser = user;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Locks orientation while the request runs. onPostExecute unlocks it if the fragment
            // is still attached to an activity.
            if (getActivity() != null) {
                App.lockScreenOrientation(getActivity());
            }
        }

        @Override
        protected TokenResponse doInBackground(Void... args) {
            TokenResponse response = null;

            if (mUser != null) {
                WebServiceManager wsm = new WebServiceManager(App.getContext(), App.getDepartmentId());

                // Any failure is reported to ACRA and logged, and response stays null, so
                // onPostExecute opens nothing.
                try {
                    response = wsm.getLogonToken(mUser.getId(), mUser.getPassword());
                } catch (Exception e) {
                    ACRA.getErrorReporter().handleException(e);
                    Log.e(TAG, "Ошибка получении токена для перехода на сайт", e);
                    // Toast must be shown on the UI thread
                    final Activity activity = getActivity();
                    // The activity is read once into a final local, so the lambda uses the same
                    // non-null instance that was checked.
                    if (activity != null) {
                        activity.runOnUiThread(() -> Toast.makeText(activity, "Произошла ошибка! Повторите попытку позже.", Toast.LENGTH_SHORT).show());
                    }
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(TokenResponse result) {
            super.onPostExecute(result);

            if (getActivity() != null) {
                App.unlockScreenOrientation(getActivity());
            }
            // The caption is restored whatever the outcome, including a failed token request.
            btBalancePayment.setText("Пополнить");
            if (mUser != null) {
                if (result != null) {
                    try {
                        // The host and department id come from the currently logged-in user, not
                        // from mUser. For example, token id 7 and department 3 put tokennumber=7
                        // and departmentid=3 into the query.
                        String url = String.format(
                                "https://%s/login.php?remotelogon=1&tokennumber=%d&tokenhash=%s&departmentid=%d&redirect=balance_pay",
                                App.getLoggedUser().getDepartment().getWebsite(),
                                result.getTokenId(),
                                result.getTokenHash(),
                                App.getLoggedUser().getDepartment().getId()
                        );
                        App.openInChromeCustomTab(getContext(), url);
                    } catch (Exception ex) {
                        ACRA.getErrorReporter().handleException(ex);
                        Toast.makeText(getContext(), "Произошла ошибка! Повторите попытку позже.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
