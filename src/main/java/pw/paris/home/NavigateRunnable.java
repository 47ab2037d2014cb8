/*
 * Maps step 0 to page 4, step 1 to page 6 and any other step to page 2, through the owning
 * HomeView's activity.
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
            this.owner.activity.setPage(4);
            return;
        case 1:
            this.owner.activity.setPage(6);
            return;
        default:
            this.owner.activity.setPage(2);
    }
}
}
