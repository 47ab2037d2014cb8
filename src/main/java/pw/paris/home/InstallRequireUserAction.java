/*
 * Marks a package installer session so the user must confirm the install.
 */
package pw.paris.home;

import android.content.pm.PackageInstaller;

public abstract class InstallRequireUserAction {
    public static void requireUserAction(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_REQUIRED);
    }
}
