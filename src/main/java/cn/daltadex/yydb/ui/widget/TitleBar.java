/*
 * Title bar with a left icon and text, a centre icon and title, a right icon and text, and an
 * extra image to the right of the title. Construction reads the layout attributes, inflates the
 * bar, looks up its views and hands the values to initData, which subclasses can override.
 * Afterwards callers reach the parts through the getters and text setters.
 */
package cn.daltadex.yydb.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltadex.yydb.R;

public class TitleBar extends FrameLayout {
    private ImageView mLeftImageView;
    private TextView mLeftTextView;
    private ImageView mRightImageView;
    private TextView mRightTextView;
    private ImageView mTitleImageView;
    private TextView mTitleView;
    private View mLeftLayout;
    private View mRightLayout;

    private Drawable mLeftDrawable;
    private String mLeftText;
    private Drawable mTitleDrawable;
    private String mTitle;
    private Drawable mRightDrawable;
    private String mRightText;
    private Drawable mCenterRightDrawable;
    private ImageView mCenterRightImageView;

    public TitleBar(Context context) {
        super(context);
        initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initView(context);
    }

    /**
     * Reads by position within the TitleBar styleable; title text is index 2 and title drawable
     * index 3, the reverse of the left and right pairs.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar);
        mLeftDrawable = ta.getDrawable(0);
        mLeftText = ta.getString(1);

        mTitleDrawable = ta.getDrawable(3);
        mTitle = ta.getString(2);

        mRightDrawable = ta.getDrawable(4);
        mRightText = ta.getString(5);

        // Absent attributes leave these null, and initData then keeps whatever the inflated layout
        // shows.
        mCenterRightDrawable = ta.getDrawable(6);


        ta.recycle();
    }


    /**
     * The view fields must be assigned before initData runs, since it and overrides such as the
     * back-button bar write into them.
     */
    private void initView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);

        mLeftImageView = (ImageView) view.findViewById(R.id.left_image);
        mLeftTextView = (TextView) view.findViewById(R.id.left_text);

        mRightImageView = (ImageView) view.findViewById(R.id.right_image);
        mRightTextView = (TextView) view.findViewById(R.id.right_text);

        mTitleImageView = (ImageView) view.findViewById(R.id.title_image);
        mTitleView = (TextView) view.findViewById(R.id.title);

        mLeftLayout = view.findViewById(R.id.left_layout);
        mRightLayout = view.findViewById(R.id.right_layout);

        // Called during construction, so an override runs before subclass fields are set;
        // mCenterRightImageView is still null at this point.
        initData(mLeftDrawable, mLeftText, mTitleDrawable, mTitle, mRightDrawable, mRightText);

        mCenterRightImageView = (ImageView) view.findViewById(R.id.center_right_image);
        if (mCenterRightDrawable != null) {
            mCenterRightImageView.setImageDrawable(mCenterRightDrawable);
        }
    }

    /**
     * The getters expose the inner views so callers can change images or attach click handlers, as
     * the back-button bar does with the left ones.
     */
    public ImageView getLeftImageView() {
        return mLeftImageView;
    }

    public View getLeftLayout() {
        return mLeftLayout;
    }

    public ImageView getRightImageView() {
        return mRightImageView;
    }

    public View getRightLayout() {
        return mRightLayout;
    }

    public void setTitle(String title) {
        // Null becomes empty, clearing the view; initData instead skips null and keeps the old
        // text.
        if (title == null) {
            title = "";
        }
        mTitle = title;
        mTitleView.setText(title);
    }

    public void setRightText(String rightText){
        if (rightText == null) {
            rightText = "";
        }
        mRightText = rightText;
        mRightTextView.setText(rightText);
    }

    public ImageView getCenterRightImageView() {
        return mCenterRightImageView;
    }

    /**
     * Each argument is applied only when non-null, so passing null for a part keeps its current
     * image or text.
     */
    public void initData(Drawable leftDrawable, String leftText, Drawable titleDrawable, String titleText, Drawable rightDrawable, String rightText) {
        if (leftDrawable != null) {
            mLeftImageView.setImageDrawable(leftDrawable);
        }
        if (leftText != null) {
            mLeftTextView.setText(leftText);
        }

        if (titleDrawable != null) {
            mTitleImageView.setImageDrawable(titleDrawable);
        }

        if (titleText != null) {
            mTitleView.setText(titleText);
        }

        if (rightDrawable != null) {
            mRightImageView.setImageDrawable(rightDrawable);
        }
        if (rightText != null) {
            mRightTextView.setText(rightText);
        }
    }
}
