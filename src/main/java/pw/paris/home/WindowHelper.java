/*
 * Wraps two window calls added in API 30: showing system bars briefly on swipe, and letting
 * content draw behind them.
 */
package pw.paris.home;

import android.view.Window;
import android.view.WindowInsetsController;

public abstract class WindowHelper {

    public static void setSwipeTransientBars(WindowInsetsController insetsController) {
        insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    public static void disableDecorFit(Window window) {
        window.setDecorFitsSystemWindows(false);
    }
}
