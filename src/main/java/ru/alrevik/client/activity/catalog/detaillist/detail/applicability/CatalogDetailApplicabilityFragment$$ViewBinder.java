/*
 * Binds the fragment's six view fields from the inflated layout and clears them again. bind looks
 * up each view by id, failing with an exception that names the field if the view is missing, and
 * casts it to the field's type; unbind sets the same six fields back to null.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.applicability;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class CatalogDetailApplicabilityFragment$$ViewBinder<T extends CatalogDetailApplicabilityFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDetailName, "field 'tvDetailName'");
    target.tvDetailName = finder.castView(view, R.id.tvDetailName, "field 'tvDetailName'");
    view = finder.findRequiredView(source, R.id.tvCode, "field 'tvCode'");
    target.tvCode = finder.castView(view, R.id.tvCode, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.rlContent, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rlContent, "field 'rlContent'");
    // The layout id is pager while the field is mPager, so renaming either side must update this
    // pair.
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.flEmpty, "field 'flEmpty'");
    target.flEmpty = finder.castView(view, R.id.flEmpty, "field 'flEmpty'");
    view = finder.findRequiredView(source, R.id.flProgress, "field 'flProgress'");
    target.flProgress = finder.castView(view, R.id.flProgress, "field 'flProgress'");
  }

  @Override public void unbind(T target) {
    // After this, any access to these fields from the fragment throws NullPointerException until
    // bind runs again.
    target.tvDetailName = null;
    target.tvCode = null;
    target.rlContent = null;
    target.mPager = null;
    target.flEmpty = null;
    target.flProgress = null;
  }
}
