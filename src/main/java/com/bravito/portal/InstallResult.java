/*
 * Handles the result broadcast of a package-installer session. It checks the broadcast against the
 * action and session id saved in the installer's preferences and ignores any that don't match. It
 * then turns the reported status into installer state. A confirmation request is stored for the
 * activity to launch, success is checked against the installed app, and each failure code becomes
 * a user-facing message passed to failInstall.
 */
package com.bravito.portal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;

import pw.paris.home.InstallChecker;
import pw.paris.home.PortalInstaller;

public final class InstallResult
extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The shared PortalInstaller is rebuilt whenever it is missing or bound to a different
        // application context, so the rest of the method always reads prefs and state from an
        // instance tied to this app context.
        Context appContext = context.getApplicationContext();
        PortalInstaller installer = PortalInstaller.instance;
        if (installer == null || installer.context != appContext) {
            PortalInstaller.instance = new PortalInstaller(appContext);
        }
        PortalInstaller current = PortalInstaller.instance;
        if (intent == null) {
            return;
        }
        SharedPreferences prefs = current.prefs;
        // All three must hold: both keys exist and the saved action equals the broadcast action,
        // so stale or foreign broadcasts stop here without touching state.
        if (!prefs.contains("action") || !prefs.contains("session") || !prefs.getString("action", "").equals(intent.getAction())) {
            return;
        }
        int expectedSessionId = prefs.getInt("session", -1);
        // A missing or negative saved id is rejected, and the broadcast's default of -2 can never
        // equal a valid saved id, so a broadcast without SESSION_ID is dropped.
        if (expectedSessionId < 0 || expectedSessionId != intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -2)) {
            return;
        }
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, Integer.MIN_VALUE);
        if (status == Integer.MIN_VALUE) {
            return;
        }
        // Any broadcast that gets this far clears the running task, whichever branch follows.
        current.currentTask = null;
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // STEP_READY_TO_OPEN is what this branch itself sets after storing a confirmation
            // intent, so a repeated request does not replace the pending one; STEP_OPENING is
            // skipped too.
            if (current.state == PortalInstaller.STEP_OPENING || current.state == PortalInstaller.STEP_READY_TO_OPEN) {
                return;
            }
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm == null) {
                // Without the confirmation intent the session cannot continue, so it is abandoned
                // before the failure is reported.
                current.abandonSession(expectedSessionId);
                current.failInstall(false, "Android не прислал запрос на установку. Попробуй ещё раз.");
                return;
            }
            current.pendingLaunchIntent = confirm;
            current.state = PortalInstaller.STEP_READY_TO_OPEN;
            current.updateActivity();
            return;
        }
        if (status == PackageInstaller.STATUS_SUCCESS) {
            // STATUS_SUCCESS is only reported as success when InstallChecker returns 3; otherwise
            // the user is told the installed app failed verification.
            boolean success = InstallChecker.checkInstall(current.context) == 3;
            String message = success ? "Игра установлена." : "Проверка установленного приложения не прошла. Перепроверь версию.";
            current.failInstall(success, message);
            return;
        }
        String message;
        // Any other failure code gets the generic retry message.
        switch (status) {
            case PackageInstaller.STATUS_FAILURE_ABORTED: {
                message = "Установка отменена.";
                break;
            }
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE: {
                message = "Эта сборка работает на Android 10 и новее с поддержкой ARM64.";
                break;
            }
            case PackageInstaller.STATUS_FAILURE_STORAGE: {
                message = "Android не хватает памяти. Освободи место для игры и повтори установку.";
                break;
            }
            case PackageInstaller.STATUS_FAILURE_CONFLICT: {
                message = "На устройстве уже есть несовместимая версия. Сохрани миры перед сменой клиента.";
                break;
            }
            case PackageInstaller.STATUS_FAILURE_INVALID: {
                message = "Android не принял файлы игры. Проверь версию исходного APK.";
                break;
            }
            case PackageInstaller.STATUS_FAILURE_BLOCKED: {
                message = "Установка заблокирована настройками устройства.";
                break;
            }
            default: {
                message = "Android не смог завершить установку. Попробуй ещё раз.";
            }
        }
        current.failInstall(false, message);
    }
}
