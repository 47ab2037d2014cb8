/*
 * One Runnable type whose kind decides how the int value is used. Kind 0 sets a HomeView's
 * activity page, kind 1 abandons an installer session by id, kind 2 applies install progress, and
 * any other kind scrolls a SheetView. The target is cast according to kind, so a mismatched pair
 * throws ClassCastException.
 */
package pw.paris.home;

import com.bravito.portal.StartActivity;

// Delivers an int value to a target, chosen by kind.
public final class DispatchRunnable implements Runnable {
public final int kind;
public final Object target;
public final int value;

public DispatchRunnable(Object target, int value, int kind) {
    this.kind = kind;
    this.target = target;
    this.value = value;
}

@Override
public final void run() {
    switch (this.kind) {
        case 0: {
            HomeView homeView = (HomeView)target;
            homeView.activity.setPage(value);
            break;
        }
        case 1: {
            PortalInstaller installer = (PortalInstaller)target;
            installer.abandonSession(value);
            break;
        }
        case 2: {
            // Progress update; ignored if the task is stale or the installer is no longer preparing.
            InstallTask task = (InstallTask)target;
            PortalInstaller installer = task.installer;
            // Identity check, so updates from a replaced task are discarded.
            if (installer.currentTask != task || installer.state != PortalInstaller.STEP_PREPARING) break;
            installer.progress = value;
            // The activity is held weakly and may already be gone.
            StartActivity activity = installer.activityRef.get();
            if (activity == null) break;
            // The progress bar updates only on the version page with a panel present, but the overlay is
            // refreshed either way.
            if (activity.page == Section.VERSION && activity.panel != null) {
                activity.panel.setProgress(value);
            }
            activity.refreshOverlay(false);
            break;
        }
        default: {
            SheetView panel = (SheetView)target;
            // The value is a vertical pixel offset, and the horizontal scroll is reset to 0.
            panel.scrollView.scrollTo(0, value);
            break;
        }
    }
}
}
