/*
 * Drives a washer over Bluetooth LE from one screen: on creation it reconnects to the device
 * address saved in preferences and, once connected, finds the notify characteristic, which it uses
 * for both incoming notifications and outgoing writes. Each notified byte goes through parseData,
 * which colours one of twelve column indicators, counts finished cycles or raises a dialog. User
 * actions build 13-byte commands that start with 0x55, then a mode byte, and send them through
 * writeData. The twelve checkboxes toggle bits in two char arrays that become the third and fourth
 * command bytes. Commands go out only while mConnected is true; otherwise a dialog sends the user
 * to DeviceScanActivity, and its result triggers a fresh connect.
 */
package net.seldeno.washer.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;
import java.util.UUID;

import net.seldeno.washer.R;
import net.seldeno.washer.app.AppConstant;
import net.seldeno.washer.app.WasherApp;
import net.seldeno.washer.base.BaseActivity;
import net.seldeno.washer.blue.DeviceScanActivity;
import net.seldeno.washer.utils.RegExUtils;
import net.seldeno.washer.utils.SpUtil;
import net.seldeno.washer.utils.ToBinary;
import net.seldeno.washer.widght.ColumItems;
import net.seldeno.washer.widght.KProgressHUD;

import xdq.net.seldeno.blelib.ViseBluetooth;
import xdq.net.seldeno.blelib.callback.IBleCallback;
import xdq.net.seldeno.blelib.callback.IConnectCallback;
import xdq.net.seldeno.blelib.exception.BleException;

public class HomeActivity extends BaseActivity {

    @BindView(R.id.ci1)
    ColumItems mCi1;
    @BindView(R.id.ci2)
    ColumItems mCi2;
    @BindView(R.id.ci3)
    ColumItems mCi3;
    @BindView(R.id.ci4)
    ColumItems mCi4;
    @BindView(R.id.ci5)
    ColumItems mCi5;
    @BindView(R.id.ci6)
    ColumItems mCi6;
    @BindView(R.id.ci7)
    ColumItems mCi7;
    @BindView(R.id.ci8)
    ColumItems mCi8;
    @BindView(R.id.ci9)
    ColumItems mCi9;
    @BindView(R.id.ci10)
    ColumItems mCi10;
    @BindView(R.id.ci11)
    ColumItems mCi11;
    @BindView(R.id.ci12)
    ColumItems mCi12;

    @BindView(R.id.t_five)
    TextView mTFive;
    @BindView(R.id.t_six)
    TextView mTSix;
    @BindView(R.id.t_senven)
    TextView mTSenven;
    @BindView(R.id.t_eight)
    TextView mTEight;
    @BindView(R.id.t_nine)
    TextView mTNine;
    @BindView(R.id.t_ten)
    TextView mTTen;
    @BindView(R.id.t_elenven)
    TextView mTElenven;
    @BindView(R.id.t_tweleve)
    TextView mTTweleve;
    @BindView(R.id.t_one)
    TextView mTOne;
    @BindView(R.id.t_two)
    TextView mTTwo;
    @BindView(R.id.t_three)
    TextView mTThree;
    @BindView(R.id.t_four)
    TextView mTFour;
    @BindView(R.id.button_for_reset)
    TextView mButtonForReset;
    @BindView(R.id.personal_center)
    TextView mPersonalCenter;
    @BindView(R.id.start_to_washing_xibanji)
    ImageView mStartToWashingXibanji;
    @BindView(R.id.start_to_washing_conduit)
    TextView mStartToWashingConduit;
    @BindView(R.id.stop_washing)
    TextView mStopWashing;
    @BindView(R.id.shake_time)
    AppCompatEditText mShakeTime;
    @BindView(R.id.soak_time)
    AppCompatEditText mSoakTime;
    @BindView(R.id.tv_time)
    AppCompatEditText mTvTime;
    @BindView(R.id.text_show_res)
    TextView mTextShowRes;
    @BindView(R.id.this_root)
    LinearLayout mRootLayout;
    @BindView(R.id.uvselect)
    CheckBox mUvselect;
    @BindView(R.id.shake_un)
    TextView mShakeUn;
    @BindView(R.id.soak_un)
    TextView mSoakUn;
    @BindView(R.id.text_show_times)
    TextView mTextShowTimes;

