/*
 * Picks and builds the banner layout for the current ad entity, sizes it from the screen and the
 * content's aspect ratio, and shows it. updateView clears the item layout and the insert view,
 * then branches on the entity's display flags. Image and image-and-text banners download their
 * image on a worker thread through ThreadExecutorProxy and build their views back on the main
 * thread; text and HTML banners are built at once. Each branch that builds a view calls
 * updateViewSize before setAdZoomScale or setClickInfo, because those take the resulting mWidth
 * and mHeight. close tears down whichever child banner views were created.
 */
package com.zz.sdk.core.banner;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.zz.sdk.core.BaseMainView;
import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.core.common.dsp.huzhong.HuZhongGDTManager;
import com.zz.sdk.framework.thread.ThreadExecutorProxy;
import com.zz.sdk.framework.utils.DeviceUtils;
import com.zz.sdk.framework.utils.DrawUtils;
import com.zz.sdk.framework.utils.ImageUtils;
import com.zz.sdk.framework.utils.LogUtils;

public class BannerMainView extends BaseMainView {

    private BannerImageView mBannerImageView;
    private BannerImageAndTextView mBannerImageAndTextView;
    private BannerTextView mBannerTextView;
    private BannerHtmlView mBannerHtmlView;

    public BannerMainView() {
        // Both constructors pass center-bottom gravity to the base class; this one leaves the
        // insert view unset, so show receives null.
        super(Gravity.CENTER | Gravity.BOTTOM);
    }

    public BannerMainView(RelativeLayout activityInsertView) {
        super(Gravity.CENTER | Gravity.BOTTOM);
        // This view is emptied on each updateView and passed to show once a banner view is ready.
        this.activityInsertView = activityInsertView;
    }

