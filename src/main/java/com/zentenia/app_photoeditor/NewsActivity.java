/*
 * Shows a paged news feed in a list and mixes feed ads into some rows. getNews builds a request
 * from the paging cursor on a worker thread. It parses the "news" array into tempList and signals
 * handler, whose initData runs on the main thread to append the page to listNews and create or
 * refresh the adapter. Seeing the last row schedules the next getNews one second later, and
 * layzLoad keeps at most one such delayed call queued. showIndex is shared by the parser, which
 * adds one flag per item, and the adapter, which marks the positions that have requested an ad.
 */
package com.zentenia.app_photoeditor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsatix.Logger;
import com.lorsatix.widget.library.PullToRefreshBase;
import com.lorsatix.widget.library.PullToRefreshListView;
import com.hdrharware.sunnpricts.R;
import com.zz.sdk.core.DspAdApi;
import com.zz.sdk.core.DspAdManager;
import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.core.common.http.ZZHttpRequestUtils;
import com.zz.sdk.core.common.statistics.StatisticsUtils;
import com.zz.sdk.framework.thread.ThreadExecutorProxy;
import com.zz.sdk.framework.utils.LogUtils;
import com.zz.sdk.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends Activity {
    /**
     * Base address for each page request; getNews appends a query string with the fixed filters
     * and the paging cursor.
     */
    public static final String URL_NEW_LIST_SERVICE = "http://api.example/front/list";//新闻列表地址。
    public static final String URL_NEW_DETAIL_SERVICE = "http://api.example/detail/detailInfo";//新闻详情地址。

    public static final String URL_NEW_LIST_LOCAL = "http://192.168.0.243:9988/front/list";//新闻列表地址。
    public static final String URL_NEW_DETAIL_LOCAL = "http://api.example/front/list";//新闻详情地址。

    Context mContext;
    private LinearLayout ll_loading;
    private RelativeLayout rl_new_root;
    private PullToRefreshListView listView;
    private AdapterNews adapterNews;
    private List<NewsBean> listNews;
    /**
     * Page counter sent as num. The value 1 tells initData to build the adapter; initData
     * increments it after each page, so the second request sends num=2.
     */
    private int newsIndex = 1;
    /**
     * Together with pubtime and weight, this is the cursor copied from the last item of the
     * previous page; the first request sends lastId=0, pubtime=0 and weight=1.
     */
    private int newsLastID = 0;
    private long pubtime = 0;
    private int weight = 1;
    /**
     * True while no delayed load is queued; cleared when one is scheduled and set again once that
     * load has started getNews.
     */
    boolean layzLoad = true;


    /**
     * Fires one second after the last row became visible. getNews only hands the request to a
     * worker, so layzLoad is reopened before the page arrives.
     */
    Handler delNewsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getNews();
            layzLoad = true;
        }
    };

    /**
     * Created with the main thread's looper, since the activity is built there, so initData runs
     * on the main thread even though the response is parsed elsewhere.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initData();
        }
    };

    /**
     * tempList holds the most recently parsed page. Each successful response clears it, and
     * initData copies it into listNews.
     */
    List<NewsBean> tempList = new ArrayList<>();
    /**
     * One flag per parsed news item, indexed by adapter position. A flag turns true when an ad is
     * requested for that row, and back to false if none comes. The list only grows.
     */
    List<Boolean> showIndex = new ArrayList<>();

    /**
     * On the close action from SplashScreenActivity, moves focus back to the list and rebinds its
     * rows. Both null checks are needed because the broadcast can arrive before the first page has
     * created the adapter.
     */
    BroadcastReceiver closerReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapterNews != null && listView != null) {
                listView.setFocusable(true);
                listView.setFocusableInTouchMode(true);
                listView.requestFocus();
                listView.requestFocusFromTouch();
                adapterNews.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        rl_new_root = findViewById(R.id.rl_new_root);
        mContext = this;
        // initView must run before getNews, because initData, reached from the response, sets the
        // adapter on listView and hides ll_loading.
        initView();
        // Created before the first response, since initData appends every page into this list.
        listNews = new ArrayList<>();
        // The receiver is registered on the application context, not on the activity, and
        // unregistered in onDestroy.
        registerCloseReceiver();
        getNews();
    }


    /**
     * Builds the list in code rather than in the layout and adds it to rl_new_root.
     */
    void initView() {
        ll_loading = findViewById(R.id.ll_loading);
        listView = new PullToRefreshListView(mContext);
        ListView mList = listView.getRefreshableView();
        mList.setCacheColorHint(Color.TRANSPARENT);
        // Five times the default friction makes a fling stop sooner.
        mList.setFriction(ViewConfiguration.getScrollFriction() * 5);
        mList.setDividerHeight(1);
        try {
            mList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            Logger.e("" + e.getMessage());
        }
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT)));
        // Pull gestures are off; new pages come only through the last-item listener below.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                ThreadExecutorProxy.execute(new Runnable() {
                    @Override
                    public void run() {
                        NewsBean bean = listNews.get(position - 1);// ListView从1开始计数，第一个是头部布局。
                        if (bean != null) {
                            // Example: tapping the first news row gives position 1 and reads
                            // listNews index 0; its detailPath goes to NewDetialActivity as the
                            // "url" extra.
                            String url = bean.detailPath;
                            Intent intent = new Intent(NewsActivity.this, NewDetialActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    }
                });
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The listener can fire many times while the end stays in view; the flag lets only
                // the first of those events queue a load.
                if (layzLoad) {
                    layzLoad = false;
                    delNewsHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });
        rl_new_root.addView(listView);
        ImageButton btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    void initData() {//刷新数据
        // Both branches append the same tempList. Only the first page wires a new adapter around
        // listNews itself, so later pages reach it through the shared list and
        // notifyDataSetChanged.
        if (newsIndex == 1) {
            listNews.addAll(tempList);
            Logger.e(getClass().getSimpleName() + "===>>>新闻数据开始加载 初始化 ListView   newsIndex=" + newsIndex);
            adapterNews = new AdapterNews(listNews);
            listView.setAdapter(adapterNews);
            //加载完成加载状态隐藏，展示列表界面。
            ll_loading.setVisibility(View.GONE);
            rl_new_root.setVisibility(View.VISIBLE);
        } else {
            listNews.addAll(tempList);
            adapterNews.notifyDataSetChanged();
        }
        // Example: after page 1 is shown, newsIndex becomes 2, so the next request sends num=2 and
        // the next call takes the else branch.
        newsIndex++;
    }

    /**
     * 获取新闻列表
     */
    public void getNews() {
        Logger.e(" getNews() --->>> 获取新闻列表");
        ThreadExecutorProxy.execute(new Runnable() {
            @Override
            public void run() {
                // The cursor fields are read when the worker runs, so they hold the values left by
                // the last parsed page.
                final String url = URL_NEW_LIST_SERVICE + "?labelId=" + 36 + "&pubtime="
                        + pubtime + "&weight=" + weight + "&columnId=" + 92
                        + "&domain=" + 104 + "&num=" + newsIndex + "&lastId=" + newsLastID;//增加页数

                ZZHttpRequestUtils.sendHttpRequestForGet(mContext, null, url, null, false, new ZZHttpRequestUtils.HttpRequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject jsonO = (JSONObject) obj;
                        if (jsonO != null) {
                            // tempList is emptied only for a non-null response, right before it is
                            // refilled.
                            tempList.clear();
                            try {
                                JSONObject benObj;
                                // If the key is missing, optJSONArray returns null and length()
                                // throws; the catch below logs it, no message is posted, and no
                                // page is added.
                                JSONArray jsonArray = jsonO.optJSONArray("news");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    benObj = jsonArray.getJSONObject(i);
                                    if (benObj == null) continue;
                                    NewsBean newsBean = new NewsBean();
                                    newsBean.id = benObj.optInt("id");
                                    newsBean.litpictype = benObj.optInt("litpictype");
                                    newsBean.litpic = benObj.optString("litpic");
                                    newsBean.title = benObj.optString("title");
                                    newsBean.pubtime = benObj.optLong("pubtime");
                                    newsBean.tag = benObj.optInt("tag");
                                    newsBean.weight = benObj.optInt("weight");
                                    newsBean.click1 = benObj.optInt("click1");
                                    newsBean.click2 = benObj.optInt("click2");
                                    newsBean.detailPath = benObj.optString("detailPath");
                                    tempList.add(newsBean);
                                    // Flags are appended in the same order as the items, so flag k
                                    // lines up with listNews index k as long as every parsed page
                                    // is appended.
                                    showIndex.add(false);//添加一个刷新标志 插入广告后根据该标志刷新视图.

                                    // Example: for a page of ten items, item i=9 supplies lastId,
                                    // pubtime and weight for the next request. An empty array
                                    // leaves the cursor as it was but still posts, so initData
                                    // appends nothing and newsIndex still grows.
                                    if (i == jsonArray.length() - 1) {
                                        newsLastID = newsBean.id;
                                        pubtime = newsBean.pubtime;
                                        weight = newsBean.weight;
                                    }
                                }
                                Logger.e("请求新闻数据成功....");
                                // Posted only after the whole page has been parsed; an exception
                                // midway skips it.
                                handler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                Logger.e(e.getMessage());
                            }
                        }
                    }

                    // On failure no message is posted and the cursor is unchanged, so the next
                    // last-item event requests the same page again.
                    @Override
                    public void onFailed(Object obj) {

                    }

                    @Override
                    public void onException(String errorMsg) {

                    }
                });
            }
        });
    }

    public void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        // Listens only for the close action of SplashScreenActivity.
        filter.addAction(SplashScreenActivity.INTER_VIEW_CLOSE_ACTION);

        getApplicationContext().registerReceiver(closerReciver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same application context the receiver was registered on.
        getApplicationContext().unregisterReceiver(closerReciver);
        if (listNews != null) {
            listNews.clear();
        }
    }


    /**
     * One parsed news item; litpictype picks which parts of the row viewData shows.
     */
    public class NewsBean {

        /**
         * These are the litpictype values viewData handles. Any other value falls to its default
         * branch, which sets neither the images nor the title.
         */
        public static final int S_ONE = 1;
        public static final int BIG_ONE = 2;
        public static final int THREE = 3;
        public static final int NONE = 4;

        public int id;
        /*
         * 1,单图
         * 2,大图
         * 3,三图'
         * 4,无图
         */
        public int litpictype;
        /**
         * One image URL, or for THREE a comma-separated list of URLs.
         */
        public String litpic;
        public String title;
        public int tag;
        public long pubtime;
        public int weight;

        public int click1;
        public int click2;

        /**
         * Sent as the "url" extra when the row is tapped.
         */
        public String detailPath;
    }

    /**
     * Binds listNews to rows whose layout holds both the news content and an ad container. Ads
     * arrive asynchronously and are kept in adViewList by position, so they can be moved into
     * whichever recycled row later shows that position.
     */
    class AdapterNews extends BaseAdapter {
        /**
         * 坐标信息常量配置
         */
        // 按下坐标、按下坐标相对于控件的X坐标
        public static final String DX_A = "DX_A";
        public static final String DX_R = "DX_R";
        // 按下坐标、按下坐标相对于控件的Y坐标
        public static final String DY_A = "DY_A";
        public static final String DY_R = "DY_R";
        // 抬起坐标、抬起坐标相对于控件的X坐标
        public static final String UX_A = "UX_A";
        public static final String UX_R = "UX_R";
        // 抬起坐标、抬起坐标相对于控件的Y坐标
        public static final String UY_A = "UY_A";
        public static final String UY_R = "UY_R";


        List<NewsBean> mList;
        /**
         * Grows by one for each successful ad and is never pruned; viewData searches it by
         * position.
         */
        List<ItemAdView> adViewList = new ArrayList<>();  //记录广告展示数量。
        LayoutInflater mInflator;
        String pkg; // 包名
        int requestSuccessCount = 0;// 判断请求是够成功--测试日志用。
        boolean dd = false;// 判断请求是够成功--测试日志用。
        /**
         * One map serves the whole adapter. Each ACTION_DOWN on any ad restarts it, and the click
         * handler of the touched ad sends it.
         */
        private Map<String, Integer> mClickCoordinatesMap = null;// 坐标数据。


        public AdapterNews(List<NewsBean> list) {
            this.mInflator = LayoutInflater.from(mContext);
            // Keeps the caller's list reference, so items added to listNews appear after
            // notifyDataSetChanged.
            this.mList = list;
            pkg = mContext.getPackageName();
        }

        @Override
        public int getCount() {
            // Ads live inside news rows, so the count is just the number of news items.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; the item click handler reads listNews directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView iv;
            if (convertView == null) {
                iv = new ItemView();
                convertView = addToConvertViewFromLocal(iv);
            } else {
                iv = (ItemView) convertView.getTag();
            }
            // Any exception while binding, such as a missing flag in showIndex, is logged and the
            // row is returned as it stands.
            try {
                //显示广告数据、新闻数据。
                viewData(iv, position);
                Logger.e("当前位置:" + position);
                // 每四个item显示一次广告
                if (position % 5 == 0 && position != 0) {
                    // 判断一个item下面是否有广告，如果有广告则不再请求广告
                    if (showIndex.get(position) == false) {
                        // The flag is set before the request, so rebinding this position while the
                        // ad loads does not send a second request.
                        Logger.e("开始请求信息流广告" + "    当前位置:" + position);
                        showIndex.set(position, true);
                        requestAd(iv.adView, position);
                    }
                }
            } catch (Exception e) {
                Logger.e("" + e.getMessage());
            }
            return convertView;
        }


        /**
         * 创建列表项视图。
         */
        public View addToConvertViewFromLocal(ItemView iv) {
            // Inflated without a parent, so the root's layout_ attributes are dropped and the
            // ListView applies its own defaults.
            View conve = LayoutInflater.from(mContext).inflate(R.layout.item_new_sone, null);
            iv.imgRight = conve.findViewById(R.id.img_right);
            iv.imgOne = conve.findViewById(R.id.img_one);
            iv.imgTwo = conve.findViewById(R.id.img_two);
            iv.imgThree = conve.findViewById(R.id.img_three);
            iv.ll_threeImg = conve.findViewById(R.id.ll_threeImg);
            iv.ll_oneImg = conve.findViewById(R.id.ll_oneImg);
            iv.imgBig = conve.findViewById(R.id.img_big);
            iv.msg = conve.findViewById(R.id.txt_msg);
            iv.adView = conve.findViewById(R.id.ad_view);
            // getView reads this holder back when the row is recycled.
            conve.setTag(iv);
            return conve;
        }

        public void viewData(ItemView itemView, int position) {
            // The ad area remembers the position it shows, for an ad that arrives later.
            itemView.adView.setTag(position);
            // 判断当前位置是否显示过广告，如果没有显示广告则隐藏广告区域，如果显示过则显示广告
            if (showIndex.get(position) == false) {
                itemView.adView.setVisibility(View.GONE);
            } else {
                itemView.adView.setVisibility(View.VISIBLE);
                // Drops the ad this recycled row showed for an earlier position before attaching
                // the ones recorded for this position.
                itemView.adView.removeAllViews();
                // Every recorded ad with a matching position is attached, not only the first.
                for (ItemAdView itemAdView : adViewList) {
                    if (itemAdView.mPosition == position) {
                        // A view can have only one parent, so the ad is detached from the row that
                        // showed it before.
                        if (itemAdView.mView.getParent() != null) {
                            ViewGroup vg = (ViewGroup) itemAdView.mView.getParent();
                            vg.removeView(itemAdView.mView);
                        }
                        itemView.adView.addView(itemAdView.mView);
                    }
                }
            }

            NewsBean bean = mList.get(position);// 数据。
            int picType = bean.litpictype;
            switch (picType) {
                case NewsBean.S_ONE:// 常规新闻。
                    itemView.ll_threeImg.setVisibility(View.GONE);
                    itemView.ll_oneImg.setVisibility(View.GONE);
                    itemView.imgRight.setVisibility(View.VISIBLE);
                    //有一个中图。
                    Glide.with(mContext).load(bean.litpic).fitCenter().into(itemView.imgRight);
                    itemView.msg.setText(bean.title);
                    break;
                case NewsBean.BIG_ONE://大图新闻
                    Logger.e("绘制 大图新闻  position -->" + position);
                    itemView.imgRight.setVisibility(View.GONE);
                    itemView.ll_threeImg.setVisibility(View.GONE);
                    itemView.ll_oneImg.setVisibility(View.VISIBLE);
                    itemView.imgBig.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(bean.litpic).fitCenter().into(itemView.imgBig);
                    itemView.msg.setText(bean.title);
                    break;
                case NewsBean.THREE://三张小图
                    itemView.ll_oneImg.setVisibility(View.GONE);
                    itemView.ll_threeImg.setVisibility(View.VISIBLE);
                    itemView.imgRight.setVisibility(View.GONE);
                    // A row that showed a no-image item before has these hidden.
                    itemView.imgOne.setVisibility(View.VISIBLE);
                    itemView.imgTwo.setVisibility(View.VISIBLE);
                    itemView.imgThree.setVisibility(View.VISIBLE);
                    // Up to three comma-separated URLs fill the left, middle and right images;
                    // entries past the third reach the default case and are ignored.
                    String[] urls = bean.litpic.split(",");
                    for (int i = 0; i < urls.length; i++) {
                        switch (i) {
                            case 0://左边图片
                                Glide.with(mContext).load(urls[i]).fitCenter().into(itemView.imgOne);
                                break;
                            case 1://中间图片
                                Glide.with(mContext).load(urls[i]).fitCenter().into(itemView.imgTwo);
                                Glide.with(mContext).load(urls[i]).asGif();
                                break;
                            case 2://右边图片
                                Glide.with(mContext).load(urls[i]).fitCenter().into(itemView.imgThree);
                                break;
                            default:
                                break;
                        }
                    }
                    itemView.msg.setText(bean.title);

                    break;
                // Hides every image view, so a recycled row shows only the title.
                case NewsBean.NONE://无图
                    itemView.msg.setText(bean.title);
                    itemView.ll_oneImg.setVisibility(View.GONE);
                    itemView.ll_threeImg.setVisibility(View.GONE);
                    if (itemView.imgOne != null) {
                        itemView.imgOne.setVisibility(View.GONE);
                    }
                    if (itemView.imgTwo != null) {
                        itemView.imgTwo.setVisibility(View.GONE);
                    }
                    if (itemView.imgRight != null) {
                        itemView.imgRight.setVisibility(View.GONE);
                    }
                    if (itemView.imgThree != null) {
                        itemView.imgThree.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * 给事件响应布局设置 触摸监听、点击监听事件
         *
         * @param eventView 接受触摸、点击的事件View、就是广告整个View
         */
        public void setClickAdEvent(final View eventView, final ZZAdEntity ad) {

            // The view tags itself so the touch listener can find it and measure its position on
            // screen; a null view gets no listeners.
            if (eventView != null) {
                // 广告布局有时单独需要拦截某个view的点击事件，添加setTag(view)，以达到被广告布局内点击事件消费。
                eventView.setTag(eventView);

                // 获取点击坐标，用于点击监听事件回调
                eventView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent evt) {
                        // Only down, up and cancel events are recorded; moves are ignored.
                        switch (evt.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                int ax = StringUtils.floatToInt(evt.getRawX(), 0);
                                int ay = StringUtils.floatToInt(evt.getRawY(), 0);

                                // 控件坐标
                                int vx = StringUtils.floatToInt(evt.getX(), 0);
                                int vy = StringUtils.floatToInt(evt.getY(), 0);

                                // 按下事件记录相对于整个屏幕的坐标
                                if (evt.getAction() == MotionEvent.ACTION_DOWN) {
                                    // The map is created on the first down and cleared on later
                                    // ones, so each click starts with an empty map.
                                    if (mClickCoordinatesMap == null) {
                                        mClickCoordinatesMap = new HashMap<String, Integer>();
                                    } else {
                                        mClickCoordinatesMap.clear();
                                    }

                                    // 获取点击控件在屏幕上的位置
                                    if (v.getTag() != null && v.getTag() instanceof View) {
                                        View temp = (View) v.getTag();
                                        int location[] = new int[2];
                                        try {
                                            temp.getLocationOnScreen(location);
                                        } catch (Throwable tr) {
                                            if (null != tr) {
                                                LogUtils.printStackTrace(tr);
                                            }
                                        }

                                        // Example: a raw touch at (500, 900) on a view placed at
                                        // (0, 600) gives relative (500, 300). When the lookup
                                        // fails or the view sits at (0, 0), the event's own getX
                                        // and getY values are kept.
                                        if (location[0] > 0 || location[1] > 0) {
                                            vx = ax - location[0];
                                            vy = ay - location[1];
                                        }
                                    }

                                    // 相对屏幕坐标
                                    mClickCoordinatesMap.put(DX_A, ax);
                                    mClickCoordinatesMap.put(DY_A, ay);
                                    // 相对控件的坐标
                                    mClickCoordinatesMap.put(DX_R, vx);
                                    mClickCoordinatesMap.put(DY_R, vy);
                                } else {
                                    // An up or cancel before any down finds the map null and
                                    // records nothing.
                                    if (mClickCoordinatesMap != null) {
                                        mClickCoordinatesMap.put(UX_A, ax);
                                        mClickCoordinatesMap.put(UY_A, ay);
                                        mClickCoordinatesMap.put(UX_R, vx);
                                        mClickCoordinatesMap.put(UY_R, vy);
                                    }

                                    LogUtils.d("DSP", "坐标信息::->"
                                            + StatisticsUtils
                                            .getOutputCoordinatesInfo(mClickCoordinatesMap));
                                }

                                break;
                        }

                        // Returning false leaves the event unconsumed, so the click listener below
                        // still fires.
                        return false;
                    }
                });

                // 添加点击事件
                eventView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sends the coordinates gathered by the touch listener. viewData later
                        // reattaches this same view object, so the ad stays hidden after a click.
                        DspAdManager.clickAd(ad, mClickCoordinatesMap);
                        eventView.setVisibility(View.GONE);
                    }
                });
            }
        }

        /**
         * 请求广告
         */
        public void requestAd(final RelativeLayout container, final int position) {
            // A fresh container for each request; the SDK fills it, and it is later moved between
            // rows.
            final RelativeLayout view = new RelativeLayout(mContext);
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));//重要
            DspAdApi.showAd(view, 0, 0L, 4, new DspAdApi.ICallback() {
                @Override
                public void onSuccess(String scheduleId, Bundle bundle) {
                    if (bundle != null) {
                        final ZZAdEntity zzAdEntity = (ZZAdEntity) bundle.getSerializable("zzAdEntity");
                        // Only entities whose dsp type is 4, the same value passed to showAd, are
                        // shown.
                        if (zzAdEntity != null && zzAdEntity.getDspType() == 4) {
                            //广告请求成功。
                            runOnUiThread(new Runnable() {
                                // The SDK callback may run off the UI thread.
                                @Override
                                public void run() {
                                    showIndex.set(position, true);
                                    Logger.e("信息流广告展示-->>" + "  position = " + position);
                                    // Recorded so viewData can reattach the ad whenever this
                                    // position is bound again.
                                    adViewList.add(new ItemAdView(position, view));
                                    Logger.e("广告视图数量:" +adViewList.size());
                                    // A row recycled for another item meanwhile gets no ad; the
                                    // rebind puts it in the row that shows this position.
                                    if (Integer.valueOf(position).equals(container.getTag())) {
                                        container.setVisibility(View.VISIBLE);
                                        container.addView(view);
                                    }
                                    setClickAdEvent(view, zzAdEntity);
                                    // Rebinding runs viewData, which moves the ad into the row now
                                    // showing this position if the ad was not added above.
                                    notifyDataSetChanged();
                                    requestSuccessCount++;
                                    Logger.e("[广告请求成功次数]: " + requestSuccessCount + "  [广告个数]: " + adViewList.size() + " [当前位置] " + position);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFail(String s, Bundle bundle) {
                    // A later bind of this position asks again.
                    showIndex.set(position, false);
                }
            });
        }

        /**
         * 记录列表中的广告视图
         */
        class ItemAdView {
            public int mPosition;
            public RelativeLayout mView;

            public ItemAdView(int pos, RelativeLayout view) {
                mPosition = pos;
                mView = view;
            }
        }


        /**
         * Holds a row's child views so getView can find them without searching the layout again.
         */
        class ItemView {
            RelativeLayout adView;//广告View
            ImageView imgRight;
            LinearLayout ll_threeImg;
            LinearLayout ll_oneImg;
            ImageView imgOne, imgTwo, imgThree;
            ImageView imgBig;
            TextView msg;
        }
    }


}
