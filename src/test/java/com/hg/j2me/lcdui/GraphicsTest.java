/*
 * Draws into white mutable images through Graphics and reads single pixels back to check anchors,
 * region transforms, clipping and text placement. source builds a fresh 4x2 image for each draw
 * and px reads one pixel, so each expected coordinate holds only while the draws on a target stay
 * apart.
 */
package com.hg.j2me.lcdui;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

    /**
     * Pixels read back as opaque ARGB even though setColor takes plain RGB.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;

    // 4x2 blue image with a red top-left pixel
    private static Image source() {
        Image src = Image.createImage(4, 2);
        Graphics g = src.getGraphics();
        g.setColor(0x0000FF);
        g.fillRect(0, 0, 4, 2);
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 1, 1);
        return src;
    }

    private static int px(Image img, int x, int y) {
        return img.getData().getPixel(x, y);
    }

    @Test
    public void imagesAndFlippedOrRotatedRegionsLandAtTheirAnchors() {
        Image dst = Image.createImage(40, 40);
        Graphics g = dst.getGraphics();
        // HCENTER|BOTTOM at (20,10) puts the 4x2 image at x 18..21, y 8..9, so red lands at (18,8)
        // and (17,8) stays white.
        g.drawImage(source(), 20, 10, Graphics.HCENTER | Graphics.BOTTOM);
        // RIGHT|VCENTER at (30,40) gives left 26, top 39, so only row 39 fits the 40-high target,
        // with red at (26,39).
        g.drawImage(source(), 30, 40, Graphics.RIGHT | Graphics.VCENTER);
        // the 2x2 region at (0,0): red top-left, blue elsewhere
        g.drawRegion(source(), 0, 0, 2, 2, 2, 10, 20, Graphics.TOP | Graphics.LEFT); // mirror
        // Turned 90 degrees, the red corner moves to the top right, (21,20); at 270 it moves to
        // the bottom left, (30,21).
        g.drawRegion(source(), 0, 0, 2, 2, 5, 20, 20, Graphics.TOP | Graphics.LEFT); // rot 90
        g.drawRegion(source(), 0, 0, 2, 2, 6, 30, 20, Graphics.TOP | Graphics.LEFT); // rot 270
        // A 2x2 centred on (30,31) covers x 29..30, y 30..31, so (31,31) stays white.
        g.drawRegion(source(), 0, 0, 2, 2, 0, 30, 31, Graphics.HCENTER | Graphics.VCENTER);
        // the whole 4x2 image: flipped upside down, then turned to 2 wide and 4 high
        g.drawRegion(source(), 0, 0, 4, 2, 1, 0, 30, Graphics.TOP | Graphics.LEFT); // mirror rot 180
        g.drawRegion(source(), 0, 0, 4, 2, 5, 10, 30, Graphics.TOP | Graphics.LEFT); // rot 90
        // 2 wide and 4 high centred on (20,32) starts at (19,30); red goes to the bottom left,
        // (19,33).
        g.drawRegion(source(), 0, 0, 4, 2, 6, 20, 32, Graphics.HCENTER | Graphics.VCENTER); // rot 270
        int[][] expected = {{18, 8, RED}, {21, 9, BLUE}, {17, 8, WHITE}, {26, 39, RED},
                {10, 20, BLUE}, {11, 20, RED}, {20, 20, BLUE}, {21, 20, RED}, {30, 20, BLUE},
                {30, 21, RED}, {29, 30, RED}, {31, 31, WHITE}, {0, 31, RED}, {0, 30, BLUE},
                {11, 30, RED}, {10, 33, BLUE}, {19, 33, RED}, {20, 30, BLUE}};
        for (int[] e : expected) {
            // Hex strings with the coordinate as message make a failing pixel easy to read.
            assertEquals(e[0] + "," + e[1], Integer.toHexString(e[2]), Integer.toHexString(px(dst, e[0], e[1])));
        }
    }

    @Test
    public void setClipReplacesTheClipAndResetClipRemovesIt() {
        Image dst = Image.createImage(20, 20);
        Graphics g = dst.getGraphics();
        g.setClip(0, 0, 5, 5);
        // The second clip replaces the first instead of intersecting it, which would leave nothing
        // to draw.
        g.setClip(10, 10, 5, 5);
        assertEquals(10, g.getClipX());
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 20, 20);
        assertEquals(WHITE, px(dst, 2, 2));
        assertEquals(RED, px(dst, 12, 12));
        g.resetClip();
        g.setColor(0x0000FF);
        g.fillRect(0, 0, 20, 20);
        assertEquals(BLUE, px(dst, 2, 2));
        assertEquals(BLUE, px(dst, 16, 16));
    }

    @Test
    public void textHangsFromYAndSitsOnItsBaseline() {
        Image dst = Image.createImage(100, 60);
        Graphics g = dst.getGraphics();
        Font f = Font.getDefaultFont();
        f.getData().setTextSize(40);
        g.setFont(f);
        g.setColor(0);
        g.drawString("H", 90, 5, Graphics.TOP | Graphics.RIGHT);
        // Paint ascent is negative, so the baseline lies its magnitude below the top anchor y = 5.
        int baseline = 5 + Math.round(-f.getData().ascent());
        int top = 60, bottom = -1, right = -1;
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 100; x++) {
                // The text is black on white, so a low blue channel marks ink.
                if ((px(dst, x, y) & 0xFF) < 128) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    right = Math.max(right, x);
                }
            }
        }
        assertTrue("text drawn", bottom > 0);
        assertTrue("top " + top, top > 5);
        assertTrue("bottom " + bottom + " baseline " + baseline, Math.abs(bottom + 1 - baseline) <= 1);
        // RIGHT anchoring at 90 keeps the ink left of x = 90 but within ten pixels of it.
        assertTrue("right " + right, right < 90 && right > 80);
    }
}
