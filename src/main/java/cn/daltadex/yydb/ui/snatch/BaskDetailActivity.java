/*
 * Displays one bask entry passed whole as a Serializable extra. It shows the title, winner
 * nickname, dates, product title, participation count, lucky number, message text, and one image
 * view per picture URL. startSelf puts the extra, and onCreate reads it before initView takes its
 * parts apart. Tapping the nickname opens UserCenterActivity with the entry's LuckUser.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltadex.yydb.ImageLoaderHelper;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.protocol.bean.BaskInfo;
import cn.daltadex.yydb.network.protocol.bean.LuckUser;
import cn.daltadex.yydb.network.protocol.bean.Product;
import cn.daltadex.yydb.network.protocol.response.BaskDetail;
import cn.daltadex.yydb.ui.BaseTitleActivity;
import cn.daltadex.yydb.ui.user.usercenter.UserCenterActivity;
import cn.daltadex.yydb.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BaskDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    private static final String EXTRA_BASK_DETAIL = "BaskDetail";
    private BaskDetail mBaskDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before initView; without the extra this is null and initView fails on its
        // first getter call.
        mBaskDetail = (BaskDetail) getIntent().getSerializableExtra(EXTRA_BASK_DETAIL);

        setContentView(R.layout.bask_detail_activity);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        BaskDetail baskDetail = mBaskDetail;

        // luckUser, product and baskInfo are all dereferenced below without null checks, so every
        // BaskDetail passed in must carry all three.
        LuckUser luckUser = baskDetail.getLuckUser();
        Product product = baskDetail.getProduct();
        BaskInfo baskInfo = baskDetail.getBaskInfo();

        TextView messageTitleView = (TextView) findViewById(R.id.message_title);
        messageTitleView.setText(baskInfo.getTitle());

        TextView nameView = (TextView) findViewById(R.id.name);
        nameView.setText(luckUser.getNickname());
        nameView.setOnClickListener(this);

        TextView dateView = (TextView) findViewById(R.id.date);
        // The same timestamp is formatted twice: as a plain date here and with milliseconds for
        // the publish time line.
        dateView.setText(Utils.formatDateNormal(baskInfo.getTime()));

        TextView productView = (TextView) findViewById(R.id.product);
        productView.setText(product.getTitle());

        TextView partPersonTimesView = (TextView) findViewById(R.id.part_person_times);
        // The number is formatted into the pattern first and the result is then parsed as HTML, so
        // any styling comes from the pattern resource.
        partPersonTimesView.setText(Html.fromHtml(getString(R.string.part_person_times_pattern, luckUser.getNum())));

        TextView luckNumberView = (TextView) findViewById(R.id.lucky_number);
        luckNumberView.setText(Html.fromHtml(getString(R.string.lucky_number_pattern, product.getLuck_number())));

        TextView publishTimeView = (TextView) findViewById(R.id.publish_time);
        publishTimeView.setText(getString(R.string.publish_time_pattern, Utils.formatDateWithMillis(baskInfo.getTime())));

        TextView messageView = (TextView) findViewById(R.id.message);
        messageView.setText(baskInfo.getContent());

        //setup image
        ImageLoader imageLoader = ImageLoader.getInstance();
        List<String> picList = baskInfo.getPic_list();

        //add all image
        LinearLayout imageLayout = (LinearLayout) findViewById(R.id.image_layout);
        // picList must be non-null; an empty list adds no views. Views are appended in list order
        // under the existing children.
        for (int i = 0; i < picList.size(); i++) {
            //add photo
            ImageView photo = new ImageView(this);
            // Full width with wrapped height, and FIT_CENTER keeps each picture's aspect ratio
            // within that space.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are raw pixels, so this gap is 10 px whatever the screen
            // density.
            params.topMargin = 10;
            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageLayout.addView(photo, params);

            // The view is added empty first; the image loader fills it asynchronously with the
            // shared default options.
            imageLoader.displayImage(picList.get(i), photo, ImageLoaderHelper.getDefaultOptions());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the name view is registered with this listener in initView, so other ids fall
        // through without action.
        switch (id) {
            case R.id.name:
                Intent intent = new Intent(this, UserCenterActivity.class);
                // Sends the same LuckUser shown in the name field; as an Intent extra it must be
                // Serializable or Parcelable.
                intent.putExtra("LuckUser", mBaskDetail.getLuckUser());
                startActivity(intent);
                break;
        }
    }

    public static void startSelf(Context context, BaskDetail baskDetail) {
        Intent intent = new Intent(context, BaskDetailActivity.class);
        // This extra is the only data source for the screen, so every launch must go through here
        // or set the same key.
        intent.putExtra(EXTRA_BASK_DETAIL, baskDetail);
        context.startActivity(intent);
    }
}
