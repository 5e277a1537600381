/*
 * Shows extra settings: a switch for the fix notice and, when FunctionManager allows
 * charging_notice, a battery notice switch, each storing its state through SharedPreferencesUtil.
 * Turning the fix notice on while the n_channel_id channel is disabled opens the system
 * notification settings through an activity result launcher. On return the notice is shown if the
 * channel is now enabled, or the switch is set back off.
 */
package com.obvivex.securitycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.base.BaseActivity;
import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.bean.NoticeCondition;
import com.obvivex.securitycenter.function.FunctionManager;
import com.obvivex.securitycenter.notice.NoticeManager;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;
import com.obvivex.securitycenter.utils.WindowMangerUtils;

public class MoreSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Switch aSwitch;
    
    /**
     * Registered as a field so it exists before the activity starts, which the Activity Result API
     * requires. The result code is ignored and only the channel state is checked; setting the
     * switch off fires onCheckedChanged, which stores false and cancels the notice.
     */
    private final ActivityResultLauncher<Intent> requestDataLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (WindowMangerUtils.checkNotificationsEnabled(MoreSettingActivity.this, "n_channel_id")) {
                    NoticeManager.getInstance().showFixNotice(MoreSettingActivity.this);
                } else {
                    if (aSwitch != null) {
                        aSwitch.setChecked(false);
                    }
                }
            });
    

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_more_setting;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    public void setListener() {
        findViewById(R.id.ic_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void init() {
        aSwitch = findViewById(R.id.history_switch);
        // Shown on only when both the stored choice and the channel allow it; the listener is
        // attached afterwards so this initial state is not written back.
        aSwitch.setChecked(SharedPreferencesUtil.getFixNoticeConfig(this) && WindowMangerUtils.checkNotificationsEnabled(this, "n_channel_id"));
        aSwitch.setOnCheckedChangeListener(this);
        // The battery switch stays hidden and unbound unless charging_notice is allowed.
        if (FunctionManager.isCanAd(getApplication(), "charging_notice")) {
            findViewById(R.id.battery_switchView).setVisibility(View.VISIBLE);
            Switch bSwitch = findViewById(R.id.battery_switch);
            bSwitch.setChecked(SharedPreferencesUtil.getBatteryNoticeConfig(this));
            bSwitch.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.history_switch) {
            SharedPreferencesUtil.putFixNoticeConfig(this, isChecked);
            // Off cancels the notice at once; on either shows it or, with the channel disabled,
            // sends the user to settings first, with the preference already stored as on.
            if (!isChecked) {
                NoticeManager.getInstance().cancelFixNotice(this, NoticeCondition.NOTIFICATION_ID_FIX_PROTECT);
            }else {
                if (!WindowMangerUtils.checkNotificationsEnabled(this, "n_channel_id")) {
                    enableNotification(this);
                }else {
                    NoticeManager.getInstance().showFixNotice(this);
                }
            }
        }
        if (buttonView.getId() == R.id.battery_switch) {
            SharedPreferencesUtil.putBatteryNoticeConfig(this, isChecked);
            // Kept in the static BaseApplication.isBatterySwOn flag as well as in preferences.
            BaseApplication.isBatterySwOn = isChecked;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the launcher so its callback is released with the activity.
        if (requestDataLauncher != null) {
            requestDataLauncher.unregister();
        }
    }

    /**
     * Tries the per-channel notification settings page, giving the package under both the provider
     * extra names and the app_package and app_uid extras. If launching throws, the app details
     * page is opened instead; both return through the same launcher callback.
     */
    private void enableNotification(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", "n_channel_id");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            requestDataLauncher.launch(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            requestDataLauncher.launch(intent);
        }
    }

}
