/*
 * Validates and saves the player name typed into a sheet's text field, together with the portrait
 * index taken from a shared one-element array. On success it writes both to the activity's
 * preferences, rebuilds the overlay and navigates back. On failure it only shows an error on the
 * field.
 */
package pw.paris.home;

import android.widget.EditText;

import com.bravito.portal.StartActivity;

import java.text.Normalizer;

public final class NameSubmitTask
implements Runnable {
    public final SheetView sheet;
    public final EditText nameInput;
    public final int[] portraitHolder;

    public NameSubmitTask(SheetView sheetView, EditText editText, int[] portraitHolder) {
        this.sheet = sheetView;
        this.nameInput = editText;
        this.portraitHolder = portraitHolder;
    }

    @Override
    public final void run() {
        String text = this.nameInput.getText().toString();
        int portrait = this.portraitHolder[0];
        StartActivity activity = this.sheet.activity;
        // Normalizes to NFC, trims, and collapses runs of spaces, so "  Anna   Lee " becomes "Anna
        // Lee" before it is validated.
        String name = Normalizer.normalize(text, Normalizer.Form.NFC).trim().replaceAll(" +", " ");
        // Length is counted in code points, so a surrogate pair counts as one of the 18 allowed
        // characters.
        if (name.codePointCount(0, name.length()) > 18 || !StartActivity.NAME_PATTERN.matcher(name).matches()) {
            this.nameInput.setError("Используй буквы, цифры, пробелы, точку, дефис или подчёркивание. До 18 символов.");
            return;
        }
        // Name and portrait are saved in one editor so they are applied together.
        activity.prefs.edit().putString("localName", name).putInt("portrait", portrait).apply();
        activity.rebuildOverlay(false);
        activity.goBack();
    }
}
