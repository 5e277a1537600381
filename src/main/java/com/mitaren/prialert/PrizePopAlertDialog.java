/*
 * Builds a bottom-anchored alert dialog with a title, either a message or a text-entry field, an
 * optional image, and a row of one or two buttons. Every public setter stores its value in a field
 * and pushes it to the matching view only once that view exists, so a caller can configure the
 * dialog before showing it. onCreate then inflates the layout, binds the views and replays the
 * stored values into them. Button clicks run the caller's listener and then close the dialog. In
 * the edit variant, a text watcher enables or greys out the confirm button as the user types.
 */
package com.mitaren.prialert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitaren.utils.Global;

/**
 * Values passed as alertType; findView only binds a content area for NORMAL_TYPE and EDIT_TYPE,
 * and changeAlertType only acts further on CUSTOM_IMAGE_TYPE and EDIT_TYPE.
 */
public class PrizePopAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int EDIT_TYPE = 5;
    public static final int CUSTOM_IMAGE_TYPE = 4;

    /**
     * Values passed as btnType; any value other than SINGLE_BTN_STYLE gets the two-button row.
     */
    public static final int SINGLE_BTN_STYLE = 11;
    public static final int DOUBLE_BTN_STYLE = 12;

	private int mAlertType;
	private int mBtnType;
	private String mTitleText;
	private String mContentText;
	private boolean mShowContent;
	private boolean mContentLeft = false;
	private String mCancelText;
	private String mConfirmText;
	/**
	 * -1 means no color was set, so the layout's own color is kept.
	 */
	private int mCancelColor = -1;
	private int mConfirmColor = -1;
	private boolean mCancelBold = false;
	private boolean mConfirmBold = true;
	private boolean mConfirmEnabled = true;
	private View mDialogView;
	/**
	 * Read only in findView, as top and bottom padding of the window's decor view, so a change
	 * after the dialog is created has no effect.
	 */
	private int mDialogAlignBottom = 35;

	private boolean mShowEditArea = false;
	private String mShowEditHint = "";
	private String mShowEditContent = "";
    private OnPopAlertClickListener mCancelClickListener;
    private OnPopAlertClickListener mConfirmClickListener;

	private ImageView mCustomImage;

	private TextView mTitleTextView;
	private TextView mContentTextView;
	private TextView mCancelTv;
	private TextView mConfirmTv;

    private EditText mEditContent;
    private ImageButton mEditContentDel;
	private LinearLayout mLlEditArea;
	
    private TextPaint mTpCancelBold;
    private TextPaint mTpConfirmBold;
    private Drawable mCustomImgDrawable;

	public PrizePopAlertDialog(Context context) {
        this(context, NORMAL_TYPE, DOUBLE_BTN_STYLE);
    }
    public PrizePopAlertDialog(Context context, int alertType) {
        this(context, alertType, DOUBLE_BTN_STYLE);
    }
    /**
     * Back-press cancels the dialog, but touches outside it do not.
     */
    public PrizePopAlertDialog(Context context, int alertType, int btnType) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mBtnType = btnType;
        mAlertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
    }

    LayoutInflater mInflater;
	LinearLayout parent_view;
	LinearLayout son_view;
	  
    private void findView() {
        setContentView(R.layout.pop_alert_dialog);
        Window dialogWindow = getWindow();  
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.prize_pop_alert_anim);  

        // The same value is applied above and below, so the default 35 leaves a 35-pixel gap under
        // the dialog at the bottom of the screen.
        getWindow().getDecorView().setPadding(0, mDialogAlignBottom, 0, mDialogAlignBottom);
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mTitleTextView = findViewById(R.id.title_text);
        mInflater =	getLayoutInflater();
		parent_view = findViewById(R.id.layout_dynamic);
        // Buttons are bound before the content area, so mConfirmTv already exists when the edit
        // field's text watcher first toggles it.
        addBtnRow(SINGLE_BTN_STYLE == mBtnType);
        if (mAlertType == NORMAL_TYPE) {
            bindContentArea(false);
        } else if (mAlertType == EDIT_TYPE) {
            bindContentArea(true);
        }
        // Bound after the content area and before changeAlertType, which needs this view to show a
        // CUSTOM_IMAGE_TYPE drawable.
        mCustomImage = findViewById(R.id.custom_image);
        setTitleText(mTitleText);
        // fromCreate is true here, so restore is skipped on first setup.
        changeAlertType(mAlertType, true);
    }

    private void restore() {
        mCustomImage.setVisibility(View.GONE);
    }

    /**
     * Binds only the views for the chosen variant; for the other variant those fields stay null
     * and their setters just store values.
     */
    private void bindContentArea(boolean edit) {
        if (edit) {
            mEditContent = findViewById(R.id.content_edit_et);
            mEditContent.setOnFocusChangeListener(edit_focusChangeListener);
            mEditContent.addTextChangedListener(edit_TextWatcher);
            mEditContent.requestFocus();
            mEditContentDel = findViewById(R.id.edit_del_ib);
             // Enlarges the delete button's touch area by 30 on each side, so a small icon is
             // easier to hit.
             Global.expandViewTouchDelegate(mEditContentDel, 30, 30, 30, 30);
            mEditContentDel.setOnClickListener(this);
            mLlEditArea = findViewById(R.id.edit_area);
            showEditArea(mShowEditArea);
            setEditContentHint(mShowEditHint);
            setEditContent(mShowEditContent);
        } else {
            mContentTextView = findViewById(R.id.content_text);
            // mContentLeft is read only here, so setContentGravityLeft must be called before the
            // dialog is created.
            if (mContentLeft) {
                mContentTextView.setGravity(Gravity.LEFT);
            }
            setContentText(mContentText);
        }
    }

    /**
     * Replaces everything in the dynamic container with a freshly inflated row. pop_alert_1 has
     * only a confirm button, while pop_alert_2 also has a cancel button, so mCancelTv stays null
     * in single mode.
     */
    private void addBtnRow(boolean single) {
    	if(single) {
        	son_view = (LinearLayout) mInflater.inflate(R.layout.pop_alert_1, parent_view, false);
        	parent_view.removeAllViews();
        	parent_view.addView(son_view);
        	mConfirmTv = findViewById(R.id.confirm_button);
            mTpConfirmBold = mConfirmTv.getPaint();
            mConfirmTv.setOnClickListener(this);
            setConfirmBtnText(mConfirmText);
            setConfirmBtnColor(mConfirmColor);
            setConfirmBtnBold(mConfirmBold);
            setConfirmBtnEnabled(mConfirmEnabled);
        } else {
        	son_view = (LinearLayout) mInflater.inflate(R.layout.pop_alert_2, parent_view, false);
        	parent_view.removeAllViews();
        	parent_view.addView(son_view);
        	mConfirmTv = findViewById(R.id.confirm_button);
        	// This greyed, disabled state comes before the setConfirmBtnEnabled call at the end of
        	// this branch, which re-applies the stored mConfirmEnabled state.
        	if(mShowEditArea) {
        		mConfirmTv.setTextColor(getContext().getResources().getColor(R.color.alert_btn_hint_color));
        		mConfirmTv.setEnabled(false);
        	}
            mTpConfirmBold = mConfirmTv.getPaint();
            mCancelTv = findViewById(R.id.cancel_button);
            // The paint is kept so setCancelBtnBold can toggle fake bold directly on the view's
            // text paint.
            mTpCancelBold = mCancelTv.getPaint();
            mConfirmTv.setOnClickListener(this);
            mCancelTv.setOnClickListener(this);
            setCancelBtnText(mCancelText);
            setCancelBtnColor(mCancelColor);
            setCancelBtnBold(mCancelBold);
            setConfirmBtnText(mConfirmText);
            setConfirmBtnColor(mConfirmColor);
            setConfirmBtnBold(mConfirmBold);
            setConfirmBtnEnabled(mConfirmEnabled);
        }
    }

    /**
     * Before onCreate, mDialogView is null, so only the type is stored and findView applies it
     * later. On a later call, restore first hides the custom image, and then the branch for the
     * new type runs.
     */
    private void changeAlertType(int alertType, boolean fromCreate) {
        mAlertType = alertType;
        if (mDialogView != null) {
            if (!fromCreate) {
                restore();
            }
            switch (mAlertType) {
                case CUSTOM_IMAGE_TYPE:
                    setCustomImage(mCustomImgDrawable);
                    break;
                case EDIT_TYPE:
                	// The edit variant swaps in its own window animation before the edit area and
                	// keyboard are shown.
                	getWindow().setWindowAnimations(R.style.prize_pop_edit_alert_anim);  
                    showEditArea(true);
            }
        }
    }

    public int getAlerType() {
        return mAlertType;
    }

    public void changeAlertType(int alertType) {
        changeAlertType(alertType, false);
    }

    public PrizePopAlertDialog setCancelBtnClickListener(OnPopAlertClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public PrizePopAlertDialog setConfirmBtnClickListener(OnPopAlertClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    /**
     * Any cancel request, back-press included, closes the dialog through dismiss, the same way as
     * the buttons do.
     */
    @Override
    public void cancel() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the dialog closes, so it can still read getEditContent or the
        // dialog's views.
        if (v.getId() == R.id.cancel_button) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            }
            dismissWithAnimation();
        } else if (v.getId() == R.id.confirm_button) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            }
            dismissWithAnimation();
        } else if(v.getId() == R.id.edit_del_ib){
			if(mEditContent != null){
			    mEditContent.setText("");
			}
		} else if(v.getId()==R.id.content_edit_et){
			mEditContent.setHint("");
		}
    }

    public void dismissWithAnimation() {
        super.dismiss();
    }

    /**
     * A null text leaves the title view unchanged.
     */
    public PrizePopAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null && text != null) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(mTitleText);
        }
        return this;
    }

    public PrizePopAlertDialog setCustomImage(Drawable drawable) {
        mCustomImgDrawable = drawable;
        if (mCustomImage != null && mCustomImgDrawable != null) {
            mCustomImage.setVisibility(View.VISIBLE);
            mCustomImage.setImageDrawable(mCustomImgDrawable);
        }
        return this;
    }

    /**
     * Resolves the drawable from the dialog's context and passes it to the Drawable overload,
     * which also stores it for later replay.
     */
    public PrizePopAlertDialog setCustomImage(int resourceId) {
        return setCustomImage(getContext().getResources().getDrawable(resourceId));
    }

    public int getBtnType() {
        return mBtnType;
    }

    /**
     * A non-null text also makes the content view visible, so calling showContentText(false) first
     * and this afterwards shows the message again.
     */
    public PrizePopAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null && text != null) {
        	showContentText(true);
            mContentTextView.setText(mContentText);
         }
        return this;
    }

    public boolean isShowContentText() {
        return mShowContent;
    }

    public PrizePopAlertDialog showContentText(boolean isShow) {
        mShowContent = isShow;
        if (mContentTextView != null) {
            mContentTextView.setVisibility(mShowContent ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public PrizePopAlertDialog setContentGravityLeft() {
        mContentLeft = true;
        return this;
    }

    public PrizePopAlertDialog setCancelBtnText(String text) {
        mCancelText = text;
        if (mCancelTv != null && text != null) {
            mCancelTv.setText(text);
        }
        return this;
    }

    public PrizePopAlertDialog setConfirmBtnText(String text) {
        mConfirmText = text;
        if (mConfirmTv != null && text != null) {
            mConfirmTv.setText(text);
        }
        return this;
    }

	/**
	 * Passing -1 stores "no color", and the view keeps whatever color it currently has.
	 */
	public PrizePopAlertDialog setCancelBtnColor(int color) {
        mCancelColor = color;
        if (mCancelTv != null && color != -1) {
            mCancelTv.setTextColor(color);
        }
        return this;
    }

    public PrizePopAlertDialog setConfirmBtnColor(int color) {
        mConfirmColor = color;
        if (mConfirmTv != null && color != -1) {
            mConfirmTv.setTextColor(color);
        }
        return this;
    }

    /**
     * The guard checks mCancelTv, but mTpCancelBold is assigned right after it in addBtnRow, so
     * both are set together.
     */
    public PrizePopAlertDialog setCancelBtnBold(boolean isBold) {
    	mCancelBold = isBold;
    	if (mCancelTv != null) {
    		mTpCancelBold.setFakeBoldText(isBold);
    	}
    	return this;
    }

    public PrizePopAlertDialog setConfirmBtnBold(boolean isBold) {
    	mConfirmBold = isBold;
    	if (mConfirmTv != null) {
    		mTpConfirmBold.setFakeBoldText(isBold);
    	}
    	return this;
    }

    /**
     * Only ever shows the area: passing false records the flag but does not hide a visible area.
     * Showing it also forces the title visible and asks for the soft keyboard.
     */
    private PrizePopAlertDialog showEditArea(boolean show) {
        mShowEditArea = show;
        if (mLlEditArea != null && mShowEditArea) {
            if (mTitleTextView != null) {
                mTitleTextView.setVisibility(View.VISIBLE);
            }
            mLlEditArea.setVisibility(View.VISIBLE);
            showKeyboard();
        }
        return this;
    }

    /**
     * An empty string is still applied to the view as the hint, but it does not overwrite the
     * stored hint that is replayed when the dialog is created.
     */
    public PrizePopAlertDialog setEditContentHint(String text) {
        if(!"".equals(text)) {
            mShowEditHint = text;
		}
        if (mEditContent != null) {
            mEditContent.setHint(text);
        }
        return this;
    }

    /**
     * Moves the cursor to the end of the new text. For example, "abc" leaves the selection at
     * index 3.
     */
    public PrizePopAlertDialog setEditContent(String text) {
        mShowEditContent = text;
        if (mEditContent != null) {
            mEditContent.setText(text);
            mEditContent.setSelection(mShowEditContent.length());
        }
        return this;
    }

    /**
     * Returns an empty string when no edit field is bound, either before creation or for the
     * non-edit variant.
     */
    public String getEditContent() {
        if (mEditContent != null) {
            return mEditContent.getText().toString();
        }
        return "";
    }

    /**
     * Asks the window to show the soft keyboard when it gains focus, and does so only when an edit
     * field exists.
     */
    private void showKeyboard() {
        if (mEditContent != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Must be called before the dialog is first shown, because findView reads the value only once.
     */
    public PrizePopAlertDialog setDialogAlignBottom(int padding) {
        mDialogAlignBottom = padding;
        return this;
    }
    
    /**
     * Clears the hint as soon as the field takes focus, so the placeholder does not sit beside the
     * cursor.
     */
    private View.OnFocusChangeListener edit_focusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				mEditContent.setHint("");
			}
		}
	};
    
    private TextWatcher edit_TextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Text is trimmed before the check, so "  " counts as empty. It greys and disables
			// confirm and hides the delete button, while "a" shows the delete button.
			if(s != null && s.toString().trim().length() > 0) {
	            if (mConfirmTv == null) {
	                mConfirmTv = findViewById(R.id.confirm_button);
	            }
	            // Re-enables confirm only if the caller has not turned it off with
	            // setConfirmBtnEnabled(false), so typing cannot override that choice.
	            if(mConfirmEnabled) {
	                setConfirmBtnEnabled(true);
	            }
	            if(mEditContentDel == null) {
	                mEditContentDel = findViewById(R.id.edit_del_ib);
	            }
	            mEditContentDel.setVisibility(View.VISIBLE);
			 } else {
	            if (mConfirmTv == null) {
	                mConfirmTv = findViewById(R.id.confirm_button);
	            }
				mConfirmTv.setTextColor(getContext().getResources().getColor(R.color.alert_edit_hint_color));
				mConfirmTv.setEnabled(false);
		         if(mEditContentDel == null) {
		             mEditContentDel = findViewById(R.id.edit_del_ib);
		         }
		        mEditContentDel.setVisibility(View.GONE);
			 }
		}
	};

    public EditText getEditText() {
        return  mEditContent;
    }

    /**
     * Receives the dialog itself, so a handler can read its edit content before the dialog closes.
     */
    public interface OnPopAlertClickListener {
        void onClick(PrizePopAlertDialog alertDialog);
    }

    /**
     * When enabling, the caller's confirm color is restored, or the default button color is used
     * if none was set (-1). When disabling, the hint color is always used, whatever the stored
     * color is.
     */
    public PrizePopAlertDialog setConfirmBtnEnabled(boolean enabled) {
        mConfirmEnabled = enabled;
        if(mConfirmTv != null) {
            if (enabled) {
                mConfirmTv.setTextColor(mConfirmColor != -1 ? mConfirmColor : getContext().getResources().getColor(R.color.alert_btn_default_color));
                mConfirmTv.setEnabled(true);
            } else {
                mConfirmTv.setTextColor(getContext().getResources().getColor(R.color.alert_edit_hint_color));
                mConfirmTv.setEnabled(false);
            }
        }
        return this;
    }
}
