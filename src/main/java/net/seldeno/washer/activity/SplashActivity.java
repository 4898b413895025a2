/*
 * Shows a splash screen. On creation it binds its views, draws a reflected image of a text view,
 * shows the app version, turns on Bluetooth and sets up the BLE helper, then schedules the switch
 * to HomeActivity. With no Bluetooth adapter on the device, it asks AppManager to exit the app.
 * The pending switch is posted on one Handler, and onDestroy clears that Handler.
 */
package net.seldeno.washer.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.seldeno.washer.R;
import net.seldeno.washer.app.AppManager;
import net.seldeno.washer.base.BaseActivity;
import net.seldeno.washer.utils.ReflectUtil;
import net.seldeno.washer.widght.UnderLineTextView;

import xdq.net.seldeno.blelib.ViseBluetooth;

public class SplashActivity extends BaseActivity {
    @BindView(R.id.reflect_root)
    LinearLayout mReflectRoot;
    @BindView(R.id.tv_version)
    TextView mTvVersion;

    @BindView(R.id.reflect_textview)
    UnderLineTextView mReflectTextview;

    /**
     * Created with the activity on the main thread, so posted runnables run on the main looper,
     * where starting an activity is allowed.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before drawReflect and showVersionName, which use the bound fields and would
        // otherwise hit null views.
        ButterKnife.bind(this);
        drawReflect();
        showVersionName();
        initBlueTooth();
        // HomeActivity opens 3000 ms after creation, whether or not the Bluetooth setup before
        // this has finished, unless the splash is destroyed first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterHomeActivity();
            }
        }, 3000);
    }

    private void initBlueTooth() {
        enableBluetooth();
        ViseBluetooth.getInstance().init(this);
        // Connect timeout of 5000 ms for later BLE connections.
        ViseBluetooth.getInstance().setConnectTimeout(5000);
        ViseBluetooth.getInstance().clear();
    }
    private void enableBluetooth() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                // enable() only starts turning the adapter on and returns before it is on.
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        } else {
            AppManager.getAppManager().AppExit(this);
        }
    }

    private void enterHomeActivity() {
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        // finish removes the splash from the back stack, so Back from HomeActivity does not return
        // here.
        finish();
    }

    private void showVersionName() {
        PackageManager manager = this.getPackageManager();
        // Empty default: if the package lookup fails, the label shows only the version_pre text,
        // because the finally block sets the text in both cases.
        String yourSoftWareVersionNameIs = "";
        try {
            PackageInfo packageInfo = manager.getPackageInfo(this.getPackageName(), 0);
            yourSoftWareVersionNameIs = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            mTvVersion.setText(getString(R.string.version_pre) + yourSoftWareVersionNameIs);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, which cancels the delayed switch to
        // HomeActivity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Renders the text view into a bitmap and shows it with a mirrored reflection.
    private void drawReflect() {
        // In onCreate the view has not been laid out, so its width would be 0 and createBitmap
        // would throw. An UNSPECIFIED measure gives the text its natural size first.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mReflectTextview.measure(w, w);
        mReflectTextview.layout(0, 0, mReflectTextview.getMeasuredWidth(), mReflectTextview.getMeasuredHeight());

        Bitmap b = Bitmap.createBitmap(mReflectTextview.getWidth(), mReflectTextview.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        mReflectTextview.draw(c);

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        ));

        imageView.setImageBitmap(ReflectUtil.createReflection(b, 1.0f, 10));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Clears the root so the reflected image is the only thing shown in it.
        mReflectRoot.removeAllViews();
        mReflectRoot.addView(imageView);
        // Recycled right away because the image view is given the bitmap returned by
        // createReflection, not b.
        b.recycle();
        imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_alpha));
    }


}
