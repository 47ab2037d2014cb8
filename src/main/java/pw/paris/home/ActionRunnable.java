/*
 * Maps integer action codes 0 to 17 onto StartActivity operations: switching pages, opening web
 * links, launching the main or installed app, driving the install flow, opening permission or
 * details screens, and showing the system file picker. Any other code falls back to the version
 * page. Some codes share one behaviour: 1 and 8, 6 and 10, and 7 and 11.
 */
package pw.paris.home;

import android.content.Intent;

import com.bravito.portal.StartActivity;

// Runs one of the start screen's actions, chosen by its action code.
public final class ActionRunnable implements Runnable {
public final int action;
public final StartActivity activity;

public ActionRunnable(StartActivity activity, int action) {
    this.action = action;
    this.activity = activity;
}

@Override
public final void run() {
    switch (this.action) {
        case 0:
            // The install step is refreshed first, so the installState check below sees current
            // data.
            activity.refreshInstallStep();
            if (activity.installState == 3) {
                activity.openMainApp();
            } else {
                activity.setPage(Section.VERSION);
                // The install starts only when the activity allows it; it runs directly if the app
                // may already request package installs, and otherwise the permission request is
                // shown first.
                if (activity.canStartInstall()) {
                    if (activity.getPackageManager().canRequestPackageInstalls()) {
                        activity.installer.startInstall(null);
                    } else {
                        activity.requestInstallPermission();
                    }
                }
            }
            break;
        case 1:
            activity.openUrl("https://portal.example/");
            break;
        case 2:
            activity.setPage(Section.VERSION);
            break;
        case 3:
            activity.finish();
            break;
        case 4:
            activity.goBack();
            break;
        case 5:
            activity.openUrl("https://api.portal.example/store?product=reset");
            break;
        case 6:
            activity.openUrl("https://api.portal.example/game/account");
            break;
        case 7:
            activity.setPage(Section.NAME);
            break;
        case 8:
            activity.openUrl("https://portal.example/");
            break;
        case 9:
            activity.openMainApp();
            break;
        case 10:
            activity.openUrl("https://api.portal.example/game/account");
            break;
        case 11:
            activity.setPage(Section.NAME);
            break;
        case 12:
            StartActivity.openAccess(activity);
            break;
        case 13:
            activity.installer.launchInstalled(activity);
            break;
        case 14:
            activity.openAppDetails();
            break;
        case 15:
            activity.requestInstallPermission();
            break;
        case 16:
            activity.installer.startInstall(null);
            break;
        case 17:
            try {
                // Opens the system document picker for any type; the pick returns to the activity
                // with request code 410.
                activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), 410);
            }
            catch (RuntimeException ignored) {
                // Starting the picker throws, e.g. ActivityNotFoundException, when no app handles
                // it; a toast then reports that no system file picker exists.
                activity.showToast("На устройстве нет системного выбора файлов.");
            }
            break;
        default:
            activity.setPage(Section.VERSION);
            break;
    }
}
}
