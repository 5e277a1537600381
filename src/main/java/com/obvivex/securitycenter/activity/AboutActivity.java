/*
 * Shows the about screen, where the back icon closes the activity and the version label gets a
 * fixed string.
 */
package com.obvivex.securitycenter.activity;

import android.view.View;
import android.widget.TextView;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void findViewById() {
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The version text is a literal, so changing the shown version means editing this string.
        TextView mVersionTv = findViewById(R.id.version);
        mVersionTv.setText("v3.0.1");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_about;
    }

    @Override
    protected void init() {

    }

    @Override
    public void setListener() {

    }
}
