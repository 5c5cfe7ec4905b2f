/*
 * Robolectric launch run. It boots the Host, starts MdmActivity with the MAIN/LAUNCHER intent a
 * launcher would send, and prints every visible text in the window. It then draws the decor view
 * into a bitmap and writes it as a PNG. Native graphics mode makes the drawing produce real pixels
 * instead of an empty image.
 */
package com.dorbeno.silverline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbeno.silverline.activity.MdmActivity;
import com.ncorti.slidetoact.SlideToActView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: `mvn -B -q test -Dtest=AppStart` boots the app in Robolectric against the console
 * stand-in, opens the launcher screen as a user would after install, prints its texts and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.boot(false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume, so the decor view has been
        // measured and has a width and height.
        MdmActivity home = Robolectric.buildActivity(MdmActivity.class, launch).setup().get();
        View screen = home.getWindow().getDecorView();
        print(screen);
        // The bitmap is the size of the laid-out window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect. The path is relative to
            // the working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Depth-first walk that prints one line per visible leaf text. A view that is not VISIBLE is
     * skipped together with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView whose text is empty falls through to the later checks. Since it is not a
        // ViewGroup, it prints its content description if it has one.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view instanceof SlideToActView) {
            // SlideToActView's label comes from its own getText, because the view is not a
            // TextView.
            System.out.println("[SlideToActView] " + ((SlideToActView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getContentDescription() != null) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + view.getContentDescription());
        }
    }
}
