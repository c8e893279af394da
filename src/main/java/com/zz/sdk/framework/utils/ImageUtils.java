package com.zz.sdk.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Loads the ads' images, keeping each in a file under the cache dir.
 */
public class ImageUtils {

    private static final String AD_IMAGE_DIR = "zz_ad_images";

    /**
     * Cache file path for url: the MD5 of the url in the ad image folder of the cache dir.
     */
    public static String getAdImagePath(Context context, String url) {
        File dir = new File(context.getCacheDir(), AD_IMAGE_DIR);
        return new File(dir, md5(StringUtils.toString(url))).getAbsolutePath();
    }

    /**
     * The cached file's bitmap when it has one, else downloads url to localPath and decodes it.
     * Returns null when the download or decoding fails; a file that does not decode is deleted.
     * Must not run on the main thread.
     */
    public static Bitmap loadImage(Context context, String url, String localPath) {
        File file = new File(localPath);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(localPath);
            if (bitmap != null) {
                return bitmap;
            }
        }

        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.u("DSP", "<图片加载>下载图片[" + url + "]失败, 响应码[" + connection.getResponseCode() + "]");
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            LogUtils.u("DSP", "<图片加载>下载图片[" + url + "]失败", e);
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        Bitmap bitmap = BitmapFactory.decodeFile(localPath);
        if (bitmap == null) {
            file.delete();
        }
        return bitmap;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
