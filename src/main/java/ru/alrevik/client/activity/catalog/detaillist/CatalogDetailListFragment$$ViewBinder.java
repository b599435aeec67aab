/*
 * Connects the five @Bind fields of CatalogDetailListFragment to views in its layout. bind looks
 * up each id in the source and casts the view to the field's type, and unbind clears the same
 * fields so the fragment no longer holds the views.
 */
package ru.alrevik.client.activity.catalog.detaillist;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class CatalogDetailListFragment$$ViewBinder<T extends CatalogDetailListFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name when the id is absent, so a layout
        // missing any of these five views breaks binding instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.llForm, "field 'llForm'");
        target.llForm = (LinearLayout) finder.castView(view, R.id.llForm, "field 'llForm'");
        view = finder.findRequiredView(source, R.id.tvCarInformation, "field 'tvCarInformation'");
        target.tvCarInformation = (TextView) finder.castView(view, R.id.tvCarInformation, "field 'tvCarInformation'");
        view = finder.findRequiredView(source, R.id.tvNode, "field 'tvNode'");
        target.tvNode = (TextView) finder.castView(view, R.id.tvNode, "field 'tvNode'");
        view = finder.findRequiredView(source, R.id.lvDetails, "field 'lvDetails'");
        target.lvDetails = (ListView) finder.castView(view, R.id.lvDetails, "field 'lvDetails'");
        view = finder.findRequiredView(source, R.id.flProgress, "field 'flProgress'");
        target.flProgress = (FrameLayout) finder.castView(view, R.id.flProgress, "field 'flProgress'");
    }

    /**
     * After unbind these fields are null, so code that touches them must run only between bind and
     * unbind.
     */
    @Override public void unbind(T target) {
        target.llForm = null;
        target.tvCarInformation = null;
        target.tvNode = null;
        target.lvDetails = null;
        target.flProgress = null;
    }
}
