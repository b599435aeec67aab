/*
 * Shows a payment outcome taken from the host activity's intent and decides where the back button
 * leads. "pay_result" chooses the message and which of the two icons is shown. On click, a missing
 * logged user sends the app to Main. A logged user with "back_profile" set goes to PrivateOffice;
 * otherwise the activity's normal back handling runs.
 */
package ru.alrevik.client.activity.webpayresult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Main;
import ru.alrevik.client.activity.PrivateOffice;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;

/**
 * Fragment результата оплаты в веб-вьюшке
 */
public class WebPayResultFragment extends BaseFragment {

    @Bind(R.id.tvResultText)
    TextView       tvResultText;
    @Bind(R.id.ivSuccess)
    ImageView      ivSuccess;
    @Bind(R.id.ivFail)
    ImageView      ivFail;
    @Bind(R.id.tvBackButton)
    Button         tvBackButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_payment_result, null);
    }

    @Override
    protected void initControls(View rootView) {
        super.initControls(rootView);

        ButterKnife.bind(this, rootView);
        // Missing extras read as false, so without "pay_result" the screen shows failure, and
        // without "back_profile" the button acts as plain back.
        boolean payResult     = getActivity().getIntent().getBooleanExtra("pay_result", false);
        boolean backToProfile = getActivity().getIntent().getBooleanExtra("back_profile", false);

        tvResultText.setText(payResult ? R.string.webpay_success : R.string.webpay_fail);
        // Exactly one icon is visible; GONE also removes the hidden one from layout, so it takes
        // no space.
        ivSuccess.setVisibility(payResult ? View.VISIBLE : View.GONE);
        ivFail.setVisibility(payResult ? View.GONE : View.VISIBLE);

        tvBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // getActivity() can return null if the fragment is detached when the click
                // arrives; the click then does nothing.
                if (activity != null) {
                    // The login check comes first, so a guest always lands on Main whatever
                    // "back_profile" says.
                    if (App.getLoggedUser() == null) {
                        ActivityHelper.startActivity(activity, Main.class, true);
                    } else {
                        if (backToProfile) {
                            ActivityHelper.startActivity(activity, PrivateOffice.class, true);
                        } else {
                            activity.onBackPressed();
                        }
                    }
                }
            }
        });
    }
}
