/*
 * Keeps the collapsed state in mExpanded and the line limit in mMaxLines. Setters that can change
 * how many lines the text takes call updateAction, which checks after layout whether the text is
 * cut and shows or hides the expand text. Tapping the expand text lifts the limit until
 * setDescText sets new text.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ox.jxplayer.R;

/**
 * A description collapsed to its maximum lines, with a tappable expand text that shows the rest.
 * Taps on the text itself go to the view's own click listener.
 */
public class ExpandableTextView extends LinearLayout {

    private final TextView mContent;
    private final TextView mAction;
    private int mMaxLines = 1;
    /**
     * Prevents setDescMaxLines from collapsing a text the user has already expanded.
     */
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.expandable_text_view, this, true);
        mContent = findViewById(R.id.tv_content);
        mAction = findViewById(R.id.tv_action);
        mContent.setMaxLines(mMaxLines);
        mAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expand text is hidden directly here, because updateAction hides it anyway
                // whenever mExpanded is true.
                mExpanded = true;
                mContent.setMaxLines(Integer.MAX_VALUE);
                mAction.setVisibility(GONE);
            }
        });
    }

    public void setDescText(String text) {
        // New text always starts collapsed, even if the previous text was expanded.
        mExpanded = false;
        mContent.setMaxLines(mMaxLines);
        mContent.setText(text);
        updateAction();
    }

    /**
     * Colour does not change the line count, so unlike the size setter this does not call
     * updateAction.
     */
    public void setDescTextColor(int color) {
        mContent.setTextColor(color);
    }

    public void setDescTextSize(int size) {
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        updateAction();
    }

    public void setDescMaxLines(int maxLines) {
        mMaxLines = maxLines;
        if (!mExpanded) {
            mContent.setMaxLines(maxLines);
        }
        updateAction();
    }

    public void setExpandText(String expandText) {
        mAction.setText(expandText);
    }

    /**
     * The expand text shows while the text has more lines than it may show, once laid out.
     */
    private void updateAction() {
        // The check is posted so that it runs after the pending layout. Before the first layout
        // getLayout is null, which counts as not cut.
        mContent.post(new Runnable() {
            @Override
            public void run() {
                // This compares the laid-out line count with mMaxLines. A count of 4 against a
                // limit of 2 shows the expand text unless the view is already expanded.
                boolean cut = mContent.getLayout() != null && mContent.getLayout().getLineCount() > mMaxLines;
                mAction.setVisibility(!mExpanded && cut ? VISIBLE : GONE);
            }
        });
    }
}
