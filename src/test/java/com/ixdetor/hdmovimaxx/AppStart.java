/*
 * Runs the app's start path under Robolectric with native graphics on a 360x640 dp xhdpi screen.
 * The launcher acikiwir is set up, and the Intent it records is replayed into a visible
 * abakadabra. Once the first grid has items, the whole window is drawn to
 * target/screens/start.png. skipAnimations and savePng are static and need only a view or an
 * activity.
 */
package com.ixdetor.hdmovimaxx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: the app as Android starts it (Application, then the launcher acikiwir)
 * against the stand-in server, up to the screen it opens; leaves target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends TestSupport {

    @Test
    public void start() throws Exception {
        acikiwir launcher = Robolectric.buildActivity(acikiwir.class).setup().get();
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(abakadabra.class, next).setup().visible().get();
        // One looper second lets the work posted during setup run before polling for the grid.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> {
            RecyclerView grid = main.findViewById(R.id.vertical_courses_list);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0;
        });
        // A second looper second lets the work posted after the adapter filled run before the
        // window is drawn.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("Reached " + main.getClass().getSimpleName() + ", PNG: " + savePng(main, "start"));
    }

    /** Shows every view at rest: the list's entry animation would draw its first frame blank. */
    static void skipAnimations(View view) {
        // Recurses through every ViewGroup, so each descendant loses its running animation, not
        // only the root.
        view.clearAnimation();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Removing the layout animation keeps the children from starting the entry animation
            // on the next layout.
            group.setLayoutAnimation(null);
            for (int i = 0; i < group.getChildCount(); i++) {
                skipAnimations(group.getChildAt(i));
            }
        }
    }

    /** Draws the activity's window into target/screens/name.png. */
    public static String savePng(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The size comes from the display in pixels. At xhdpi, 360x640 dp is 720x1280 pixels.
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Measures and lays out the decor view explicitly at the display size, so the draw covers
        // the full screen at a known size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        skipAnimations(root);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on first use. Its result is not checked, so a folder that
        // already exists is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
