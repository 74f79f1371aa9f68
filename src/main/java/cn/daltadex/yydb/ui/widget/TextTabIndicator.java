/*
 * Clickable tab label whose text comes from a layout attribute at construction or from the setters
 * afterwards.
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

public class TextTabIndicator extends FrameLayout {

    private TextView mTabTextView;


    private String mTabText;

    public TextTabIndicator(Context context) {
        super(context);
        initView(context);
    }

    public TextTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initView(context);
    }

    public TextTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initView(context);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TextTabIndicator);
        // Index 0 of the TextTabIndicator styleable; null when the attribute is absent, which
        // leaves the layout's own text.
        mTabText = ta.getString(0);

        ta.recycle();
    }

    private void initView(Context context) {
        setClickable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.text_tab_indicator, this, true);
        mTabTextView = (TextView) view.findViewById(R.id.title);
        if (mTabText != null) {
            mTabTextView.setText(mTabText);
        }
    }

    public void setTabText(String tabText) {
        if (tabText == null) {
            // Null becomes empty text, so the label is cleared.
            tabText = "";
        }
        mTabText = tabText;
        mTabTextView.setText(tabText);
    }

    public void setTabText(int tabTextId) {
        // Resolves the resource id to a string first; an unknown id makes getString throw.
        String tabText = getResources().getString(tabTextId);
        setTabText(tabText);
    }

}
