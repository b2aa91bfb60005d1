package com.weltarel.taumiex;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game on Robolectric, the host that stands in for the phone:
 * mvn test -Dtest=Start. Prints the menu state and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // the device's part: the sounds are ten minutes of silence
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        TaumiActivity activity = Robolectric.buildActivity(TaumiActivity.class).setup().get();

        View window = activity.getWindow().getDecorView();
        // Sized to the decor view, which setup() has already laid out.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // the device's part: time passes and the display draws the window, 20 frames a second
        for (int i = 0; i < 200 && !introShown(activity); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(new Canvas(screen));
        }
        System.out.println("menu state: " + activity.getMenuGame().getState());

        // Relative to the working directory, so target/ must exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getWidth() + "x" + screen.getHeight() + " saved to target/screen.png");
    }

    private static boolean introShown(TaumiActivity activity) {
        View enter = activity.findViewById(R.id.MenuGameIntroButtonEnter);
        return activity.getMenuGame().getState() == 0 && enter != null && enter.getVisibility() == View.VISIBLE;
    }
}
