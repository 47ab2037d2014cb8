/*
 * Numbers home-screen sections from 1 to 9 and maps a number to an array index or to a constant
 * name.
 */
package pw.paris.home;

public abstract class Section {
    public static final int HOME = 1;
    public static final int VERSION = 2;
    public static final int STORE = 3;
    public static final int NEWS = 4;
    public static final int SETTINGS = 5;
    public static final int PROFILE = 6;
    public static final int NAME = 7;
    public static final int LOGOUT = 8;
    public static final int EXIT = 9;
    /**
     * The IDs are listed in numeric order, so toIndex(id) gives the section's position here; for
     * example, NEWS = 4 maps to index 3.
     */
    public static final int[] SECTION_IDS = {
            HOME, VERSION, STORE,
            NEWS, SETTINGS, PROFILE, NAME, LOGOUT, EXIT
    };

    // Sections are numbered from 1, so the index is one less
    public static int toIndex(int section) {
        // Only zero is rejected, by throwing NullPointerException; any other value returns section
        // - 1, for example 10 gives 9.
        if (section == 0) {
            throw null;
        }
        return section - 1;
    }

    public static String sectionName(int section) {
        // Any number outside 1 to 9 throws NullPointerException.
        return switch (section) {
            case HOME -> "HOME";
            case VERSION -> "VERSION";
            case STORE -> "STORE";
            case NEWS -> "NEWS";
            case SETTINGS -> "SETTINGS";
            case PROFILE -> "PROFILE";
            case NAME -> "NAME";
            case LOGOUT -> "LOGOUT";
            case EXIT -> "EXIT";
            default -> throw null;
        };
    }
}
