/*
 * Builds its whole layout in code, with no layout resource: a vertical column holding the
 * lock-screen switch and one line of text on online wallpapers, both set up once in onCreate.
 */
package com.gartelin.screen.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gartelin.screen.R;
import com.gartelin.screen.lockscreen.constant.Constants;
import com.gartelin.screen.lockscreen.sp.AppSpUtil;
import com.obvivex.securitycenter.utils.DisplayUtil;

/**
 * The magazine lock-screen switch, opened by name from the lock-screen settings row. A change is
 * stored in AppSpUtil and broadcast, and the lock-screen view applies it from its receiver. The
 * "FUNCTION" extra tells whether online wallpapers are available.
 */
public class LockScreenSettingsActivity extends Activity {
    public static final String EXTRA_FUNCTION = "FUNCTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.magazine_setting);
        // A missing extra counts as false, so the text then shows the "no" string.
        boolean function = getIntent().getBooleanExtra(EXTRA_FUNCTION, false);

        // 16 dp in pixels for this display; the same value pads the column and spaces the text
        // below the switch.
        int padding = DisplayUtil.dip2px(this, 16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        Switch lockSwitch = new Switch(this);
        lockSwitch.setText(R.string.magazine_lock_screen);
        // Set before the listener is attached, so showing the stored state does not store or
        // broadcast it again.
        lockSwitch.setChecked(AppSpUtil.getInstance().getLockScreenOpen(this));
        lockSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppSpUtil.getInstance().setLockScreenOpen(this, isChecked);
            Intent intent = new Intent(Constants.ACTION_LOCK_SCREEN_SWITCH);
            // The new state travels in the extra, so a receiver need not read it back from
            // storage.
            intent.putExtra(Constants.LOCK_SCREEN_SWITCH, isChecked);
            sendBroadcast(intent);
        });
        root.addView(lockSwitch);

        TextView functionView = new TextView(this);
        functionView.setText(getString(R.string.magazine_online_wallpapers, getString(function ? R.string.yes : R.string.no)));
        functionView.setPadding(0, padding, 0, 0);
        root.addView(functionView);

        setContentView(root);
    }
}
