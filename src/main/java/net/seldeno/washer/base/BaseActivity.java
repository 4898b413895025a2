package net.seldeno.washer.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.seldeno.washer.app.AppManager;

/**
 * Sets the content view from getLayoutId and keeps the activity in AppManager while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        AppManager.getAppManager().addActivity(this);
    }

    protected abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
