/*
 * Flips a switch, saves its new state under prefKey, then refreshes the activity's settings and
 * the switch's description text. When the settings screen has an active sheet, it also reapplies
 * the "sound" preference to that sheet.
 */
package pw.paris.home;

import android.widget.LinearLayout;
import android.widget.Switch;

import com.bravito.portal.StartActivity;

public final class SoundToggleTask implements Runnable {
    public final SheetView sheet;
    public final Switch toggle;
    public final String prefKey;
    public final LinearLayout row;
    public final String label;

    public SoundToggleTask(SheetView sheet, Switch toggle, String prefKey, LinearLayout row, String label) {
        this.sheet = sheet;
        this.toggle = toggle;
        this.prefKey = prefKey;
        this.row = row;
        this.label = label;
    }

    @Override
    public final void run() {
        // Toggling comes first so that isChecked returns the new state, which is the value stored.
        toggle.toggle();
        boolean newState = toggle.isChecked();
        StartActivity activity = sheet.activity;
        activity.prefs.edit().putBoolean(prefKey, newState).apply();
        activity.refreshSettings(false);
        SheetView activeSheet = activity.activeSheet;
        // Reads "sound" back from prefs, defaulting to true, so it already reflects the saved
        // value when prefKey is "sound".
        if (activeSheet != null && activity.currentScreen == Section.SETTINGS) {
            StartActivity.applySound(activeSheet, activity.prefs.getBoolean("sound", true));
        }
        SheetView.setSwitchDescription(row, toggle, label);
    }
}
