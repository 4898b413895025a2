/*
 * Copies three views of the splash layout into SplashActivity's fields and later clears them. The
 * constructor looks up each id in source, and Butter Knife's findRequiredViewAsType throws an
 * exception naming the field when the view is absent or of another type. unbind then nulls the
 * same three fields and drops target, so the activity is no longer held.
 */
package net.seldeno.washer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.seldeno.washer.R;
import net.seldeno.washer.widght.UnderLineTextView;

/**
 * Binds SplashActivity's views to its fields. Holds the activity until unbind clears target.
 */
public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mReflectRoot = Utils.findRequiredViewAsType(source, R.id.reflect_root, "field 'mReflectRoot'", LinearLayout.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mReflectTextview = Utils.findRequiredViewAsType(source, R.id.reflect_textview, "field 'mReflectTextview'", UnderLineTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mReflectRoot = null;
    target.mTvVersion = null;
    target.mReflectTextview = null;

    this.target = null;
  }
}
