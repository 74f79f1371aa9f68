/*
 * Quantity input that keeps its value a multiple of a unit between a minimum and a maximum. Plus
 * and minus buttons step the stored value by one unit, typed text is applied only when
 * syncNumberView is called, and each change of the stored value is reported to an optional
 * listener. The edit text and the stored value can differ until that sync.
 */
package cn.daltadex.yydb.ui.widget;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.daltadex.yydb.R;

public class NumberPicker extends FrameLayout implements View.OnClickListener {

    private int mUnit = 1;
    /**
     * Starts at 1 and follows the unit, so the smallest selectable amount is one unit.
     */
    private int mMinNumber = mUnit;
    private int mMaxNumber = MAX_NUMBER;
    /**
     * Starts at 0, so the first setCurrentNumber(mMinNumber) in initView differs and fills the
     * text.
     */
    private int mCurrentNumber;
    private EditText mNumberView;
    private static final int MAX_NUMBER = 999999;
    private OnNumberChangeListener mNumberChangeListener;

    public NumberPicker(Context context) {
        super(context);
        initView(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setUnit(int unit) {
        if (unit > 0) {
            mUnit = unit;
            mMinNumber = unit;

            // Rounds the maximum down to a multiple; e.g. unit 10 turns 999999 into 999990. The
            // current value is not adjusted here.
            mMaxNumber = mMaxNumber / unit * unit;
        }
    }

    /**
     * 设置最大值，按单位向下取整
     */
    public void setMaxNumber(int maxNumber) {
        // Uses the unit set so far; e.g. unit 10 turns 1234 into 1230, and a later setUnit rounds
        // it again.
        mMaxNumber = maxNumber / mUnit * mUnit;
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
        mNumberView = (EditText) view.findViewById(R.id.number);
        mNumberView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Selecting everything on focus lets new typing replace the old value.
                    mNumberView.setText(mNumberView.getText().toString());

                    Spannable content = mNumberView.getText();
                    Selection.selectAll(content);
                }
            }
        });

        View plusBtn = view.findViewById(R.id.plus);
        plusBtn.setOnClickListener(this);

        View minusBtn = view.findViewById(R.id.minus);
        minusBtn.setOnClickListener(this);


        setCurrentNumber(mMinNumber);
    }

    /**
     * 使numberview与存储值相同，返回同步结果
     */
    public int syncNumberView() {
        String numText = mNumberView.getText().toString();
        int count = 0;
        if (TextUtils.isEmpty(numText)) { // 允许空值，取最小值
            count = mMinNumber;
        } else {
            // Text with any non-digit leaves count at 0, which the clamp below raises to the
            // minimum.
            if (TextUtils.isDigitsOnly(numText)) {
                count = Integer.parseInt(numText);
            }
        }

        if (count < mMinNumber) {
            count = mMinNumber;
        } else if (count > mMaxNumber) {
            count = mMaxNumber;
        }

        // Rounds down after clamping; e.g. with unit 10 and minimum 10, typing 57 gives 50 and
        // typing 3 gives 10.
        count = count / mUnit * mUnit;

        // 值未变时setCurrentNumber不更新显示，输入的超范围值也要换成存储值
        mNumberView.setText(String.valueOf(count));
        setCurrentNumber(count);
        return count;
    }

    /**
     * 直接设置当前值
     */
    public void setCurrentNumber(int number) {
        // No range or unit check is made here, and an equal value neither updates the text nor
        // notifies.
        if (mCurrentNumber != number) {
            mCurrentNumber = number;
            mNumberView.setText(String.valueOf(number));

            // Puts the cursor after the last digit.
            mNumberView.setSelection(mNumberView.getText().length());

            notifyNumberChange(number);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plus:
                // Steps up one unit while below the maximum; the text and the listener are updated
                // directly, without the equality check of setCurrentNumber.
                if (mCurrentNumber < mMaxNumber) { // 最大值
                    mCurrentNumber += mUnit;
                    mNumberView.setText(String.valueOf(mCurrentNumber));

                    notifyNumberChange(mCurrentNumber);
                }
                break;
            case R.id.minus:
                if (mCurrentNumber > mMinNumber) { // 最小值
                    mCurrentNumber -= mUnit;
                    mNumberView.setText(String.valueOf(mCurrentNumber));

                    notifyNumberChange(mCurrentNumber);
                }
                break;
        }
    }

    private void notifyNumberChange(int newNum) {
        if (mNumberChangeListener != null) {
            mNumberChangeListener.onNumberChange(newNum);
        }
    }

    public void setNumberChangeListener(OnNumberChangeListener numberChangeListener) {
        this.mNumberChangeListener = numberChangeListener;
    }

    public interface OnNumberChangeListener {
        public void onNumberChange(int newNum);
    }
}
