/*
 * Starts MainActivity with home() and waits until the banner slot is visible. It then prints the
 * visible texts and tappable images, and draws the decor view into a PNG at full quality. print
 * walks the view tree depth first.
 */
package com.dorlefen.it.nokairapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README, scripts/start.sh), not part of the test suite: runs the app from
 * LauncherActivity against the stand-in server through start-up to the home screen, prints what
 * the home screen shows and writes its screenshot to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends StandInTest {

    @Test
    public void start() throws Exception {
        MainActivity main = home();
        View root = main.getWindow().getDecorView();
        // The screenshot is taken only after the banners show, so the image includes them.
        waitFor("the home banners", () -> root.findViewById(R.id.slotView).getVisibility() == View.VISIBLE);

        System.out.println("Home screen of " + main.getString(R.string.app_name) + ":");
        print(root);
        // Sized to the decor view, so the whole window is drawn; PNG is lossless, so compress
        // ignores the quality 100.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View v) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!v.isShown()) {
            return;
        }
        // A Button is a TextView, so it is tagged here. An image counts as a button only when it
        // is an ImageButton, or a clickable ImageView, and has a content description.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println((v instanceof android.widget.Button ? "  [button] " : "  ") + ((TextView) v).getText());
        } else if ((v instanceof ImageButton || v instanceof ImageView && v.isClickable()) && v.getContentDescription() != null) {
            System.out.println("  [button] " + v.getContentDescription());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
