/*
 * Shows the general help screen: a section title and seven expandable sections, covering the
 * screen, prices, catalogs, favourites, tray, search and evaluation. initControls binds the
 * fields, and loadData fills each section from its own HTML string resource. loadData dereferences
 * every bound field, so binding has to have happened before it runs.
 */
package ru.alrevik.client.activity.tips;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ms.square.android.expandabletextview.ExpandableTextView;

import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;

public class TipsFragment extends BaseFragment {

    /**
     * Each field is set by ButterKnife from the view with the matching id, and it stays null until
     * binding.
     */
    @Bind(R.id.tvSectionLabel)
    TextView tvSectionLabel;
    @Bind(R.id.ScreenHelp)
    ExpandableTextView ScreenHelp;
    @Bind(R.id.PriceHelp)
    ExpandableTextView PriceHelp;
    @Bind(R.id.CatalogHelp)
    ExpandableTextView CatalogHelp;
    @Bind(R.id.FavouritesHelp)
    ExpandableTextView FavouritesHelp;
    @Bind(R.id.TrayHelp)
    ExpandableTextView TrayHelp;
    @Bind(R.id.SearchHelp)
    ExpandableTextView SearchHelp;
    @Bind(R.id.EvalHelp)
    ExpandableTextView EvalHelp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated into container without attaching it, using the same layout as
        // TextSearchTipsFragment. The search button in that layout is not bound or shown here.
        return inflater.inflate(R.layout.fragment_tips, container, false);
    }

    @Override
    protected void initControls(View view) {
        // Binds all eight fields. If any id is missing from the layout, binding fails before
        // loadData can touch the views.
        ButterKnife.bind(this, view);
    }

    @Override
    protected void loadData() {
        // The title is plain text, while each section below is passed through Html.fromHtml so the
        // markup in its resource is shown as styled text.
        tvSectionLabel.setText(getString(R.string.activity_tips_title));

        // Each expandable view gets its full text here. How much of it is shown collapsed is
        // decided by the ExpandableTextView widget, not by this class.
        ScreenHelp.setText(Html.fromHtml(getString(R.string.activity_tips_text_screen)));
        PriceHelp.setText(Html.fromHtml(getString(R.string.activity_tips_text_price)));
        CatalogHelp.setText(Html.fromHtml(getString(R.string.activity_tips_text_catalogs)));
        FavouritesHelp.setText(Html.fromHtml(getString(R.string.activity_tips_text_favourite_parts)));
        TrayHelp.setText(Html.fromHtml(getString(R.string.activity_tips_text_tray_parts)));
        SearchHelp.setText(Html.fromHtml(getString(R.string.activity_tips_text_search)));
        EvalHelp.setText(Html.fromHtml(getString(R.string.activity_tips_text_evaluation)));
    }
}
