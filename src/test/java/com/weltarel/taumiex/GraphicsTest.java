/*
 * Tests of sprite drawing. A region of a sheet must be drawn at its own size, and each animation
 * cage must be cut from its own sheet even when another sheet's cage is already cached. The power
 * icons of the CPU and of a second player must paint something for each power tried.
 */
package com.weltarel.taumiex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.weltarel.taumiex.anim.Anim;
import com.weltarel.taumiex.anim.Cage;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.players.PlayerCpu;
import com.weltarel.taumiex.poows.NextPoowView;
import com.weltarel.taumiex.poows.Power;

import org.junit.Test;

/** Sprites: cut from their own sheet, drawn at their size, and the power icons over the players. */
public class GraphicsTest extends TaumiTestBase {

    @Test
    public void aSheetsRegionIsDrawnAtItsOwnSize() {
        Bitmap sheet = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        sheet.eraseColor(Color.RED);
        Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A 10x10 region drawn at 50, 50 covers up to 59, so 55, 55 is red and 70, 70 stays
        // transparent.
        Graphics.drawBitmap(new Canvas(screen), sheet, 50, 50, 0, 0, 10, 10);
        assertEquals(Color.RED, screen.getPixel(55, 55));
        assertEquals("not stretched to the sheet's size", 0, screen.getPixel(70, 70));
    }

    @Test
    public void eachCageIsCutFromItsOwnSheet() {
        launch();
        // the power sheet is 120x20, the taumi sheet 107x129; taumi's first cage is cut already
        Graphics.imgs.put("taumi-0-0", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Anim anim = new Anim("test");
        anim.add(cage("powers", 0, 0));
        anim.add(cage("taumi", 0, 0));
        anim.add(cage("taumi", 50, 50));
        anim.takeAllBitmaps(activity, activity.getResources());
        // y 50 lies outside the 20-px-tall power sheet but inside the taumi sheet, so a visible
        // pixel shows that the 50, 50 cage came from taumi.
        assertTrue("cut from taumi, not from the power sheet", Color.alpha(Graphics.imgs.get("taumi-50-50").getPixel(5, 5)) > 0);
    }

    private static Cage cage(String sheet, int x, int y) {
        Cage c = new Cage();
        c.filePath = sheet;
        c.posX = x;
        c.posY = y;
        c.sizeWidth = 10;
        c.sizeHeight = 10;
        // The id, in the form sheet-x-y, is the key the cut bitmap is cached under.
        c.bitmapId = sheet + "-" + x + "-" + y;
        return c;
    }

    @Test
    public void powerIconsShowInTheirColours() {
        match("Elektro");
        step(2);
        // The CPU eats each power, and its icon view must then draw at least one pixel.
        for (int power : new int[] {Boots.pow_zigA, Boots.pow_failA}) {
            ((PlayerCpu) boot(Boots.taumi_cpu)).eatPoow((Power) boot(power));
            assertTrue("the CPU's power " + power, painted(boot(Boots.poow_view)));
        }
        match("Elektro", true, 1, "5", "1 min");
        step(2);
        for (short power : new short[] {Boots.pow_zigA, Boots.pow_failA}) {
            ((NextPoowView) boot(Boots.poow_view_next)).showPows(power);
            assertTrue("the second player's power " + power, painted(boot(Boots.poow_view_next)));
        }
    }

    private static boolean painted(Boot icon) {
        // Any pixel with non-zero alpha on an 800x480 bitmap counts as painted.
        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        icon.paint(new Canvas(screen));
        int[] pixels = new int[800 * 480];
        screen.getPixels(pixels, 0, 800, 0, 0, 800, 480);
        for (int p : pixels)
            if (Color.alpha(p) > 0)
                return true;
        return false;
    }
}
