/*
 * Builds a progress dialog in code: a vertical, centred layout holding a spinner and two labels,
 * placed in a title-less dialog. create makes one, and the setters configure it and return the
 * same object so calls can be chained. show, isShowing and dismiss pass straight through to the
 * dialog.
 */
package net.seldeno.washer.widght;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinning progress indicator, a label and a details label.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog mDialog;
    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final TextView mDetailsLabel;

    private KProgressHUD(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Twenty density-independent pixels, so a screen of density 2.0 gets 40 px on every side.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // Black at alpha 0xCC, which is 204 of 255, so the box is mostly opaque.
        layout.setBackgroundColor(0xCC000000);
        mProgress = new ProgressBar(context);
        layout.addView(mProgress);
        mLabel = addLabel(layout);
        mDetailsLabel = addLabel(layout);
        mDialog.setContentView(layout);
        // A transparent window background leaves only the layout's dark box visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView addLabel(LinearLayout layout) {
        TextView label = new TextView(layout.getContext());
        label.setTextColor(Color.WHITE);
        // Each label stays hidden until setLabel or setDetailsLabel gives it text, so an unset
        // label takes no space.
        label.setVisibility(TextView.GONE);
        layout.addView(label);
        return label;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        // SPIN_INDETERMINATE, the enum's only value, makes the bar indeterminate, while null makes
        // it determinate.
        mProgress.setIndeterminate(style == Style.SPIN_INDETERMINATE);
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel.setText(label);
        mLabel.setVisibility(TextView.VISIBLE);
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        mDetailsLabel.setText(detailsLabel);
        mDetailsLabel.setVisibility(TextView.VISIBLE);
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        // When false, the back key does not close the dialog.
        mDialog.setCancelable(isCancellable);
        return this;
    }

    public KProgressHUD show() {
        mDialog.show();
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
