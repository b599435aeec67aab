/*
 * Looks up the seven views of a review card by id in the source view, casts each to its holder
 * field's type and stores it, and later clears those fields. ButterKnife.bind in the holder's
 * constructor reaches bind with the card view as source.
 */
package ru.alrevik.client.activity.replies;

import android.view.View;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class RepliesAdapter$ViewHolder$$ViewBinder<T extends RepliesAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The rating bar field is bound to the id rating, not to an id named after the field.
    view = finder.findRequiredView(source, R.id.rating, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.rating, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.tvManufacturer, "field 'tvManufacturer'");
    target.tvManufacturer = finder.castView(view, R.id.tvManufacturer, "field 'tvManufacturer'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tvReplyText, "field 'tvReplyText'");
    target.tvReplyText = finder.castView(view, R.id.tvReplyText, "field 'tvReplyText'");
    view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tvStatus, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tvModerComment, "field 'tvModerComment'");
    target.tvModerComment = finder.castView(view, R.id.tvModerComment, "field 'tvModerComment'");
    // mComment is the container RepliesAdapter shows or hides, cast to the field's LinearLayout
    // type.
    view = finder.findRequiredView(source, R.id.mComment, "field 'mComment'");
    target.mComment = finder.castView(view, R.id.mComment, "field 'mComment'");
  }

  @Override public void unbind(T target) {
    // Clearing every field drops the holder's references to the card views.
    target.ratingBar = null;
    target.tvManufacturer = null;
    target.tvDate = null;
    target.tvReplyText = null;
    target.tvStatus = null;
    target.tvModerComment = null;
    target.mComment = null;
  }
}
