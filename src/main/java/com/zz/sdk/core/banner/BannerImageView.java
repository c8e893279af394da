/*
 * Shows an image banner: a vertical LinearLayout holding an ImageView filled from a local file
 * through Picasso, with the close view and action button layered on top. BannerMainView creates it
 * after the image has been downloaded, adds it to its item layout and calls updateView with the
 * local path and the entity. For entities of DSP type 4 that carry a title or description,
 * updateView also appends a white text panel below the image. Every view is registered through the
 * main view's setClickAdEvent, with the main layout passed as the second argument for each child.
 */
package com.zz.sdk.core.banner;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.framework.utils.DrawUtils;
import com.zz.sdk.framework.utils.ViewUtils;

import java.io.File;

/**
 * Banner图片广告展示View
 */
public class BannerImageView extends BaseBannerView {

    /**
     * Id given to the banner image view in initView; being static, every instance shares it.
     */
    public static final int imageId = 143230244;
    /**
     * Holds the path last passed to updateView; empty until the first call.
     */
    public String imageLocalPath = "";

    private LinearLayout mAdMainLayout;
    private LinearLayout mAdInfoLayout;

    private ImageView mBannerImageView;

    private TextView mTitleTextView;
    private TextView mDescTextView;

    public BannerImageView(BannerMainView mainView) {
        super(mainView);

        initView();
    }

    private void initView() {
        mAdMainLayout = new LinearLayout(getContext());
        mAdMainLayout.setOrientation(LinearLayout.VERTICAL);
        // The main layout itself is registered with a null second argument, while each child below
        // passes the main layout.
        mBannerMainView.setClickAdEvent(mAdMainLayout, null, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mAdMainLayout, layoutParams);

        mBannerImageView = new ImageView(getContext());
        mBannerImageView.setId(imageId);
        mBannerMainView.setClickAdEvent(mBannerImageView, mAdMainLayout, false);
        mAdMainLayout.addView(mBannerImageView);

        // Added after the main layout so the close view and then the action button are drawn above
        // the image.
        addView(mCloseView);

        int actionTxtColor = Color.parseColor("#FFEC1A");
        int txtBgColor = Color.parseColor("#40000000");
        int txtBtnBgColor = Color.parseColor("#80000000");
        createActionBtn(actionTxtColor, txtBgColor, txtBtnBgColor);
        addView(mTextBtnView);
    }

    /**
     * Builds the title and description panel and appends it under the image; only updateView calls
     * it, so the text views exist only for DSP type 4 entities that have text.
     */
    private void addAdInfoView() {
        //原生效果整体Padding
        int padding = DrawUtils.calculateWidth(getContext(),10);

        mAdInfoLayout = new LinearLayout(getContext());
        // With padding p, the panel gets 2p left and right and p top and bottom, and the title
        // adds p/2 below itself; for example p = 20 gives 40, 20 and a 10 gap.
        mAdInfoLayout.setPadding(padding*2, padding, padding*2, padding);
        mAdInfoLayout.setBackgroundColor(Color.WHITE);
        mAdInfoLayout.setOrientation(LinearLayout.VERTICAL);
        mBannerMainView.setClickAdEvent(mAdInfoLayout, mAdMainLayout, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdInfoLayout.setLayoutParams(layoutParams);
        mAdMainLayout.addView(mAdInfoLayout);

        mTitleTextView = new TextView(getContext());
        mTitleTextView.setPadding(0, 0, 0, padding/2);
        mTitleTextView.setMaxLines(1);
        mBannerMainView.setClickAdEvent(mTitleTextView, mAdMainLayout, false);
        int titleTextColor = Color.parseColor("#3C3C3C");
        mTitleTextView.setTextColor(titleTextColor);
        DrawUtils.setTextSize(mTitleTextView, 33);
        mAdInfoLayout.addView(mTitleTextView);

        mDescTextView = new TextView(getContext());
        mBannerMainView.setClickAdEvent(mDescTextView, mAdMainLayout, false);
        int descTextColor = Color.parseColor("#3C3C3C");
        mDescTextView.setTextColor(descTextColor);
        DrawUtils.setTextSize(mDescTextView, 31);
        mDescTextView.setMaxLines(1);
        mAdInfoLayout.addView(mDescTextView);
    }

    public void updateView(String localImagePath, ZZAdEntity data) {
        if (mBannerImageView != null) {
            imageLocalPath = localImagePath;
            // Picasso reads the file in the background; the layout params set below give the image
            // the main view's current width and height.
            Picasso.with(getContext()).load(new File(localImagePath)).into(mBannerImageView);
            if(mBannerMainView != null) {
                mBannerImageView.setLayoutParams(new LinearLayout.LayoutParams(mBannerMainView.getWidth(), mBannerMainView.getHeight()));
            }
        }

        // Only DSP type 4 gets the text panel; other types show the image alone.
        if (data.getDspType() == 4) {
            if (!TextUtils.isEmpty(data.getTitle()) || !TextUtils.isEmpty(data.getDesc())) {
                addAdInfoView();
                // With both texts, each goes to its own view; with only one, it goes to the
                // description view and the title stays empty, so title "A" with an empty
                // description shows "A" in the description line.
                if (!TextUtils.isEmpty(data.getTitle()) && !TextUtils.isEmpty(data.getDesc())) {
                    mTitleTextView.setText(data.getTitle());
                    mDescTextView.setText(data.getDesc());
                } else {
                    mDescTextView.setText(!TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : data.getDesc());
                }
            }
        }

        // Action button visibility and text follow the entity whatever its DSP type.
        updateActionBtnView(data);
    }

    @Override
    public void onDestory() {
        // Base teardown releases the close and action views; the rest releases this class's own
        // children.
        super.onDestory();

        if(mBannerImageView != null) {
            ViewUtils.recycle(mBannerImageView);
            mBannerImageView = null;
        }

        if(mTitleTextView != null) {
            ViewUtils.recycle(mTitleTextView);
            mTitleTextView = null;
        }

        if(mDescTextView != null) {
            ViewUtils.recycle(mDescTextView);
            mDescTextView = null;
        }

        if(mAdInfoLayout != null) {
            ViewUtils.recycle(mAdInfoLayout);
            mAdInfoLayout = null;
        }
    }
}
