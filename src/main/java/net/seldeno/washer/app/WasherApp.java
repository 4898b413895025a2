/*
 * Application subclass that stores itself as a static singleton when the process starts. It keeps
 * process-wide state, a wash time and one GATT characteristic, which other components read and
 * write through its accessors.
 */
package net.seldeno.washer.app;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;

public class WasherApp extends Application {
    /**
     * Assigned only in onCreate, so getInstance returns null before the application has been
     * created.
     */
    private static WasherApp instance = null;

    private int washTime;
    private BluetoothGattCharacteristic mGattCharacteristic;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs after instance is assigned, so the handler gets the live application object.
        CrashHandler.getInstance().init(instance);
    }

    public static WasherApp getInstance() {
        return instance;
    }

    public int getWashTime() {
        return washTime;
    }

    public void setWashTime(int washTime) {
        this.washTime = washTime;
    }

    public BluetoothGattCharacteristic getGattCharacteristic() {
        return mGattCharacteristic;
    }

    public void setGattCharacteristic(BluetoothGattCharacteristic gattCharacteristic) {
        mGattCharacteristic = gattCharacteristic;
    }
}
