/*
 * Lets the user narrow a car catalog step by step, through year, brand, model and modification,
 * and then opens the node list for the chosen modification. Each step can be typed into an
 * auto-complete field or picked from a number dialog or selector activity, whose result comes back
 * through onActivityResult. A chosen id lives in the view's tag and in App's catalog cache
 * manager, and changing an earlier step clears every later field, list, tag and cache entry.
 * Brands come from the local database, while models and modifications come from the web service
 * through two AsyncTaskLoaders.
 */
package ru.alrevik.client.activity.catalog.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang3.math.NumberUtils;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.catalog.nodelist.CatalogNodeList;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.fragment.base.NumberDialogFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.dao.BrandDao;
import ru.alrevik.client.orm.entity.Brand;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.BaseResponse;
import ru.alrevik.client.ws.response.BrandModel;
import ru.alrevik.client.ws.response.BrandModelListResponse;
import ru.alrevik.client.ws.response.BrandModelModification;
import ru.alrevik.client.ws.response.BrandModelModificationListResponse;

/**
 * The fragment is the callback for both loaders, and onLoadFinished routes each result by loader
 * id.
 */
public class CatalogFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<BaseResponse> {
    private static final String TAG = "CatalogFragment";

    /**
     * The year code is passed as the number dialog's target request code, and the other three go
     * to startActivityForResult. onActivityResult dispatches on all four.
     */
    public static final int REQUEST_INTENT_SELECT_YEAR = 1001;
    public static final int REQUEST_INTENT_SELECT_BRAND = 1002;
    public static final int REQUEST_INTENT_SELECT_MODEL = 1003;
    public static final int REQUEST_INTENT_SELECT_MODIFICATION = 1004;

    /**
     * These fields are assigned by ButterKnife.bind in initControls and set back to null by the
     * view binder's unbind.
     */
    @Bind(R.id.btSelectYear) Button btSelectYear;
    @Bind(R.id.btSelectBrand) Button btSelectBrand;
    @Bind(R.id.btSelectModel) Button btSelectModel;
    @Bind(R.id.btSelectModification) Button btSelectModification;

    /**
     * For etBrand, etModel and etModification the tag holds the chosen Integer id, or null while
     * the text is not a confirmed choice. etYear's tag is not used.
     */
    @Bind(R.id.etYear) EditText etYear;
    @Bind(R.id.etBrand) AutoCompleteTextView etBrand;
    @Bind(R.id.etModel) AutoCompleteTextView etModel;
    @Bind(R.id.rlModel) RelativeLayout rlModel;
    @Bind(R.id.flModelProgress) FrameLayout flModelProgress;
    @Bind(R.id.etModification) AutoCompleteTextView etModification;
    @Bind(R.id.rlModification) RelativeLayout rlModification;
    @Bind(R.id.flModificationProgress) FrameLayout flModificationProgress;
    @Bind(R.id.rlGo) RelativeLayout rlGo;
    @Bind(R.id.llActions) LinearLayout llActions;

    /**
     * Set when the year dialog is shown and kept in saved state, so loadData does not open the
     * dialog again on its own after the fragment is recreated.
     */
    boolean mYearSelectedDisplayed = false;
    /**
     * While true, the model or modification text watcher ignores changes. The code sets the flag
     * just before it writes into that field and clears it just after, so programmatic clears or
     * restored names do not wipe the tag and the later steps.
     */
    boolean mDisableModelTextWatcher = false;
    boolean mDisableModificationTextWatcher = false;

    /**
     * Suggestion lists for the three auto-complete fields. The model and modification name lists
     * run parallel to their id lists, so index i of one matches index i of the other. Brands have
     * no id list, because the brand id is looked up in the database by name.
     */
    private ArrayList<String> mAutoCompleteBrands;
    private ArrayList<Integer> mAutoCompleteModelIds;
    private ArrayList<String> mAutoCompleteModels;
    private ArrayList<Integer> mAutoCompleteModificationIds;
    private ArrayList<String> mAutoCompleteModifications;

    /**
     * The first load uses initLoader and later loads use restartLoader. That way each later call
     * builds a fresh loader with the new arguments instead of reusing the old one.
     */
    private boolean mModelLoaderStarted = false;
    private boolean mModificationLoaderStarted = false;

    /**
     * Loader ids that onCreateLoader and onLoadFinished switch on.
     */
    public static final int LOADER_ID_MODEL = 1;
    public static final int LOADER_ID_MODIFICATION = 2;

