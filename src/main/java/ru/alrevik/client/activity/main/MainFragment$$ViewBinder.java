/*
 * Wires MainFragment's header views to its fields and handlers. bind looks up each required view
 * by id in the source object, casts it into the matching field, and attaches the editor-action and
 * click listeners that forward to the fragment. unbind clears the same seven fields so the
 * fragment no longer holds the views.
 */
package ru.alrevik.client.activity.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.alrevik.client.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T t, Object obj) {
        // findRequiredView fails when the id is absent. The description string names both the
        // field and the method, so that failure says which binding broke.
        View view = (View) finder.findRequiredView(obj, R.id.etSearch, "field 'etSearch' and method 'searchEditorAction'");
        t.etSearch = (EditText) finder.castView(view, R.id.etSearch, "field 'etSearch'");
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return t.searchEditorAction(i, keyEvent);
            }
        });
        View view2 = (View) finder.findRequiredView(obj, R.id.btSearch, "field 'btSearch' and method 'search'");
        t.btSearch = (Button) finder.castView(view2, R.id.btSearch, "field 'btSearch'");
        // The debouncing listener ignores a click that arrives while the previous one is still
        // being handled, so rapid taps on search start one search rather than several.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view3) {
                t.search();
            }
        });
        View view3 = (View) finder.findRequiredView(obj, R.id.btClear, "field 'btClear' and method 'searchClear'");
        t.btClear = (Button) finder.castView(view3, R.id.btClear, "field 'btClear'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view4) {
                t.searchClear();
            }
        });
        // These four views only get a field assigned; no handler is attached to them here.
        t.rbSearchByCode = (RadioButton) finder.castView((View) finder.findRequiredView(obj, R.id.rbSearchByCode, "field 'rbSearchByCode'"), R.id.rbSearchByCode, "field 'rbSearchByCode'");
        t.rbSearchByName = (RadioButton) finder.castView((View) finder.findRequiredView(obj, R.id.rbSearchByName, "field 'rbSearchByName'"), R.id.rbSearchByName, "field 'rbSearchByName'");
        t.flProgress = (FrameLayout) finder.castView((View) finder.findRequiredView(obj, R.id.flProgress, "field 'flProgress'"), R.id.flProgress, "field 'flProgress'");
        t.layoutNoOrdersWarn = (LinearLayout) finder.castView((View) finder.findRequiredView(obj, R.id.layoutNoOrdersWarn, "field 'layoutNoOrdersWarn'"), R.id.layoutNoOrdersWarn, "field 'layoutNoOrdersWarn'");
    }

    @Override
    public void unbind(T t) {
        // Only the fields are nulled. The listeners set in bind stay attached to the views
        // themselves.
        t.etSearch = null;
        t.btSearch = null;
        t.btClear = null;
        t.rbSearchByCode = null;
        t.rbSearchByName = null;
        t.flProgress = null;
        t.layoutNoOrdersWarn = null;
    }
}
