/*
 * Flips a switch, saves its new state under prefKey, then refreshes the activity's settings and
 * the switch's description text. When the settings screen has an active sheet, it also reapplies the "sound"
 * preference to that sheet.
 */
package pw.paris.home;

import android.widget.LinearLayout;
import android.widget.Switch;

import com.bravito.portal.StartActivity;

public final class SoundToggleTask implements Runnable {
    public final SheetView section;
    public final Switch soundSwitch;
    public final String prefKey;
    public final LinearLayout container;
    public final String summary;

    public SoundToggleTask(SheetView section, Switch soundSwitch, String prefKey, LinearLayout container, String summary) {
        this.section = section;
        this.soundSwitch = soundSwitch;
        this.prefKey = prefKey;
        this.container = container;
        this.summary = summary;
    }

    @Override
    public final void run() {
        // Toggling comes first so that isChecked returns the new state, which is the value stored.
        soundSwitch.toggle();
        boolean newState = soundSwitch.isChecked();
        StartActivity activity = section.activity;
        activity.prefs.edit().putBoolean(prefKey, newState).apply();
        activity.refreshSettings(false);
        SheetView activeSheet = activity.activeSheet;
        // Reads "sound" back from prefs, defaulting to true, so it already reflects the saved
        // value when prefKey is "sound".
        if (activeSheet != null && activity.currentScreen == Section.SETTINGS) {
            StartActivity.applySound(activeSheet, activity.prefs.getBoolean("sound", true));
        }
        SheetView.setSwitchDescription(container, soundSwitch, summary);
    }
}
