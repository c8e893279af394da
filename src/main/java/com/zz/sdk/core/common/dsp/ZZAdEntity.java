/*
 * Holds one ad in a form that no longer depends on which DSP answered it. A DSP's response entity
 * fills the view fields, the landing data and the report URL lists, and BaseAdManager's request
 * callback then stamps the requested ad type and the DSP id on it. The isShow* and is*Ad checks
 * read the view type and ad type, and the sizes and zoom scale are set afterwards, once the ad has
 * been shown. The event lists are created with the object, and their getters hand out the lists
 * themselves, so parsers add URLs to them in place.
 */
package com.zz.sdk.core.common.dsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad as the SDK shows and reports it, whatever DSP answered it.
 */
public class ZZAdEntity implements Serializable {

    /**
     * View kinds: 1 image (21 an image in a banner slot), 2 image and text, 3 text, 4 HTML.
     */
    public static final int VIEW_TYPE_IMAGE = 1;
    public static final int VIEW_TYPE_IMAGE_AND_TEXT = 2;
    public static final int VIEW_TYPE_TEXT = 3;
    public static final int VIEW_TYPE_HTML = 4;
    public static final int VIEW_TYPE_BANNER_IMAGE = 21;

    // 1 banner, 2 screen, 3 splash, 4 native feed: the ad type it was requested for
    private int mDspType;
    /**
     * The DSP id from the schedule entry, set by the request callback after parsing, so it stays
     * null on an entity that no callback has passed.
     */
    private String mDspId;
    /**
     * One of the VIEW_TYPE_* values as the DSP sent it; any other value, including 0 when the
     * answer left it out, matches none of the isShow* checks.
     */
    private int mViewType;

    private String mImgUrl;
    private String mIconUrl;
    private String mTitle;
    private String mDesc;
    private String mHtml;
    private int mWidth;
    private int mHeight;
    private String mActionBtnText;
    /**
     * Stays null unless the DSP sent headers, so a reader of getWebViewReqHeaderMap must allow
     * null.
     */
    private HashMap<String, String> mWebViewReqHeaderMap;

    private String mLandingUrl;
    private boolean mDownloadAd;
    private String mDownClickId;
    // When the last download/install event happened; reset before the download reports are filled
    private long mEventTime;

    /**
     * Each list starts empty and is never replaced, so its getter never returns null; an answer
     * with no URLs for an event leaves that list empty.
     */
    private ArrayList<String> mEventClickUrlList = new ArrayList<String>();
    private ArrayList<String> mEventStartDownloadUrlList = new ArrayList<String>();
    private ArrayList<String> mEventDownloadSuccessUrlList = new ArrayList<String>();
    private ArrayList<String> mEventDownloadFailUrlList = new ArrayList<String>();
    private ArrayList<String> mEventStartInstallUrlList = new ArrayList<String>();
    private ArrayList<String> mEventInstallSuccessUrlList = new ArrayList<String>();
    private ArrayList<String> mEventInstallFaildUrlList = new ArrayList<String>();
    private ArrayList<String> mEventActiveUrlList = new ArrayList<String>();

    /**
     * Null until setClickCoordinatesMap is called.
     */
    private Map<String, Integer> mClickCoordinatesMap;

    // Size of the shown image and of the slot it is shown in, for the __WIDTH__/__HEIGHT__ macros
    public int mImgWidth;
    public int mImgHeight;
    public int mAdSlotWidth;
    public int mAdSlotHeight;
    /**
     * 0 until setAdZoomScale runs, and also 0 when the image width given there is not positive.
     */
    private float mWidthZoomScale;

    /**
     * Values 1 and 21 both take the image layout, so an image in a banner slot is shown like any
     * plain image.
     */
    public boolean isShowBannerImage() {
        return mViewType == VIEW_TYPE_IMAGE || mViewType == VIEW_TYPE_BANNER_IMAGE;
    }

    public boolean isShowBannerImageAndText() {
        return mViewType == VIEW_TYPE_IMAGE_AND_TEXT;
    }

    public boolean isShowBannerText() {
        return mViewType == VIEW_TYPE_TEXT;
    }

    public boolean isShowBannerHtml() {
        return mViewType == VIEW_TYPE_HTML;
    }

