/*
 * Turns search-by-code result items into list rows. createViewHolder wires every click listener
 * once per row view. bindView runs on each bind and stores per-item data in view tags, which the
 * listeners read back at click time. The photo, properties and applicability buttons open catalog
 * screens with the item's article number and manufacturer. Price taps show a dialog whose message
 * depends on the item's source. Which prices, stock text, provider block and background a row
 * shows depends on the logged user's type, on whether price-database info is present and on the
 * source string.
 */
package ru.alrevik.client.activity.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.catalog.detaillist.detail.applicability.CatalogDetailApplicability;
import ru.alrevik.client.activity.catalog.detaillist.detail.photo.CatalogDetailPhoto;
import ru.alrevik.client.activity.catalog.detaillist.detail.properties.CatalogDetailProperties;
import ru.alrevik.client.adapter.BaseArrayAdapter;
import ru.alrevik.client.fragment.base.CustomDialogFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.helper.CurrencyHelper;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.IssuePoint;

/**
 * Supplies the row layout, the holder creation and the binding for the hooks that BaseArrayAdapter
 * declares, typed to the search result item and its holder.
 */
public class ResultCodeDetailAdapter extends BaseArrayAdapter<ResultCodeDetailViewItem, ResultCodeDetailViewItemViewHolder> {


	public ResultCodeDetailAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getViewResId() {
		// The holder fields such as managerPrice, photo and stock are expected to exist in this
		// layout.
		return R.layout.list_item_search_code;
	}