    @Override
    protected void updateView() {
        // A null entity leaves the current views untouched.
        if (mZZAdEntity != null) {
            if (mItemLayout != null) {
                mItemLayout.removeAllViews();
            }
            if (activityInsertView != null) {
                activityInsertView.removeAllViews();
            }
            if (mZZAdEntity.isShowBannerImage()) {
                // The download runs off the main thread; views are built only inside the
                // runOnMainThread block, and only when the bitmap loaded.
                ThreadExecutorProxy.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read again on the worker thread since it may have changed
                        // after scheduling.
                        if (mZZAdEntity != null) {
                            final String imageUrl = mZZAdEntity.getImgUrl();
                            // The local path is derived from the URL; loadImage uses it as its
                            // file name and BannerImageView later reads the image from it.
                            final String imageLocalName = ImageUtils.getAdImagePath(getContext(), imageUrl);
                            final Bitmap bitmap = ImageUtils.loadImage(getContext(), imageUrl, imageLocalName);
                            if (bitmap != null) {
                                ThreadExecutorProxy.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int adWidth = bitmap.getWidth();
                                        int adHeight = bitmap.getHeight();
                                        mBannerImageView = new BannerImageView(BannerMainView.this);
                                        mItemLayout.addView(mBannerImageView);
                                        // Sizing comes before setAdZoomScale and setClickInfo,
                                        // which read mWidth and mHeight.
                                        updateViewSize(adWidth, adHeight);

                                        mZZAdEntity.setAdZoomScale(adWidth, adHeight, mWidth, mHeight);
                                        // The first argument of setClickInfo differs by branch: 2
                                        // for image layouts, 3 for image-and-text, 1 for text and
                                        // 6 for HTML.
                                        mZZAdEntity.setClickInfo(2, adWidth, adHeight, mWidth, mHeight, mZZAdEntity.getImgUrl(), imageLocalName);
                                        mBannerImageView.updateView(imageLocalName, mZZAdEntity);
                                        show(activityInsertView);
                                    }
                                });
                            } else {
                                LogUtils.u("DSP", "<广告展示>展示横幅纯图广告失败, 加载图片[" + mZZAdEntity.getImgUrl() + "]失败!");
                            }
                        } else {
                            LogUtils.u("DSP", "<广告展示>展示插屏纯图广告失败, 广告信息对象为空!");
                        }
                    }
                });
            } else if (mZZAdEntity.isShowBannerImageAndText()) {
                ThreadExecutorProxy.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mZZAdEntity != null) {
                            final String imageUrl = mZZAdEntity.getIconUrl();
                            final String imageLocalName = ImageUtils.getAdImagePath(getContext(), imageUrl);
                            final Bitmap bitmap = ImageUtils.loadImage(getContext(), imageUrl, imageLocalName);
                            // When the icon fails to load, nothing is shown for this entity.
                            if(bitmap != null) {
                                ThreadExecutorProxy.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int bitmapWidth = bitmap.getWidth();
                                        int bitmapHeight = bitmap.getHeight();
                                        // The icon stays a small image beside text unless it is
                                        // wide: for banner ads whose DSP id matches isCurrentDsp,
                                        // a non-square bitmap wider than 100 becomes a full image
                                        // banner; in every other case any width over 240 does. So
                                        // a 200x80 icon becomes an image banner only under the
                                        // first rule, and a 200x200 icon stays image-and-text
                                        // under both.
                                        boolean isTextImage = true;
                                        if(mZZAdEntity.isBannerAd()) {
                                            if (HuZhongGDTManager.isCurrentDsp(mZZAdEntity.getDspId())) {
                                                if (bitmapWidth != bitmapHeight && bitmapWidth > 100) {
                                                    isTextImage = false;
                                                }
                                            } else {
                                                if (bitmapWidth > 240) {
                                                    isTextImage = false;
                                                }
                                            }
                                        } else {
                                            if (bitmapWidth > 240) {
                                                isTextImage = false;
                                            }
                                        }

                                        if (isTextImage) {
                                            //横幅图文广告
                                            updateViewSize(0, 0);
                                            // updateViewSize(0, 0) above falls back to a 540x100
                                            // ratio, so mWidth and mHeight here follow that
                                            // default, not the icon's size.
                                            mZZAdEntity.setClickInfo(3, bitmapWidth, bitmapHeight, mWidth, mHeight, mZZAdEntity.getIconUrl(), imageLocalName);
                                            mBannerImageAndTextView = new BannerImageAndTextView(BannerMainView.this);
                                            mItemLayout.addView(mBannerImageAndTextView);
                                            mBannerImageAndTextView.updateView(bitmap, mZZAdEntity);
                                        } else {
                                            //横幅图片广告
                                            mZZAdEntity.setViewType(mZZAdEntity.getDspType() == 1 ? ZZAdEntity.VIEW_TYPE_BANNER_IMAGE : ZZAdEntity.VIEW_TYPE_IMAGE);
                                            // The view type set just above matters here: for
                                            // VIEW_TYPE_IMAGE, updateViewSize leaves the item
                                            // layout's params unchanged.
                                            updateViewSize(bitmapWidth, bitmapHeight);
                                            mZZAdEntity.setAdZoomScale(bitmapWidth, bitmapHeight, mWidth, mHeight);
                                            mZZAdEntity.setClickInfo(2, bitmapWidth, bitmapHeight, mWidth, mHeight, mZZAdEntity.getIconUrl(), imageLocalName);
                                            mBannerImageView = new BannerImageView(BannerMainView.this);
                                            mItemLayout.addView(mBannerImageView);
                                            mBannerImageView.updateView(imageLocalName, mZZAdEntity);
                                            LogUtils.e("DSP", "Banner 图片回收");
                                        }
                                        show(activityInsertView);
                                    }
                                });
                            }
                        } else {
                            LogUtils.u("DSP", "<广告展示>展示插屏纯图广告失败, 广告信息对象为空!");
                        }
                    }
                });
            } else if (mZZAdEntity.isShowBannerText()) {
                //Banner文字广告
                updateViewSize(0, 0);
                // Text banners have no image, so the size and path arguments are zero and null.
                mZZAdEntity.setClickInfo(1, 0, 0, mWidth, mHeight, null, null);
                mBannerTextView = new BannerTextView(BannerMainView.this);
                mBannerTextView.updateView(mZZAdEntity);
                mItemLayout.addView(mBannerTextView);
                show(activityInsertView);
            } else if (mZZAdEntity.isShowBannerHtml()) {
                //横幅HTML广告
                updateViewSize(mZZAdEntity.getWidth(), mZZAdEntity.getHeight());
                // HTML banners take their ratio from the entity's width and height; zero or
                // negative values fall back to 540x100 in updateViewSize.
                mZZAdEntity.setClickInfo(6, mZZAdEntity.getWidth(), mZZAdEntity.getHeight(), mWidth, mHeight, null, null);
                mBannerHtmlView = new BannerHtmlView(BannerMainView.this);
                mBannerHtmlView.updateView(mZZAdEntity);
                if (mItemLayout != null) {
                    mItemLayout.addView(mBannerHtmlView);
                    // show runs only once the HTML view is attached to the item layout.
                    show(activityInsertView);
                }
            } else {
                // Unknown view types are only logged; nothing is shown.
                LogUtils.u("DSP", "<广告展示>显示横幅广告View失败, 不支持的广告样式[" + mZZAdEntity.getViewType() + "], 广告信息::->" + mZZAdEntity.toString());
            }
        }
    }

    /**
     * Sets mWidth to the screen's short side, less a margin for native ads, and mHeight from the
     * content's aspect ratio, capped at 90% of the second screen dimension.
     */
    private void updateViewSize(int contentWidth, int contentHeight) {
        if(contentWidth <= 0 || contentHeight <= 0) {
            contentWidth = 540;
            contentHeight = 100;
        }

        int[] displayWidthHeight = DeviceUtils.getScreenSize(getContext());
        // Taking the smaller dimension gives the same width in portrait and landscape.
        int displayWidth = Math.min(displayWidthHeight[0], displayWidthHeight[1]);
        mWidth = displayWidth;

        if(mZZAdEntity != null && mZZAdEntity.isNativeAd()) {
            int margin = DrawUtils.calculateWidth(getContext(),40);
            mWidth -= margin;
        }

        // Multiplying before dividing keeps integer precision; on a 1080x1920 screen with 540x100
        // content, height is 1080*100/540 = 200, under the 1728 cap.
        mHeight = mWidth * contentHeight / contentWidth;
        // Example of the cap: content 100x300 on that screen gives height 3240, over 1728, so
        // height becomes 1728 and width 1728*100/300 = 576.
        if(mHeight > (displayWidthHeight[1] * 0.9)) {
            mHeight = (int) (displayWidthHeight[1] * 0.9);
            mWidth = mHeight * contentWidth / contentHeight;
        }

        // VIEW_TYPE_IMAGE banners keep the item layout's existing params; a null entity or any
        // other type gets the computed size.
        if(mZZAdEntity == null || mZZAdEntity.getViewType() != ZZAdEntity.VIEW_TYPE_IMAGE) {
            mItemLayout.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
        }

        LogUtils.i("DSP_BANNER", "<DSP展示>展示横幅广告区域期望大小[" + contentWidth + "x" + contentHeight + "], 真实大小[" + mWidth + "x" + mHeight + "]");
    }

    @Override
    public void close() {
        // Base close runs first; each child field is set only by the branch that built it, so the
        // null checks skip the rest.
        super.close();
        if (mBannerImageView != null) {
            mBannerImageView.onDestory();
        }
        if (mBannerImageAndTextView != null) {
            mBannerImageAndTextView.onDestory();
        }
        if(mBannerTextView != null) {
            mBannerTextView.onDestory();
        }
        if(mBannerHtmlView != null) {
            mBannerHtmlView.onDestory();
        }
    }
}
