/*
 * Runnable with two behaviours chosen by an int code. Code 0 cancels the installer's current
 * preparation task and shows a stopping message. Any other code discards the installer's previous
 * session.
 */
package pw.paris.home;

import android.os.ParcelFileDescriptor;

import java.io.IOException;

public final class CancelInstallTask
implements Runnable {
    public final int action;
    public final PortalInstaller installer;

    public CancelInstallTask(PortalInstaller installer, int action) {
        this.action = action;
        this.installer = installer;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // With no task running, code 0 does nothing and no message is shown.
                InstallTask installTask = this.installer.currentTask;
                if (installTask != null) {
                    // The check and the cancel happen under the task's own lock, so they don't
                    // interleave with other code that locks the same task.
                    synchronized (installTask) {
                        // A task that has already committed or been cancelled is left alone, and
                        // the method returns before the status message is changed.
                        if (installTask.committed || installTask.cancelSignal.isCanceled()) {
                            return;
                        }
                        installTask.cancelSignal.cancel();
                        Thread workerThread = installTask.workerThread;
                        if (workerThread != null) {
                            // Interrupting the worker and then closing the APK descriptor is meant
                            // to unblock a worker stuck waiting or in I/O.
                            workerThread.interrupt();
                        }
                        ParcelFileDescriptor apkDescriptor = installTask.apkDescriptor;
                        if (apkDescriptor != null) {
                            try {
                                apkDescriptor.close();
                            }
                            catch (IOException ignored) {
                                // closing is only meant to unblock the worker
                            }
                        }
                    }
                    this.installer.errorMessage = "Останавливаем подготовку…";
                    this.installer.updateActivity();
                }
                return;
            }
            default: {
                this.installer.discardPreviousSession();
            }
        }
    }
}
