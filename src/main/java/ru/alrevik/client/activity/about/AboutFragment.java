package ru.alrevik.client.activity.about;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;

public class AboutFragment extends BaseFragment {
    @Bind(R.id.tvAboutText)
    TextView tvAboutText;
    @Bind(R.id.tvAboutAdditionalText)
    TextView tvAboutAdditionalText;
    @Bind(R.id.tvVersion)
    TextView tvVersion;
    @Bind(R.id.tvVersionDate)
    TextView tvVersionDate;
    @Bind(R.id.tvCopyright)
    TextView tvCopyright;

    public AboutFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the layout params of the root view are not resolved against
        // a container.
        return inflater.inflate(R.layout.fragment_about, null);
    }

    @Override
    protected void initControls(View v) {
        ButterKnife.bind(this, v);
    }

    @Override
    protected void loadData() {
        // Html.fromHtml turns the markup in the string resources into styled text before it is
        // shown.
        tvAboutText.setText(Html.fromHtml(getString(R.string.activity_about_text)));
        tvAboutAdditionalText.setText(Html.fromHtml(getString(R.string.activity_about_developers_text)));
        // Version and release date come from App and are each prefixed with a fixed label.
        tvVersion.setText("Версия: " + App.getAppVersion());
        tvVersionDate.setText("Дата выпуска: " + App.getAppVersionDate());
        tvCopyright.setText(String.format(getString(R.string.app_copyright), 2014));
    }
}
