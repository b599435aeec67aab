/*
 * Binds the model fragment's list, progress and empty views by id and forwards list taps to
 * itemClick. ButterKnife's findRequiredView fails when any of the three ids is absent from the
 * inflated layout. unbind clears the fields again.
 */
package ru.alrevik.client.activity.catalog.settings;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class CatalogBrandModelSelectorFragment$$ViewBinder<T extends ru.alrevik.client.activity.catalog.settings.CatalogBrandModelSelectorFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.lv, "field 'mListView' and method 'itemClick'");
    target.mListView = finder.castView(view, R.id.lv, "field 'mListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // Only the adapter view and position are passed on; the row view and id are dropped.
          target.itemClick(parent, position);
        }
      });
    view = finder.findRequiredView(source, R.id.flProgress, "field 'flProgress'");
    target.flProgress = finder.castView(view, R.id.flProgress, "field 'flProgress'");
    view = finder.findRequiredView(source, R.id.flEmpty, "field 'flEmpty'");
    target.flEmpty = finder.castView(view, R.id.flEmpty, "field 'flEmpty'");
  }

  @Override
  public void unbind(T target) {
    // The fields are null after unbind, so later fragment code must not use them.
    target.mListView = null;
    target.flProgress = null;
    target.flEmpty = null;
  }
}
