/*
 * Builds a screen shell for subclasses: a full-size RelativeLayout root with a background colour
 * holds the caller's content view, and a 48 dp horizontal title bar (back button, weighted title,
 * hidden right text) is built alongside it. The title bar is only put on screen when a subclass
 * calls attachTitleBar with the id of a LinearLayout in its content, so that call must come after
 * setContentView. The setters work on views that setContentView or attachTitleBar create first,
 * and those fields are null before then. Clicks routed through onClick are filtered for rapid
 * repeats, and a click on the back button finishes the activity.
 */
package com.obvivex.securitycenter.base;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.utils.DisplayUtil;
import com.obvivex.securitycenter.view.FitSystemWindowsLinearLayout;

import java.util.Calendar;

public abstract class BaseLinearLayoutActivity extends FragmentActivity implements View.OnClickListener {
    protected FitSystemWindowsLinearLayout container;
    protected RelativeLayout mRootLayout;
    protected ImageButton mBackBtn;
    private TextView backTitle;
    private TextView rightTextView;
    private LinearLayout titleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, the status bar and the navigation bar both take the clean_blue
            // colour.
            getWindow().setStatusBarColor(getColor(R.color.clean_blue));
            getWindow().setNavigationBarColor(getColor(R.color.clean_blue));
        }
    }

    /**
     * Each call builds a new root and title bar, then adds v so that it fills the root; a null v
     * gives an empty root. fitsystem is unboxed when it is passed on, so a null Boolean throws
     * NullPointerException.
     */
    public void setContentView(View v, Boolean fitsystem) {
        initContainer(fitsystem);
        if (v != null) {
            LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mRootLayout.addView(v, ps);
        }

        // This resolves to the framework's single-argument setContentView, not to this overload,
        // so the root becomes the window content.
        setContentView(mRootLayout);
    }

    public void setContentView(int resLayoutID, Boolean fitsystem) {
        // The layout is inflated with no parent, so its own root layout params are dropped and
        // addView supplies MATCH_PARENT ones instead.
        View v = View.inflate(this, resLayoutID, null);
        this.setContentView(v, fitsystem);
    }

    public void setContentViewDefault(int id) {
        this.setContentView(id, true);
    }

    private void initContainer(boolean fitsystem) {
        // This replaces any earlier root, and views added to a previous root are not carried over.
        this.mRootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.mRootLayout.setLayoutParams(ps);
        this.mRootLayout.setBackgroundColor(this.getResources().getColor(R.color.bg_color));

        this.initTitleBar();
    }

    private void initTitleBar() {
        this.titleLayout = new LinearLayout(this);
        this.titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 48.0F)));
        // The height is 48 dp converted to pixels.
        this.titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.titleLayout.setBackgroundColor(this.getResources().getColor(R.color.bg_color));
        // Back button, title and right text, in that order; the right text shows once it is set.
        this.mBackBtn = new ImageButton(this);
        this.mBackBtn.setId(R.id.top_left_id);
        // The back button's clicks pass through onClick's repeat filter, and its id top_left_id is
        // what onNoDoubleClick checks before it finishes the activity.
        this.mBackBtn.setOnClickListener(this);
        this.titleLayout.addView(this.mBackBtn);
        this.backTitle = new TextView(this);
        // Width 0 with weight 1 makes the title take all the space left between the button and the
        // right text.
        this.titleLayout.addView(this.backTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        this.rightTextView = new TextView(this);
        this.rightTextView.setVisibility(View.GONE);
        this.titleLayout.addView(this.rightTextView);
    }

    public boolean shouldShowTitleBar() {
        return false;
    }

    /**
     * The title bar is rebuilt before it is inserted at index 0 of the found LinearLayout. The
     * fields then point to the new views, so setter calls made earlier on the old bar are lost. If
     * the id is missing or is not a LinearLayout, nothing happens.
     */
    public void attachTitleBar(int resViewHolderID) {
        View v = this.findViewById(resViewHolderID);
        if (v instanceof LinearLayout) {
            this.initTitleBar();
            LinearLayout titleView = (LinearLayout) v;
            titleView.addView(this.titleLayout, 0);
        }
    }

    @Override
    public void setTitleColor(int resID) {
        // The argument is passed to setTextColor as a colour value, the same as in
        // setBackTitleColor.
        this.backTitle.setTextColor(resID);
    }

    public void setBackBtnImageResource(int resID) {
        this.mBackBtn.setImageResource(resID);
    }

    public void setBackBtnVisible(boolean visible) {
        // Hiding uses INVISIBLE, so the button keeps its space and the title does not shift left.
        this.mBackBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBackTitle(String title) {
        this.backTitle.setText(title);
    }

    public void setBackTitleColor(int color) {
        this.backTitle.setTextColor(color);
    }

    public void setTitleBarColor(int color) {
        this.titleLayout.setBackgroundColor(color);
    }

    public void setBackGroudResource(int resID) {
        // This changes the root behind the content, not the title bar.
        this.mRootLayout.setBackgroundResource(resID);
    }

    public void setRightText(String text) {
        this.rightTextView.setVisibility(View.VISIBLE);
        this.rightTextView.setText(text);
    }

    public void setRightTextColor(int color) {
        this.rightTextView.setTextColor(color);
    }

    public TextView getRightTextView() {
        return this.rightTextView;
    }

    private long lastClickT;
    private int clickViewId;

    // Ignores a repeated click on the same view within 800 ms.
    @Override
    public void onClick(View view) {
        // This is wall-clock time, so a change to the device clock can shift the window.
        long now = Calendar.getInstance().getTimeInMillis();
        // Example: clicks on the same view at 0, 500 and 1200 ms. The first click fires and the
        // one at 500 is skipped. The one at 1200 is also skipped, because each skipped click
        // restarts the window (700 ms since 500). A click on a view with a different id fires at
        // once.
        if (this.clickViewId == view.getId() && now - this.lastClickT <= 800L) {
            this.clickViewId = view.getId();
            this.lastClickT = now;
        } else {
            this.clickViewId = view.getId();
            this.lastClickT = now;
            this.onNoDoubleClick(view);
        }

    }

    /**
     * Subclasses override this for their own views and should call super if the back button is
     * still to finish the activity.
     */
    public void onNoDoubleClick(View view) {
        if (view.getId() == R.id.top_left_id) {
            this.finish();
        }

    }
}
