/*
 * Lists the cars of one brand: onCreate takes the cars from the arguments the pager adapter set,
 * and loadData puts them into a new EvaluateDetailInfoArlSupplyCarAdapter attached to the list.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.applicability;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.List;

import ru.alrevik.client.fragment.base.BaseListFragment;
import ru.alrevik.client.ws.response.EvaluateDetailInfoArlSupplyCar;

public class BrandSupplyCarListFragment extends BaseListFragment {

    public static final String EXT_IN_ITEMS = "items";

    private List<EvaluateDetailInfoArlSupplyCar> mItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments mItems stays null, so this fragment depends on being created
            // through BrandPagerAdapter.
            mItems = getArguments().getParcelableArrayList(EXT_IN_ITEMS);
        }
    }

    @Override
    protected void loadData() {
        ArrayAdapter<EvaluateDetailInfoArlSupplyCar> adapter = new EvaluateDetailInfoArlSupplyCarAdapter(getActivity());
        setListAdapter(adapter);

        for (EvaluateDetailInfoArlSupplyCar item : mItems) {
            adapter.add(item);
        }
        adapter.notifyDataSetChanged();
    }
}
