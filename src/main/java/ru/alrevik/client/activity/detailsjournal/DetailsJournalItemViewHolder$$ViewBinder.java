/*
 * Binds the row holder's name, code and marker fields from a row view and nulls them on unbind.
 * Each id is looked up as a required view, so a row layout lacking tvName, tvCode or flTO fails
 * during binding with the quoted field name.
 */
package ru.alrevik.client.activity.detailsjournal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class DetailsJournalItemViewHolder$$ViewBinder<T extends DetailsJournalItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'name'");
    target.name = finder.castView(view, R.id.tvName, "field 'name'");
    view = finder.findRequiredView(source, R.id.tvCode, "field 'code'");
    target.code = finder.castView(view, R.id.tvCode, "field 'code'");
    view = finder.findRequiredView(source, R.id.flTO, "field 'to'");
    target.to = finder.castView(view, R.id.flTO, "field 'to'");
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.code = null;
    target.to = null;
  }
}
