/*
 * Inspects installed packages through PackageManager. checkGame and resultFor check one fixed
 * package for an exact version, a single APK and an exact file size, returning the APK file only
 * when all pass. checkInstall checks a second package's signer digest, version, enabled state and
 * exported start activity, and reports the outcome as a numeric code. Nothing is cached, so every
 * call queries the package manager again.
 */
package pw.paris.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class InstallChecker {
    static final String PKG_GAME = "com.mojang.minecraftpe";

    /**
     * A missing package gives NOT_INSTALLED, and any other runtime failure gives UNAVAILABLE
     * instead of propagating.
     */
    public static InstallStatus checkGame(Context context) {
        try {
            return resultFor(context.getPackageManager()
                    .getPackageInfo(PKG_GAME, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return new InstallStatus(InstallStatus.NOT_INSTALLED);
        } catch (RuntimeException e) {
            return new InstallStatus(InstallStatus.UNAVAILABLE);
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: version, then split APKs, then a
     * readable source file, then exact size.
     */
    public static InstallStatus resultFor(PackageInfo pi) {
        if (pi == null) return new InstallStatus(InstallStatus.NOT_INSTALLED);
        if (pi.getLongVersionCode() != 972606004L
                || !"1.26.60.4".equals(pi.versionName)) {
            return new InstallStatus(InstallStatus.WRONG_VERSION);
        }
        ApplicationInfo ai = pi.applicationInfo;
        if (ai == null) return new InstallStatus(InstallStatus.UNAVAILABLE);
        String[] splitSources = ai.splitSourceDirs;
        // Split sources and split names are both rejected, so success always means one base APK
        // file.
        if (splitSources != null && splitSources.length != 0) {
            return new InstallStatus(InstallStatus.SPLIT_APKS);
        }
        String[] splitNames = pi.splitNames;
        if (splitNames != null && splitNames.length != 0) {
            return new InstallStatus(InstallStatus.SPLIT_APKS);
        }
        if (ai.sourceDir == null) {
            return new InstallStatus(InstallStatus.UNAVAILABLE);
        }
        File source = new File(ai.sourceDir);
        if (!source.isFile() || !source.canRead()) {
            return new InstallStatus(InstallStatus.UNAVAILABLE);
        }
        // The byte length must match exactly; any difference, larger or smaller, gives
        // SIZE_MISMATCH.
        if (source.length() != 766737551L) {
            return new InstallStatus(InstallStatus.SIZE_MISMATCH);
        }
        return new InstallStatus(source);
    }

    // Accepts exactly one signer whose certificate has the expected SHA-256 digest
    public static boolean isSignatureValid(Signature[] signatures) {
        // Null, empty or multi-entry arrays and a null first entry are rejected before any
        // hashing.
        if (signatures == null || signatures.length != 1
                || signatures[0] == null) {
            return false;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] actual = digest.digest(signatures[0].toByteArray());
            return MessageDigest.isEqual(actual,
                    PatchReader.hexToBytes("ff7053e1093d87ccb4a1036fe7f056c7e41004931a39ce1a0e3b4d66d08827d1"));
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 support is required on every Java platform, so this branch is not expected
            // to run.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns 1 if the package is missing, 2 if its version does not match or its start
     * activity is missing, 3 if it is ready, 4 if the signature check fails, 5 if the
     * version is newer, 6 if the app or its start activity is unusable, 7 on other errors.
     */
    public static int checkInstall(Context context) {
        // The checks run in order, so a wrongly signed build returns 4 even if its version is
        // newer. A higher version code returns 5 before the enabled check, and a lower or
        // mismatched version returns 2 only after it.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo("com.bravito.mc",
                    PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = pi.signingInfo;
            if (signingInfo == null
                    || signingInfo.hasMultipleSigners()
                    || !isSignatureValid(signingInfo.getApkContentsSigners())) {
                return 4;
            }
            if (pi.getLongVersionCode() > 972606004L) return 5;
            ApplicationInfo ai = pi.applicationInfo;
            if (ai == null || !ai.enabled) return 6;
            if (pi.getLongVersionCode() != 972606004L
                    || !"1.26.60.4".equals(pi.versionName)) return 2;
            try {
                ActivityInfo activity = pm.getActivityInfo(
                        new ComponentName("com.bravito.mc",
                                "com.bravito.portal.StartActivity"), 0);
                // The start activity must be enabled, exported and owned by the same package;
                // otherwise the result is 6.
                if (!activity.enabled || !activity.exported
                        || !"com.bravito.mc".equals(activity.packageName)) return 6;
            } catch (PackageManager.NameNotFoundException e) {
                return 2;
            }
            return 3;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        } catch (RuntimeException e) {
            return 7;
        }
    }
}