	@Override
	protected ResultCodeDetailViewItemViewHolder createViewHolder(View convertView) {
		// Listeners are attached once here rather than in bindView, so they must not capture an
		// item. Per-row values come from view tags, which bindView rewrites whenever a recycled
		// view is rebound.
		ResultCodeDetailViewItemViewHolder viewHolder = new ResultCodeDetailViewItemViewHolder(convertView);
		// The price listener shows the view's tag as a message, so it relies on bindView having
		// set a string tag on each price first.
		viewHolder.managerPrice.setOnClickListener(mPriceClickListener);
		viewHolder.clientPrice.setOnClickListener(mPriceClickListener);
		viewHolder.optPrice.setOnClickListener(mPriceClickListener);
		viewHolder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tags are keyed by string resource ids so that several values can live on one
				// view. bindView sets them only when the button is visible, so a clickable button
				// always carries the current item's values.
				String detailArtNumber = (String)view.getTag(R.string.tag_detail_art_number);
				String manufacturer    = (String)view.getTag(R.string.tag_detail_manufacturer);

				Bundle args = new Bundle();
				args.putString("detail_art_number", detailArtNumber);
				args.putString("manufacturer", manufacturer);
				args.putBoolean("dialog_mode", true);

				// The cast requires the adapter to be created with an Activity context. With any
				// other Context the click throws ClassCastException.
				ActivityHelper.startActivity((Activity) getContext(), CatalogDetailPhoto.class, false, args);
			}
		});

		viewHolder.properties.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String detailArtNumber = (String)view.getTag(R.string.tag_detail_art_number);
				String manufacturer    = (String)view.getTag(R.string.tag_detail_manufacturer);

				Bundle args = new Bundle();
				args.putString("detail_art_number", detailArtNumber);
				args.putString("manufacturer", manufacturer);
				args.putBoolean("dialog_mode", true);

				ActivityHelper.startActivity((Activity) getContext(), CatalogDetailProperties.class, false, args);
			}
		});

		viewHolder.applying.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String detailArtNumber = (String)view.getTag(R.string.tag_detail_art_number);
				String manufacturer    = (String)view.getTag(R.string.tag_detail_manufacturer);

				Bundle args = new Bundle();
				args.putString("detail_art_number", detailArtNumber);
				args.putString("manufacturer", manufacturer);
				args.putBoolean("dialog_mode", true);

				ActivityHelper.startActivity((Activity) getContext(), CatalogDetailApplicability.class, false, args);
			}
		});

		return viewHolder;
	}

	@Override
	protected void bindView(ResultCodeDetailViewItemViewHolder holder, ResultCodeDetailViewItem item) {
	    // getSource must be non-null or this throws. Matching is exact and case-sensitive, so
	    // every other source, SelfDepot included, gets the order comments.
	    if (item.getSource().equals("MyPriceDatabase")) {
            holder.managerPrice.setTag(getContext().getString(R.string.search_by_code_price_manager_stock_comment));
            holder.clientPrice.setTag(getContext().getString(R.string.search_by_code_price_client_stock_comment));
            holder.optPrice.setTag(getContext().getString(R.string.search_by_code_price_opt_stock_comment));
        } else {
            holder.managerPrice.setTag(getContext().getString(R.string.search_by_code_price_manager_order_comment));
            holder.clientPrice.setTag(getContext().getString(R.string.search_by_code_price_client_order_comment));
            holder.optPrice.setTag(getContext().getString(R.string.search_by_code_price_opt_order_comment));
        }
		holder.name.setText(item.getName());
		holder.code.setText(item.getCode());
		// The leading comma lets the manufacturer read as a continuation of the code text, for
		// example code then ", X". An empty manufacturer clears the text so a recycled row shows
		// nothing stale.
		if (!item.getManufacturer().isEmpty()) {
			holder.manufacturer.setText(", " + item.getManufacturer());
		} else {
			holder.manufacturer.setText("");
		}
		if (item.isOfficialDealer()) {
			holder.tvOfficialDealer.setVisibility(View.VISIBLE);
		} else {
			holder.tvOfficialDealer.setVisibility(View.GONE);
		}
		// Users of type 8 see a single price instead of the manager/client pair
		if (App.getLoggedUser() != null && App.getLoggedUser().getUserType() == 8) {
			holder.managerPrice.setVisibility(View.GONE);
			holder.clientPrice.setVisibility(View.GONE);
			holder.optPrice.setVisibility(View.VISIBLE);
			holder.optPrice.setText(CurrencyHelper.getPriceFormat().format(item.getManagerPrice()));
		} else {
			holder.managerPrice.setVisibility(View.VISIBLE);
			holder.clientPrice.setVisibility(View.VISIBLE);
			holder.optPrice.setVisibility(View.GONE);
			// When price-database info exists it overrides the item's own prices: the retail price
			// goes into the manager slot and the opt price into the client slot.
			if (item.getMyPriceInfo() != null) {
				holder.delivery.setText("");
				holder.managerPrice.setText(CurrencyHelper.getPriceFormat().format(item.getMyPriceInfo().getMyPriceRetailPrice()));
				holder.clientPrice.setText(CurrencyHelper.getPriceFormat().format(item.getMyPriceInfo().getMyPriceOptPrice()));
			} else {
				holder.managerPrice.setText(CurrencyHelper.getPriceFormat().format(item.getManagerPrice()));
				holder.clientPrice.setText(CurrencyHelper.getPriceFormat().format(item.getClientPrice()));
			}
		}

		// SelfDepot rows show no delivery time. Equal bounds print one number, for example min 3
		// and max 3 give ", 3 дн.". Differing bounds print a range, for example 2 and 5 give ",
		// 2-5 дн.".
		if (item.getSource().equals("SelfDepot")) {
			holder.delivery.setText("");
		} else if (item.getMinDeliveryTime() == item.getMaxDeliveryTime()) {
			holder.delivery.setText(String.format(", %d дн.", item.getMaxDeliveryTime()));
		} else {
			holder.delivery.setText(String.format(", %d-%d дн.", item.getMinDeliveryTime(), item.getMaxDeliveryTime()));
		}

		String detailArtNumber = item.getDetailArtNumber();
		String manufacturer    = item.getManufacturer();

		// Hidden buttons keep whatever tags a previous item left on them, which is harmless only
		// because a GONE view cannot be clicked.
		if (item.isImages()) {
			holder.photo.setVisibility(View.VISIBLE);
			holder.photo.setTag(R.string.tag_detail_art_number, detailArtNumber);
			holder.photo.setTag(R.string.tag_detail_manufacturer, manufacturer);
		} else {
			holder.photo.setVisibility(View.GONE);
		}
		if (item.isApplying()) {
			holder.applying.setVisibility(View.VISIBLE);
			holder.applying.setTag(R.string.tag_detail_art_number, detailArtNumber);
			holder.applying.setTag(R.string.tag_detail_manufacturer, manufacturer);
		} else {
			holder.applying.setVisibility(View.GONE);
		}
		if (item.isProperties()) {
			holder.properties.setVisibility(View.VISIBLE);
			holder.properties.setTag(R.string.tag_detail_art_number, detailArtNumber);
			holder.properties.setTag(R.string.tag_detail_manufacturer, manufacturer);
		} else {
			holder.properties.setVisibility(View.GONE);;
		}
		// The provider block replaces the stock block. The phone list must be non-null; for
		// example, entries a and b join to "a, b".
		if (item.getMyPriceInfo() != null) {
			holder.stock.setVisibility(View.GONE);
			holder.provider.setVisibility(View.VISIBLE);
			holder.providerName.setText(item.getMyPriceInfo().getProviderName());
			holder.providerAddress.setText(item.getMyPriceInfo().getProviderAddress());
			String phones = !item.getMyPriceInfo().getProviderPhones().isEmpty() ? TextUtils.join(", ", item.getMyPriceInfo().getProviderPhones()) : "";
			holder.providerPhones.setText(phones);
		} else {
			holder.stock.setVisibility(View.VISIBLE);
			holder.provider.setVisibility(View.GONE);
			if (item.getSource().equals("SelfDepot")) {
				String address = "складе";
				IssuePoint issuePoint = null;
				Department department = null;

				// Any lookup failure is reported through ACRA and leaves the variables null, so
				// the address choice below falls back rather than the bind aborting.
				try {
					issuePoint = OrmHelper.getInstance().getIssuePointDao().getIssuePoint(item.getIssuePointId(), App.getDepartmentId());
					department = OrmHelper.getInstance().getDepartmentDao().getDepartmentById(App.getDepartmentId());
				} catch (Exception e) {
					ACRA.getErrorReporter().handleException(e);
				}
				holder.stock.setTypeface(Typeface.DEFAULT_BOLD);
				// The default word is replaced only when the department has issue points. The
				// issue point's address is preferred, and the department's address is used when no
				// issue point was found.
				if (App.isDepartmentHasIssuePoints()) {
					if (issuePoint != null) {
						address = issuePoint.getAddress();
					} else {
						address = department.getAddress();
					}
				}
				// A count of zero or less drops the quantity and keeps only the availability
				// phrase with the address.
				if (item.getCount() > 0) {
					holder.stock.setText(String.format("В наличии на %s, %d шт.", address, item.getCount()));
				} else {
					holder.stock.setText("В наличии на " + address);
				}
			} else {
				holder.stock.setTypeface(Typeface.DEFAULT);
				// The two tests pick one of four stock texts. For example, percent 50 with count 0
				// uses the available-percent format, and percent 0 with count 2 uses the plain
				// count format.
				if (item.getSupplyPercent() > 0) {
					if (item.getCount() > 0) {
						holder.stock.setText(getContext().getString(R.string.search_by_code_stock_percent_format, item.getCount(), item.getSupplyPercent()));
					} else {
						holder.stock.setText(getContext().getString(R.string.search_by_code_stock_available_percent_format, item.getSupplyPercent()));
					}
				} else {
					if (item.getCount() > 0) {
						holder.stock.setText(getContext().getString(R.string.search_by_code_stock_format, item.getCount()));
					} else {
						holder.stock.setText(getContext().getString(R.string.stock_available));
					}
				}
			}
			// The multiplicity line shows only above 1. A multiplicity of 1 hides it, while 4
			// shows "Отгружается по 4 шт.".
			holder.tvCountMultiplicity.setText("Отгружается по " + item.getCountMultiplicity() + " шт.");
			holder.tvCountMultiplicity.setVisibility(item.getCountMultiplicity() > 1 ? View.VISIBLE : View.GONE);
		}
		// Highlight rows by source: own stock and price-database offers
		if (item.getSource().equals("SelfDepot")) {
			// Every branch sets a background, including transparent, because rows are recycled and
			// a tint from an earlier item would otherwise persist.
			holder.root.setBackgroundColor(Color.parseColor("#FFD0ECCA"));
		} else if (item.getSource().equals("MyPriceDatabase")) {
			holder.root.setBackgroundColor(Color.parseColor("#FFF1F8FF"));
		} else {
			holder.root.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		}
	}


	/**
	 * One listener is shared by all three price views. view.getTag() must be non-null, which holds
	 * because bindView sets a string tag on every price view each bind. The context must be a
	 * FragmentActivity for the dialog to be shown.
	 */
	private View.OnClickListener mPriceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			CustomDialogFragment dialog = new CustomDialogFragment();
			Bundle arguments = new Bundle();
			arguments.putString("dialog_positive_button_text", "ОК");
			arguments.putString("dialog_message", view.getTag().toString());
			dialog.setArguments(arguments);
			dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "");
		}
	};
}
