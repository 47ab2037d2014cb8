/*
 * Sends every click to goBack on the StartActivity the listener was created with.
 */
package pw.paris.home;

import android.view.View;

import com.bravito.portal.StartActivity;

public final class StartClickListener implements View.OnClickListener {
    public final StartActivity activity;

    public StartClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.goBack();
    }
}
