/*
 * Click listener that plays haptic feedback when the "haptics" preference allows it, then runs the
 * wrapped action.
 */
package pw.paris.home;

import android.view.HapticFeedbackConstants;
import android.view.View;

public final class HapticClickListener
implements View.OnClickListener {
    public final HomeStyler host;
    public final Runnable onTap;

    public HapticClickListener(HomeStyler homeStyler, Runnable runnable) {
        this.host = homeStyler;
        this.onTap = runnable;
    }

    @Override
    public final void onClick(View view) {
        // A missing preference counts as enabled, and feedback comes before the action so it still
        // plays if the action changes the screen.
        if (this.host.activity.prefs.getBoolean("haptics", true)) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        this.onTap.run();
    }
}
