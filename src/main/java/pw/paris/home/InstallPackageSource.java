/*
 * Tags a package installer session's parameters as installing from a local file.
 */
package pw.paris.home;

import android.content.pm.PackageInstaller;

public abstract class InstallPackageSource {
    public static void setPackageSource(PackageInstaller.SessionParams params) {
        params.setPackageSource(PackageInstaller.PACKAGE_SOURCE_LOCAL_FILE);
    }
}
