/*
 * Looks up each of the six views that ContactListPhotoFragment needs in the given source by id,
 * casts each one to its field's declared type and stores it in the fragment. unbind clears those
 * same six fields. The bind call is driven by ButterKnife.bind in the fragment's initControls,
 * which passes the fragment's root view as the source. The description string given with each
 * lookup names the target field, so a failed lookup can report which field it was for.
 */
package ru.alrevik.client.activity.contactlist;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

import ru.alrevik.client.R;

public class ContactListPhotoFragment$$ViewBinder<T extends ru.alrevik.client.activity.contactlist.ContactListPhotoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the source, so a layout that lacks any of
   * these six ids cannot be bound at all.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlContent, "field 'rlContent'");
    target.rlContent = (RelativeLayout) finder.castView(view, R.id.rlContent, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (ViewPager) finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.flEmpty, "field 'flEmpty'");
    target.flEmpty = (FrameLayout) finder.castView(view, R.id.flEmpty, "field 'flEmpty'");
    view = finder.findRequiredView(source, R.id.flProgress, "field 'flProgress'");
    target.flProgress = (FrameLayout) finder.castView(view, R.id.flProgress, "field 'flProgress'");
    view = finder.findRequiredView(source, R.id.flIndicator, "field 'flIndicator'");
    target.flIndicator = (FrameLayout) finder.castView(view, R.id.flIndicator, "field 'flIndicator'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mPagerIndicator'");
    target.mPagerIndicator = (CirclePageIndicator) finder.castView(view, R.id.indicator, "field 'mPagerIndicator'");
  }

  /**
   * After this call the fragment's view fields are null until bind runs again, so no callback may
   * touch them in between.
   */
  @Override public void unbind(T target) {
    target.rlContent = null;
    target.mPager = null;
    target.flEmpty = null;
    target.flProgress = null;
    target.flIndicator = null;
    target.mPagerIndicator = null;
  }
}
