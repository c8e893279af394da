/*
 * Paints rounded-rectangle backgrounds on a Canvas and provides a few standalone drawing
 * utilities. addBg stores each background as a string-keyed map of per-mille values.
 * drawRoundBackground later scales those values by a percentSize, such as one from getPercentSize,
 * and paints two drawRound passes: first an outline in the padding colour, then a gradient body
 * inset by the padding. The bitmap, view-id and Picasso scaling helpers work independently of
 * these.
 */
package com.lorsatix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.View;

import com.squareup.picasso.Transformation;
import com.zz.sdk.framework.utils.DrawUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Drawhelper {
	private static AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	/**
	 * Gives each corner one radius for both axes, and note that the parameter order is LT, RT, LB,
	 * RB.
	 */
	public static void drawRound(Canvas canvas,int left,int top,int right,int bottom,RectF padding,int LT,int RT,int LB,int RB,int color,Shader shader){
		drawRound(canvas,left,top,right,bottom,padding,LT,LT,RT,RT,RB,RB,LB,LB,color,shader);
	}
	public static void drawRound(Canvas canvas,int left,int top,int right,int bottom,RectF padding,int LT_l,int LT_t,int RT_t,int RT_r,int RB_r,int RB_b,int LB_b,int LB_l,int color,Shader shader){
		// RoundRectShape reads these as x/y radius pairs, clockwise from the top-left corner. A
		// non-null padding RectF turns the shape into an outline ring whose side thicknesses are
		// its insets, and the inner radii only apply then; with null padding the shape is filled.
		float[] outerR = new float[] { LT_t, LT_l, RT_t, RT_r,RB_b, RB_r, LB_b, LB_l };
		ShapeDrawable drawable=new ShapeDrawable(new RoundRectShape(outerR, padding, outerR));
		drawable.getPaint().setColor(color);
		if(shader!=null)drawable.getPaint().setShader(shader);
		drawable.setBounds(left, top, right, bottom);
		drawable.draw(canvas);
	}

	/**
	 * Returns thousandths of the smaller screen side, so on a 1080x1920 display a value of 100
	 * gives 1080*100/1000 = 108.
	 */
	public static int getPercentSize(Context context,int pecent){
		int size=Math.min(getWidthPixels(context), getHeightPixels(context));
		return size*pecent/1000;
	}

	public static int getWidthPixels(Context context){
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeightPixels(Context context){
		return context.getResources().getDisplayMetrics().heightPixels;
	}


	public static void addBg(List<HashMap<String, Integer>> list,int height,int LT,int RT,int RB,int LB,int startColor,int endColor,int endType){
		addBg(list,height,LT,RT,RB,LB,0,0,0,0,startColor, endColor, endType);
	}
	public static void addBg(List<HashMap<String, Integer>> list,int height,int LT,int RT,int RB,int LB,int PaddingLeft,int PaddingTop,int PaddingRight,int PaddingBottom,int PaddingColor,int startColor,int endColor,int endType){
		addBg(list, height, LT, RT, RB, LB, 0, 0, 0, 0, PaddingLeft, PaddingTop, PaddingRight, PaddingBottom, PaddingColor, startColor, endColor, endType);
	}
	public static void addBg(List<HashMap<String, Integer>> list, int height,int LT,int RT,int RB,int LB,int MarginLeft,int MarginTop, int MarginRight, int MarginBottom,int startColor,int endColor,int endType){
		addBg(list, height, LT, RT, RB, LB, MarginLeft, MarginTop, MarginRight, MarginBottom, 0, 0, 0, 0, 0, startColor, endColor, endType);
	}
	/**
	 * Radii, margins, paddings and height are stored unscaled, in thousandths of the percentSize
	 * passed later. Colours and shaderType are used as they are. drawRoundBackground unboxes every
	 * key written here, so a map missing one of them throws NullPointerException.
	 */
	public static void addBg(List<HashMap<String, Integer>> list,int height,int LT,int RT,int RB,int LB,int MarginLeft,int MarginTop, int MarginRight, int MarginBottom,int PaddingLeft,int PaddingTop, int PaddingRight, int PaddingBottom,int PaddingColor,int startColor,int endColor,int endType){
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put("height", height);
		map.put("rightTop", RT);
		map.put("leftTop", LT);
		map.put("rightBottom", RB);
		map.put("leftBottom", LB);
		map.put("paddingLeft", PaddingLeft);
		map.put("paddingTop", PaddingTop);
		map.put("paddingRight", PaddingRight);
		map.put("paddingBottom", PaddingBottom);
		map.put("paddingColor", PaddingColor);
		map.put("marginLeft", MarginLeft);
		map.put("marginTop", MarginTop);
		map.put("marginRight", MarginRight);
		map.put("marginBottom", MarginBottom);
		map.put("shaderStart", startColor);
		map.put("shaderEnd", endColor);
		map.put("shaderType", endType);
		list.add(map);
	}
	//绘制矩形背景
	public static void drawRoundBackground(Canvas canvas,int y,int width,int height, HashMap<String, Integer> map,int percentSize) {
		// Scaling is value*percentSize/1000, truncated, so with percentSize 1080 a padding of 20
		// becomes 21. Paddings are forced non-negative, while margins keep their sign.
		int paddingLeft = Math.abs(map.get("paddingLeft") * percentSize / 1000);
		int paddingTop = Math.abs(map.get("paddingTop") * percentSize / 1000);
		int paddingRight = Math.abs(map.get("paddingRight") * percentSize / 1000);
		int paddingBottom = Math.abs(map.get("paddingBottom") * percentSize / 1000);
		
		int marginLeft = map.get("marginLeft") * percentSize / 1000;
		int marginTop = map.get("marginTop") * percentSize / 1000;
		int marginRight = map.get("marginRight") * percentSize / 1000;
		int marginBottom = map.get("marginBottom") * percentSize / 1000;
		// A stored height of 0 means no fixed height, so the bottom comes from the passed pixel
		// height plus the scaled y, which both passes below add.
		int maxBottom =  map.get("height") == 0?height:map.get("height") * percentSize / 1000;
		// Outline pass in paddingColor, with the bottom edge extended by one pixel.
		drawRound(canvas, marginLeft,marginTop+y*percentSize / 1000, width-marginRight, maxBottom +y*percentSize / 1000-marginBottom +1, new RectF(paddingLeft,paddingTop,paddingRight,paddingBottom),
				map.get("leftTop") * percentSize / 1000,map.get("rightTop") * percentSize / 1000,map.get("leftBottom") * percentSize / 1000,map.get("rightBottom") * percentSize / 1000,map.get("paddingColor"),null);
		Shader shader=null;
		// shaderType 0 gives a vertical gradient from shaderStart to shaderEnd over canvas y
		// 0..maxBottom. A value of -1 gives a fixed three-colour vertical gradient with stops at
		// 0, 0.4 and 1. Any other value gives a horizontal gradient across the width.
		if(map.get("shaderType")==0)
			shader=new LinearGradient(0, 0, 0, maxBottom,map.get("shaderStart"),map.get("shaderEnd"), Shader.TileMode.CLAMP);
		else if(map.get("shaderType")==-1){
			shader=new LinearGradient(0, 0, 0, maxBottom,new int[]{Color.parseColor("#529FEF"),Color.parseColor("#2a89eb"),Color.parseColor("#2a89eb")},new float[]{0,0.4f,1},Shader.TileMode.CLAMP);
		}
		else
			shader=new LinearGradient(0, 0,width,0,map.get("shaderStart"),map.get("shaderEnd"), Shader.TileMode.CLAMP);
		// Body pass, shrunk by the paddings on each side so the outline stays visible around it.
		drawRound(canvas, marginLeft+paddingLeft, marginTop+y*percentSize / 1000+paddingTop, width-paddingRight-marginRight, maxBottom +y*percentSize / 1000-marginBottom -paddingBottom+1, null,
				map.get("leftTop") * percentSize / 1000,map.get("rightTop") * percentSize / 1000,map.get("leftBottom") * percentSize / 1000,map.get("rightBottom") * percentSize / 1000,map.get("shaderStart"),shader);
	}
	//drawable转bitmap
	public static Bitmap drawableToBitmap(Context context,Drawable drawable,int width,int height) {
		// Opaque drawables use RGB_565 and all others use ARGB_8888 to keep alpha; createBitmap
		// throws for a zero or negative size.
		Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity()!= PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
	public static Bitmap drawableToBitmap(Context context,Drawable drawable,View view) {
		// Drawables without an intrinsic size report -1 and take the view's size instead, which
		// stays 0 until the view is laid out.
		int w=drawable.getIntrinsicWidth(),h=drawable.getIntrinsicHeight();
		if(w<=0)w=view.getWidth();
		if(h<=0)h=view.getHeight();
		return drawableToBitmap(context,drawable,w,h);
	}
	/**
	 * Below API 17 the static counter advances by compareAndSet, retrying whenever another thread
	 * moved it in between. The value before the increment is returned, and the counter wraps to 1
	 * after 0x00FFFFFF.
	 */
	public static int generateViewId() {
        int result;
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ){
            for (;;) {
                result = sNextGeneratedId.get();
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1;
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }else  result = View.generateViewId();
        return result;
    }
	/**
     * 定义自定义的图形转换
     *
     * @param context
     * @param targetSize
     * @return Transformation
     */
    public static Transformation getScalerImage(final Context context,final int targetSize) {
        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
    			int targeth = DrawUtils.calculateHeight(context, targetSize);
    			double aspectRatio;
    			Bitmap result;
    			// Both branches give width = targeth * sourceWidth/sourceHeight. With targeth 300,
    			// a 200x400 source gives 150 and a 400x200 source gives 600.
    			if (source.getHeight() > source.getWidth() || source.getHeight() == source.getWidth()) {
    				aspectRatio = (double) source.getHeight() / (double) source.getWidth();
    				int targetWidth = (int)(targeth / aspectRatio );
    				// A width truncated to 0 returns the source unchanged, because
    				// createScaledBitmap rejects zero sizes.
    				if(targetWidth==0||targeth==0)return source;
    				result = Bitmap.createScaledBitmap(source, targetWidth, targeth, false);
    			} else {
    				aspectRatio = (double) source.getWidth() / (double) source.getHeight();
    				int targetWidth = (int) (targeth * aspectRatio );
    				if(targetWidth==0||targeth==0)return source;
    				result = Bitmap.createScaledBitmap(source, targetWidth, targeth, false);
    			}
                // Picasso expects the source to be recycled when a new bitmap is returned;
                // createScaledBitmap may hand back the source itself when the size already
                // matches.
                if (result != source) {
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                // Picasso caches by this key, so cached results are told apart only by targetSize.
                return "transformation " + "desiredWidth" + targetSize;
            }
        };
    }
}
