/*
 * An IOException subclass, so the install task's catch gives it its own message.
 */
package pw.paris.home;

import java.io.IOException;

public final class AccessBlockedException extends IOException {}
