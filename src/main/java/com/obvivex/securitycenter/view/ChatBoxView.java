/*
 * Shows a scrolling message history above an input field, both taken from the inflated chat
 * layout. appendMessage rebuilds the history as styled text, keeps it short by cutting the first
 * displayed line, and scrolls to the bottom after each update.
 */
package com.obvivex.securitycenter.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivex.securitycenter.R;

public class ChatBoxView extends RelativeLayout {
	private TextView historyTextView;
	private EditText inputEditText;

	public ChatBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.chat_box_view, this);
		historyTextView = findViewById(R.id.history_text_view);
		inputEditText = findViewById(R.id.input_edit_text);
		// Lets the history view scroll by itself, so appendMessage can move it with scrollTo.
		historyTextView.setMovementMethod(new ScrollingMovementMethod());
	}

	public void appendMessage(String message) {
		// Rebuilding from the plain string drops the spans of earlier messages, so only the newest
		// message keeps its sizes and bold newline.
		String oldText = historyTextView.getText().toString();
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(oldText);
		spannableStringBuilder.append(message + "\n");
		// keep the history short: drop the first line once there are more than 3
		int deletedLength = 0;
		// Line count and cut point come from the current layout, before the new text is set, so
		// they count wrapped display lines, and a long wrapped message loses only its first
		// wrapped piece.
		if (historyTextView.getLineCount() > 3) {
			deletedLength = historyTextView.getLayout().getLineEnd(0);
			spannableStringBuilder.delete(0, deletedLength);
		}
		// oldLength is where the new message starts after the cut. Example: with 3 characters cut
		// from "ab\ncd\n" and message "x", the builder holds "cd\nx\n", so newLength is 5 and
		// oldLength is 3; the body spans 3 to 4 at 0.8 size and the newline spans 4 to 5 at 1.2
		// bold.
		int newLength = spannableStringBuilder.length(), oldLength = oldText.length() - deletedLength;
		spannableStringBuilder.setSpan(new RelativeSizeSpan(0.8f), oldLength, newLength - 1, Spannable
				.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new StyleSpan(Typeface.NORMAL), oldLength, newLength - 1, Spannable
				.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new RelativeSizeSpan(1.2f), newLength - 1, newLength, Spannable
				.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), newLength - 1, newLength, Spannable
				.SPAN_EXCLUSIVE_EXCLUSIVE);
		historyTextView.setText(spannableStringBuilder);
		// Scrolling is posted so that it runs after the new text has been laid out.
		historyTextView.post(new Runnable() {
			@Override
			public void run() {
				historyTextView.scrollTo(0, historyTextView.getBottom());
			}
		});
	}
}
