/*
 * An IOException subclass thrown when the source APK is missing or has the wrong size.
 */
package pw.paris.home;

import java.io.IOException;

public final class InvalidApkException extends IOException {}
