/*
 * Decides whether a banner, an interstitial ("screen") or a splash ad may show, using per-cycle
 * counters kept through ShareprefereUtil. A cycle is 24 hours from a stored timestamp. On each app
 * open, addDayOpen either starts a new cycle and clears the counters or increments the open count.
 * show() then checks the open count against the matching show counter, and the add*Count methods
 * record each display. addDayOpen must run before show() in a new cycle, because isOneDay reports
 * the rollover to only one caller.
 */
package com.lorsatix;

import android.content.Context;

/**
 * dsp sdk controler manager
 */
public class DspShowManager {
	public static final String TAG="[展示控制]";
	public static final String KEY_SHOW_SCREEN_BANNER="KEY_SHOW_SCREEN_BANNER";
	public static int OPTIONG_GDT=0;
    public static int OPTIONG_IAD=0;
    public static String KEY_OPTIONG_GDT="KEY_OPTIONG_GDT";
    public static String KEY_OPTIONG_IAD="KEY_OPTIONG_IAD";
    public static int current_option_type=OPTIONG_GDT;
    public static final String PROP_KEY_SDK_INIT_AD_FROM="PROP_KEY_SDK_INIT_AD_FROM";
	public static final String PROP_KEY_SDK_INIT_VERSION="PROP_KEY_SDK_INIT_VERSION";
	
    public static final int AD_FROM_TYPE_IAD=0;
	public static final int AD_FROM_TYPE_GDT=1;
    public static final int SHOW_BANNER=10268;
	public static final int SHOW_SCREEN=10269;
    private String[] IDS={"dsp_22450232","dsp_qiji","dsp_360","dsp_sina","dsp_tangnuo","dsp_adview","dsp_kdxf","dsp_jicheng","dsp_lingji","dsp_bingru","dsp_shenmi","dsp_oupeng","dsp_jugao","dsp_iadmob"};
	private static final int SCREEN_MAX=3;
	private static final int SPLASH_MAX=4;
	private static final String APP_DAY_OPEN="APP_DAY_OPEN";
	private static final String BANNER_COUNT="BANNER_COUNT";
	private static final String SCREEN_COUNT="SCREEN_COUNT";
	private static final String SPLASH_COUNT="SPLASH_COUNT";
	private static final String SHOW_LAST_TIME="SHOW_LAST_TIME";
	private static Context mContext;
	
	private static final int SPLASH_MAX_GDT=2;
	private static final int SPLASH_MAX_IAD=2;
	private static final int BANNER_MAX=3;
	
	private DspShowManager() {

	}
	
	public static DspShowManager dspShowManager;
	
	/**
	 * The context is kept only from the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static DspShowManager getInstance(Context context){
		if(dspShowManager==null){
			mContext=context;
			dspShowManager = new DspShowManager();
		}
		return dspShowManager;
	}
	
	/**
	 * Type 1 is banner, 2 is screen and 3 is splash, and any other value returns false. Each path
	 * also returns false on the call that detects a new cycle.
	 */
	public boolean show(int type){
		boolean is_show = false;
		switch(type){
		case 1: 
			is_show = showBanner();
			break;
		case 2:
			is_show = showScreen();
			break;
		case 3:
			is_show = showSplash();
			break;
		}
		return is_show;
	}
	
	 /**
     * @description:控制展示 buner 功能
     */
	private boolean showBanner(){
		boolean isShow = false;
        if(!isOneDay()){
            //周期内展示
            int openCount = getOpenCont();//打开次数
            int showCount = ShareprefereUtil.getInstance(mContext).getData(BANNER_COUNT, 0);
            // Opens 1, 3 and 5 always show a banner whatever the count, and opens 2 and 4 never
            // do. Any other open count, including 0, shows a banner while fewer than BANNER_MAX
            // (3) have been counted.
            if(openCount==1 || openCount == 3 || openCount == 5 ){//展示
                isShow = true;
                return isShow;
            }
            if(showCount<BANNER_MAX && openCount !=2  && openCount !=4 ){
            	isShow = true;
            }else{
            	Logger.e(TAG+"当前横幅展示数:"+showCount);
            }
        }
        return isShow;
    }
    
    public void addBannerCount(){
    	int showCount = ShareprefereUtil.getInstance(mContext).getData(BANNER_COUNT, 0);
        showCount++;
        ShareprefereUtil.getInstance(mContext).saveData(BANNER_COUNT, showCount);
    }
    
    public void addSplashCount(){
    	int showCount = ShareprefereUtil.getInstance(mContext).getData(SPLASH_COUNT, 0);
        showCount++;
        ShareprefereUtil.getInstance(mContext).saveData(SPLASH_COUNT, showCount);
    }
    
    
    /**
     * Any type other than AD_FROM_TYPE_GDT is counted as IAD.
     */
    public void addSplashOptionCount(int type){
    	if(type==AD_FROM_TYPE_GDT){
	    	int showCount = ShareprefereUtil.getInstance(mContext).getData(KEY_OPTIONG_GDT, 0);
	        showCount++;
	        ShareprefereUtil.getInstance(mContext).saveData(KEY_OPTIONG_GDT, showCount);
	        Logger.e("开屏展示 GDT:"+showCount);
    	}else{
    		int showCount = ShareprefereUtil.getInstance(mContext).getData(KEY_OPTIONG_IAD, 0);
	        showCount++;
	        ShareprefereUtil.getInstance(mContext).saveData(KEY_OPTIONG_IAD, showCount);
	        Logger.e("开屏展示 IAD:"+showCount);
    	}
    }
    
