/*
 * Shows a title and message passed through the intent after a clean. When no message is given and
 * the last stored clean was at least a minute ago, or never happened, it opens the
 * rubbish-cleaning screen and finishes instead of showing anything. Math.abs also sends the user
 * to a new clean if the clock moved backwards by a minute or more.
 */
package com.obvivex.securitycenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;
import com.obvivex.securitycenter.utils.WindowMangerUtils;
import com.pr.scuritycenter.rubbish.CleanRubbish;

public class TrashClearRestActivity extends FragmentActivity {
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    private TextView contentTv;
    private TextView title_Tv;
    private String title;
    private String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowMangerUtils.initStateBar(getWindow(), getColor(R.color.bg_color));
        if(WindowMangerUtils.isNightMode(this)){
            WindowMangerUtils.changeStatusWhite(getWindow());
        }
        if(getIntent() != null){
            title = getIntent().getStringExtra(TITLE);
            content = getIntent().getStringExtra(CONTENT);
        }
        if(TextUtils.isEmpty(content)){
            // Defaults to 0 when no clean was ever stored, so the gap is always at least a minute
            // and the redirect happens.
            long lastTime = SharedPreferencesUtil.getLong(this,"trash_clear_time",0L );
            long curTrime = System.currentTimeMillis();
            // Cleaned more than a minute ago: run a new clean instead
            if(Math.abs(curTrime - lastTime) >= 60 * 1000){
                startActivity(new Intent(this, CleanRubbish.class));
                finish();
                // Returns so the layout is never set on an activity that is already finishing.
                return;
            }
        }
        setContentView(R.layout.clear_trash_rest);
        // Must precede init, which writes into the views found here.
        findViewById();
        init();
        ImageView back_Bv = findViewById(R.id.back_im);
        back_Bv.setOnClickListener(v -> onBackPressed());
    }


    private void init() {
        // An empty title or content leaves the layout's own text in place.
        if(!TextUtils.isEmpty(title)){
            title_Tv.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            contentTv.setText(content);
        }

    }

    private void findViewById() {
        contentTv = findViewById(R.id.content);
        title_Tv = findViewById(R.id.title_Tv);
    }
}
