/*
 * Holds one InstallTask reference, fixed when the holder is built.
 */
package pw.paris.home;

public final class StateHolder {
    public final InstallTask target;

    public StateHolder(InstallTask target) {
        this.target = target;
    }
}
