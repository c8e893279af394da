/*
 * Robolectric tests of Drawhelper on a 360x640 dp screen at xxhdpi, that is 1080x1920 px, with
 * native graphics so drawn pixels can be read back. They check a layered round background's ring
 * and gradient, the conversion of thousandths of the shorter side to pixels, the bitmap config and
 * size chosen for a drawable, and the Picasso transformation that scales images to a height.
 */
package com.lorsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.squareup.picasso.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** On a 1080x1920 screen the shorter side is 1080 and calculateHeight keeps design heights. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawhelperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Compares only red, green and blue by the sum of their absolute differences, ignoring alpha;
     * the tolerance of 24 absorbs antialiasing and gradient blending.
     */
    private static void assertNear(int expected, int pixel) {
        int diff = Math.abs(Color.red(expected) - Color.red(pixel)) + Math.abs(Color.green(expected) - Color.green(pixel))
                + Math.abs(Color.blue(expected) - Color.blue(pixel));
        assertTrue(Integer.toHexString(pixel) + " not near " + Integer.toHexString(expected), diff < 24);
    }

    @Test
    public void roundBackgroundPaintsTheRingAndTheInsideGradient() {
        List<HashMap<String, Integer>> layers = new ArrayList<>();
        // At percentSize 1000 lengths are pixels: a 2 px ring, square corners, vertical gradient.
        Drawhelper.addBg(layers, 0, 0, 0, 0, 0, 2, 2, 2, 2, Color.RED, Color.BLUE, Color.GREEN, 0);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Draws the first layer at y 0 over a 100x100 area with percentSize 1000.
        Drawhelper.drawRoundBackground(new Canvas(bitmap), 0, 100, 100, layers.get(0), 1000);

        // Each edge's midpoint lies inside the 2 px ring.
        for (int[] edge : new int[][] {{0, 50}, {50, 0}, {99, 50}, {50, 99}}) {
            assertNear(Color.RED, bitmap.getPixel(edge[0], edge[1]));
        }
        // Just inside the ring the gradient is at its ends: the start colour on row 2 at the top,
        // the end colour on row 98 at the bottom.
        assertNear(Color.BLUE, bitmap.getPixel(50, 2));
        assertNear(Color.GREEN, bitmap.getPixel(50, 98));

        // With no fixed height the layer spans the passed height below y.
        Bitmap shifted = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // y 20 and height 50 put the layer's bottom ring near row 70; row 75, below the layer,
        // stays transparent, which reads as pixel 0.
        Drawhelper.drawRoundBackground(new Canvas(shifted), 20, 100, 50, layers.get(0), 1000);
        assertNear(Color.RED, shifted.getPixel(50, 70));
        assertEquals(0, shifted.getPixel(50, 75));
    }

    @Test
    public void percentSizeIsThousandthsOfTheShorterSide() {
        // 50 thousandths of 1080 is 54; 1 thousandth is 1.08, which comes out as 1.
        assertEquals(54, Drawhelper.getPercentSize(app, 50));
        assertEquals(1, Drawhelper.getPercentSize(app, 1));
    }

    @Test
    public void drawableToBitmapKeepsAlphaOnlyWhenNeededAndFallsBackToTheViewSize() {
        View view = new View(app);
        view.layout(0, 0, 30, 20);
        // The ColorDrawable has no size of its own, so the view's 30x20 is used; an opaque colour
        // needs no alpha channel, hence RGB_565.
        Bitmap opaque = Drawhelper.drawableToBitmap(app, new ColorDrawable(Color.RED), view);
        assertEquals(Bitmap.Config.RGB_565, opaque.getConfig());
        assertEquals(30, opaque.getWidth());
        assertEquals(20, opaque.getHeight());
        // Alpha 0x80 needs an alpha channel, and the given 5x6 size is used.
        Bitmap translucent = Drawhelper.drawableToBitmap(app, new ColorDrawable(0x80FF0000), 5, 6);
        assertEquals(Bitmap.Config.ARGB_8888, translucent.getConfig());
        assertEquals(5, translucent.getWidth());
    }

    @Test
    public void scalerImageScalesToTheTargetHeightKeepingTheRatio() {
        Transformation scaler = Drawhelper.getScalerImage(app, 100);
        // Target height 100: 400x200 halves to 200x100 and 200x400 quarters to 50x100, the width
        // following the ratio.
        Bitmap wide = scaler.transform(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        assertEquals(200, wide.getWidth());
        assertEquals(100, wide.getHeight());
        Bitmap tall = scaler.transform(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888));
        assertEquals(50, tall.getWidth());
        assertEquals(100, tall.getHeight());
        // Keys differ by height, so Picasso caches each scale apart.
        assertNotEquals(scaler.key(), Drawhelper.getScalerImage(app, 50).key());

        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // Height 0 leaves the image as it is: the same bitmap comes back, not recycled.
        assertSame(source, Drawhelper.getScalerImage(app, 0).transform(source));
        assertFalse(source.isRecycled());
    }
}
