/*
 * A RelativeLayout row that inflates an icon and a title into itself, sets the icon from the
 * hiv_icon attribute, and passes its enabled state to both children. The title and the icon can be
 * changed later.
 */
package com.obvivex.securitycenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.screen.R;

public class HomeItemView extends RelativeLayout {
    public HomeItemView(Context context) {
        this(context, null);
    }

    public HomeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Holds the attribute icon from the constructor until findViewById can put it on the inflated
     * image view.
     */
    private Drawable drawable;

    public HomeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon attribute is read before inflation, so findViewById can apply it once the child
        // views exist.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeItemView, defStyleAttr, 0);

        drawable = a.getDrawable(R.styleable.HomeItemView_hiv_icon);

        a.recycle();
        // inflate with this as the root attaches the children and returns this layout, so v is the
        // view itself.
        View v = inflate(context, com.obvivex.securitycenter.R.layout.home_itemview, this);
        findViewById(v);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The children are updated too, so their enabled state matches this view's.
        iconView.setEnabled(enabled);
        titleView.setEnabled(enabled);
    }

    private ImageView iconView;

    private TextView titleView;


    private void findViewById(View v) {
        iconView = v.findViewById(com.obvivex.securitycenter.R.id.st);
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        }
        titleView = v.findViewById(com.obvivex.securitycenter.R.id.st_Tv);
    }


    /**
     * A null or empty string keeps the current title.
     */
    public void settTitle(String titlestr) {
        if (!TextUtils.isEmpty(titlestr))
            titleView.setText(titlestr);
    }

    public void setLeftDrawable(Drawable drawable) {
        if (iconView != null)
            iconView.setImageDrawable(drawable);
    }

}
