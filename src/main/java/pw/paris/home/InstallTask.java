/*
 * Runs one APK preparation and install attempt on a worker thread. It opens the source APK, which
 * is either a chosen content Uri or the file reported by InstallChecker.checkGame, and streams it
 * with a bundled patch asset through PatchReader into a new PackageInstaller session, then commits
 * that session with a broadcast PendingIntent. The session id and a random result action are saved
 * to the installer's preferences before any bytes are written. Cancellation goes through one
 * CancellationSignal that is checked between steps and also handed to the content resolver.
 * Results go back through the installer's main-thread handler, and a session that was never
 * committed is abandoned.
 */
package pw.paris.home;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import com.bravito.portal.InstallResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.UUID;

public final class InstallTask implements Runnable {
    public final Uri apkUri;
    public final PortalInstaller installer;
    /**
     * Cancelling this makes every later checkCancelled call throw, and it is also passed to
     * openFileDescriptor so that a slow open can be interrupted.
     */
    public final CancellationSignal cancelSignal = new CancellationSignal();

    /**
     * Volatile so that the values the worker thread writes are visible to other threads without
     * locking.
     */
    public volatile Thread workerThread;
    public volatile ParcelFileDescriptor apkDescriptor;
    /**
     * Set under this task's lock right after the last cancellation check. It differs from run's
     * local committed, which becomes true only after session.commit returns.
     */
    public boolean committed;

    public InstallTask(PortalInstaller installer, Uri apkUri) {
        this.installer = installer;
        this.apkUri = apkUri;
    }

    /**
     * Runs on the main thread. A task that is no longer the installer's currentTask is ignored, so
     * a stale task cannot overwrite newer state. Every non-committed outcome, including
     * cancellation text, goes to failInstall as a failure rather than a cancellation.
     */
    public static void finishInstallTask(InstallTask task, boolean committed, String message) {
        PortalInstaller installer = task.installer;
        if (installer.currentTask != task) return;
        if (committed) {
            installer.currentTask = null;
            installer.state = PortalInstaller.STEP_CONFIRMING;
            installer.updateActivity();
            return;
        }
        installer.failInstall(false, message);
    }

    public void checkCancelled() throws InterruptedIOException {
        if (cancelSignal.isCanceled()) throw new InterruptedIOException();
    }

    /**
     * A negative stat size means the size is unknown and is let through, while any other size that
     * differs from the expected one closes the descriptor and is rejected. The returned
     * AutoCloseInputStream closes the descriptor when the stream is closed.
     */
    public FileInputStream openApkStream() throws IOException {
        checkCancelled();
        if (apkUri == null) {
            InstallStatus apk = InstallChecker.checkGame(installer.context);
            if (apk.file != null) {
                return new FileInputStream(apk.file);
            }
            throw new InvalidApkException();
        }
        ParcelFileDescriptor descriptor =
                installer.context.getContentResolver().openFileDescriptor(apkUri, "r", cancelSignal);
        if (descriptor == null) throw new IOException("Missing document");
        apkDescriptor = descriptor;
        long size = descriptor.getStatSize();
        // Only the supported source APK has this exact size
        if (size >= 0L && size != 766737551L) {
            descriptor.close();
            throw new InvalidApkException();
        }
        return new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
    }

    @Override public void run() {
        workerThread = Thread.currentThread();
        int sessionId = -1;
        String errorMessage = "";
        // The local committed flag decides whether finally abandons the session, and completed is
        // set only when the whole try body finishes.
        boolean committed = false;
        boolean completed = false;
        try {
            try (BufferedInputStream input = new BufferedInputStream(openApkStream(), 131072)) {
                checkCancelled();
                PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                        PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                params.setAppPackageName("com.bravito.mc");
                params.setAppLabel("ExampleStudio");
                params.setSize(784398674L);
                params.setInstallReason(PackageManager.INSTALL_REASON_USER);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) InstallRequireUserAction.requireUserAction(params);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) InstallPackageSource.setPackageSource(params);
                sessionId = installer.packageInstaller.createSession(params);
                // The random suffix gives each attempt its own broadcast action, so a result can
                // be matched to this session.
                String action = "com.examplestudio.portal.install." + UUID.randomUUID();
                // commit() writes synchronously. If saving fails, the thrown IOException leaves
                // committed false, so finally abandons the session that was just created.
                if (!installer.prefs.edit().putInt("session", sessionId).putString("action", action).commit()) {
                    throw new IOException("Cannot save install session");
                }
                try (PackageInstaller.Session session = installer.packageInstaller.openSession(sessionId)) {
                    try (InputStream patch = installer.context.getAssets().open("portal/play.pvr");
                         OutputStream raw = session.openWrite("base.apk", 0L, 784398674L)) {
                        BufferedOutputStream output = new BufferedOutputStream(raw, 131072);
                        new PatchReader(input, output, new StateHolder(this)).readPayload(patch);
                        checkCancelled();
                        // fsync forces the written bytes to storage before the session is
                        // committed.
                        session.fsync(raw);
                    }
                    // Locking makes the final cancellation check and the flag update one atomic
                    // step for any code that synchronizes on this task.
                    synchronized (this) {
                        checkCancelled();
                        this.committed = true;
                    }
                    Intent result = new Intent(installer.context, InstallResult.class).setAction(action);
                    // On API 31 and above FLAG_MUTABLE lets the system add install status extras
                    // to the result intent.
                    int flags = PendingIntent.FLAG_CANCEL_CURRENT;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        flags |= PendingIntent.FLAG_MUTABLE;
                    }
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            installer.context, sessionId, result, flags);
                    session.commit(pendingIntent.getIntentSender());
                    // From here on the session belongs to the system installer
                    committed = true;
                }
            }
            completed = true;
        } catch (InvalidApkException e) {
            errorMessage = apkUri == null
                    ? "Установленная игра не прошла проверку. Выбери исходный APK Minecraft PE 1.26.60.4 v8a вручную."
                    : "Файл не совпадает с поддерживаемой сборкой. Выбери исходный Minecraft PE 1.26.60.4 v8a.apk без изменений.";
        } catch (AccessBlockedException e) {
            errorMessage = "Не удалось проверить целостность клиента. Переустанови лаунчер из своего исходного файла.";
        } catch (SecurityException e) {
            errorMessage = "Android закрыл доступ. Выбери APK повторно и подтверди установку.";
        } catch (IOException | RuntimeException e) {
            errorMessage = "Не удалось прочитать файл или подготовить установку. Проверь, что APK скачан полностью и на устройстве есть свободное место.";
        } finally {
            apkDescriptor = null;
            workerThread = null;
            // abandonSession ignores negative ids, so a failure before createSession does nothing
            // here.
            if (!committed) installer.abandonSession(sessionId);
            // A cancellation replaces any error message.
            String message = cancelSignal.isCanceled() ? "Подготовка отменена." : errorMessage;
            // When completed is true, committed is true as well. If commit returns but closing the
            // session then throws, committed is true while completed is false, so
            // finishInstallTask still moves to STEP_CONFIRMING.
            if (completed) {
                installer.mainHandler.post(new TaskRunnable(this, message, 0));
            } else {
                boolean finalCommitted = committed;
                installer.mainHandler.post(() -> finishInstallTask(this, finalCommitted, message));
            }
        }
    }
}
