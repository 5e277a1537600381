/*
 * Screen for the garbage-cleaning progress view. onCreate colours the status bar, switches
 * status-bar styling in night mode, looks up the status text view and wires the back icon to the
 * normal back behaviour. It extends FragmentActivity directly, so it does its own setup in
 * onCreate instead of using the base activity's hooks.
 */
package com.obvivex.securitycenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.utils.WindowMangerUtils;

public class CleaningActivity extends FragmentActivity{

    private String TAG="CleaningActivity";
    private TextView mStatusView;
    private String gabageSizeFormate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowMangerUtils.initStateBar(getWindow(), getColor(R.color.bg_color));
        // The layout must be set before findViewById() runs, otherwise the lookups return null.
        setContentView(R.layout.activity_cleaning_garbage);
        if (WindowMangerUtils.isNightMode(this)) {
            WindowMangerUtils.changeStatusWhite(getWindow());
        }
        findViewById();
        init();
    }

    private void init() {
        findViewById(R.id.back_im).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the on-screen back icon through the same path as the system back button.
                onBackPressed();
            }
        });
    }

    private void findViewById() {
        mStatusView = findViewById(R.id.textview);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
