/*
 * Holds the result of a game install check: a failure kind with no file, or kind 1 with the
 * package's APK file.
 */
package pw.paris.home;

import java.io.File;

public final class InstallStatus {
    static final int NOT_INSTALLED = 2;
    static final int WRONG_VERSION = 3;
    static final int SPLIT_APKS = 4;
    static final int UNAVAILABLE = 5;
    static final int SIZE_MISMATCH = 6;

    public final int kind;
    public final File file;

    public InstallStatus(int kind) {
        this.kind = kind;
        file = null;
    }

    /**
     * Kind 1 marks success and is separate from the failure codes 2 to 6 above.
     */
    public InstallStatus(File file) {
        kind = 1;
        this.file = file;
    }
}
