/*
 * Lets the keyboard's Done action submit the name, so it behaves like tapping the submit control.
 */
package pw.paris.home;

import android.view.KeyEvent;
import android.widget.TextView;

public final class NameEditorActionListener
implements TextView.OnEditorActionListener {
    public final NameSubmitTask submitTask;

    public NameEditorActionListener(NameSubmitTask nameSubmitTask) {
        this.submitTask = nameSubmitTask;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int n, KeyEvent keyEvent) {
        // 6 is EditorInfo.IME_ACTION_DONE
        if (n == 6) {
            this.submitTask.run();
            // Returning true consumes Done; other actions return false and keep their default
            // handling.
            return true;
        }
        return false;
    }
}
