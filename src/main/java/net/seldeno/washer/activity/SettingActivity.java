/*
 * Lets the user step six numeric settings, shown in the views named liquid, time, center, left,
 * right and bottom, up or down. It keeps each value in a private preferences file as a decimal
 * string of value plus 128. While the launching intent's "isConnect" extra is true, every accepted
 * step also writes a 13-byte frame with all six values over Bluetooth. onCreate builds the
 * progress dialog, starts HUDThread, registers the dismiss receiver, binds the views and shows the
 * stored values; onClick then handles each button by reading its text view, checking the range,
 * sending the frame and committing the changed key. Six checkboxes form a one-of-six group that
 * enables one plus/minus pair each, and unchecking the active box sends a stop frame through
 * sendStop. A save button shown only until its first use copies the current values to
 * underscore-prefixed keys, which the factory-reset button reads back into the views.
 */
package net.seldeno.washer.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import net.seldeno.washer.R;
import net.seldeno.washer.app.WasherApp;
import net.seldeno.washer.base.BaseActivity;
import net.seldeno.washer.widght.KProgressHUD;

import xdq.net.seldeno.blelib.ViseBluetooth;
import xdq.net.seldeno.blelib.callback.IBleCallback;
import xdq.net.seldeno.blelib.exception.BleException;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One-of-six selector group wired in onCreate: ck1 enables the liquid pair, ck2 time, ck3
     * center, ck4 left, ck5 right, ck6 bottom.
     */
    private CheckBox ck1;
    private CheckBox ck2;
    private CheckBox ck3;
    private CheckBox ck4;
    private CheckBox ck5;
    private CheckBox ck6;
    /**
     * Shows liquid in tens: a stored LIQUID string L appears as (L - 128) * 10, so "131" shows 30
     * and the default "128" shows 0.
     */
    private TextView liquid;
    /**
     * Shows tenths with one decimal: a stored TIME of "135" appears as 0.7 and the default "128"
     * as 0.0.
     */
    private TextView time;
    /**
     * center, left, right and bottom show the stored TOP, LEFT, RIGHT and BUTTOM values minus 128,
     * which onClick keeps within -10..10.
     */
    private TextView center;
    private TextView bottom;
    private TextView left;
    private TextView right;
    /**
     * All twelve plus/minus buttons send their clicks to onClick through setUpViews; each pair's
     * enabled state follows its checkbox.
     */
    private Button plusTime;
    private Button plusLeft;
    private Button plusRight;
    private Button removeTime;
    private Button removeCenter;
    private Button removeLeft;
    private Button removeRight;
    private Button removeBottom;
    private Button removeLiqud;
    private Button plusCenter;
    private Button plusButtom;
    private Button plusLiquid;
    private Button btn_save;  //保存的按钮
    private Button btn_factory;  //恢复出厂设置的按钮
    /**
     * Preferences file "washingmachineconfigual". Live keys TOP, BUTTOM, LEFT, RIGHT, LIQUID and
     * TIME hold value+128 as strings and default to "128", which decodes to zero. The same names
     * with a leading underscore hold the first-save snapshot, and ISFIRST records whether that
     * snapshot has been taken.
     */
    private SharedPreferences sp;
    private final String TAG = "SettingActivity";
    /**
     * Read once from the intent in onCreate and never changed here; when false, every step only
     * shows a toast and sendStop sends nothing.
     */
    private boolean mConnect = false;
    private ViseBluetooth mViseBluetooth;
    /**
     * The current busy dialog. sendStop replaces it, and it is read both on the UI thread and by
     * HUDThread, so it must be assigned before mHUDThread starts.
     */
    private KProgressHUD mHUD;
    /**
     * Created during field initialisation with no Looper argument, so it binds to the thread that
     * constructs the activity and handles its messages there.
     */
    public MHandler handler = new MHandler(this);
    /**
     * Watchdog for a dialog left showing, started once in onCreate and interrupted in onDestroy; a
     * Thread object can be started only once.
     */
    private final Thread mHUDThread = new Thread(new HUDThread());
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a closed
     * screen reachable; once the activity is collected, get() returns null and the message does
     * nothing.
     */
    private static class MHandler extends Handler {
        WeakReference<SettingActivity> mWeakReference;
        MHandler(SettingActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SettingActivity activity = mWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // 0x1234 is the code that both dismissRecevier and HUDThread send; any other
                    // what value is ignored.
                    case 0x1234:
                        activity.dismissDialog();
                        break;
                }
            }
        }
    }
    /**
     * Any broadcast with the action "net.seldeno.washer.dismissdialog" closes the dialog. The
     * receiver posts to the handler, so the close always runs through dismissDialog.
     */
    private BroadcastReceiver dismissRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendEmptyMessage(0x1234);
        }
    };
    /**
     * Closes the dialog only if one exists and is showing, so overlapping calls from the
     * broadcast, HUDThread and sendStop do nothing extra. Any exception from dismiss is printed
     * and not rethrown to the caller.
     */
    private void dismissDialog() {
        try {
            if (mHUD != null && mHUD.isShowing()) {
                mHUD.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Polls mHUD once a second. When it finds the dialog showing, it waits five more seconds and
     * then asks the handler to close it, so a dialog stays up for roughly six seconds at most
     * unless something closes it first. The close is posted to the handler so that the dismiss
     * runs on the handler's thread, not on this background thread.
     */
    private class HUDThread implements Runnable {
        @Override
        public void run() {
            try {
                // The loop has no exit condition. The thread ends only when interrupted, as
                // onDestroy does, and an interrupt finishes the activity.
                while (true) {
                    Thread.sleep(1000);
                    // mHUD is read fresh on each pass, so after sendStop swaps in a new dialog the
                    // watchdog follows the new one. The five-second wait is not restarted by a
                    // later click, so a dialog shown during that wait can be closed sooner than
                    // five seconds.
                    if (mHUD.isShowing()) {
                        Thread.sleep(5000);
                        handler.sendEmptyMessage(0x1234);
                    }
                }
            } catch (InterruptedException e) {
                finish();
            }
        }
    }
    /**
     * 返回一个提示等待广播接受着筛选器
     */
    private IntentFilter dismissFilter() {
        // Matches on the action string alone; no category or data filter is added.
        return new IntentFilter("net.seldeno.washer.dismissdialog");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 设置进度对话框
         */
        super.onCreate(savedInstanceState);
        // Built before mHUDThread.start() because the thread's first check, one second later,
        // calls mHUD.isShowing().
        mHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setDetailsLabel("setting");
        mHUDThread.start();
        //注册本Activity的BroadcastReceiver
        registerReceiver(dismissRecevier, dismissFilter());

        // Shared Bluetooth helper that writeData uses for every frame.
        mViseBluetooth = ViseBluetooth.getInstance();
        mConnect = getIntent().getBooleanExtra("isConnect", false);
        // Binds the text and button fields that the code below uses; ck1 to ck6 are bound later in
        // this method, after the stored values are shown.
        setUpViews();
        // With no stored values, every default "128" decodes to zero, so a fresh install shows 0
        // in the four offsets, 0 for liquid and 0.0 for time.
        sp = getSharedPreferences("washingmachineconfigual", MODE_PRIVATE);
        String centerStr = sp.getString("TOP","128");
        String bottomStr = sp.getString("BUTTOM", "128");
        String leftStr = sp.getString("LEFT", "128");
        String rightStr = sp.getString("RIGHT","128");
        String liquidStr = sp.getString("LIQUID","128");
        String timeStr = sp.getString("TIME","128");
        //判断是否是第一次配置
       boolean isFirst = sp.getBoolean("ISFIRST", true);
       // ISFIRST defaults to true and only the save handler below clears it, so the save button
       // appears until it has been pressed once; after that this screen never rewrites the
       // underscore keys.
       if (isFirst){
            btn_save.setVisibility(View.VISIBLE);
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击保存设置的按钮
                    //将当前的设置用一个新的键值对保存起来
                    //将字符串转换成实际参数
                    String centerShow = liquid.getText().toString();
                    int center1 = Integer.parseInt(centerShow);
                    Log.i("xdq",center1+"");
                    SharedPreferences.Editor editor = sp.edit();
                    // Liquid is shown in tens, so it is divided back before storing: display 30
                    // gives 30 / 10 + 128 = 131. Integer division drops any remainder.
                    editor.putString("_LIQUID", (center1 / 10 + 128) + "");

                    String centerShow1 = center.getText().toString();
                    center1 = Integer.parseInt(centerShow1);
                    Log.i("xdq",center1+"");
                    // The four offsets are stored as display + 128, so a center of -3 becomes
                    // "125".
                    editor.putString("_TOP", (center1 + 128) + "");

                    String centerShow2 = left.getText().toString();
                    center1 = Integer.parseInt(centerShow2);
                    Log.i("xdq",center1+"");
                    editor.putString("_LEFT", (center1 + 128) + "");

                    String centerShow3 = right.getText().toString();
                    center1 = Integer.parseInt(centerShow3);
                    Log.i("xdq",center1+"");
                    editor.putString("_RIGHT", (center1 + 128) + "");

                    String centerShow4 = bottom.getText().toString();
                    center1 = Integer.parseInt(centerShow4);
                    Log.i("xdq",center1+"");
                    editor.putString("_BUTTOM", (center1 + 128) + "");

                    String centerShow5 = time.getText().toString();
                    // This local double shadows the time field. The getText call just above still
                    // reads the view, and from here on time is the parsed number.
                    double time = Double.parseDouble(centerShow5);
                    Log.i("xdq",time+"");
                    // Stored in tenths: 0.3 / 0.1 is 2.9999999999999996 in double arithmetic,
                    // Math.round makes it 3, and "_TIME" becomes "131"; a plain int cast would
                    // give 130.
                    editor.putString("_TIME", ((int) Math.round(time / 0.1) + 128) + "");
                    // ISFIRST=false is committed in the same edit as the snapshot, and commit
                    // writes synchronously, so whenever the button is hidden on a later visit the
                    // snapshot is already stored.
                    editor.putBoolean("ISFIRST", false);
                    editor.commit();
                    // A view set to GONE receives no clicks, so the listener stays attached but
                    // can no longer run.
                    btn_save.setVisibility(View.GONE);
                }
            });
        }else {
           //保存的按钮隐藏
           btn_save.setVisibility(View.GONE);
        }
        //设置恢复出厂的点击事件
        btn_factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击设置恢复出厂设置的按钮
                //由默认数值恢复到原来的数值
                String _centerStr = sp.getString("_TOP","128");
                String _bottomStr = sp.getString("_BUTTOM", "128");
                String _leftStr = sp.getString("_LEFT", "128");
                String _rightStr = sp.getString("_RIGHT","128");
                String _liquidStr = sp.getString("_LIQUID","128");
                String _timeStr = sp.getString("_TIME","128");
                //裝換爲int型
                int centerValue = Integer.parseInt(_centerStr) - 128;
                int leftValue = Integer.parseInt(_leftStr) - 128;
                int rightValue = Integer.parseInt(_rightStr)-128;
                int liquidValue = Integer.parseInt(_liquidStr)-128;
                int bottomValue = Integer.parseInt(_bottomStr)-128;
                int timeValue = Integer.parseInt(_timeStr)-128;

                //裝換爲int型显示
                center.setText(centerValue + "");
                left.setText(leftValue + "");
                right.setText(rightValue + "");
                // Same decoding as at start-up: "_LIQUID" of "131" shows 30, and "_TIME" of "131"
                // shows 0.3.
                liquid.setText(liquidValue*10 + "");
                bottom.setText(bottomValue + "");
                DecimalFormat df = new DecimalFormat("0.0");
                time.setText(df.format(timeValue * 0.1));
            }
        });

        //裝換爲int型
        int centerValue = Integer.parseInt(centerStr) - 128;
        // Decodes the live keys the same way the reset handler decodes the snapshot, e.g. LEFT
        // "126" shows -2, LIQUID "163" shows 350 and TIME "208" shows 8.0.
        int leftValue = Integer.parseInt(leftStr) - 128;
        int rightValue = Integer.parseInt(rightStr)-128;
        int liquidValue = Integer.parseInt(liquidStr)-128;
        int bottomValue = Integer.parseInt(bottomStr)-128;
        int timeValue = Integer.parseInt(timeStr)-128;

        //裝換爲int型显示
        center.setText(centerValue+"");
        left.setText(leftValue + "");
        right.setText(rightValue + "");
        liquid.setText(liquidValue*10 + "");
        bottom.setText(bottomValue + "");
        DecimalFormat df = new DecimalFormat("0.0");
        time.setText(df.format(timeValue * 0.1));
        ck1 = findViewById(R.id.check1);
        ck2 = findViewById(R.id.check2);
        ck3 = findViewById(R.id.check3);
        ck4 = findViewById(R.id.check4);
        ck5 = findViewById(R.id.check5);
        ck6 = findViewById(R.id.check6);
        // Checking a box enables its pair and unchecks the other five. Each box that actually
        // flips fires its own listener with false, so moving from a checked ck2 to ck1 disables
        // the time pair and sends a stop frame. Boxes that were already unchecked do not fire,
        // because CompoundButton calls the listener only on a real change.
        ck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //点击checkbox 后 对应的加减按钮也应是可用的
                plusLiquid.setEnabled(isChecked);
                removeLiqud.setEnabled(isChecked);
                if (isChecked) {
                    ck2.setChecked(false);
                    ck3.setChecked(false);
                    ck4.setChecked(false);
                    ck5.setChecked(false);
                    ck6.setChecked(false);
                } else {
                    // Unchecking the active box, directly or by checking another, is the only way
                    // the checkboxes reach the device.
                    sendStop();
                }
            }
        });
        ck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //点击checkbox 后 对应的加减按钮也应是可用的
                plusTime.setEnabled(isChecked);
                removeTime.setEnabled(isChecked);
                if (isChecked) {
                    ck1.setChecked(false);
                    ck3.setChecked(false);
                    ck4.setChecked(false);
                    ck5.setChecked(false);
                    ck6.setChecked(false);
                } else {
                    sendStop();
                }
            }
        });
        ck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //点击checkbox 后 对应的加减按钮也应是可用的
                plusCenter.setEnabled(isChecked);
                removeCenter.setEnabled(isChecked);
                if (isChecked) {
                    ck2.setChecked(false);
                    ck1.setChecked(false);
                    ck4.setChecked(false);
                    ck5.setChecked(false);
                    ck6.setChecked(false);
                } else {
                    sendStop();
                }
            }
        });
        ck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //点击checkbox 后 对应的加减按钮也应是可用的
                plusLeft.setEnabled(isChecked);
                removeLeft.setEnabled(isChecked);
                if (isChecked) {
                    ck2.setChecked(false);
                    ck3.setChecked(false);
                    ck1.setChecked(false);
                    ck5.setChecked(false);
                    ck6.setChecked(false);
                } else {
                    sendStop();
                }
            }
        });
        ck5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //点击checkbox 后 对应的加减按钮也应是可用的
                plusRight.setEnabled(isChecked);
                removeRight.setEnabled(isChecked);
                if (isChecked) {
                    ck2.setChecked(false);
                    ck3.setChecked(false);
                    ck4.setChecked(false);
                    ck1.setChecked(false);
                    ck6.setChecked(false);
                } else {
                    sendStop();
                }
            }
        });
        ck6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //点击checkbox 后 对应的加减按钮也应是可用的
                plusButtom.setEnabled(isChecked);
                removeBottom.setEnabled(isChecked);
                if (isChecked) {
                    ck2.setChecked(false);
                    ck3.setChecked(false);
                    ck4.setChecked(false);
                    ck5.setChecked(false);
                    ck1.setChecked(false);
                } else {
                    sendStop();
                }
            }
        });
    }

    /**
     * Binds six text views, twelve plus/minus buttons and the back button, and sends clicks from
     * all thirteen buttons to onClick. The save and factory buttons get their listeners in
     * onCreate instead.
     */
    private void setUpViews() {
        plusLiquid = findViewById(R.id.plus_liquid111);
        plusLiquid.setOnClickListener(this);
        removeLiqud = findViewById(R.id.liqued_remove);
        removeLiqud.setOnClickListener(this);
        liquid = findViewById(R.id.liquid);
        plusCenter = findViewById(R.id.center_plus);
        plusCenter.setOnClickListener(this);
        removeCenter = findViewById(R.id.center_remove);
        removeCenter.setOnClickListener(this);
        center = findViewById(R.id.center);
        left = findViewById(R.id.left);
        plusLeft = findViewById(R.id.plus_left);
        plusLeft.setOnClickListener(this);
        removeLeft = findViewById(R.id.remove_left);
        removeLeft.setOnClickListener(this);
        plusRight = findViewById(R.id.right_plus);
        plusRight.setOnClickListener(this);
        removeRight  = findViewById(R.id.right_remove);
        removeRight.setOnClickListener(this);
        right = findViewById(R.id.right);
        bottom = findViewById(R.id.bottom);
        plusButtom = findViewById(R.id.bottom_plus);
        plusButtom.setOnClickListener(this);
        removeBottom = findViewById(R.id.bottom_remove);
        removeBottom.setOnClickListener(this);
        time = findViewById(R.id.time);
        plusTime = findViewById(R.id.time_plus);
        removeTime = findViewById(R.id.time_remove);
        plusTime.setOnClickListener(this);
        removeTime.setOnClickListener(this);
        //保存的按钮
        btn_save = findViewById(R.id.save_btn);
        //恢复出厂设置的按钮
        btn_factory = findViewById(R.id.factoryreset);
        // The back arrow also goes through onClick, which shows the dialog and then dismisses it
        // before calling finish.
        findViewById(R.id.title_bar_back).setOnClickListener(this);

    }

    /**
     * Shows the busy dialog first on every click, then dispatches on the view id. Each step reads
     * the current number from its text view, not from preferences. An accepted step updates the
     * text, sends a frame and commits the changed key, and the dialog stays until the broadcast or
     * HUDThread closes it. When not connected, only a toast appears. In both cases the time
     * buttons dismiss the dialog first, and the other buttons leave it showing.
     */
    @Override
    public void onClick(View v) {
        mHUD.show();
        switch (v.getId()) {
            case R.id.title_bar_back:
                mHUD.dismiss();
                finish();
                break;
            // Liquid moves in steps of 10 within 0..350. Leaving that range resets the view to 0,
            // stores LIQUID "128" and sends nothing. From 0, minus gives -10, so the value stays
            // at 0; from 350, plus gives 360, which also falls back to 0.
            case R.id.liqued_remove:
                if (mConnect) {
                    String centerShow = liquid.getText().toString();
                    int center1 = Integer.parseInt(centerShow);
                    center1 = center1 - 10;
                    if ((center1 < 0) || (center1 > 350)) {
                        mHUD.dismiss();
                        center1 = 0;
                        liquid.setText("0");
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("LIQUID", (center1 + 128) + "");
                        editor.commit();
                        Toast.makeText(SettingActivity.this, R.string.cannotany, Toast.LENGTH_SHORT).show();
                    } else {
                        liquid.setText(center1 + "");
                        Log.i(TAG, (center1 / 10) + "");

                        // Encodes tens plus 128: display 40 gives 4 + 128 = 132. The byte cast
                        // keeps the low eight bits, so 132 goes out as 0x84, which the log below
                        // prints as -124.
                        byte center2 = (byte) ((center1 / 10) + 128);
                        Log.i(TAG, center2 + "");
                        /**
                         * 写入改动后的从机的值
                         * 写入所有的从机的值和改动后的id
                         */
                        Log.i(TAG, 0x55 + "");
                        // The second byte selects the setting: 0x08 here, 0x0A for time, 0x06
                        // center, 0x04 left, 0x05 right, 0x07 bottom, and 0x03 in sendStop. The
                        // third byte is 0x01 in every step frame.
                        byte id = (byte) 0x55;
                        //功能位  加料器
                        byte id2 = (byte) 0x08;
                        byte id3 = (byte) 0x01;
                        byte id4 = (byte) 0x00;
                        byte id5 = (byte) 0x00;
                        byte id6 = (byte) 0x00;
                        byte id7 = (byte) 0x00;
                        //从 sharepreference 中取出来的值
                        //上面的TEXTVIEW
                        byte one = (byte) Integer.parseInt(sp.getString("TOP", "128"));
                        //左边的TEXTVIEW
                        byte two = (byte) Integer.parseInt(sp.getString("LEFT", "128"));
                        //右边的TEXTVIEW
                        byte three = (byte) Integer.parseInt(sp.getString("RIGHT", "128"));
                        //下面的TEXTVIEW
                        byte four = (byte) Integer.parseInt(sp.getString("BUTTOM", "128"));
                        //时间的
                        byte five = (byte) Integer.parseInt(sp.getString("TIME", "128"));
                        /**
                         * 所有的数据存储到 容器中，并将容器中的数据写入到从机
                         */
                        byte[] src = {id, id2, id3, id4, id5, id6, id7, one, four, two, three, center2, five};
                        // Frame layout, the same for every step: 0x55, the function byte, 0x01,
                        // four zero bytes, then TOP, BUTTOM, LEFT, RIGHT, LIQUID and TIME, one
                        // byte each as value+128. Only the changed position comes from this click;
                        // the others come from preferences, so after a factory reset a restored
                        // value that has not been stepped is not what the device receives.
                        writeData(src);
                        SharedPreferences.Editor editor = sp.edit();
                        // Committed as soon as the write is queued. writeData reports no result,
                        // so preferences follow the display rather than a confirmed device state.
                        editor.putString("LIQUID", ((center1 / 10) + 128) + "");
                        editor.commit();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                }
                break;
            // Mirror of liqued_remove with +10; 340 becomes 350 and is sent as 35 + 128 = 163.
            case R.id.plus_liquid111:
                if (mConnect) {
                    String centerShow = liquid.getText().toString();
                    int center1 = Integer.parseInt(centerShow);
                    center1 = center1 + 10;
                    if ((center1 < 0) || (center1 > 350)) {
                        mHUD.dismiss();
                        center1 = 0;
                        liquid.setText("0");
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("LIQUID", (center1 + 128) + "");
                        editor.commit();
                        Toast.makeText(SettingActivity.this, R.string.cannotany, Toast.LENGTH_SHORT).show();
                    } else {
                        liquid.setText(center1 + "");
                        Log.i(TAG, (center1 / 10) + "");

                        byte center2 = (byte) ((center1 / 10) + 128);
                        Log.i(TAG, center2 + "");
                        /**
                         * 写入改动后的从机的值
                         * 写入所有的从机的值和改动后的id
                         */
                        byte id = (byte) 0x55;
                        //功能位  加料器
                        byte id2 = (byte) 0x08;
                        byte id3 = (byte) 0x01;
                        byte id4 = (byte) 0x00;
                        byte id5 = (byte) 0x00;
                        byte id6 = (byte) 0x00;
                        byte id7 = (byte) 0x00;
                        //从 sharepreference 中取出来的值
                        //上面的TEXTVIEW
                        byte one = (byte) Integer.parseInt(sp.getString("TOP", "128"));
                        //左边的TEXTVIEW
                        byte two = (byte) Integer.parseInt(sp.getString("LEFT", "128"));
                        //右边的TEXTVIEW
                        byte three = (byte) Integer.parseInt(sp.getString("RIGHT", "128"));
                        //下面的TEXTVIEW
                        byte four = (byte) Integer.parseInt(sp.getString("BUTTOM", "128"));
                        //时间的
                        byte five = (byte) Integer.parseInt(sp.getString("TIME", "128"));
                        /**
                         * 所有的数据存储到 容器中，并将容器中的数据写入到从机
                         */
                        byte[] src = {id, id2, id3, id4, id5, id6, id7, one, four, two, three, center2, five};
                        writeData(src);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("LIQUID", ((center1 / 10) + 128) + "");
                        editor.commit();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();

                }
                break;
            // Time steps by 0.1 within 0..8, and the dialog is dismissed before any check. Out of
            // range, the view is reset to "0" and TIME "128" is stored without sending. The view
            // then reads "0" rather than "0.0", which parseDouble still accepts on the next click.
            case R.id.time_remove:
                mHUD.dismiss();
                if (mConnect) {
                    String centerShow = time.getText().toString();
                    double center1 = Double.parseDouble(centerShow);
                    center1 = center1 - 0.1;
                    if ((center1 < 0) || (center1 > 8)) {
                        Toast.makeText(SettingActivity.this, R.string.cannotany, Toast.LENGTH_SHORT).show();

                        time.setText("0");
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("TIME", (128) + "");
                        editor.commit();
                    } else {
                        DecimalFormat df = new DecimalFormat("0.0");
                        // Repeated ±0.1 can leave a value slightly off a tenth. Formatting to one
                        // decimal hides that in the view, and the rounding below encodes it as
                        // whole tenths, so a result just under 1.1 shows "1.1" and encodes 11 +
                        // 128 = 139.
                        time.setText(df.format(center1));

                        // 以 0.1 为单位，四舍五入避免浮点误差
                        byte center2 = (byte) ((int) Math.round(center1 / 0.1) + 128);
                        /**
                         * 写入改动后的从机的值
                         * 写入所有的从机的值和改动后的id
                         */
                        byte id = (byte) 0x55;
                        //功能位  时间
                        byte id2 = (byte) 0x0A;
                        byte id3 = (byte) 0x01;
                        byte id4 = (byte) 0x00;
                        byte id5 = (byte) 0x00;
                        byte id6 = (byte) 0x00;
                        byte id7 = (byte) 0x00;
                        //从 sharepreference 中取出来的值
                        //上面的TEXTVIEW
                        byte one = (byte) Integer.parseInt(sp.getString("TOP", "128"));
                        //左边的TEXTVIEW
                        byte two = (byte) Integer.parseInt(sp.getString("LEFT", "128"));
                        //右边的TEXTVIEW
                        byte three = (byte) Integer.parseInt(sp.getString("RIGHT", "128"));
                        //下面的TEXTVIEW
                        byte four = (byte) Integer.parseInt(sp.getString("BUTTOM", "128"));
                        //加料的
                        byte five = (byte) Integer.parseInt(sp.getString("LIQUID", "128"));
                        /**
                         * 所有的数据存储到 容器中，并将容器中的数据写入到从机
                         */
                        byte[] src = {id, id2, id3, id4, id5, id6, id7, one, four, two, three, five, center2};
                        // Time frames use function byte 0x0A and carry the new time in the last
                        // position, with LIQUID from preferences just before it.
                        writeData(src);
                        SharedPreferences.Editor editor = sp.edit();
                        // Stores the same rounded tenths that were sent, so 0.5 gives "133".
                        editor.putString("TIME", ((int) Math.round(center1 / 0.1) + 128) + "");
                        editor.commit();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();

                }
                break;
            // Mirror of time_remove with +0.1; a step past 8 resets the view to "0" and TIME to
            // "128".
            case R.id.time_plus:
                mHUD.dismiss();
                if (mConnect) {
                    String centerShow = time.getText().toString();
                    double center1 = Double.parseDouble(centerShow);
                    center1 = center1 + 0.1;
                    if ((center1 < 0) || (center1 > 8)) {
                        Toast.makeText(SettingActivity.this, R.string.cannotany, Toast.LENGTH_SHORT).show();

                        time.setText("0");
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("TIME", (128) + "");
                        editor.commit();
                    } else {
                        DecimalFormat df = new DecimalFormat("0.0");
                        time.setText(df.format(center1));

                        // 以 0.1 为单位，四舍五入避免浮点误差
                        byte center2 = (byte) ((int) Math.round(center1 / 0.1) + 128);
                        /**
                         * 写入改动后的从机的值
                         * 写入所有的从机的值和改动后的id
                         */
                        byte id = (byte) 0x55;
                        //功能位  时间
                        byte id2 = (byte) 0x0A;
                        byte id3 = (byte) 0x01;
                        byte id4 = (byte) 0x00;
                        byte id5 = (byte) 0x00;
                        byte id6 = (byte) 0x00;
                        byte id7 = (byte) 0x00;
                        //从 sharepreference 中取出来的值
                        //上面的TEXTVIEW
                        byte one = (byte) Integer.parseInt(sp.getString("TOP", "128"));
                        //左边的TEXTVIEW
                        byte two = (byte) Integer.parseInt(sp.getString("LEFT", "128"));
                        //右边的TEXTVIEW
                        byte three = (byte) Integer.parseInt(sp.getString("RIGHT", "128"));
                        //下面的TEXTVIEW
                        byte four = (byte) Integer.parseInt(sp.getString("BUTTOM", "128"));
                        //加料的
                        byte five = (byte) Integer.parseInt(sp.getString("LIQUID", "128"));
                        /**
                         * 所有的数据存储到 容器中，并将容器中的数据写入到从机
                         */
                        byte[] src = {id, id2, id3, id4, id5, id6, id7, one, four, two, three, five, center2};
                        writeData(src);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("TIME", ((int) Math.round(center1 / 0.1) + 128) + "");
                        editor.commit();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                }
                break;
            // The four offsets step by 1 within -10..10. Unlike liquid and time, an out-of-range
            // step leaves the text and preferences unchanged and only closes the dialog with a
            // toast, so at -10 a minus click keeps -10.
            case R.id.center_remove:
                if (mConnect) {
                    String centerShow = center.getText().toString();
                    int center1 = Integer.parseInt(centerShow);
                    center1 = center1 - 1;
                    if ((center1 < -10) || (center1 > 10)) {
                        mHUD.dismiss();
                        Toast.makeText(SettingActivity.this, R.string.cannotany, Toast.LENGTH_SHORT).show();
                    } else {
                        center.setText(center1 + "");

                        // Offset encoding is value + 128: -1 gives 127 (0x7F), and 10 gives 138,
                        // which the cast stores as 0x8A (-118 as a signed byte).
                        byte center2 = (byte) (center1 + 128);
                        /**
                         * 写入改动后的从机的值
                         * 写入所有的从机的值和改动后的id
                         */
                        byte id = (byte) 0x55;
                        //功能位  上面
                        byte id2 = (byte) 0x06;
                        byte id3 = (byte) 0x01;
                        byte id4 = (byte) 0x00;
                        byte id5 = (byte) 0x00;
                        byte id6 = (byte) 0x00;
                        byte id7 = (byte) 0x00;
                        //从 sharepreference 中取出来的值
                        //左边的TEXTVIEW
                        byte two = (byte) Integer.parseInt(sp.getString("LEFT", "128"));
                        //右边的TEXTVIEW
                        byte three = (byte) Integer.parseInt(sp.getString("RIGHT", "128"));
                        //下面的TEXTVIEW
                        byte four = (byte) Integer.parseInt(sp.getString("BUTTOM", "128"));
                        //时间的
                        byte five = (byte) Integer.parseInt(sp.getString("TIME", "128"));
                        //加料的
                        byte six = (byte) Integer.parseInt(sp.getString("LIQUID", "128"));
                        /**
                         * 所有的数据存储到 容器中，并将容器中的数据写入到从机
                         */
                        byte[] src = {id, id2, id3, id4, id5, id6, id7, center2, four, two, three, six, five};
                        // Center takes the first of the six value positions, with function byte
                        // 0x06.
                        writeData(src);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("TOP", (center1 + 128) + "");
                        editor.commit();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();

                }
                break;
            // Mirror of center_remove with +1; at 10 a plus click is rejected.
            case R.id.center_plus:
                if (mConnect) {
                    String centerShow = center.getText().toString();
                    int center1 = Integer.parseInt(centerShow);
                    center1 = center1 + 1;
                    if ((center1 < -10) || (center1 > 10)) {
                        mHUD.dismiss();
                        Toast.makeText(SettingActivity.this, R.string.cannotany, Toast.LENGTH_SHORT).show();
                    } else {
                        center.setText(center1 + "");

                        byte center2 = (byte) (center1 + 128);
                        /**
                         * 写入改动后的从机的值
                         * 写入所有的从机的值和改动后的id
                         */
                        byte id = (byte) 0x55;
                        //功能位  上面
                        byte id2 = (byte) 0x06;
                        byte id3 = (byte) 0x01;
                        byte id4 = (byte) 0x00;
                        byte id5 = (byte) 0x00;
                        byte id6 = (byte) 0x00;
                        byte id7 = (byte) 0x00;
                        //从 sharepreference 中取出来的值
                        //左边的TEXTVIEW
                        byte two = (byte) Integer.parseInt(sp.getString("LEFT", "128"));
                        //右边的TEXTVIEW
                        byte three = (byte) Integer.parseInt(sp.getString("RIGHT", "128"));
                        //下面的TEXTVIEW
                        byte four = (byte) Integer.parseInt(sp.getString("BUTTOM", "128"));
                        //时间的
                        byte five = (byte) Integer.parseInt(sp.getString("TIME", "128"));
                        //加料的
                        byte six = (byte) Integer.parseInt(sp.getString("LIQUID", "128"));
                        /**
                         * 所有的数据存储到 容器中，并将容器中的数据写入到从机
                         */
                        byte[] src = {id, id2, id3, id4, id5, id6, id7, center2, four, two, three, six, five};
                        writeData(src);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("TOP", (center1 + 128) + "");
                        editor.commit();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                }
                break;
            // Left offset uses function byte 0x04 and puts the new value in the third value
            // position, between BUTTOM and RIGHT.
            case R.id.remove_left:
                if (mConnect) {
                    String centerShow = left.getText().toString();
                    int center1 = Integer.parseInt(centerShow);
                    center1 = center1 - 1;
                    if ((center1 < -10) || (center1 > 10)) {
                        mHUD.dismiss();
                        Toast.makeText(SettingActivity.this, R.string.cannotany, Toast.LENGTH_SHORT).show();
                    } else {
                        left.setText(center1 + "");
                        byte center2 = (byte) (center1 + 128);
                        /**
                         * 写入改动后的从机的值
                         * 写入所有的从机的值和改动后的id
                         */
                        byte id = (byte) 0x55;
                        //功能位  左边
                        byte id2 = (byte) 0x04;
                        byte id3 = (byte) 0x01;
                        byte id4 = (byte) 0x00;
                        byte id5 = (byte) 0x00;
                        byte id6 = (byte) 0x00;
                        byte id7 = (byte) 0x00;
                        //从 sharepreference 中取出来的值
                        //上面的TEXTVIEW
                        byte one = (byte) Integer.parseInt(sp.getString("TOP", "128"));
                        //右边的TEXTVIEW
                        byte three = (byte) Integer.parseInt(sp.getString("RIGHT", "128"));
                        //下面的TEXTVIEW
                        byte four = (byte) Integer.parseInt(sp.getString("BUTTOM", "128"));
                        //时间的
                        byte five = (byte) Integer.parseInt(sp.getString("TIME", "128"));
                        //加料的
                        byte six = (byte) Integer.parseInt(sp.getString("LIQUID", "128"));
                        /**
                         * 所有的数据存储到 容器中，并将容器中的数据写入到从机
                         */
                        byte[] src = {id, id2, id3, id4, id5, id6, id7, one, four, center2, three, six, five};
                        writeData(src);
                        SharedPreferences.Editor editor = sp.edit();
                        // Reached only after the range check passes, so the values written here
                        // stay within 118..138.
                        editor.putString("LEFT", (center1 + 128) + "");
                        editor.commit();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                }
                break;
            // Mirror of remove_left with +1.
            case R.id.plus_left:
                if (mConnect) {
                    String centerShow = left.getText().toString();
                    int center1 = Integer.parseInt(centerShow);
                    center1 = center1 + 1;
                    if ((center1 < -10) || (center1 > 10)) {
                        mHUD.dismiss();
                        Toast.makeText(SettingActivity.this, R.string.cannotany, Toast.LENGTH_SHORT).show();
                    } else {
                        left.setText(center1 + "");
                        byte center2 = (byte) (center1 + 128);
                        /**
                         * 写入改动后的从机的值
                         * 写入所有的从机的值和改动后的id
                         */
                        byte id = (byte) 0x55;
                        //功能位  左边
                        byte id2 = (byte) 0x04;
                        byte id3 = (byte) 0x01;
                        byte id4 = (byte) 0x00;
                        byte id5 = (byte) 0x00;
                        byte id6 = (byte) 0x00;
                        byte id7 = (byte) 0x00;
                        //从 sharepreference 中取出来的值
                        //上面的TEXTVIEW
                        byte one = (byte) Integer.parseInt(sp.getString("TOP", "128"));
                        //右边的TEXTVIEW
                        byte three = (byte) Integer.parseInt(sp.getString("RIGHT", "128"));
                        //下面的TEXTVIEW
                        byte four = (byte) Integer.parseInt(sp.getString("BUTTOM", "128"));
                        //时间的
                        byte five = (byte) Integer.parseInt(sp.getString("TIME", "128"));
                        //加料的
                        byte six = (byte) Integer.parseInt(sp.getString("LIQUID", "128"));
                        /**
                         * 所有的数据存储到 容器中，并将容器中的数据写入到从机
                         */
                        byte[] src = {id, id2, id3, id4, id5, id6, id7, one, four, center2, three, six, five};
                        writeData(src);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("LEFT", (center1 + 128) + "");
                        editor.commit();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                }
                break;
            // Right offset uses function byte 0x05 and puts the new value in the fourth value
            // position, after LEFT.
            case R.id.right_remove:
                if (mConnect) {
                    String centerShow = right.getText().toString();
                    int center1 = Integer.parseInt(centerShow);
                    center1 = center1 - 1;
                    if ((center1 < -10) || (center1 > 10)) {
                        mHUD.dismiss();
                        Toast.makeText(SettingActivity.this, R.string.cannotany, Toast.LENGTH_SHORT).show();
                    } else {
                        right.setText(center1 + "");
                        byte center2 = (byte) (center1 + 128);
                        /**
                         * 写入改动后的从机的值
                         * 写入所有的从机的值和改动后的id
                         */
                        byte id = (byte) 0x55;
                        //功能位  右边
                        byte id2 = (byte) 0x05;
                        byte id3 = (byte) 0x01;
                        byte id4 = (byte) 0x00;
                        byte id5 = (byte) 0x00;
                        byte id6 = (byte) 0x00;
                        byte id7 = (byte) 0x00;
                        //从 sharepreference 中取出来的值
                        //上面的TEXTVIEW
                        byte one = (byte) Integer.parseInt(sp.getString("TOP", "128"));
                        //左边的TEXTVIEW
                        byte two = (byte) Integer.parseInt(sp.getString("LEFT", "128"));
                        //下面的TEXTVIEW
                        byte four = (byte) Integer.parseInt(sp.getString("BUTTOM", "128"));
                        //时间的
                        byte five = (byte) Integer.parseInt(sp.getString("TIME", "128"));
                        //加料的
                        byte six = (byte) Integer.parseInt(sp.getString("LIQUID", "128"));
                        /**
                         * 所有的数据存储到 容器中，并将容器中的数据写入到从机
                         */
                        byte[] src = {id, id2, id3, id4, id5, id6, id7, one, four, two, center2, six, five};
                        writeData(src);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("RIGHT", (center1 + 128) + "");
                        editor.commit();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                }
                break;
            // Mirror of right_remove with +1.
            case R.id.right_plus:
                if (mConnect) {
                    String centerShow = right.getText().toString();
                    int center1 = Integer.parseInt(centerShow);
                    center1 = center1 + 1;
                    if ((center1 < -10) || (center1 > 10)) {
                        mHUD.dismiss();
                        Toast.makeText(SettingActivity.this, R.string.cannotany, Toast.LENGTH_SHORT).show();
                    } else {
                        right.setText(center1 + "");
                        byte center2 = (byte) (center1 + 128);
                        /**
                         * 写入改动后的从机的值
                         * 写入所有的从机的值和改动后的id
                         */
                        byte id = (byte) 0x55;
                        //功能位  右边
                        byte id2 = (byte) 0x05;
                        byte id3 = (byte) 0x01;
                        byte id4 = (byte) 0x00;
                        byte id5 = (byte) 0x00;
                        byte id6 = (byte) 0x00;
                        byte id7 = (byte) 0x00;
                        //从 sharepreference 中取出来的值
                        //上面的TEXTVIEW
                        byte one = (byte) Integer.parseInt(sp.getString("TOP", "128"));
                        //左边的TEXTVIEW
                        byte two = (byte) Integer.parseInt(sp.getString("LEFT", "128"));
                        //下面的TEXTVIEW
                        byte four = (byte) Integer.parseInt(sp.getString("BUTTOM", "128"));
                        //时间的
                        byte five = (byte) Integer.parseInt(sp.getString("TIME", "128"));
                        //加料的
                        byte six = (byte) Integer.parseInt(sp.getString("LIQUID", "128"));
                        /**
                         * 所有的数据存储到 容器中，并将容器中的数据写入到从机
                         */
                        byte[] src = {id, id2, id3, id4, id5, id6, id7, one, four, two, center2, six, five};
                        writeData(src);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("RIGHT", (center1 + 128) + "");
                        editor.commit();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                }
                break;
            // Bottom offset, stored under the key BUTTOM, uses function byte 0x07 and puts the new
            // value in the second value position, right after TOP.
            case R.id.bottom_remove:
                if (mConnect) {
                    String centerShow = bottom.getText().toString();
                    int center1 = Integer.parseInt(centerShow);
                    center1 = center1 - 1;
                    if ((center1 < -10) || (center1 > 10)) {
                        mHUD.dismiss();
                        Toast.makeText(SettingActivity.this, R.string.cannotany, Toast.LENGTH_SHORT).show();
                    } else {
                        bottom.setText(center1 + "");
                        byte center2 = (byte) (center1 + 128);
                        /**
                         * 写入改动后的从机的值
                         * 写入所有的从机的值和改动后的id
                         */
                        byte id = (byte) 0x55;
                        //功能位  下面
                        byte id2 = (byte) 0x07;
                        byte id3 = (byte) 0x01;
                        byte id4 = (byte) 0x00;
                        byte id5 = (byte) 0x00;
                        byte id6 = (byte) 0x00;
                        byte id7 = (byte) 0x00;
                        //从 sharepreference 中取出来的值
                        //上面的TEXTVIEW
                        byte one = (byte) Integer.parseInt(sp.getString("TOP", "128"));
                        //左边的TEXTVIEW
                        byte two = (byte) Integer.parseInt(sp.getString("LEFT", "128"));
                        //右边的TEXTVIEW
                        byte three = (byte) Integer.parseInt(sp.getString("RIGHT", "128"));
                        //时间的
                        byte five = (byte) Integer.parseInt(sp.getString("TIME", "128"));
                        //加料的
                        byte six = (byte) Integer.parseInt(sp.getString("LIQUID", "128"));
                        /**
                         * 所有的数据存储到 容器中，并将容器中的数据写入到从机
                         */
                        byte[] src = {id, id2, id3, id4, id5, id6, id7, one, center2, two, three, six, five};

                        writeData(src);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("BUTTOM", (center1 + 128) + "");
                        editor.commit();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                }
                break;
            // Mirror of bottom_remove with +1.
            case R.id.bottom_plus:
                if (mConnect) {
                    String centerShow = bottom.getText().toString();
                    int center1 = Integer.parseInt(centerShow);
                    center1 = center1 + 1;
                    if ((center1 < -10) || (center1 > 10)) {
                        mHUD.dismiss();
                        Toast.makeText(SettingActivity.this, R.string.cannotany, Toast.LENGTH_SHORT).show();
                    } else {
                        bottom.setText(center1 + "");
                        byte center2 = (byte) (center1 + 128);
                        /**
                         * 写入改动后的从机的值
                         * 写入所有的从机的值和改动后的id
                         */
                        byte id = (byte) 0x55;
                        //功能位  下面
                        byte id2 = (byte) 0x07;
                        byte id3 = (byte) 0x01;
                        byte id4 = (byte) 0x00;
                        byte id5 = (byte) 0x00;
                        byte id6 = (byte) 0x00;
                        byte id7 = (byte) 0x00;
                        //从 sharepreference 中取出来的值
                        //上面的TEXTVIEW
                        byte one = (byte) Integer.parseInt(sp.getString("TOP", "128"));
                        //左边的TEXTVIEW
                        byte two = (byte) Integer.parseInt(sp.getString("LEFT", "128"));
                        //右边的TEXTVIEW
                        byte three = (byte) Integer.parseInt(sp.getString("RIGHT", "128"));
                        //时间的
                        byte five = (byte) Integer.parseInt(sp.getString("TIME", "128"));
                        //加料的
                        byte six = (byte) Integer.parseInt(sp.getString("LIQUID", "128"));
                        /**
                         * 所有的数据存储到 容器中，并将容器中的数据写入到从机
                         */
                        byte[] src = {id, id2, id3, id4, id5, id6, id7, one, center2, two, three, six, five};

                        writeData(src);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("BUTTOM", (center1 + 128) + "");
                        editor.commit();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                }
                break;
            // Any other id leaves the dialog shown until HUDThread closes it.
            default:
                break;
        }

    }

    /**
     * Only when connected: sends the stop frame, closes the progress dialog and, unless the screen
     * is being destroyed, shows a freshly built one. The new dialog replaces mHUD, so from
     * then on HUDThread and dismissDialog act on the new one rather than the earlier instance.
     */
    private void sendStop() {
        if (mConnect) {
            // Stop frame: 0x55, function byte 0x03 and eleven zero bytes. It is 13 bytes long like
            // the step frames but carries no values.
            byte[] src = {0x55, 0x03, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,0x00, 0x00};
            writeData(src);
            // The current dialog is closed before mHUD is replaced; once the field points
            // elsewhere, neither the handler nor HUDThread could reach the old one.
            dismissDialog();
            if (!isDestroyed()) {
                mHUD = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("Please wait")
                        .setCancellable(false)
                        .setDetailsLabel("setting");
                mHUD.show();
            }
        }
    }

    /**
     * sendStop runs first, so leaving the screen while connected always sends a stop frame,
     * whatever the checkboxes show. Then the watchdog is interrupted, and the receiver registered
     * in onCreate is removed before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        sendStop();
        mHUDThread.interrupt();
        unregisterReceiver(dismissRecevier);
        super.onDestroy();
    }

    /**
     * 写入数据
     */
    private void writeData(byte[] data) {
        // Queues a write of the given bytes to the characteristic held by WasherApp. Both
        // callbacks are empty, so callers get no signal of success or failure and go on to commit
        // preferences either way.
        mViseBluetooth.writeCharacteristic(WasherApp.getInstance().getGattCharacteristic(), data, new IBleCallback<BluetoothGattCharacteristic>() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic data, int code) {
            }

            @Override
            public void onFailure(BleException exception) {
            }
        });
    }
}
