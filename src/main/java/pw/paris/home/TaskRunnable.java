/*
 * Runs one deferred action chosen by mode, handing the stored string to the stored target.
 */
package pw.paris.home;

import com.bravito.portal.StartActivity;

public final class TaskRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final String value;

    public TaskRunnable(Object target, String value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Mode 0 passes value and true to InstallTask.finishInstallTask; other modes open a
            // store page for value; a target of the wrong type makes the cast throw.
            case 0:
                InstallTask.finishInstallTask((InstallTask) target, true, value);
                break;
            default:
                ((StartActivity) target).openUrl("https://store-api.example/store?product=" + value);
                break;
        }
    }
}
