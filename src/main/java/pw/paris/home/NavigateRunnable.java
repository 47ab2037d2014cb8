/*
 * Maps step 0 to the news page, step 1 to the profile page and any other step to the version
 * page, through the owning HomeView's activity.
 */
package pw.paris.home;

// Switches the activity to the page selected by the step code.
public final class NavigateRunnable implements Runnable {
public final int step;
public final HomeView owner;

public NavigateRunnable(HomeView homeView, int step) {
    this.step = step;
    this.owner = homeView;
}

@Override
public final void run() {
    switch (this.step) {
        case 0:
            this.owner.activity.setPage(Section.NEWS);
            return;
        case 1:
            this.owner.activity.setPage(Section.PROFILE);
            return;
        default:
            this.owner.activity.setPage(Section.VERSION);
    }
}
}
