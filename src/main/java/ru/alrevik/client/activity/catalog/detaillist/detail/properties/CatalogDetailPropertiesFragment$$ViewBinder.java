/*
 * Links the fragment's annotated view fields to views in its inflated layout, then clears them
 * again on unbind. bind looks up each id, casts the view to the field's type and stores it. unbind
 * nulls all five fields so the fragment holds no stale views.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.properties;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class CatalogDetailPropertiesFragment$$ViewBinder<T extends ru.alrevik.client.activity.catalog.detaillist.detail.properties.CatalogDetailPropertiesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when an id is missing and names the field in its message, so all
    // five views must be in the layout.
    view = finder.findRequiredView(source, R.id.tvDetailName, "field 'tvDetailName'");
    target.tvDetailName = finder.castView(view, R.id.tvDetailName, "field 'tvDetailName'");
    view = finder.findRequiredView(source, R.id.tvCode, "field 'tvCode'");
    target.tvCode = finder.castView(view, R.id.tvCode, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.lvProperties, "field 'lvProperties'");
    target.lvProperties = finder.castView(view, R.id.lvProperties, "field 'lvProperties'");
    view = finder.findRequiredView(source, R.id.flProgress, "field 'flProgress'");
    target.flProgress = finder.castView(view, R.id.flProgress, "field 'flProgress'");
    view = finder.findRequiredView(source, R.id.flEmpty, "field 'flEmpty'");
    target.flEmpty = finder.castView(view, R.id.flEmpty, "field 'flEmpty'");
  }

  @Override
  public void unbind(T target) {
    target.tvDetailName = null;
    target.tvCode = null;
    target.lvProperties = null;
    target.flProgress = null;
    target.flEmpty = null;
  }
}
