/*
 * Connects a CatalogDetailPhotoFragment to the eight views in its layout: bind looks each view up
 * by resource id and casts it into the matching field, and unbind clears those fields again.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.photo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

import ru.alrevik.client.R;

public class CatalogDetailPhotoFragment$$ViewBinder<T extends CatalogDetailPhotoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field when the id is absent from the inflated
   * layout, and castView fails the same way when the view has another type, so a mismatch between
   * layout and fields shows up at bind time instead of as a later null.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDetailName, "field 'tvDetailName'");
    target.tvDetailName = (TextView) finder.castView(view, R.id.tvDetailName, "field 'tvDetailName'");
    view = finder.findRequiredView(source, R.id.tvCode, "field 'tvCode'");
    target.tvCode = (TextView) finder.castView(view, R.id.tvCode, "field 'tvCode'");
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
   * Sets each bound field back to null so the fragment holds no views after teardown; this list
   * must match the fields set in bind.
   */
  @Override
  public void unbind(T target) {
    target.tvDetailName = null;
    target.tvCode = null;
    target.rlContent = null;
    target.mPager = null;
    target.flEmpty = null;
    target.flProgress = null;
    target.flIndicator = null;
    target.mPagerIndicator = null;
  }
}