    /**
     * mDspType holds the schedule's ad type; before setDspType it is 0, and then neither this
     * check nor isNativeAd holds.
     */
    public boolean isBannerAd() {
        return mDspType == 1;
    }

    public boolean isNativeAd() {
        return mDspType == 4;
    }

    /**
     * The action button shows only when the DSP gave it a text.
     */
    public boolean isShowOperationBtn() {
        // Both null and "" hide the button; a parser that reads the text with optString gives ""
        // for a missing member, which hides it.
        return mActionBtnText != null && mActionBtnText.length() > 0;
    }

    /**
     * The width scale is the shown width over the image width, so 0.5 means the image was shown
     * at half its size.
     */
    public void setAdZoomScale(int imgWidth, int imgHeight, int viewWidth, int viewHeight) {
        // Example: a 600-pixel-wide image shown 900 pixels wide gives 900 / 600 = 1.5; a zero
        // image width gives 0 rather than a division by zero.
        mWidthZoomScale = imgWidth > 0 ? (float) viewWidth / imgWidth : 0;
    }

    /**
     * Keeps the sizes the click reports fill in. viewType, imageUrl and localPath name what was
     * shown: 1 text, 2 image, 3 image and text, 6 HTML.
     */
    public void setClickInfo(int viewType, int imgWidth, int imgHeight, int slotWidth, int slotHeight, String imageUrl, String localPath) {
        // Each call overwrites these public fields, so they always hold the sizes from the last
        // call.
        mImgWidth = imgWidth;
        mImgHeight = imgHeight;
        mAdSlotWidth = slotWidth;
        mAdSlotHeight = slotHeight;
    }

    public float getWidthZoomScale() {
        return mWidthZoomScale;
    }

    public int getDspType() {
        return mDspType;
    }

    public void setDspType(int dspType) {
        mDspType = dspType;
    }

    public String getDspId() {
        return mDspId;
    }

    public void setDspId(String dspId) {
        mDspId = dspId;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getHtml() {
        return mHtml;
    }

    public void setHtml(String html) {
        mHtml = html;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Width and height are set together; a parser reading them with optInt passes 0 for either one
     * that is missing.
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public String getActionBtnText() {
        return mActionBtnText;
    }

    public void setActionBtnText(String actionBtnText) {
        mActionBtnText = actionBtnText;
    }

    public Map<String, String> getWebViewReqHeaderMap() {
        return mWebViewReqHeaderMap;
    }

    /**
     * The map is kept as given, not copied, so later changes to it show through this entity.
     */
    public void setWebViewReqHeaderMap(HashMap<String, String> headerMap) {
        mWebViewReqHeaderMap = headerMap;
    }

    public String getLandingUrl() {
        return mLandingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        mLandingUrl = landingUrl;
    }

    public boolean isDownloadAd() {
        return mDownloadAd;
    }

    public void setDownloadAd(boolean downloadAd) {
        mDownloadAd = downloadAd;
    }

    public String getDownClickId() {
        return mDownClickId;
    }

    public void setDownClickId(String downClickId) {
        mDownClickId = downClickId;
    }

    public void setEventTime(long eventTime) {
        mEventTime = eventTime;
    }

    public Map<String, Integer> getClickCoordinatesMap() {
        return mClickCoordinatesMap;
    }

    public void setClickCoordinatesMap(Map<String, Integer> clickCoordinatesMap) {
        mClickCoordinatesMap = clickCoordinatesMap;
    }

    /**
     * Hands out the live list rather than a copy: adding to it changes this ad, which is how a
     * response parser fills it.
     */
    public List<String> getEventClickUrlList() {
        return mEventClickUrlList;
    }

    public List<String> getEventStartDownloadUrlList() {
        return mEventStartDownloadUrlList;
    }

    public List<String> getEventDownloadSuccessUrlList() {
        return mEventDownloadSuccessUrlList;
    }

    public List<String> getEventDownloadFailUrlList() {
        return mEventDownloadFailUrlList;
    }

    public List<String> getEventStartInstallUrlList() {
        return mEventStartInstallUrlList;
    }

    public List<String> getEventInstallSuccessUrlList() {
        return mEventInstallSuccessUrlList;
    }

    public List<String> getEventInstallFaildUrlList() {
        return mEventInstallFaildUrlList;
    }

    public List<String> getEventActiveUrlList() {
        return mEventActiveUrlList;
    }
}
