package app.util;

import android.view.View;

/**
 * Animations of the sort menu: rows slide in and out, the add button turns.
 */
public class ViewUtils {

    public static void init(View view) {
        view.setVisibility(View.GONE);
        view.setTranslationY(view.getHeight());
        view.setAlpha(0f);
    }

    public static void showIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(view.getHeight());
        view.animate().setDuration(200).translationY(0).alpha(1f).start();
    }

    public static void showOut(View view) {
        view.animate().setDuration(200).translationY(view.getHeight()).alpha(0f)
                .withEndAction(() -> view.setVisibility(View.GONE)).start();
    }

    public static boolean rotateFab(View view, boolean rotate) {
        view.animate().setDuration(200).rotation(rotate ? 135f : 0f).start();
        return rotate;
    }
}
