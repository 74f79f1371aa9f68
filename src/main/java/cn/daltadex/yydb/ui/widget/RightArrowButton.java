/*
 * Clickable row with a left label and a right label, whose texts and arrow visibility come from
 * layout attributes or from later setters.
 */
package cn.daltadex.yydb.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.daltadex.yydb.R;

public class RightArrowButton extends FrameLayout {

    private TextView mLeftTextView;
    private TextView mRightTextView;


    private String mLeftText;
    private String mRightText;
    private boolean mShouldHideArrow;

    public RightArrowButton(Context context) {
        super(context);
        initView(context);
    }

    public RightArrowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initView(context);
    }

    public RightArrowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initView(context);
    }

    private void initAttrs(AttributeSet attrs) {
        // Reads attributes by position within the RightArrowButton styleable: 0 left text, 1 right
        // text, 2 hide-arrow flag, which defaults to false.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RightArrowButton);
        mLeftText = ta.getString(0);
        mRightText= ta.getString(1);
        mShouldHideArrow = ta.getBoolean(2, false);

        // The typed array must be recycled once its values are read.
        ta.recycle();
    }

    private void initView(Context context) {
        // Makes the frame itself receive clicks and pressed state.
        setClickable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.right_arrow_button, this, true);
        mLeftTextView = (TextView) view.findViewById(R.id.left_text);
        // Texts stay as the layout defines them when no attribute was given, as with the
        // one-argument constructor.
        if (mLeftText != null) {
            mLeftTextView.setText(mLeftText);
        }

        mRightTextView = (TextView) view.findViewById(R.id.right_text);
        if (mRightText != null) {
            mRightTextView.setText(mRightText);
        }

        if(mShouldHideArrow) {
            // Removing every compound drawable of the right text is what hides the arrow.
            mRightTextView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setRightText(String rightText){
        mRightText = rightText;
        mRightTextView.setText(rightText);
    }

    public void setLeftText(String leftText){
        mLeftText = leftText;
        mLeftTextView.setText(leftText);
    }

}
