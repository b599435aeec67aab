/*
 * Hosts CatalogNodeListFragment. It reads the typ id, the mod id and the category path from the
 * launching intent and hands them to the fragment as arguments.
 */
package ru.alrevik.client.activity.catalog.nodelist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ru.alrevik.client.activity.Catalog;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.ws.response.CarNodeItem;

public class CatalogNodeList extends BaseActivity {
	public static final String EXT_IN_MOD_ID = "mod_id";
	public static final String EXT_IN_TYP_ID = "typ_id";
	public static final String EXT_IN_CATEGORY_LIST = "category_list";

	@SuppressWarnings("unused")
	private static final String TAG = CatalogNodeList.class.getSimpleName();

	// Modification identifier
	private int mTypId;
	private int mModId;

	private ArrayList<CarNodeItem> mCategories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle intentAttr = this.getIntent().getExtras();
		// Without extras, both ids stay 0 and the path stays null; the fragment then seeds the
		// path with the top node.
		if (intentAttr != null) {
			mTypId = intentAttr.getInt(EXT_IN_TYP_ID, 0);
			mModId = intentAttr.getInt(EXT_IN_MOD_ID, 0);
			mCategories = intentAttr.getParcelableArrayList(EXT_IN_CATEGORY_LIST);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected Fragment loadFragment() {
		Bundle args = new Bundle();
		args.putInt(EXT_IN_TYP_ID, mTypId);
		args.putInt(EXT_IN_MOD_ID, mModId);
		args.putParcelableArrayList(EXT_IN_CATEGORY_LIST, mCategories);

		Fragment fragment = new CatalogNodeListFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onBackPressed() {
		// Back opens the Catalog screen instead of closing this activity the default way.
		ActivityHelper.startActivity(this, Catalog.class, true);
	}
}