    public void addScreenCount(){
    	int showCount = ShareprefereUtil.getInstance(mContext).getData(SCREEN_COUNT, 0);
        showCount++;
        ShareprefereUtil.getInstance(mContext).saveData(SCREEN_COUNT, showCount);
    }
    
    
    /**
     * @description:控制展示 screen 功能
     */
    private boolean showScreen(){
    	boolean isShow = false;
    	 if(!isOneDay()){
             //周期内展示
             int openCount = getOpenCont();//打开次数
             int showCount = ShareprefereUtil.getInstance(mContext).getData(SCREEN_COUNT, 0);
             // Complements the banner rule: opens 2 and 4 always show, and 1, 3 and 5 never do.
             // Other opens show while fewer than SCREEN_MAX (3) have been counted. For opens 2 and
             // 4 the else branch may still log, but isShow stays true.
             if(openCount==2 || openCount==4){
                 isShow = true;
             }
             if(showCount<SCREEN_MAX && !(openCount==1 || openCount==3 || openCount==5)){
             	isShow = true;
             }else{
             	Logger.e(TAG+"当前插屏展示数:"+showCount);
             }
         }
         return isShow;
    }
   
  /**
   * @description:控制展示 splash 功能
   */
    private boolean showSplash(){
        boolean isShow = false;
        if(!isOneDay()){
            //周期内展示
            int openCount = getOpenCont();//打开次数
            int showCount = ShareprefereUtil.getInstance(mContext).getData(SPLASH_COUNT, 0);
            // Ignores the open count and shows while fewer than SPLASH_MAX (4) splashes are
            // recorded, so counts 0 to 3 pass.
            if(SPLASH_MAX>showCount){
                isShow = true;
            }
            Logger.e(TAG+"当前开屏展示数:"+showCount);
        }
        return isShow;
    }
    
    /**
     * @description:记录打开次数
     */
    public void addDayOpen(){
        // On a new cycle this open is stored as the first one. All show counters are cleared, and
        // the banner/screen choice, the ad source and the per-source splash counts return to their
        // defaults.
        if(isOneDay()){//如果是间隔一天了 ，清楚打开数
            Logger.e(TAG+"间隔一天 \n清除每天打开记录数");
            ShareprefereUtil.getInstance(mContext).saveData(APP_DAY_OPEN, 1); //将打开数置为1
           
            Logger.e(TAG+"清除开屏数记录...");
            ShareprefereUtil.getInstance(mContext).saveData(SPLASH_COUNT, 0);//开屏数清零
            ShareprefereUtil.getInstance(mContext).saveData(BANNER_COUNT, 0);//横幅数清零
            ShareprefereUtil.getInstance(mContext).saveData(SCREEN_COUNT, 0);//插屏数清零
            
            ShareprefereUtil.getInstance(mContext).saveData(KEY_SHOW_SCREEN_BANNER, SHOW_BANNER);
            ShareprefereUtil.getInstance(mContext).saveData(PROP_KEY_SDK_INIT_AD_FROM, AD_FROM_TYPE_IAD);
            
            ShareprefereUtil.getInstance(mContext).saveData(KEY_OPTIONG_GDT, 0);
            ShareprefereUtil.getInstance(mContext).saveData(KEY_OPTIONG_IAD, 0);
            current_option_type=OPTIONG_GDT;
        }else{//否则相加一次
            int openCount = ShareprefereUtil.getInstance(mContext).getData(APP_DAY_OPEN, 0);
            openCount++;
            ShareprefereUtil.getInstance(mContext).saveData(APP_DAY_OPEN, openCount);
            Logger.e(TAG+"每天打开记录数  : "+ShareprefereUtil.getInstance(mContext).getData(APP_DAY_OPEN, 0));
        }
    }
    
    /**
     * @description:获得周期内打开的次数
     */
    private int getOpenCont(){
         return ShareprefereUtil.getInstance(mContext).getData(APP_DAY_OPEN, 0);
    }
    
    /**
     * 判断是否是间隔一天
     */
    private boolean isOneDay(){
        boolean isOne = false;
        // A stored value of -1 means no start time yet, so the first call records now and returns
        // false, because interval stays 0.
        long  lastShowTime = ShareprefereUtil.getInstance(mContext).getData(SHOW_LAST_TIME, -1L);
        long interval = 0;
        if(lastShowTime!=-1){
            interval = System.currentTimeMillis()-lastShowTime;
            // Whole days are computed only for the log line.
            long realDay = interval/(24*60*60*1000);
            Logger.e(TAG+"当前间隔 -->  间隔毫秒  "+interval+"   "+realDay+"天");
        }else{
        	//记录当天第一次的时间
            ShareprefereUtil.getInstance(mContext).saveData(SHOW_LAST_TIME, System.currentTimeMillis());
        }
        // The threshold is 86,400,000 ms. For example, a start 30 hours ago gives 108,000,000 and
        // returns true. The timestamp then resets to now, so the next cycle runs from this moment
        // rather than from midnight, and the next call returns false.
        if(interval>=(24*60*60*1000)){
            //大于1天
        	//记录当天第一次的时间
        	ShareprefereUtil.getInstance(mContext).saveData(SHOW_LAST_TIME, System.currentTimeMillis());
            isOne = true;
        }else{
        	//小于1天
            isOne = false;
        }
        return isOne;
    }
    
}
