/*
 * Binds each view field of ResultNameViewItemViewHolder to its child view in a row and clears the
 * fields again. bind looks up every id in source through the ButterKnife Finder, then casts the
 * found view to the field's declared type. unbind sets the same thirteen fields back to null, so
 * the holder stops referencing the row's views. ButterKnife.bind in the holder's constructor
 * relies on this class, so its ids must match the holder's @Bind annotations.
 */
package ru.alrevik.client.activity.search;

import android.view.View;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class ResultNameViewItemViewHolder$$ViewBinder<T extends ResultNameViewItemViewHolder>
        implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when an id is absent, so a layout missing any of these views fails
     * here rather than leaving a null field. The quoted string names the field in that error
     * message. The local view is reused for each lookup.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvName, "field 'name'");
        // castView converts to the field's type, TextView for this field, so a tvName of another
        // view class fails at bind time.
        target.name = finder.castView(view, R.id.tvName, "field 'name'");
        view = finder.findRequiredView(source, R.id.tvDescription, "field 'description'");
        target.description = finder.castView(view, R.id.tvDescription, "field 'description'");
        view = finder.findRequiredView(source, R.id.tvCode, "field 'code'");
        target.code = finder.castView(view, R.id.tvCode, "field 'code'");
        view = finder.findRequiredView(source, R.id.tvManufacturer, "field 'manufacturer'");
        target.manufacturer = finder.castView(view, R.id.tvManufacturer, "field 'manufacturer'");
        view = finder.findRequiredView(source, R.id.tvOptPrice, "field 'optPrice'");
        target.optPrice = finder.castView(view, R.id.tvOptPrice, "field 'optPrice'");
        view = finder.findRequiredView(source, R.id.tvSalePrice, "field 'salePrice'");
        target.salePrice = finder.castView(view, R.id.tvSalePrice, "field 'salePrice'");
        view = finder.findRequiredView(source, R.id.ivPhoto, "field 'photo'");
        target.photo = finder.castView(view, R.id.ivPhoto, "field 'photo'");
        view = finder.findRequiredView(source, R.id.ivApplying, "field 'applying'");
        target.applying = finder.castView(view, R.id.ivApplying, "field 'applying'");
        view = finder.findRequiredView(source, R.id.ivProperties, "field 'properties'");
        target.properties = finder.castView(view, R.id.ivProperties, "field 'properties'");
        view = finder.findRequiredView(source, R.id.ivRight, "field 'right'");
        target.right = finder.castView(view, R.id.ivRight, "field 'right'");
        view = finder.findRequiredView(source, R.id.tvProviderInfo, "field 'providerInfo'");
        target.providerInfo = finder.castView(view, R.id.tvProviderInfo, "field 'providerInfo'");
        view = finder.findRequiredView(source, R.id.llCodeManufacturerContainer, "field 'codeManufacturerContainer'");
        // This field is a LinearLayout, the only container among the bound views, and its cast
        // checks for that class.
        target.codeManufacturerContainer = finder.castView(view, R.id.llCodeManufacturerContainer, "field 'codeManufacturerContainer'");
        view = finder.findRequiredView(source, R.id.tvComma, "field 'comma'");
        target.comma = finder.castView(view, R.id.tvComma, "field 'comma'");
    }

    /**
     * Clears exactly the fields bind set. After this call, any use of the holder's views throws a
     * NullPointerException until bind runs again.
     */
    @Override public void unbind(T target) {
        target.name = null;
        target.description = null;
        target.code = null;
        target.manufacturer = null;
        target.optPrice = null;
        target.salePrice = null;
        target.photo = null;
        target.applying = null;
        target.properties = null;
        target.right = null;
        target.providerInfo = null;
        target.codeManufacturerContainer = null;
        target.comma = null;
    }
}