    /**
     * args is the bundle that loadModels or loadModifications built. Any id other than the two
     * known ones yields null.
     */
    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created.
        switch (id) {
            case LOADER_ID_MODEL:
                return new ModelAsyncLoader(getActivity(), args);

            case LOADER_ID_MODIFICATION:
                return new ModificationAsyncLoader(getActivity(), args);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {
        // Each cast assumes the loader with that id returns the matching response type. A null
        // result still casts without error and is handled inside the process methods.
        switch (loader.getId()) {
            case LOADER_ID_MODEL:
                processModelData((BrandModelListResponse)data);
                break;

            case LOADER_ID_MODIFICATION:
                processModificationData((BrandModelModificationListResponse)data);
                break;
        }
    }

    /**
     * Nothing is released here, since the suggestion lists are rebuilt from scratch on every load.
     */
    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {

    }

    /**
     * Saves the suggestion lists and the dialog flag, so the recreated fragment can rebuild its
     * dropdowns without fetching again. The loader-started flags are not saved, so the first load
     * after recreation goes through initLoader again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mYearSelectedDisplayed", mYearSelectedDisplayed);
        outState.putStringArrayList("mAutoCompleteBrands", mAutoCompleteBrands);
        outState.putIntegerArrayList("mAutoCompleteModelIds", mAutoCompleteModelIds);
        outState.putStringArrayList("mAutoCompleteModels", mAutoCompleteModels);
        outState.putIntegerArrayList("mAutoCompleteModificationIds", mAutoCompleteModificationIds);
        outState.putStringArrayList("mAutoCompleteModifications", mAutoCompleteModifications);
    }

    /**
     * Any list missing from the bundle comes back as null from getStringArrayList or
     * getIntegerArrayList.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mYearSelectedDisplayed = savedInstanceState.getBoolean("mYearSelectedDisplayed", false);
            mAutoCompleteBrands = savedInstanceState.getStringArrayList("mAutoCompleteBrands");
            mAutoCompleteModelIds = savedInstanceState.getIntegerArrayList("mAutoCompleteModelIds");
            mAutoCompleteModels = savedInstanceState.getStringArrayList("mAutoCompleteModels");
            mAutoCompleteModificationIds = savedInstanceState.getIntegerArrayList("mAutoCompleteModificationIds");
            mAutoCompleteModifications = savedInstanceState.getStringArrayList("mAutoCompleteModifications");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_catalog, container, false);
    }

    /**
     * Binds the views, installs a text watcher and touch and click listeners for each step, hides
     * the action panel and starts every suggestion list empty.
     */
    @Override
    protected void initControls(View inflatedView) {
        ButterKnife.bind(this, inflatedView);

        etBrand.setTextColor(getResources().getColor(R.color.black));
        etModel.setTextColor(getResources().getColor(R.color.black));
        etModification.setTextColor(getResources().getColor(R.color.black));

        // This watcher fires on every change to the year, including the setText calls in loadData
        // and onActivityResult.
        etYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty year resets the later steps. A non-empty change leaves the brand
                // text alone and just rebuilds the brand suggestions below.
                if (etYear.getText().length() == 0) {
                    etBrand.setTag(null);
                    etBrand.setText("");

                    // Muting the model watcher keeps its mismatch branch from running on this
                    // programmatic clear.
                    mDisableModelTextWatcher = true;
                    etModel.setTag(null);
                    etModel.setText("");
                    // A fresh empty list with a new adapter removes any stale models from the
                    // dropdown.
                    mAutoCompleteModels = new ArrayList<>();
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAutoCompleteModels);
                    etModel.setAdapter(adapter);
                    mDisableModelTextWatcher = false;

                    mDisableModificationTextWatcher = true;
                    etModification.setTag(null);
                    etModification.setText("");
                    mAutoCompleteModifications = new ArrayList<>();
                    ArrayAdapter<String> adapterModifications = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAutoCompleteModifications);
                    etModification.setAdapter(adapterModifications);
                    mDisableModificationTextWatcher = false;

                    llActions.setVisibility(View.GONE);
                    // Clearing all four cache entries keeps loadData from restoring the old choice
                    // the next time it runs.
                    App.getCatalogCacheManager().clearYear();
                    App.getCatalogCacheManager().clearBrand();
                    App.getCatalogCacheManager().clearModel();
                    App.getCatalogCacheManager().clearModification();
                }
                // The brand list is filtered by year, so it is rebuilt on every year change. An
                // empty year is queried as -1.
                initBrandAutoComplete();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etBrand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that exactly matches a suggestion, case included, keeps the normal color,
                // but the brand tag is not set here. Only an item click or the brand selector sets
                // it. Any other text, including a partly typed name, clears the tag, turns the
                // text to the error color and empties the model and modification steps.
                if (mAutoCompleteBrands != null && mAutoCompleteBrands.contains(etBrand.getText().toString())) {
                    etBrand.setTextColor(getResources().getColor(R.color.black));
                } else {
                    etBrand.setTag(null);
                    etBrand.setTextColor(getResources().getColor(R.color.error));

                    // The brand watcher has no mute flag of its own, so every write to etBrand
                    // runs this check. The later fields are cleared under their own flags.
                    mDisableModelTextWatcher = true;
                    etModel.setTag(null);
                    etModel.setText("");
                    mAutoCompleteModels = new ArrayList<>();
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAutoCompleteModels);
                    etModel.setAdapter(adapter);
                    mDisableModelTextWatcher = false;

