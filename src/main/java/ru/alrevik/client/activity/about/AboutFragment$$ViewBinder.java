/*
 * Binds the five text views of the about screen into an AboutFragment and clears them again. bind
 * looks each view up by its layout id in the given source and casts it into the matching field.
 * unbind sets the same fields back to null so the target stops holding those views.
 */
package ru.alrevik.client.activity.about;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class AboutFragment$$ViewBinder<T extends AboutFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing from source, so
    // every field is non-null once bind ends. The quoted string names the field in that failure
    // message.
    view = finder.findRequiredView(source, R.id.tvAboutText, "field 'tvAboutText'");
    target.tvAboutText = finder.castView(view, R.id.tvAboutText, "field 'tvAboutText'");
    view = finder.findRequiredView(source, R.id.tvAboutAdditionalText, "field 'tvAboutAdditionalText'");
    target.tvAboutAdditionalText = finder.castView(view, R.id.tvAboutAdditionalText, "field 'tvAboutAdditionalText'");
    view = finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tvVersion, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.tvVersionDate, "field 'tvVersionDate'");
    target.tvVersionDate = finder.castView(view, R.id.tvVersionDate, "field 'tvVersionDate'");
    view = finder.findRequiredView(source, R.id.tvCopyright, "field 'tvCopyright'");
    target.tvCopyright = finder.castView(view, R.id.tvCopyright, "field 'tvCopyright'");
  }

  /**
   * Must clear the same fields that bind sets; a field left out here would keep its view reachable
   * after unbind.
   */
  @Override public void unbind(T target) {
    target.tvAboutText = null;
    target.tvAboutAdditionalText = null;
    target.tvVersion = null;
    target.tvVersionDate = null;
    target.tvCopyright = null;
  }
}
