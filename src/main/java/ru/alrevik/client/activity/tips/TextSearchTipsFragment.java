/*
 * Shows a single tip about text search, with a button that reopens Main in name-search mode.
 * initControls binds the view fields and wires the button, and loadData fills the label and the
 * HTML tip text. loadData dereferences the bound fields, so binding must already have happened
 * when it runs.
 */
package ru.alrevik.client.activity.tips;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.alrevik.client.R;
import ru.alrevik.client.activity.Main;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class TextSearchTipsFragment extends BaseFragment {

    @Bind(R.id.tvSectionLabel)
    TextView tvSectionLabel;
    @Bind(R.id.tvTipText)
    TextView tvTipText;
    @Bind(R.id.btSearchByName)
    Button btSearchByName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the same layout as TipsFragment, so this screen shows the search button while
        // TipsFragment leaves it alone.
        return inflater.inflate(R.layout.fragment_tips, container, false);
    }

    @Override
    protected void initControls(View view) {

        ButterKnife.bind(this, view);

        // Visibility is forced here rather than taken from the shared layout's default.
        btSearchByName.setVisibility(View.VISIBLE);

        btSearchByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Main is started with an empty request_string and searching_type set to 1 in the
                // extras bundle.
                Bundle bundle = new Bundle();
                bundle.putString("request_string", "");
                bundle.putInt("searching_type", 1);

                ActivityHelper.startActivity(getActivity(), Main.class, true, bundle);

            }
        });

    }

    @Override
    protected void loadData() {

        tvSectionLabel.setText(getString(R.string.activity_tips_textsearchtips_title));
        // Html.fromHtml turns the string resource's markup into styled text before it is set on
        // the view.
        tvTipText.setText(Html.fromHtml(getString(R.string.activity_tips_textsearchtips_text)));

    }
}
