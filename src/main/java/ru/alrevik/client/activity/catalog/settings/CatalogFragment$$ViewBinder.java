/*
 * Wires the catalog settings fragment's views to its fields through ButterKnife's finder, and
 * hooks its four selector buttons to its dialog methods. bind looks up each view by id in the
 * source, casts it to the field's type and stores it on the target. For each of the four buttons
 * it also attaches a click listener that calls the matching show method on that same target.
 * unbind nulls every field that bind assigned, so bind has to run before the fragment touches any
 * of these fields.
 */
package ru.alrevik.client.activity.catalog.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.alrevik.client.R;

public class CatalogFragment$$ViewBinder<T extends CatalogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, citing the description string, when the id is absent from source, so a
   * layout missing any of these ids fails here at bind time rather than at first use. castView
   * casts to the field's declared type, so a view of another class fails here too.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etYear, "field 'etYear'");
    target.etYear = finder.castView(view, R.id.etYear, "field 'etYear'");
    view = finder.findRequiredView(source, R.id.etBrand, "field 'etBrand'");
    target.etBrand = finder.castView(view, R.id.etBrand, "field 'etBrand'");
    view = finder.findRequiredView(source, R.id.etModel, "field 'etModel'");
    target.etModel = finder.castView(view, R.id.etModel, "field 'etModel'");
    view = finder.findRequiredView(source, R.id.rlModel, "field 'rlModel'");
    target.rlModel = finder.castView(view, R.id.rlModel, "field 'rlModel'");
    view = finder.findRequiredView(source, R.id.flModelProgress, "field 'flModelProgress'");
    target.flModelProgress = finder.castView(view, R.id.flModelProgress, "field 'flModelProgress'");
    view = finder.findRequiredView(source, R.id.etModification, "field 'etModification'");
    target.etModification = finder.castView(view, R.id.etModification, "field 'etModification'");
    view = finder.findRequiredView(source, R.id.rlModification, "field 'rlModification'");
    target.rlModification = finder.castView(view, R.id.rlModification, "field 'rlModification'");
    view = finder.findRequiredView(source, R.id.flModificationProgress, "field 'flModificationProgress'");
    target.flModificationProgress = finder.castView(view, R.id.flModificationProgress, "field 'flModificationProgress'");
    view = finder.findRequiredView(source, R.id.rlGo, "field 'rlGo'");
    target.rlGo = finder.castView(view, R.id.rlGo, "field 'rlGo'");
    view = finder.findRequiredView(source, R.id.llActions, "field 'llActions'");
    target.llActions = finder.castView(view, R.id.llActions, "field 'llActions'");
    // The description names both the field and the click handler, since a failed lookup breaks
    // both of them.
    view = finder.findRequiredView(source, R.id.btSelectYear, "field 'btSelectYear' and method 'showSelectYearDialog'");
    target.btSelectYear = finder.castView(view, R.id.btSelectYear, "field 'btSelectYear'");
    // The listener goes on the view just found, and target is final so the anonymous listener can
    // reach it later. DebouncingOnClickListener drops rapid repeat taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showSelectYearDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.btSelectBrand, "field 'btSelectBrand' and method 'showSelectBrandDialog'");
    target.btSelectBrand = finder.castView(view, R.id.btSelectBrand, "field 'btSelectBrand'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showSelectBrandDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.btSelectModel, "field 'btSelectModel' and method 'showSelectModelDialog'");
    target.btSelectModel = finder.castView(view, R.id.btSelectModel, "field 'btSelectModel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showSelectModelDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.btSelectModification, "field 'btSelectModification' and method 'showSelectModificationDialog'");
    target.btSelectModification = finder.castView(view, R.id.btSelectModification, "field 'btSelectModification'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showSelectModificationDialog();
      }
    });
  }

  /**
   * Nulls the same fourteen fields that bind assigned. The click listeners set on the views are
   * left in place.
   */
  @Override public void unbind(T target) {
    target.etYear = null;
    target.etBrand = null;
    target.etModel = null;
    target.rlModel = null;
    target.flModelProgress = null;
    target.etModification = null;
    target.rlModification = null;
    target.flModificationProgress = null;
    target.rlGo = null;
    target.llActions = null;
    target.btSelectYear = null;
    target.btSelectBrand = null;
    target.btSelectModel = null;
    target.btSelectModification = null;
  }
}
