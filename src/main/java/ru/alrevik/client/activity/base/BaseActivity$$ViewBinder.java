package ru.alrevik.client.activity.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class BaseActivity$$ViewBinder<T extends ru.alrevik.client.activity.base.BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvCopyright, "field 'tvCopyright'");
    target.tvCopyright = finder.castView(view, R.id.tvCopyright, "field 'tvCopyright'");
    view = finder.findRequiredView(source, R.id.tvUser, "field 'tvUser'");
    target.tvUser = finder.castView(view, R.id.tvUser, "field 'tvUser'");
    view = finder.findRequiredView(source, R.id.llFooter, "field 'llFooter'");
    target.llFooter = finder.castView(view, R.id.llFooter, "field 'llFooter'");
    // This lookup is optional. When nothing has the android.R.id.home id, ivHome is set to null
    // instead of the bind failing.
    view = finder.findOptionalView(source, android.R.id.home, null);
    target.ivHome = finder.castView(view, android.R.id.home, "field 'ivHome'");
  }

  @Override public void unbind(T target) {
    target.tvCopyright = null;
    target.tvUser = null;
    target.llFooter = null;
    target.ivHome = null;
  }
}
