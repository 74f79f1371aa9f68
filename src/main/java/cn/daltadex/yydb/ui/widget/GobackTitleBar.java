/*
 * Title bar whose left area always shows a back icon and closes the hosting Activity when tapped.
 */
package cn.daltadex.yydb.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.daltadex.yydb.R;

public class GobackTitleBar extends TitleBar {

    public GobackTitleBar(Context context) {
        super(context);
    }

    public GobackTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GobackTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from TitleBar's constructor, so the back icon replaces any left drawable given in
     * layout attributes.
     */
    @Override
    public void initData(Drawable leftDrawable, String leftText, Drawable titleDrawable, String titleText, Drawable rightDrawable, String rightText) {
        super.initData(leftDrawable, leftText, titleDrawable, titleText, rightDrawable, rightText);
        getLeftImageView().setImageResource(R.drawable.goback_icon);
        getLeftLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A context that is not itself an Activity, such as a wrapper, makes the tap do
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }
}
