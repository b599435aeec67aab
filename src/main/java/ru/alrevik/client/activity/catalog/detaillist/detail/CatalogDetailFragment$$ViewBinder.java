/*
 * Connects CatalogDetailFragment's annotated view fields to the views of its inflated layout. bind
 * looks up each id in the source view, fails when a view is absent because every one is required,
 * casts it to the field's type and stores it in the target; the view with id lv goes to mListView.
 * unbind sets all five fields back to null, so the fragment stops holding on to those views.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class CatalogDetailFragment$$ViewBinder<T extends CatalogDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvCarInformation, "field 'tvCarInformation'");
    target.tvCarInformation = (TextView) finder.castView(view, R.id.tvCarInformation, "field 'tvCarInformation'");
    view = finder.findRequiredView(source, R.id.tvNode, "field 'tvNode'");
    target.tvNode = (TextView) finder.castView(view, R.id.tvNode, "field 'tvNode'");
    view = finder.findRequiredView(source, R.id.tvDetailName, "field 'tvDetailName'");
    target.tvDetailName = (TextView) finder.castView(view, R.id.tvDetailName, "field 'tvDetailName'");
    view = finder.findRequiredView(source, R.id.tvCode, "field 'tvCode'");
    target.tvCode = (TextView) finder.castView(view, R.id.tvCode, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.lv, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.lv, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.tvCarInformation = null;
    target.tvNode = null;
    target.tvDetailName = null;
    target.tvCode = null;
    target.mListView = null;
  }
}
