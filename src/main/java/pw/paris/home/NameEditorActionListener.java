/*
 * Lets the keyboard's Done action submit the name, so it behaves like tapping the submit control.
 */
package pw.paris.home;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class NameEditorActionListener
implements TextView.OnEditorActionListener {
    public final NameSubmitTask submitTask;

    public NameEditorActionListener(NameSubmitTask nameSubmitTask) {
        this.submitTask = nameSubmitTask;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.submitTask.run();
            // Returning true consumes Done; other actions return false and keep their default
            // handling.
            return true;
        }
        return false;
    }
}
