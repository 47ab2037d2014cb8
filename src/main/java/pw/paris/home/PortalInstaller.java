/*
 * Holds the install state machine and the resources that InstallTask shares. A single-thread
 * executor runs install tasks and session clean-up off the caller's thread, while state,
 * currentTask, errorMessage and pendingLaunchIntent are reported to a weakly held StartActivity
 * through updateActivity. Saved "session" and "action" preferences outlive the process, so a new
 * instance that finds a saved session starts at STEP_OPENING_VERIFIED. startInstall checks the
 * current state and the device before it starts a task, and failInstall and discardPreviousSession
 * both clear the saved session data.
 */
package pw.paris.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bravito.portal.StartActivity;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PortalInstaller {
    public static final int STEP_IDLE = 1;
    public static final int STEP_PREPARING = 2;
    public static final int STEP_CONFIRMING = 3;
    public static final int STEP_READY_TO_OPEN = 4;
    public static final int STEP_OPENING = 5;
    public static final int STEP_OPENING_VERIFIED = 6;
    public static final int STEP_FAILED = 7;
    public static final int STEP_CANCELLED = 8;

    public static PortalInstaller instance;

    public final Context context;
    public final PackageInstaller packageInstaller;
    public final SharedPreferences prefs;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * With a single thread, tasks and clean-up work run one at a time in the order they are
     * submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Held weakly so that the installer does not keep a destroyed activity alive.
     */
    public WeakReference<StartActivity> activityRef = new WeakReference<>(null);
    public int state;
    public String errorMessage = "";
    public InstallTask currentTask;
    public Intent pendingLaunchIntent;
    public int progress;

    public PortalInstaller(Context context) {
        this.context = context;
        this.packageInstaller = context.getPackageManager().getPackageInstaller();
        this.prefs = context.getSharedPreferences("portal_install", Context.MODE_PRIVATE);
        // Only the presence of the key is checked, not whether the session still exists.
        if (prefs.contains("session")) {
            state = STEP_OPENING_VERIFIED;
        } else {
            state = STEP_IDLE;
        }
    }

    public static boolean isContentUri(Uri uri) {
        return uri != null
                && "content".equals(uri.getScheme())
                && uri.getAuthority() != null
                && !uri.getAuthority().isEmpty();
    }

    /**
     * A negative id means no session was created. Any RuntimeException from the platform is
     * swallowed, so clean-up never breaks its caller.
     */
    public void abandonSession(int sessionId) {
        if (sessionId < 0) return;
        try {
            packageInstaller.abandonSession(sessionId);
        } catch (RuntimeException ignored) {
        }
    }

    public void updateActivity() {
        StartActivity activity = activityRef.get();
        if (activity != null) activity.refreshInstallStep();
    }

    public void failInstall(boolean cancelled, String message) {
        // apply() saves asynchronously, so the in-memory prefs are cleared at once.
        prefs.edit().clear().apply();
        currentTask = null;
        state = cancelled ? STEP_CANCELLED : STEP_FAILED;
        errorMessage = message;
        pendingLaunchIntent = null;
        updateActivity();
    }

    public void onActivityReady(StartActivity activity) {
        // All the conditions must hold at once. The intent is cleared before it is started, so a
        // repeated call cannot launch it twice.
        if (activityRef.get() != activity || !activity.resumed || state != STEP_READY_TO_OPEN || pendingLaunchIntent == null || activity.isFinishing()) return;
        Intent intent = pendingLaunchIntent;
        pendingLaunchIntent = null;
        state = STEP_OPENING;
        try {
            activity.startActivity(intent);
            updateActivity();
        } catch (RuntimeException error) {
            // The saved session is abandoned because the user can no longer reach its confirmation
            // screen.
            abandonSession(prefs.getInt("session", -1));
            failInstall(false, "Android не смог открыть экран установки. Повтори попытку.");
        }
    }

    public void discardPreviousSession() {
        // Does nothing while a task exists or preparation is running, so a live session is not
        // discarded.
        if (currentTask != null || state == STEP_PREPARING) return;
        int sessionId = prefs.getInt("session", -1);
        prefs.edit().clear().apply();
        pendingLaunchIntent = null;
        if (sessionId >= 0) {
            // The session id is read before the prefs are cleared and is passed to work run on the
            // executor.
            executor.execute(new DispatchRunnable(this, sessionId, 1));
        }
        state = STEP_IDLE;
        errorMessage = "";
        updateActivity();
    }

    public void startInstall(Uri selectedApkUri) {
        // Only IDLE, FAILED, CANCELLED and OPENING_VERIFIED with no current task get past this
        // check.
        if (state == STEP_CONFIRMING || state == STEP_OPENING || state == STEP_READY_TO_OPEN || state == STEP_PREPARING || currentTask != null) return;
        if (selectedApkUri != null && !isContentUri(selectedApkUri)) {
            failInstall(false, "Выбери APK через системное приложение «Файлы».");
            return;
        }
        int preflight = InstallChecker.checkInstall(context);
        // Any preflight result other than 1 or 2 only refreshes the activity and leaves state
        // unchanged.
        if (preflight != 1 && preflight != 2) {
            updateActivity();
            return;
        }
        // Requires arm64-v8a support and permission to request package installs.
        if (!Arrays.asList(Build.SUPPORTED_ABIS).contains("arm64-v8a")
                || !context.getPackageManager().canRequestPackageInstalls()) {
            updateActivity();
            return;
        }
        if (state == STEP_OPENING_VERIFIED) discardPreviousSession();
        state = STEP_PREPARING;
        errorMessage = "";
        progress = 0;
        currentTask = new InstallTask(this, selectedApkUri);
        executor.execute(currentTask);
        updateActivity();
    }

    // Opens the installed game only when its checks pass; otherwise the activity shows why not.
    public void launchInstalled(StartActivity activity) {
        if (InstallChecker.checkInstall(context) == 3) {
            activity.openMainApp();
        } else {
            activity.refreshInstallStep();
        }
    }
}
