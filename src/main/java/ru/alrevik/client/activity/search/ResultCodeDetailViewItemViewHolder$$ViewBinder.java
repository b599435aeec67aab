/*
 * Connects the annotated fields of ResultCodeDetailViewItemViewHolder to the views inside an
 * inflated row, and disconnects them again. bind looks up each view id under the given source,
 * casts it to the field's type and assigns it, and unbind clears the same seventeen fields to
 * null. The quoted field labels only feed error messages, and the holder's root field is not
 * touched here.
 */
package ru.alrevik.client.activity.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

// Generated code from Butter Knife. Do not modify!
public class ResultCodeDetailViewItemViewHolder$$ViewBinder<T extends ru.alrevik.client.activity.search.ResultCodeDetailViewItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is absent from the source, so the row layout must contain
   * all seventeen ids. castView then casts to the field's declared type, which must match the view
   * class in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'name'");
    target.name = finder.castView(view, R.id.tvName, "field 'name'");
    view = finder.findRequiredView(source, R.id.tvCode, "field 'code'");
    target.code = finder.castView(view, R.id.tvCode, "field 'code'");
    view = finder.findRequiredView(source, R.id.tvManufacturer, "field 'manufacturer'");
    target.manufacturer = finder.castView(view, R.id.tvManufacturer, "field 'manufacturer'");
    view = finder.findRequiredView(source, R.id.tvDelivery, "field 'delivery'");
    target.delivery = finder.castView(view, R.id.tvDelivery, "field 'delivery'");
    view = finder.findRequiredView(source, R.id.tvManagerPrice, "field 'managerPrice'");
    target.managerPrice = finder.castView(view, R.id.tvManagerPrice, "field 'managerPrice'");
    view = finder.findRequiredView(source, R.id.tvClientPrice, "field 'clientPrice'");
    target.clientPrice = finder.castView(view, R.id.tvClientPrice, "field 'clientPrice'");
    view = finder.findRequiredView(source, R.id.tvOptPrice, "field 'optPrice'");
    target.optPrice = finder.castView(view, R.id.tvOptPrice, "field 'optPrice'");
    view = finder.findRequiredView(source, R.id.ivPhoto, "field 'photo'");
    target.photo = finder.castView(view, R.id.ivPhoto, "field 'photo'");
    view = finder.findRequiredView(source, R.id.ivApplying, "field 'applying'");
    target.applying = finder.castView(view, R.id.ivApplying, "field 'applying'");
    view = finder.findRequiredView(source, R.id.ivProperties, "field 'properties'");
    target.properties = finder.castView(view, R.id.ivProperties, "field 'properties'");
    view = finder.findRequiredView(source, R.id.tvStock, "field 'stock'");
    target.stock = finder.castView(view, R.id.tvStock, "field 'stock'");
    view = finder.findRequiredView(source, R.id.tvCountMultiplicity, "field 'tvCountMultiplicity'");
    target.tvCountMultiplicity = finder.castView(view, R.id.tvCountMultiplicity, "field 'tvCountMultiplicity'");
    // This is the only field bound to a container rather than a text or image view. It is cast to
    // LinearLayout, so the layout element with this id must be one.
    view = finder.findRequiredView(source, R.id.llProvider, "field 'provider'");
    target.provider = finder.castView(view, R.id.llProvider, "field 'provider'");
    view = finder.findRequiredView(source, R.id.tvProviderName, "field 'providerName'");
    target.providerName = finder.castView(view, R.id.tvProviderName, "field 'providerName'");
    view = finder.findRequiredView(source, R.id.tvProviderAddress, "field 'providerAddress'");
    target.providerAddress = finder.castView(view, R.id.tvProviderAddress, "field 'providerAddress'");
    view = finder.findRequiredView(source, R.id.tvProviderPhones, "field 'providerPhones'");
    target.providerPhones = finder.castView(view, R.id.tvProviderPhones, "field 'providerPhones'");
    // Required like the others, so any layout used for this row must include this view even when
    // it is not shown.
    view = finder.findRequiredView(source, R.id.tvOfficialDealer, "field 'tvOfficialDealer'");
    target.tvOfficialDealer = finder.castView(view, R.id.tvOfficialDealer, "field 'tvOfficialDealer'");
  }

  /**
   * Nulls every field set in bind so the holder stops referencing the views. Any field added to
   * bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.code = null;
    target.manufacturer = null;
    target.delivery = null;
    target.managerPrice = null;
    target.clientPrice = null;
    target.optPrice = null;
    target.photo = null;
    target.applying = null;
    target.properties = null;
    target.stock = null;
    target.tvCountMultiplicity = null;
    target.provider = null;
    target.providerName = null;
    target.providerAddress = null;
    target.providerPhones = null;
    target.tvOfficialDealer = null;
  }
}