    /**
     * Mask characters for indicators 8 to 11, filled by changgeArray: index 8 writes position 7
     * and index 11 writes position 4, so positions 0 to 3 stay '0'.
     */
    private char[] charArray1 = {'0', '0', '0', '0', '1', '1', '1', '1',};
    /**
     * Mask characters for indicators 0 to 7, filled by changgeArray: index 0 writes position 7 and
     * index 7 writes position 0.
     */
    private char[] charArray2 = {'1', '1', '1', '1', '1', '1', '1', '1',};
    /**
     * Set only when the connected device has a characteristic matching AppConstant.UUID_NOTIFY;
     * writeData writes every command to it.
     */
    private BluetoothGattCharacteristic mGattCharacteristic;

    private KProgressHUD mHUD;

    /**
     * Position i in this array and in mTvIndex refers to the same indicator, and the checkbox
     * listeners and parseData rely on that shared index.
     */
    private ColumItems[] mColumItemses;
    private TextView[] mTvIndex;

    private ViseBluetooth mViseBluetooth;

    /**
     * True only between onConnectSuccess and a failure or disconnect callback, and it is set even
     * when no matching characteristic was found; every send path checks it first.
     */
    private boolean mConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);

        //蓝牙
        mViseBluetooth = ViseBluetooth.getInstance();
        // Runs before the arrays below are filled, so parseData may only touch them once
        // notifications arrive after a successful connect.
        initConnect();
        mColumItemses = new ColumItems[]{
                mCi1,
                mCi2,
                mCi3,
                mCi4,
                mCi5,
                mCi6,
                mCi7,
                mCi8,
                mCi9,
                mCi10,
                mCi11,
                mCi12,

        };

        mTvIndex = new TextView[]{
                mTOne,
                mTTwo,
                mTThree,
                mTFour,
                mTFive,
                mTSix,
                mTSenven,
                mTEight,
                mTNine,
                mTTen,
                mTElenven,
                mTTweleve

        };
    }


    private void showDialog() {
        mHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("connect...");
        mHUD.show();
    }


    private void dismissDialog() {
        if (mHUD != null && mHUD.isShowing()) {
            mHUD.dismiss();
        }
    }

    private void initConnect() {
        String deviceAddress = SpUtil.getString(this, "BLUEADDRES", "");
        //合法性检测
        if (RegExUtils.isCorrectMAC(deviceAddress)) {
            // The HUD stays up until one of the three connect callbacks dismisses it.
            showDialog();
            // The address has already passed the MAC format check above, so it is only turned into
            // a device object here.
            BluetoothDevice device = mViseBluetooth.getBluetoothAdapter().getRemoteDevice(deviceAddress);
            mViseBluetooth.connect(device, false, mConnectCallback);
        }
    }

    private IConnectCallback mConnectCallback = new IConnectCallback() {
        @Override
        public void onConnectSuccess(BluetoothGatt gatt, int status) {
            // Set before the service lookup, so the activity counts as connected even if the
            // expected service or characteristic is missing.
            mConnected = true;
            Log.i("xdq", "onconnect success");
            // A device without service ...ffe0 leaves no characteristic to keep.
            BluetoothGattService service = gatt.getService(UUID.fromString(AppConstant.UUID_SERVICE));
            List<BluetoothGattCharacteristic> gattCharacteristics = service == null ? null : service.getCharacteristics();

            if (gattCharacteristics != null && gattCharacteristics.size() > 0) {
                for (BluetoothGattCharacteristic c : gattCharacteristics) {
                    // UUIDs are compared as strings ignoring case, so upper- or lower-case
                    // constants both match.
                    if (c.getUuid().toString().equalsIgnoreCase(AppConstant.UUID_NOTIFY)) {
                        mGattCharacteristic = c;
                        // The characteristic is also stored in the application object, so other
                        // screens can reach the same connection.
                        WasherApp.getInstance().setGattCharacteristic(mGattCharacteristic);
                        // Notifications from this characteristic are routed to mReadCallback,
                        // which feeds each received byte to parseData.
                        mViseBluetooth.enableCharacteristicNotification(mGattCharacteristic, mReadCallback, false);
                    }
                }
            }
            // Dismissed whether or not a characteristic was found.
            dismissDialog();
        }

        @Override
        public void onConnectFailure(BleException exception) {
            Log.i("xdq", "onConnectFailure" + exception.toString());
            mConnected = false;
            dismissDialog();
        }

        @Override
        public void onDisconnect() {
            Log.i("xdq", "onDisconnect");
            mConnected = false;
            dismissDialog();
        }
    };


    private IBleCallback<BluetoothGattCharacteristic> mReadCallback = new IBleCallback<BluetoothGattCharacteristic>() {
        @Override
        public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic, int type) {
            byte[] data = bluetoothGattCharacteristic.getValue();

            // Each notification may carry several status bytes, and they are handled in order,
            // each as a separate event.
            for (byte result : data) {
                parseData(result);
            }
        }


        @Override
        public void onFailure(BleException e) {

        }
    };

    private IBleCallback<BluetoothGattCharacteristic> mWriteCallback = new IBleCallback<BluetoothGattCharacteristic>() {
        @Override
        public void onSuccess(BluetoothGattCharacteristic data, int type) {
        }

        @Override
        public void onFailure(BleException e) {

        }
    };


    /**
     * Maps one status byte to a UI change: 1 to 12 mark the matching indicator blue and show the
     * number, 13 clears all indicators and counts one cycle, 15 broadcasts a dismiss intent, and
     * any other value shows the tips dialog.
     */
    private void parseData(byte result) {
        // The shown number uses the same 1 to 12 range as the indicator cases, so for example byte
        // 5 shows "5" and colours mColumItemses[4].
        if (result >= 1 && result <= 12) {
            mTextShowRes.setText("" + result);
        }
        switch (result) {
            case 1:
                mColumItemses[0].setCircleColor(Color.BLUE);
                break;
            case 2:
                mColumItemses[1].setCircleColor(Color.BLUE);
                break;
            case 3:
                mColumItemses[2].setCircleColor(Color.BLUE);
                break;
            case 4:
                mColumItemses[3].setCircleColor(Color.BLUE);
                break;
            case 5:
                mColumItemses[4].setCircleColor(Color.BLUE);
                break;
            case 6:
                mColumItemses[5].setCircleColor(Color.BLUE);
                break;
            case 7:
                mColumItemses[6].setCircleColor(Color.BLUE);
                break;
            case 8:
                mColumItemses[7].setCircleColor(Color.BLUE);
                break;
            case 9:
                mColumItemses[8].setCircleColor(Color.BLUE);
                break;
            case 10:
                mColumItemses[9].setCircleColor(Color.BLUE);
                break;
            case 11:
                mColumItemses[10].setCircleColor(Color.BLUE);
                break;
            case 12:
                mColumItemses[11].setCircleColor(Color.BLUE);
                break;
            // Resets all twelve indicators to white and adds one to the shared cycle counter;
            // sendStart, the stop and conduit commands, the settings button and onPause set that
            // counter back to 0.
            case 13:
                for (int i = 0; i < mColumItemses.length; i++) {
                    mColumItemses[i].setCircleColor(Color.WHITE);
                }
                WasherApp.getInstance().setWashTime(WasherApp.getInstance().getWashTime() + 1);
                mTextShowTimes.setText(""+WasherApp.getInstance().getWashTime());
                break;
            // Broadcasts an intent with this action name and changes nothing on this screen.
            case 15:
                sendBroadcast(new Intent("net.seldeno.washer.dismissdialog"));
                break;
            // Reached for 0, 14, values above 15 and negative bytes, since Java bytes are signed.
            default:
                showTips();
                break;
        }
    }

    private void showTips() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.tips).
                setMessage(R.string.is_full).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
        dialog.show();
    }

    /**
     * Sends the bytes through the shared library with a callback whose methods are empty, so
     * nothing here reacts to a write's result.
     */
    private void writeData(byte[] bytes) {
        mViseBluetooth.writeCharacteristic(mGattCharacteristic, bytes, mWriteCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Listeners are attached again on every onStart, each one capturing its own index so that
        // toggling indicator i updates mTvIndex[i] and bit i of the mask.
        for (int i = 0; i < mColumItemses.length; i++) {
            final int index = i;
            mColumItemses[i].setOnCheckedChanggeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mTvIndex[index].setVisibility(View.VISIBLE);
                        // Checked sets the indicator's mask character to '1' and unchecked to '0',
                        // so the next start command carries the current selection.
                        changgeArray(index, '1');
                    } else {
                        mTvIndex[index].setVisibility(View.GONE);
                        changgeArray(index, '0');
                    }
                }
            });
        }


        // The image button starts washing mode through sendStart instead of the @OnClick handler.
        mStartToWashingXibanji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendStart();
            }
        });

    }

    /**
     * 对应工作模式
     */
    private void sendStart() {
        // Builds the 13-byte washing command: header 0x55, mode 0x01 (0x09 when the UV box is
        // checked), cycle count, the two mask bytes, shake and soak in units of three, and six
        // stored preference values.
        if (mConnected) {

            WasherApp.getInstance().setWashTime(0);

            // Each stored value defaults to "128"; parsing gives 128, and the byte cast turns it
            // into -128, which goes out as 0x80.
            String step = SpUtil.getString(this, "TOP", "128");
            String normal = SpUtil.getString(this, "BUTTOM", "128");
            String jing = SpUtil.getString(this, "LEFT", "128");
            String qiangjing = SpUtil.getString(this, "RIGHT", "128");
            String jingdiao = SpUtil.getString(this, "LIQUID", "128");
            String shuihang = SpUtil.getString(this, "TIME", "128");

            // The char array becomes a string, is converted by ToBinary.toD with radix 2, and the
            // result is parsed and cast to one byte.
            String str1 = new String(charArray1);
            int i = Integer.parseInt(ToBinary.toD(str1, 2));
            byte paishu3 = (byte) i;

            String str2 = new String(charArray2);
            int i2 = Integer.parseInt(ToBinary.toD(str2, 2));
            byte paishu4 = (byte) i2;

            String washNumber = mTvTime.getText().toString();
            byte washTime1 = 0;
            // An empty or blank count field is replaced with "1" on screen and sends a count of 1.
            if (washNumber.trim().isEmpty() || washNumber.equals("")) {
                mTvTime.setText("1");
                washTime1 = (byte) 1;
            } else {
                washTime1 = (byte) Integer.parseInt(washNumber);
            }

            byte topWashing = (byte) Integer.parseInt(step);
            byte buttomWashing = (byte) Integer.parseInt(normal);
            byte leftWashing = (byte) Integer.parseInt(jing);
            byte rightWashing = (byte) Integer.parseInt(qiangjing);
            byte liquidTime = (byte) Integer.parseInt(jingdiao);
            byte shuihangTime = (byte) Integer.parseInt(shuihang);

            //摇摆时间
            String shakeTimeStr = mShakeTime.getText().toString();
            String soakTimeStr = mSoakTime.getText().toString();

            // Empty or non-numeric text counts as -1, which the range checks below refuse. The
            // shake_un and soak_un handlers reset both fields to "0".
            int shakeTimeInt = parseTime(shakeTimeStr);
            int soakTimeInt = parseTime(soakTimeStr);

            // The checks run in order and only the first failing field gets an error, so an
            // invalid shake time hides any problem with the soak time.
            if (shakeTimeInt < 0 || shakeTimeInt > 600) {
                mShakeTime.setError(getString(R.string.error2));
            } else if (soakTimeInt < 0 || soakTimeInt > 600) {
                mSoakTime.setError(getString(R.string.error2));
            } else if (soakTimeInt % 3 == 0 && shakeTimeInt % 3 == 0) {

                // Both values are multiples of three in 0 to 600, so the quotients lie in 0 to
                // 200; for example 90 and 45 give 30 and 15, and 600 gives 200, which the byte
                // cast sends as 0xC8.
                int shakeTime = shakeTimeInt / 3;
                byte shakeByte = (byte) shakeTime;
                int soakTime = soakTimeInt / 3;
                byte soakByte = (byte) soakTime;
                /**
                 * 洗碗模式
                 */
                byte[] data = new byte[]{(byte) 0x55, (byte) 0x01, washTime1, paishu3, paishu4, shakeByte, soakByte, topWashing, buttomWashing, leftWashing, rightWashing, liquidTime, shuihangTime};
                // The two packets differ only in the mode byte.
                if (!mUvselect.isChecked()) {
                    writeData(data);
                } else {
                    byte[] UVData = new byte[]{(byte) 0x55, (byte) 0x09, washTime1, paishu3, paishu4, shakeByte, soakByte, topWashing, buttomWashing, leftWashing, rightWashing, liquidTime, shuihangTime};
                    writeData(UVData);
                }
                Toast.makeText(this, R.string.start_washing, Toast.LENGTH_SHORT).show();
            } else {
                // The multiple-of-three error always lands on the shake field, even when only the
                // soak value fails; for example shake 9 and soak 10 mark the shake field.
                mShakeTime.setError(getString(R.string.error1));
            }
        } else {
            needConnect();
        }
    }

    /**
     * Returns -1 for any text Integer.parseInt rejects, which is always outside the accepted 0 to
     * 600 range.
     */
    private static int parseTime(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Shown whenever a command needs a connection; confirming opens the scan screen with request
     * code 273.
     */
    private void needConnect() {
        AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this).setTitle(R.string.tips).
                setMessage(R.string.no_data).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivityForResult(new Intent(HomeActivity.this, DeviceScanActivity.class), 273);
            }
        }).create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reconnects only when the scan screen returns result code 272 for request 273, so any
        // other result leaves the activity unconnected.
        if (requestCode == 273 && resultCode == 272) {
            initConnect();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.start_to_washing_conduit, R.id.button_for_reset, R.id.stop_washing
            , R.id.personal_center, R.id.shake_un, R.id.soak_un})
    public void onClick(View view) {
        switch (view.getId()) {
            // Conduit-washing command: mode 0x02 with all eleven data bytes zero.
            case R.id.start_to_washing_conduit: {
                if (mConnected) {
                    WasherApp.getInstance().setWashTime(0);
                    /**
                     * mode2 洗排水管模式
                     */
                    byte[] data = new byte[]{(byte) 0x55, (byte) 0x02, (byte) 0, (byte) 0,
                            (byte) 0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
                    writeData(data);
                    Toast.makeText(this, R.string.washinglines, Toast.LENGTH_LONG).show();
                } else {
                    needConnect();
                }
                break;
            }
            // Marks all twelve indicators checked, the same step onResume takes.
            case R.id.button_for_reset:
                for (int i = 0; i < mColumItemses.length; i++) {
                    mColumItemses[i].setCheck(true);
                }
                break;
            // Stop command: mode 0x00 with all data bytes zero, the same packet onPause sends.
            case R.id.stop_washing: {
                if (mConnected) {
                    WasherApp.getInstance().setWashTime(0);

                    byte[] data = new byte[]{(byte) 0x55, (byte) 0x00, (byte) 0, (byte) 0,
                            (byte) 0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
                    writeData(data);
                    Toast.makeText(this, R.string.hasstopwashing, Toast.LENGTH_SHORT).show();
                } else {
                    needConnect();
                }
                break;
            }
            // Opening settings needs a connection, and because this activity then pauses, onPause
            // also sends the stop command.
            case R.id.personal_center: {
                if (mConnected) {
                    WasherApp.getInstance().setWashTime(0);

                    /**
                     * 设置页面
                     */
                    Intent intent = new Intent();
                    intent.setClass(this, SettingActivity.class);
                    // The extra is always true here, since this branch runs only while connected.
                    intent.putExtra("isConnect", mConnected);
                    startActivity(intent);
                } else {
                    needConnect();
                }
                break;
            }
            // Leaves only the shake field editable and sets both fields to "0"; the red label
            // marks the active mode.
            case R.id.shake_un: {
                mShakeTime.setEnabled(true);
                mSoakTime.setEnabled(false);
                mSoakTime.setText("0");
                mShakeTime.setText("0");
                mShakeUn.setTextColor(Color.RED);
                mSoakUn.setTextColor(Color.BLACK);
                break;
            }
            // Mirror of the case above, leaving only the soak field editable.
            case R.id.soak_un: {
                mShakeTime.setEnabled(false);
                mSoakTime.setEnabled(true);
                mSoakTime.setText("0");
                mShakeTime.setText("0");
                mShakeUn.setTextColor(Color.BLACK);
                mSoakUn.setTextColor(Color.RED);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 根据char解析到数组中
     */
    private void changgeArray(int index, char check) {
        // Indices 0 to 7 go to charArray2 and 8 to 11 go to charArray1, each reversed, so index 0
        // sets the last character of charArray2 and index 11 sets charArray1[4].
        if (index >= 0 && index <= 7) {
            charArray2[7 - index] = check;
        } else {
            charArray1[15 - index] = check;
        }
    }

    @Override
    protected void onResume() {
        // Every resume marks all indicators checked again, so selections made before leaving the
        // screen are not kept.
        for (ColumItems c : mColumItemses) {
            c.setCheck(true);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {


        // Leaving the screen while connected resets the cycle counter and sends the stop packet,
        // including when the settings or scan screen opens.
        if (mConnected) {
            WasherApp.getInstance().setWashTime(0);
            byte[] data = new byte[]{(byte) 0x55, (byte) 0x00, (byte) 0, (byte) 0,
                    (byte) 0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
            writeData(data);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Called on the shared Bluetooth singleton before the superclass teardown.
        mViseBluetooth.clear();
        super.onDestroy();

    }
}
