/*
 * Runnable for tapping one option in a row of choices: it records the chosen index in a
 * one-element array shared with other code, then redraws the row so only that child is
 * highlighted.
 */
package pw.paris.home;

import android.widget.LinearLayout;

public final class SelectItemTask
implements Runnable {
    public final SheetView sheet;
    public final int[] selectedHolder;
    public final int index;
    public final LinearLayout row;

    public SelectItemTask(SheetView sheetView, int[] selectedHolder, int index, LinearLayout row) {
        this.sheet = sheetView;
        this.selectedHolder = selectedHolder;
        this.index = index;
        this.row = row;
    }

    @Override
    public final void run() {
        // The array is the shared holder of the current choice, so callers holding the same array
        // see the new index.
        this.selectedHolder[0] = this.index;
        this.sheet.highlightSelection(this.row, this.index);
    }
}
