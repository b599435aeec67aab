/*
 * Fills list rows for search-by-name results. createViewHolder attaches click listeners once per
 * holder: the two price fields show a hint toast, and the photo, properties and applying icons
 * open detail screens in dialog mode. bindView runs for each item, sets texts and visibility, and
 * stores the item's numeric id in each visible icon's tag, where those listeners read it back.
 * highlightKeywords marks every occurrence of each request word in the name and description with a
 * yellow background.
 */
package ru.alrevik.client.activity.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.Toast;

import ru.alrevik.client.R;
import ru.alrevik.client.activity.catalog.detaillist.detail.applicability.CatalogDetailApplicability;
import ru.alrevik.client.activity.catalog.detaillist.detail.photo.CatalogDetailPhoto;
import ru.alrevik.client.activity.catalog.detaillist.detail.properties.CatalogDetailProperties;
import ru.alrevik.client.adapter.BaseArrayAdapter;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.helper.CurrencyHelper;

public class ResultNameAdapter extends BaseArrayAdapter<ResultNameViewItem, ResultNameViewItemViewHolder> {
	public ResultNameAdapter(final Context context) {
		super(context);
	}

	@Override
	protected int getViewResId() {
		return R.layout.list_item_search_name;
	}

	@Override
	protected ResultNameViewItemViewHolder createViewHolder(final View view) {
		ResultNameViewItemViewHolder holder = new ResultNameViewItemViewHolder(view);

		// Listeners are attached here rather than in bindView, so they are created once per holder
		// and take item data only from the view tags.
		holder.optPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(getContext(), getContext().getString(R.string.search_by_name_price_opt_comment), Toast.LENGTH_LONG).show();
			}
		});

		holder.salePrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(getContext(), getContext().getString(R.string.search_by_name_price_sale_comment), Toast.LENGTH_LONG).show();
			}
		});

		holder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arl) {
				final Bundle bundle = new Bundle();
				// The tag is set in bindView only when the icon is shown. Because the context is
				// cast to Activity, the adapter must be created with an Activity context.
				bundle.putInt("detail_arl_id", (Integer) arl.getTag());
				bundle.putBoolean("dialog_mode", true);
				ActivityHelper.startActivity((Activity) getContext(), CatalogDetailPhoto.class, false, bundle);
			}
		});
		holder.properties.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arl) {
				final Bundle bundle = new Bundle();
				bundle.putInt("detail_arl_id", (Integer) arl.getTag());
				bundle.putBoolean("dialog_mode", true);
				ActivityHelper.startActivity((Activity) getContext(), CatalogDetailProperties.class, false, bundle);
			}
		});
		holder.applying.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arl) {
				final Bundle bundle = new Bundle();
				bundle.putInt("detail_arl_id", (Integer) arl.getTag());
				bundle.putBoolean("dialog_mode", true);
				ActivityHelper
						.startActivity((Activity) getContext(), CatalogDetailApplicability.class, false,
								bundle);
			}
		});
		return holder;
	}

	@Override
	protected void bindView(ResultNameViewItemViewHolder holder, ResultNameViewItem item) {
		// The request is uppercased and split on single spaces. Consecutive spaces yield empty
		// tokens, which highlightKeywords skips.
		String[] strings = item.getRequestString().toUpperCase().split(" ");

		Spannable nameSpannable = highlightKeywords(strings, item.getName());
		holder.name.setText(nameSpannable);

		// An empty or null description hides the view, so no blank line remains in the row.
		if (!TextUtils.isEmpty(item.getDescription())) {
			Spannable descriptionSpannable = highlightKeywords(strings, item.getDescription());
			holder.description.setText(descriptionSpannable);
			holder.description.setVisibility(View.VISIBLE);
		} else {
			holder.description.setVisibility(View.GONE);
		}

		// The comma separator is shown only when a manufacturer is present.
		if (!TextUtils.isEmpty(item.getCode()) || !TextUtils.isEmpty(item.getManufacturer())) {
			holder.codeManufacturerContainer.setVisibility(View.VISIBLE);
			holder.code.setText(item.getCode());
			holder.manufacturer.setText(item.getManufacturer());
			if (!TextUtils.isEmpty(item.getManufacturer())) {
				holder.comma.setVisibility(View.VISIBLE);
			} else {
				holder.comma.setVisibility(View.GONE);
			}
		} else {
			holder.codeManufacturerContainer.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(item.getProviderInfo())) {
			holder.providerInfo.setVisibility(View.VISIBLE);
			holder.providerInfo.setText(item.getProviderInfo());
		} else {
			holder.providerInfo.setVisibility(View.GONE);
		}

		// Zero or negative prices leave the field blank instead of showing a formatted zero.
		if (item.getOptPrice() > 0) {
			holder.optPrice.setText(CurrencyHelper.getPriceFormat().format(item.getOptPrice()));
		} else {
			holder.optPrice.setText("");
		}
		if (item.getSalePrice() > 0) {
			holder.salePrice.setText(CurrencyHelper.getPriceFormat().format(item.getSalePrice()));
		} else {
			holder.salePrice.setText("");
		}

		// A null id becomes 0, which hides all three icons below, since each of them also needs
		// arlId > 0.
		int arlId = item.getId() != null ? item.getId().intValue() : 0;

		if (item.isImages() && arlId > 0) {
			holder.photo.setVisibility(View.VISIBLE);
			holder.photo.setTag(arlId);
		} else {
			holder.photo.setVisibility(View.GONE);
		}

		if (item.isApplying() && arlId > 0) {
			holder.applying.setVisibility(View.VISIBLE);
			holder.applying.setTag(arlId);
		} else {
			holder.applying.setVisibility(View.GONE);
		}

		if (item.isProperties() && arlId > 0) {
			holder.properties.setVisibility(View.VISIBLE);
			holder.properties.setTag(arlId);
		} else {
			holder.properties.setVisibility(View.GONE);
        }

        // The right-hand block appears only for items that have a code.
        if (!TextUtils.isEmpty(item.getCode())) {
            holder.right.setVisibility(View.VISIBLE);
        } else {
            holder.right.setVisibility(View.GONE);
        }
    }

    /**
     * Matches are searched in an uppercased copy of the text against tokens that are already
     * uppercased, so highlighting ignores case. Example: the tokens OIL and FILTER on "Oil Filter
     * Oil" give spans at 0–3, 11–14 and 4–10.
     */
    private Spannable highlightKeywords(String[] strings, String string) {
        Spannable spannable = new SpannableString(string);

        if (strings == null || strings.length == 0) {
            return spannable;
        }

        for (String str : strings) {
            str = str.trim();

            if (str.length() > 0) {
                int position = 0;
                while (position >= 0) {
                    position = string.toUpperCase().indexOf(str, position);
                    if (position >= 0) {
                        spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), position, position + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Moving past the match keeps spans from overlapping and guarantees
                        // progress. When indexOf returns -1, the loop ends.
                        position += str.length();
                    }
                }
            }
        }
        return spannable;
    }
}
