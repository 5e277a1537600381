/*
 * Settings screen that opens the about, more-settings and granted-apps pages and, when
 * FunctionManager allows, the user policy and agreement pages. onClick builds one intent per row
 * and starts it at the end, except for the two policy rows, which hand off to LicenseManager and
 * return early. Opening the granted-apps page also clears the red dot, both on screen and in
 * SharedPreferences, and posts a "hide_dot" event.
 */
package com.obvivex.securitycenter.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.base.BaseActivity;
import com.obvivex.securitycenter.bean.MessageEvent;
import com.obvivex.securitycenter.function.FunctionManager;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;
import com.mitaren.policylib.LicenseManager;

import org.greenrobot.eventbus.EventBus;

public class AppSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView Iv_settingDot;
    /**
     * Loaded from SharedPreferences in init(); it decides whether opening the granted-apps page
     * still needs to clear the dot.
     */
    private boolean isShowRedDot=true;
    private LinearLayout user_agreement_view;
    private LinearLayout user_policy_view;

    @Override
    protected void findViewById() {
        Iv_settingDot = findViewById(R.id.Iv_settingDot);
        user_agreement_view = findViewById(R.id.user_agreement_view);
        user_policy_view = findViewById(R.id.user_policy_view);
    }

    @Override
    public void setListener() {
        findViewById(R.id.ic_back).setOnClickListener((v) -> finish());
        // The granted-apps row is shown and clickable only on Android 13 and later, so on older
        // versions onClick never sees that id.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
            findViewById(R.id.search_scope_view).setVisibility(View.VISIBLE);
            findViewById(R.id.search_scope_view).setOnClickListener(this);
        }
        findViewById(R.id.more_view).setOnClickListener(this);
        findViewById(R.id.about_view).setOnClickListener(this);
    }

    @Override
    protected void init() {
        isShowRedDot = SharedPreferencesUtil.getRedDotConfig(this);
        Iv_settingDot.setVisibility(isShowRedDot?View.VISIBLE:View.GONE);

        // The policy and agreement rows get a click listener only when they are shown.
        if (FunctionManager.isShowUserPolicy(this)) {
            user_policy_view.setVisibility(View.VISIBLE);
            user_agreement_view.setVisibility(View.VISIBLE);
            user_policy_view.setOnClickListener(this);
            user_agreement_view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.about_view:
                intent = new Intent(this, AboutActivity.class);
                break;
            case R.id.more_view:
                intent = new Intent(this, MoreSettingActivity.class);
                break;
            // The dot is cleared only the first time, while isShowRedDot is still true. The saved
            // false value makes init() hide the dot on later visits.
            case R.id.search_scope_view: {
                intent = new Intent(this, GrantedAppListActivity.class);
                if (isShowRedDot) {
                    Iv_settingDot.setVisibility(View.GONE);
                    SharedPreferencesUtil.putRedDotConfig(this, false);
                    EventBus.getDefault().post(MessageEvent.newInstance("hide_dot", ""));
                }
            }
            break;
            // true opens the policy page and false the agreement page. Both return early because
            // there is no intent to start.
            case R.id.user_policy_view:{
                LicenseManager.goAgeWeb(this, true);
                return;
            }
            case  R.id.user_agreement_view:{
                LicenseManager.goAgeWeb(this, false);
                return;
            }
        }
        // Each view that has this listener matches a case that sets an intent or returns, so
        // intent is set here.
        startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_app_setting;
    }
}
