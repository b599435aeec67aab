/*
 * Binds TipsFragment's section label and its seven expandable help views by id from the given
 * source, and clears them again on unbind. Each field takes two steps: a required lookup that
 * fails when the id is missing from the layout, then a cast of the found view to the field's
 * declared type, either TextView or ExpandableTextView. The field name passed as the last argument
 * is only used to describe a failed lookup or cast. Because every lookup is required, a layout
 * missing any one of these eight ids makes bind fail as a whole.
 */
package ru.alrevik.client.activity.tips;

import android.view.View;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class TipsFragment$$ViewBinder<T extends ru.alrevik.client.activity.tips.TipsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvSectionLabel, "field 'tvSectionLabel'");
    target.tvSectionLabel = finder.castView(view, R.id.tvSectionLabel, "field 'tvSectionLabel'");
    // The seven help fields follow the same find-then-cast pattern, in the order they are declared
    // in TipsFragment.
    view = finder.findRequiredView(source, R.id.ScreenHelp, "field 'ScreenHelp'");
    target.ScreenHelp = finder.castView(view, R.id.ScreenHelp, "field 'ScreenHelp'");
    view = finder.findRequiredView(source, R.id.PriceHelp, "field 'PriceHelp'");
    target.PriceHelp = finder.castView(view, R.id.PriceHelp, "field 'PriceHelp'");
    view = finder.findRequiredView(source, R.id.CatalogHelp, "field 'CatalogHelp'");
    target.CatalogHelp = finder.castView(view, R.id.CatalogHelp, "field 'CatalogHelp'");
    view = finder.findRequiredView(source, R.id.FavouritesHelp, "field 'FavouritesHelp'");
    target.FavouritesHelp = finder.castView(view, R.id.FavouritesHelp, "field 'FavouritesHelp'");
    view = finder.findRequiredView(source, R.id.TrayHelp, "field 'TrayHelp'");
    target.TrayHelp = finder.castView(view, R.id.TrayHelp, "field 'TrayHelp'");
    view = finder.findRequiredView(source, R.id.SearchHelp, "field 'SearchHelp'");
    target.SearchHelp = finder.castView(view, R.id.SearchHelp, "field 'SearchHelp'");
    view = finder.findRequiredView(source, R.id.EvalHelp, "field 'EvalHelp'");
    target.EvalHelp = finder.castView(view, R.id.EvalHelp, "field 'EvalHelp'");
  }

  /**
   * All eight fields are nulled, so the fragment keeps no references to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvSectionLabel = null;
    target.ScreenHelp = null;
    target.PriceHelp = null;
    target.CatalogHelp = null;
    target.FavouritesHelp = null;
    target.TrayHelp = null;
    target.SearchHelp = null;
    target.EvalHelp = null;
  }
}
