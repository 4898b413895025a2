/*
 * Binds the views of a HomeActivity layout to the activity's fields, routes clicks on six of them
 * to the activity's onClick, and undoes both in unbind. The constructor looks up each id under the
 * source view and casts it to the field's type. Butter Knife's Utils throws if a view is missing
 * or has the wrong type, and the quoted description names the field in that error. The six
 * clickable views are also kept privately so unbind can detach their listeners. unbind works once
 * per construction; a second call throws because target is cleared last.
 */
package net.seldeno.washer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.seldeno.washer.R;
import net.seldeno.washer.widght.ColumItems;

/**
 * Generic over T extends HomeActivity, so it can bind a HomeActivity or any subclass of it; the
 * fields it assigns must not be private on the target.
 */
public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in; it is null only after unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Raw references to the six clickable views, held here because unbind nulls the activity's own
   * fields before it removes the listeners.
   */
  private View viewShakeUn;

  private View viewSoakUn;

  private View viewStartToWashingConduit;

  private View viewButtonForReset;

  private View viewStopWashing;

  private View viewPersonalCenter;

  @UiThread
  public HomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Twelve ColumItems lookups, ci1 to ci12, each stored in the matching numbered field.
    target.mCi1 = Utils.findRequiredViewAsType(source, R.id.ci1, "field 'mCi1'", ColumItems.class);
    target.mCi2 = Utils.findRequiredViewAsType(source, R.id.ci2, "field 'mCi2'", ColumItems.class);
    target.mCi3 = Utils.findRequiredViewAsType(source, R.id.ci3, "field 'mCi3'", ColumItems.class);
    target.mCi4 = Utils.findRequiredViewAsType(source, R.id.ci4, "field 'mCi4'", ColumItems.class);
    target.mCi5 = Utils.findRequiredViewAsType(source, R.id.ci5, "field 'mCi5'", ColumItems.class);
    target.mCi6 = Utils.findRequiredViewAsType(source, R.id.ci6, "field 'mCi6'", ColumItems.class);
    target.mCi7 = Utils.findRequiredViewAsType(source, R.id.ci7, "field 'mCi7'", ColumItems.class);
    target.mCi8 = Utils.findRequiredViewAsType(source, R.id.ci8, "field 'mCi8'", ColumItems.class);
    target.mCi9 = Utils.findRequiredViewAsType(source, R.id.ci9, "field 'mCi9'", ColumItems.class);
    target.mCi10 = Utils.findRequiredViewAsType(source, R.id.ci10, "field 'mCi10'", ColumItems.class);
    target.mCi11 = Utils.findRequiredViewAsType(source, R.id.ci11, "field 'mCi11'", ColumItems.class);
    target.mCi12 = Utils.findRequiredViewAsType(source, R.id.ci12, "field 'mCi12'", ColumItems.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", AppCompatEditText.class);
    target.mUvselect = Utils.findRequiredViewAsType(source, R.id.uvselect, "field 'mUvselect'", CheckBox.class);
    target.mStartToWashingXibanji = Utils.findRequiredViewAsType(source, R.id.start_to_washing_xibanji, "field 'mStartToWashingXibanji'", ImageView.class);
    target.mTOne = Utils.findRequiredViewAsType(source, R.id.t_one, "field 'mTOne'", TextView.class);
    target.mTTwo = Utils.findRequiredViewAsType(source, R.id.t_two, "field 'mTTwo'", TextView.class);
    target.mTThree = Utils.findRequiredViewAsType(source, R.id.t_three, "field 'mTThree'", TextView.class);
    target.mTFour = Utils.findRequiredViewAsType(source, R.id.t_four, "field 'mTFour'", TextView.class);
    target.mTFive = Utils.findRequiredViewAsType(source, R.id.t_five, "field 'mTFive'", TextView.class);
    target.mTSix = Utils.findRequiredViewAsType(source, R.id.t_six, "field 'mTSix'", TextView.class);
    target.mTSenven = Utils.findRequiredViewAsType(source, R.id.t_senven, "field 'mTSenven'", TextView.class);
    target.mTEight = Utils.findRequiredViewAsType(source, R.id.t_eight, "field 'mTEight'", TextView.class);
    target.mTNine = Utils.findRequiredViewAsType(source, R.id.t_nine, "field 'mTNine'", TextView.class);
    target.mTTen = Utils.findRequiredViewAsType(source, R.id.t_ten, "field 'mTTen'", TextView.class);
    target.mTElenven = Utils.findRequiredViewAsType(source, R.id.t_elenven, "field 'mTElenven'", TextView.class);
    target.mTTweleve = Utils.findRequiredViewAsType(source, R.id.t_tweleve, "field 'mTTweleve'", TextView.class);
    // Lookup and cast are split for the clickable views because the same uncast view is also
    // stored and given a listener. The description names both the field and the method, so a
    // failure message covers both uses.
    view = Utils.findRequiredView(source, R.id.shake_un, "field 'mShakeUn' and method 'onClick'");
    target.mShakeUn = Utils.castView(view, R.id.shake_un, "field 'mShakeUn'", TextView.class);
    viewShakeUn = view;
    // Butter Knife's debouncing listener ignores a click that arrives before it re-enables itself
    // on the main thread, so one quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners forward to the same target.onClick with the clicked view, so that
        // method has to tell the sources apart from the view it receives.
        target.onClick(p0);
      }
    });
    target.mShakeTime = Utils.findRequiredViewAsType(source, R.id.shake_time, "field 'mShakeTime'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.soak_un, "field 'mSoakUn' and method 'onClick'");
    target.mSoakUn = Utils.castView(view, R.id.soak_un, "field 'mSoakUn'", TextView.class);
    viewSoakUn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSoakTime = Utils.findRequiredViewAsType(source, R.id.soak_time, "field 'mSoakTime'", AppCompatEditText.class);
    // Same find, cast, store and listen sequence as the two views above; it repeats for the reset,
    // stop and personal-center views below.
    view = Utils.findRequiredView(source, R.id.start_to_washing_conduit, "field 'mStartToWashingConduit' and method 'onClick'");
    target.mStartToWashingConduit = Utils.castView(view, R.id.start_to_washing_conduit, "field 'mStartToWashingConduit'", TextView.class);
    viewStartToWashingConduit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_for_reset, "field 'mButtonForReset' and method 'onClick'");
    target.mButtonForReset = Utils.castView(view, R.id.button_for_reset, "field 'mButtonForReset'", TextView.class);
    viewButtonForReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_washing, "field 'mStopWashing' and method 'onClick'");
    target.mStopWashing = Utils.castView(view, R.id.stop_washing, "field 'mStopWashing'", TextView.class);
    viewStopWashing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_center, "field 'mPersonalCenter' and method 'onClick'");
    target.mPersonalCenter = Utils.castView(view, R.id.personal_center, "field 'mPersonalCenter'", TextView.class);
    viewPersonalCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last three lookups are plain field bindings with no listener, so unbind only nulls them.
    target.mTextShowTimes = Utils.findRequiredViewAsType(source, R.id.text_show_times, "field 'mTextShowTimes'", TextView.class);
    target.mTextShowRes = Utils.findRequiredViewAsType(source, R.id.text_show_res, "field 'mTextShowRes'", TextView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.this_root, "field 'mRootLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise reach the nulled view fields and throw
    // a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field lets the activity drop its references to the layout's views after
    // unbinding.
    target.mCi1 = null;
    target.mCi2 = null;
    target.mCi3 = null;
    target.mCi4 = null;
    target.mCi5 = null;
    target.mCi6 = null;
    target.mCi7 = null;
    target.mCi8 = null;
    target.mCi9 = null;
    target.mCi10 = null;
    target.mCi11 = null;
    target.mCi12 = null;
    target.mTvTime = null;
    target.mUvselect = null;
    target.mStartToWashingXibanji = null;
    target.mTOne = null;
    target.mTTwo = null;
    target.mTThree = null;
    target.mTFour = null;
    target.mTFive = null;
    target.mTSix = null;
    target.mTSenven = null;
    target.mTEight = null;
    target.mTNine = null;
    target.mTTen = null;
    target.mTElenven = null;
    target.mTTweleve = null;
    target.mShakeUn = null;
    target.mShakeTime = null;
    target.mSoakUn = null;
    target.mSoakTime = null;
    target.mStartToWashingConduit = null;
    target.mButtonForReset = null;
    target.mStopWashing = null;
    target.mPersonalCenter = null;
    target.mTextShowTimes = null;
    target.mTextShowRes = null;
    target.mRootLayout = null;

    // Each anonymous listener captures target, so setting it to null stops the views from keeping
    // the activity reachable.
    viewShakeUn.setOnClickListener(null);
    viewShakeUn = null;
    viewSoakUn.setOnClickListener(null);
    viewSoakUn = null;
    viewStartToWashingConduit.setOnClickListener(null);
    viewStartToWashingConduit = null;
    viewButtonForReset.setOnClickListener(null);
    viewButtonForReset = null;
    viewStopWashing.setOnClickListener(null);
    viewStopWashing = null;
    viewPersonalCenter.setOnClickListener(null);
    viewPersonalCenter = null;

    // Cleared last so the guard at the top of unbind catches any later call.
    this.target = null;
  }
}
