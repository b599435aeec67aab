/*
 * Binds the six view fields of DetailsJournalFragment from a root view and clears them again. Each
 * id is looked up as a required view, so a layout missing any of them fails at bind time with the
 * quoted field name in the message. The view is then cast to the field's declared type. unbind
 * nulls the same six fields so the fragment no longer refers to the views.
 */
package ru.alrevik.client.activity.detailsjournal;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class DetailsJournalFragment$$ViewBinder<T extends DetailsJournalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The list uses the platform id android.R.id.list rather than an app resource.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, android.R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.llContent, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.flProgress, "field 'flProgress'");
    target.flProgress = finder.castView(view, R.id.flProgress, "field 'flProgress'");
    view = finder.findRequiredView(source, R.id.flEmpty, "field 'flEmpty'");
    target.flEmpty = finder.castView(view, R.id.flEmpty, "field 'flEmpty'");
    view = finder.findRequiredView(source, R.id.snCar, "field 'snCar'");
    target.snCar = finder.castView(view, R.id.snCar, "field 'snCar'");
    view = finder.findRequiredView(source, R.id.cbTo, "field 'cbTo'");
    target.cbTo = finder.castView(view, R.id.cbTo, "field 'cbTo'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.llContent = null;
    target.flProgress = null;
    target.flEmpty = null;
    target.snCar = null;
    target.cbTo = null;
  }
}