                    mDisableModificationTextWatcher = true;
                    etModification.setTag(null);
                    etModification.setText("");
                    mAutoCompleteModifications = new ArrayList<>();
                    ArrayAdapter<String> adapterModifications = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAutoCompleteModifications);
                    etModification.setAdapter(adapterModifications);
                    mDisableModificationTextWatcher = false;

                    llActions.setVisibility(View.GONE);
                    App.getCatalogCacheManager().clearBrand();
                    App.getCatalogCacheManager().clearModel();
                    App.getCatalogCacheManager().clearModification();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The brand is resolved by its displayed name in the database, because brand suggestions
        // carry no ids. If no brand matches, the tag stays null and no models load, but the later
        // fields are still cleared below.
        etBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Brand brand = OrmHelper.getInstance().getBrandDao().getBrandByName(etBrand.getText().toString());
                    if (brand != null) {
                        etBrand.setTag(brand.getId());
                        etBrand.setTextColor(getResources().getColor(R.color.black));
                        App.getCatalogCacheManager().setBrandId(brand.getId());
                        App.getCatalogCacheManager().setBrandName(brand.getName());

                        // The current year is the fallback when the year field is not a number.
                        int year = NumberUtils.toInt(etYear.getText().toString(), Calendar.getInstance().get(Calendar.YEAR));
                        // Models load for the year and brand id just resolved. For example, a year
                        // field holding 2015 gives loadModels(2015, brandId).
                        loadModels(year, brand.getId());
                    }

                    // Any earlier model or modification belongs to the old brand, so both are
                    // emptied.
                    mDisableModelTextWatcher = true;
                    etModel.setTag(null);
                    etModel.setText("");
                    mAutoCompleteModels = new ArrayList<>();
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAutoCompleteModels);
                    etModel.setAdapter(adapter);
                    mDisableModelTextWatcher = false;

                    mDisableModificationTextWatcher = true;
                    etModification.setTag(null);
                    etModification.setText("");
                    mAutoCompleteModifications = new ArrayList<>();
                    ArrayAdapter<String> adapterModifications = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAutoCompleteModifications);
                    etModification.setAdapter(adapterModifications);
                    mDisableModificationTextWatcher = false;

                    llActions.setVisibility(View.GONE);
                    App.getCatalogCacheManager().clearModel();
                    App.getCatalogCacheManager().clearModification();

                    // Focus moves on to the model field with the cursor placed at its end, which
                    // is position 0 because the field was just cleared.
                    etModel.requestFocus();
                    etModel.setSelection(etModel.getText().length());
                } catch (SQLException e) {
                    // A database failure aborts the rest of the try block, so it is logged and the
                    // model and modification fields keep their contents.
                    Log.e(TAG, "Ошибка получения бренда по имени");
                }
            }
        });

        etBrand.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping shows the whole suggestion list without typing. Returning false lets
                // normal touch handling, such as focusing and placing the cursor, still run.
                etBrand.showDropDown();
                return false;
            }
        });

        etModel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mDisableModelTextWatcher) {
                    // A match keeps the normal color and leaves the tag alone. A mismatch clears
                    // the model tag and cache entry and empties the modification step, but leaves
                    // the typed model text in place.
                    if (mAutoCompleteModels != null && mAutoCompleteModels.contains(etModel.getText().toString())) {
                        etModel.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        etModel.setTag(null);
                        etModel.setTextColor(getResources().getColor(R.color.error));

                        mDisableModificationTextWatcher = true;
                        etModification.setTag(null);
                        etModification.setText("");
                        mAutoCompleteModifications = new ArrayList<>();
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAutoCompleteModifications);
                        etModification.setAdapter(adapter);
                        mDisableModificationTextWatcher = false;

                        App.getCatalogCacheManager().clearModel();
                        App.getCatalogCacheManager().clearModification();

                        llActions.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // By the time onItemClick runs, the field holds the picked suggestion, and its id
                // sits at the same index of the parallel list. For example, with names [Alpha,
                // Beta] and ids [10, 11], picking Beta gives index 1 and id 11. A duplicate name
                // resolves to its first index.
                String selectedModelName = etModel.getText().toString();
                if (mAutoCompleteModels.contains(selectedModelName)) {
                    int selectedModelIndex = mAutoCompleteModels.indexOf(selectedModelName);
                    int selectedModelid = mAutoCompleteModelIds.get(selectedModelIndex);

                    etModel.setTag(selectedModelid);
                    App.getCatalogCacheManager().setModelId(selectedModelid);
                    App.getCatalogCacheManager().setModelName(selectedModelName);

                    // Modifications for the chosen model are requested, while the modification
                    // field and its cache entry are reset below.
                    loadModifications(selectedModelid);

                    mDisableModificationTextWatcher = true;
                    etModification.setTag(null);
                    etModification.setText("");
                    mAutoCompleteModifications = new ArrayList<>();
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAutoCompleteModifications);
                    etModification.setAdapter(adapter);
                    mDisableModificationTextWatcher = false;

                    App.getCatalogCacheManager().clearModification();

                    llActions.setVisibility(View.GONE);

                    etModification.requestFocus();
                    etModification.setSelection(etModification.getText().length());
                }
            }
        });

        etModel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                etModel.showDropDown();
                return false;
            }
        });

        etModification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mDisableModificationTextWatcher) {
                    // A matching modification shows the action panel but does not set the tag. The
                    // Go handler proceeds only when an item click or the selector has set it.
                    if (mAutoCompleteModifications != null && mAutoCompleteModifications.contains(etModification.getText().toString())) {
                        etModification.setTextColor(getResources().getColor(R.color.black));
                        llActions.setVisibility(View.VISIBLE);
                    } else {
                        etModification.setTag(null);
                        etModification.setTextColor(getResources().getColor(R.color.error));
                        llActions.setVisibility(View.GONE);

                        App.getCatalogCacheManager().clearModification();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etModification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedModificationName = etModification.getText().toString();

                // hide keyboard
                InputMethodManager imm
                        = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the lookup, since a choice has just been made.
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

                // This uses the same name-to-id lookup through the parallel lists as the model
                // click, with ids coming from each modification's typ id. Moving focus to
                // llActions takes it off the field.
                if (mAutoCompleteModifications.contains(selectedModificationName)) {
                    int selectedModificationIndex = mAutoCompleteModifications.indexOf(selectedModificationName);
                    int selectedModificationId = mAutoCompleteModificationIds.get(selectedModificationIndex);
                    etModification.setTag(selectedModificationId);
                    etModification.setSelection(etModification.getText().length());
                    etModification.dismissDropDown();

                    App.getCatalogCacheManager().setModificationId(selectedModificationId);
                    App.getCatalogCacheManager().setModificationName(selectedModificationName);

                    llActions.requestFocus();
                }
            }
        });

        etModification.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The keyboard is hidden here as well, so this field is picked from the dropdown
                // rather than typed.
                etModification.showDropDown();

                // hide keyboard
                InputMethodManager imm
                        = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

                return false;
            }
        });

        rlGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until a modification id is in the tag. The cache is saved before
                // leaving so the choices survive. The modification id goes out as typ_id and the
                // model id as mod_id.
                if (etModification.getTag() != null) {
                    int typId = (int) etModification.getTag();
                    int modId = (int) etModel.getTag();

                    App.saveCatalogCacheManager();

                    Bundle arguments = new Bundle();
                    arguments.putInt("typ_id", typId);
                    arguments.putInt("mod_id", modId);
                    ActivityHelper.startActivity(getActivity(), CatalogNodeList.class, true, arguments);
                }
            }
        });

        // The action panel stays hidden until a modification is confirmed.
        llActions.setVisibility(View.GONE);

        // The lists start empty rather than null, so the contains checks in the watchers work
        // before any load finishes.
        mAutoCompleteBrands = new ArrayList<>();
        mAutoCompleteModelIds = new ArrayList<>();
        mAutoCompleteModels = new ArrayList<>();
        mAutoCompleteModificationIds = new ArrayList<>();
        mAutoCompleteModifications = new ArrayList<>();
    }

    @Override
    protected void loadData() {
        // Rebuilds the dropdowns from the current, possibly restored, lists, then replays the
        // cached choices one step at a time. Writing the year text fires the year watcher, which
        // rebuilds the brand list for that year before the brand text is written.
        initBrandAutoComplete();
        initModelAutoComplete();
        initModificationAutoComplete();

        if (App.getCatalogCacheManager().getYear() > 0) {
            etYear.setText(String.valueOf(App.getCatalogCacheManager().getYear()));
            etYear.setSelection(etYear.getText().length());
        } else if (!mYearSelectedDisplayed) {
            // With no cached year, and the dialog not yet shown in this fragment's saved state,
            // the click listener opens the year dialog on its own.
            btSelectYear.performClick();
        }

        if (App.getCatalogCacheManager().getBrandId() > 0) {
            etBrand.setTag(App.getCatalogCacheManager().getBrandId());
            etBrand.setText(App.getCatalogCacheManager().getBrandName());
            // If the cached year is 0, the model loader skips the request and its null result
            // leaves the model list empty.
            loadModels(App.getCatalogCacheManager().getYear(), App.getCatalogCacheManager().getBrandId());
        }

        if (App.getCatalogCacheManager().getModelId() > 0) {
            // Muting the watcher keeps the restored model tag from being cleared as the cached
            // name is written.
            mDisableModelTextWatcher = true;
            etModel.setTag(App.getCatalogCacheManager().getModelId());
            etModel.setText(App.getCatalogCacheManager().getModelName());
            mDisableModelTextWatcher = false;

            loadModifications(App.getCatalogCacheManager().getModelId());
        }

        if (App.getCatalogCacheManager().getModificationId() > 0) {
            mDisableModificationTextWatcher = true;
            etModification.setTag(App.getCatalogCacheManager().getModificationId());
            etModification.setText(App.getCatalogCacheManager().getModificationName());
            mDisableModificationTextWatcher = false;

            // The panel is shown directly, because the muted watcher does not show it.
            llActions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled picker leaves every field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_INTENT_SELECT_YEAR) {
                // A missing value defaults to 0, which is then stored as the year.
                int selectedYear = data.getIntExtra("dialog_value", 0);

                App.getCatalogCacheManager().setYear(selectedYear);

                // Writing the year also fires the year watcher, which rebuilds the brand list for
                // the new year.
                etYear.setText(String.valueOf(selectedYear));

                etBrand.setText("");
                etBrand.setTag(null);

                mDisableModelTextWatcher = true;
                etModel.setTag(null);
                etModel.setText("");
                mAutoCompleteModels = new ArrayList<>();
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAutoCompleteModels);
                etModel.setAdapter(adapter);
                mDisableModelTextWatcher = false;

                mDisableModificationTextWatcher = true;
                etModification.setTag(null);
                etModification.setText("");
                // TYPE_NULL stops the keyboard from typing into the modification field.
                etModification.setInputType(InputType.TYPE_NULL);
                mAutoCompleteModifications = new ArrayList<>();
                ArrayAdapter<String> adapterModifications = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAutoCompleteModifications);
                etModification.setAdapter(adapterModifications);
                mDisableModificationTextWatcher = false;

                llActions.setVisibility(View.GONE);

                // The year stays in the cache because it was just set, and every later step is
                // cleared.
                App.getCatalogCacheManager().clearBrand();
                App.getCatalogCacheManager().clearModel();
                App.getCatalogCacheManager().clearModification();

                etBrand.requestFocus();
                etBrand.setSelection(etBrand.getText().length());
            } else if (requestCode == REQUEST_INTENT_SELECT_BRAND) {
                // A missing id defaults to 0 and a missing name to null.
                int selectedBrand = data.getIntExtra("brand_id", 0);
                String selectedBrandName = data.getStringExtra("brand_name");

                App.getCatalogCacheManager().setBrandId(selectedBrand);
                App.getCatalogCacheManager().setBrandName(selectedBrandName);

                etBrand.setTag(selectedBrand);
                etBrand.setText(selectedBrandName);

                mDisableModelTextWatcher = true;
                etModel.setTag(null);
                etModel.setText("");
                mAutoCompleteModels = new ArrayList<>();
                // Rebuilding with the now empty model text leaves the field in the normal color.
                initModelAutoComplete();
                mDisableModelTextWatcher = false;

                mDisableModificationTextWatcher = true;
                etModification.setTag(null);
                etModification.setText("");
                mAutoCompleteModifications = new ArrayList<>();
                initModificationAutoComplete();
                mDisableModificationTextWatcher = false;

                llActions.setVisibility(View.GONE);

                App.getCatalogCacheManager().clearModel();
                App.getCatalogCacheManager().clearModification();

                etModel.requestFocus();
                etModel.setSelection(etModel.getText().length());

                // Same fallback as in the brand item click: the current year when the field is not a
                // number.
                int selectedYear = NumberUtils.toInt(etYear.getText().toString(), Calendar.getInstance().get(Calendar.YEAR));
                loadModels(selectedYear, selectedBrand);
            } else if (requestCode == REQUEST_INTENT_SELECT_MODEL) {
                // The model id and name are written under the mute flag, so the new tag survives.
                // Then the modification step is reset and its list is requested for this model.
                int selectedModel = data.getIntExtra("model_id", 0);
                String selectedModelName = data.getStringExtra("model_name");

                App.getCatalogCacheManager().setModelId(selectedModel);
                App.getCatalogCacheManager().setModelName(selectedModelName);

                mDisableModelTextWatcher = true;
                etModel.setTag(selectedModel);
                etModel.setText(selectedModelName);
                mDisableModelTextWatcher = false;
                etModel.setSelection(etModel.getText().length());

                etModification.requestFocus();

                mDisableModificationTextWatcher = true;
                etModification.setTag(null);
                etModification.setText("");
                mAutoCompleteModifications = new ArrayList<>();
                initModificationAutoComplete();
                mDisableModificationTextWatcher = false;

                llActions.setVisibility(View.GONE);

                App.getCatalogCacheManager().clearModification();

                etModification.requestFocus();
                etModification.setSelection(etModification.getText().length());

                loadModifications(selectedModel);
            } else if (requestCode == REQUEST_INTENT_SELECT_MODIFICATION) {
                // The muted write keeps the watcher from hiding the panel, so the panel is shown
                // directly below.
                int selectedModification = data.getIntExtra("modification_id", 0);
                String selectedModificationName = data.getStringExtra("modification_name");

                App.getCatalogCacheManager().setModificationId(selectedModification);
                App.getCatalogCacheManager().setModificationName(selectedModificationName);

                mDisableModificationTextWatcher = true;
                etModification.setTag(selectedModification);
                etModification.setText(selectedModificationName);
                etModification.setSelection(etModification.getText().length());
                mDisableModificationTextWatcher = false;

                llActions.setVisibility(View.VISIBLE);
                llActions.requestFocus();
                etModification.dismissDropDown();
            }
        }
    }

    /**
     * The flag is set first so loadData will not open the dialog again. The current year text
     * becomes the dialog's starting value, with the range running from the configured minimum year
     * to the current calendar year. The target fragment and request code let the dialog's result
     * come back to onActivityResult under the year code.
     */
    @OnClick(R.id.btSelectYear) public void showSelectYearDialog() {
        mYearSelectedDisplayed = true;

        Integer selectedYear = null;
        if (this.etYear.getText().length() > 0) {
            selectedYear = Integer.parseInt(this.etYear.getText().toString());
        }

        NumberDialogFragment newFragment = new NumberDialogFragment();
        Bundle args = new Bundle();
        args.putString("dialog_title", "Год выпуска автомобиля");
        args.putInt("dialog_min_value", getResources().getInteger(R.integer.config_min_year));
        args.putInt("dialog_max_value", Calendar.getInstance().get(Calendar.YEAR));
        if (selectedYear != null)
            args.putInt("dialog_value", selectedYear);
        newFragment.setArguments(args);
        newFragment.setTargetFragment(this, REQUEST_INTENT_SELECT_YEAR);
        newFragment.show(getFragmentManager(), "tag_fragment_select_year");
    }

    /**
     * The brand selector gets the year, or -1 when the year field is empty.
     */
    @OnClick(R.id.btSelectBrand) public void showSelectBrandDialog() {
        Intent intent = new Intent(getActivity(), CatalogBrandSelector.class);
        intent.putExtra("brand_year", this.etYear.getText().toString().isEmpty() ? -1 : Integer.parseInt(this.etYear.getText().toString()));
        startActivityForResult(intent, REQUEST_INTENT_SELECT_BRAND);
    }

    /**
     * The checks run in order, year text first and then brand tag, and only the first missing
     * step's message is shown.
     */
    @OnClick(R.id.btSelectModel) public void showSelectModelDialog() {
        if (this.etYear.getText().length() == 0) {
            ActivityHelper.displaySimpleDialog(getActivity(), "Выберите год выпуска автомобиля");
        } else if (this.etBrand.getTag() == null) {
            ActivityHelper.displaySimpleDialog(getActivity(), "Выберите марку");
        } else {
            int year = Integer.parseInt(this.etYear.getText().toString());
            int brandId = (int)this.etBrand.getTag();

            Bundle arguments = new Bundle();
            arguments.putInt("year", year);
            arguments.putInt("brand_id", brandId);

            // startActivity
            Intent intent = new Intent(getActivity(), CatalogBrandModelSelector.class);
            intent.putExtras(arguments);
            startActivityForResult(intent, REQUEST_INTENT_SELECT_MODEL);
        }
    }

    /**
     * Only the model tag is required, and its id is passed to the selector as model_id.
     */
    @OnClick(R.id.btSelectModification) public void showSelectModificationDialog() {
        if (this.etModel.getTag() == null) {
            ActivityHelper.displaySimpleDialog(getActivity(), "Выберите модель");
        } else {
            int brandModelId = (int)this.etModel.getTag();

            Bundle arguments = new Bundle();
            arguments.putInt("model_id", brandModelId);

            // startActivity
            Intent intent = new Intent(getActivity(), CatalogBrandModelModificationSelector.class);
            intent.putExtras(arguments);
            startActivityForResult(intent, REQUEST_INTENT_SELECT_MODIFICATION);
        }
    }

    /**
     * Queries the brands for the year, using -1 when the field is empty, and swaps in a new
     * adapter. If the DAO lookup throws, the previous list stays. If the query itself throws, the
     * new list stays empty or partly filled.
     */
    private void initBrandAutoComplete() {
        try {
            BrandDao brandDao = OrmHelper.getInstance().getBrandDao();

            mAutoCompleteBrands = new ArrayList<>();

            int year = this.etYear.getText().toString().isEmpty() ? -1 : Integer.parseInt(this.etYear.getText().toString());
            for (Brand brand : brandDao.getBrandsByYear(year)) {
                mAutoCompleteBrands.add(brand.getName());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAutoCompleteBrands);
            etBrand.setAdapter(adapter);
        } catch (Exception e) {
            Log.e(TAG, "Ошибка инициализации списка брендов для autocomplete");
        }

        // Non-empty text that is not in the brand list turns to the error color. Empty text uses
        // the normal color.
        if (etBrand.getText().length() != 0 && !mAutoCompleteBrands.contains(etBrand.getText().toString())) {
            etBrand.setTextColor(getResources().getColor(R.color.error));
        } else {
            etBrand.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * The adapter is replaced only when there are suggestions. The color rule is the same as for
     * brands, with empty text shown normally.
     */
    private void initModelAutoComplete() {
        if (mAutoCompleteModels != null && !mAutoCompleteModels.isEmpty()) {
            ArrayAdapter<String> adapterModels = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAutoCompleteModels);
            etModel.setAdapter(adapterModels);
        }

        if (etModel.getText().length() != 0 && !mAutoCompleteModels.contains(etModel.getText().toString())) {
            etModel.setTextColor(getResources().getColor(R.color.error));
        } else {
            etModel.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Same rule as for models, applied to the modification field.
     */
    private void initModificationAutoComplete() {
        if (mAutoCompleteModifications != null && !mAutoCompleteModifications.isEmpty()) {
            ArrayAdapter<String> adapterModifications = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAutoCompleteModifications);
            etModification.setAdapter(adapterModifications);
        }

        if (etModification.getText().length() != 0 && !mAutoCompleteModifications.contains(etModification.getText().toString())) {
            etModification.setTextColor(getResources().getColor(R.color.error));
        } else {
            etModification.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Shows the model spinner, which processModelData hides again. The year and brand id travel in
     * the bundle that onCreateLoader passes to the loader.
     */
    private void loadModels(int year, int brandId) {
        flModelProgress.setVisibility(View.VISIBLE);

        Bundle arguments = new Bundle();
        arguments.putInt("year", year);
        arguments.putInt("brand_id", brandId);
        if (!mModelLoaderStarted)
            getLoaderManager().initLoader(LOADER_ID_MODEL, arguments, this);
        else
            getLoaderManager().restartLoader(LOADER_ID_MODEL, arguments, this);
        mModelLoaderStarted = true;
    }

    /**
     * A null response, an unsuccessful one or an empty model list all leave both lists empty,
     * which makes any typed model show the error color. Ids and names are appended together, so
     * the two lists stay parallel.
     */
    private void processModelData(BrandModelListResponse response) {
        flModelProgress.setVisibility(View.GONE);

        mAutoCompleteModelIds = new ArrayList<>();
        mAutoCompleteModels = new ArrayList<>();

        if (response != null) {
            if (response.isSuccess() && response.getBrandModels() != null && !response.getBrandModels().isEmpty()) {
                for (BrandModel brandModel : response.getBrandModels()) {
                    mAutoCompleteModelIds.add(brandModel.getId());
                    mAutoCompleteModels.add(brandModel.getName());
                }
            }
        }

        initModelAutoComplete();
    }

    /**
     * Works like loadModels, but takes a single model id and uses the modification loader.
     */
    private void loadModifications(int modelId) {
        flModificationProgress.setVisibility(View.VISIBLE);

        Bundle arguments = new Bundle();
        arguments.putInt("model_id", modelId);

        if (!mModificationLoaderStarted)
            getLoaderManager().initLoader(LOADER_ID_MODIFICATION, arguments, this);
        else
            getLoaderManager().restartLoader(LOADER_ID_MODIFICATION, arguments, this);
        mModificationLoaderStarted = true;
    }

    /**
     * The lists are reset before anything is added, so a failed load clears stale modifications.
     * Display names come from each entry's toString, and ids come from getTypId.
     */
    private void processModificationData(BrandModelModificationListResponse response) {
        flModificationProgress.setVisibility(View.GONE);

        mAutoCompleteModificationIds = new ArrayList<>();
        mAutoCompleteModifications = new ArrayList<>();

        // the loader yields no response when the model id is not positive
        if (response != null && response.isSuccess()) {
            for (BrandModelModification brandModelModification : response.getModifications()) {
                mAutoCompleteModificationIds.add(brandModelModification.getTypId());
                mAutoCompleteModifications.add(brandModelModification.toString());
            }
        }

        initModificationAutoComplete();
    }

    /**
     * The loader is static, so it holds no reference to the fragment. Its arguments are read once
     * in the constructor, which is why new arguments need restartLoader. A missing argument reads
     * as 0.
     */
    private static class ModelAsyncLoader extends AsyncTaskLoader<BaseResponse> {
        private static final String ARG_YEAR = "year";
        private static final String ARG_BRAND_ID = "brand_id";

        private int mYear;
        private int mBrandId;

        public ModelAsyncLoader(Context context, Bundle params) {
            super(context);
            if (params != null) {
                mYear = params.getInt(ARG_YEAR, 0);
                mBrandId = params.getInt(ARG_BRAND_ID, 0);
            }
        }

        @Override
        public BaseResponse loadInBackground() {
            BaseResponse response = null;
            // The request is sent only when both values are positive. Otherwise null is returned,
            // for example year 0 from an empty cache.
            if (mYear > 0 && mBrandId > 0) {
                // Runs on a background thread with a new WebServiceManager for the app's
                // department on each load.
                WebServiceManager wsService = new WebServiceManager(getContext(), App.getDepartmentId());
                response = wsService.getModelsByBrandAndYear(mBrandId, mYear);
            }
            return response;
        }

        @Override
        protected void onStartLoading() {
            // Each time the loader is started it runs a new request, since no earlier result is
            // kept here to deliver instead.
            forceLoad();
        }
    }

    /**
     * Works like the model loader, but is keyed only by the model id.
     */
    private static class ModificationAsyncLoader extends AsyncTaskLoader<BaseResponse> {
        private static final String ARG_MODEL_ID = "model_id";

        private int mModelId;

        public ModificationAsyncLoader(Context context, Bundle params) {
            super(context);
            if (params != null) {
                mModelId = params.getInt(ARG_MODEL_ID, 0);
            }
        }

        @Override
        public BaseResponse loadInBackground() {
            BaseResponse response = null;
            // A model id that is zero or negative, including a missing one, skips the request.
            if (mModelId > 0) {
                WebServiceManager wsService = new WebServiceManager(getContext(), App.getDepartmentId());
                response = wsService.getModificationsByModel(mModelId);
            }
            return response;
        }

        @Override
        protected void onStartLoading() {
            // Like the model loader, it loads again every time it is started.
            forceLoad();
        }
    }
}
