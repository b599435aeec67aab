/*
 * Connects CatalogNodeListFragment's @Bind fields to views in its layout. bind looks up each id
 * and casts the view to the field's type, and unbind clears the fields again.
 */
package ru.alrevik.client.activity.catalog.nodelist;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class CatalogNodeListFragment$$ViewBinder<T extends ru.alrevik.client.activity.catalog.nodelist.CatalogNodeListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. A layout that lacks any of the five ids, or holds one of them with
   * another view type, fails here, and the error names the quoted field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.llForm, "field 'llForm'");
    target.llForm = (LinearLayout) finder.castView(view, R.id.llForm, "field 'llForm'");
    view = (View) finder.findRequiredView(source, R.id.tvCarInformation, "field 'tvCarInformation'");
    target.tvCarInformation = (TextView) finder.castView(view, R.id.tvCarInformation, "field 'tvCarInformation'");
    view = (View) finder.findRequiredView(source, R.id.snCategory, "field 'snCategory'");
    target.snCategory = (Spinner) finder.castView(view, R.id.snCategory, "field 'snCategory'");
    view = (View) finder.findRequiredView(source, R.id.lvCategories, "field 'lvCategories'");
    target.lvCategories = (ListView) finder.castView(view, R.id.lvCategories, "field 'lvCategories'");
    view = (View) finder.findRequiredView(source, R.id.flProgress, "field 'flProgress'");
    target.flProgress = (FrameLayout) finder.castView(view, R.id.flProgress, "field 'flProgress'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the fragment's references to the views, so they can be released
    // along with the layout.
    target.llForm = null;
    target.tvCarInformation = null;
    target.snCategory = null;
    target.lvCategories = null;
    target.flProgress = null;
  }
}
