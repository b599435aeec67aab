/*
 * Shows a department's delivery and payment terms fetched from a web service, with a progress
 * panel visible while the request runs. loadData reads the current department from the local
 * database, then starts GetDepartmentDeliveryInfoAsync. That task requests the delivery info off
 * the main thread and, on completion, either fills the texts from the first returned item or shows
 * an error dialog that leaves the screen. initControls must bind the views before loadData runs,
 * because the task's onPreExecute toggles them at once.
 */
package ru.alrevik.client.activity.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.sql.SQLException;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.DepartmentDeliveryResponse;

public class PaymentFragment extends BaseFragment {
    private static final String TAG = "PaymentFragment";

    @Bind(R.id.tvCityDescription) TextView tvCityDescription;
    @Bind(R.id.tvOtherCitiesDescription) TextView tvOtherCitiesDescription;
    @Bind(R.id.tvPaymentHeader) TextView tvPaymentHeader;
    @Bind(R.id.tvDescription) TextView tvDescription;

    @Bind(R.id.svDeliveryInfo) ScrollView svDeliveryInfo;
    @Bind(R.id.progressDeliveryInfo) LinearLayout progressDeliveryInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from container are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_payment, null);
    }

    @Override
    protected void initControls(View view) {
        // Fills the @Bind fields; TogglePreloading and the task's callbacks depend on this having
        // run.
        ButterKnife.bind(this, view);
    }

    @Override
    protected void loadData() {
        try {
            // A missing row for App.getDepartmentId() gives null, which the check below skips.
            Department department = OrmHelper.getInstance().getDepartmentDao().queryForId(App.getDepartmentId());
            if (department != null) {
                department.getPrepaymentValue();
                department.getPhone();
                department.getEmail();
            }
        } catch (SQLException e) {
            // A database error is only logged; the web request below still starts.
            Log.e(TAG, "Ошибка при получении информации об офисе", e);
        }

        new GetDepartmentDeliveryInfoAsync().execute();
    }

    /**
     * Shows exactly one of the two panels: true shows progress and hides the content, false does
     * the reverse.
     */
    private void TogglePreloading(boolean isVisible) {
        progressDeliveryInfo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        svDeliveryInfo.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    private class GetDepartmentDeliveryInfoAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Set on the worker thread in doInBackground and read on the main thread in onPostExecute,
         * which AsyncTask runs afterwards.
         */
        private DepartmentDeliveryResponse response;
        @Override
        protected void onPreExecute() {
            TogglePreloading(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread so the network call does not block the UI; each task builds
            // its own manager for the current department.
            WebServiceManager manager = new WebServiceManager(App.getContext(), App.getDepartmentId());
            response = manager.GetDepartmentDeliveryInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The fragment may have been detached while the request ran; getString and the dialog
            // need an activity, so the result is dropped.
            if(getActivity() == null)
                return;

            TogglePreloading(false);
            // Success needs a non-null response, at least one item and the success flag; size is
            // read before isSuccess, so getItems must not return null.
            if(response != null && response.getItems().size() >= 1 && response.isSuccess()){
                // Only the first item is shown; any further items are ignored.
                DeliveryInfoItem deliveryInfo = response.getItems().get(0);

                tvOtherCitiesDescription.setText(Html.fromHtml(getString(R.string.activity_payment_other_cities_description)));
                boolean isOnlyOfficeAllowed =  deliveryInfo.getDeliveryRules().isOnlyOfficeIssueAllowed();
                // The city clause becomes an empty string when only office issue is allowed;
                // otherwise it is formatted with the minimum sum, e.g. 1500 puts 1500 into that
                // sentence, which is then inserted into the office description.
                tvCityDescription.setText(Html.fromHtml(getString(R.string.activity_payment_delivery_office,
                        isOnlyOfficeAllowed ? "" : getString(R.string.activity_payment_delivery_city,
                                deliveryInfo.getDeliveryRules().getCityDeliveryMinimumSum()))));
                // Full card payment by default forces 100; otherwise the prepayment value is used,
                // e.g. false with 30 gives 30.
                int prepayPercent = deliveryInfo.getPaymentsRules().isCardPaymentFullByDefault() ? 100 : deliveryInfo.getPaymentsRules().getPrepaymentValue();

                // Arguments go in this order: the raw prepayment value, prepayPercent, then the
                // merchant and card clauses, each empty when its payment kind is off; the order
                // must match the placeholders in the string resource.
                tvPaymentHeader.setText(getString(R.string.activity_payment_payment_header,
                        deliveryInfo.getPaymentsRules().getPrepaymentValue(),
                        prepayPercent,
                        deliveryInfo.getPaymentsRules().isMerchantPaymentsAllowed() ? getString(R.string.activity_payment_payment_info_merchant) : "",
                        deliveryInfo.getPaymentsRules().isCardPaymentsAllowedInOffice() ? getString(R.string.activity_payment_payment_info_card) : ""));

                // Returning here leaves the error dialog below to every null, empty or failed
                // response.
                return;
            }

            // Orientation stays locked while the dialog is up and is unlocked in the dismiss
            // listener.
            App.lockScreenOrientation(getActivity());
            new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                    .setTitle("Произошла ошибка")
                    .setMessage("При получении данных произошла ошибка. Повторите попытку позже.")
                    .setPositiveButton("Ок", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The activity may be gone by the time the button is pressed; when
                            // present, going back leaves this screen.
                            if(getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs however the dialog closes, the OK button included, so the lock
                            // taken before show is released.
                            App.unlockScreenOrientation(getActivity());
                        }
                    })
                    .show();
        }
    }
}
