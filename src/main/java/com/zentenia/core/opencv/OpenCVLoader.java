package com.zentenia.core.opencv;

/**
 * Loads the OpenCV native library that the photo editor's processing uses.
 */
public class OpenCVLoader {

    /**
     * True when the library could be loaded, false when this device has none.
     */
    public static boolean initDebug() {
        try {
            System.loadLibrary("opencv_java3");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
