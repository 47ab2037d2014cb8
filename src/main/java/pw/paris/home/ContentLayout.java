/*
 * Rebuilds the activity's overlay when measuring reports a new non-zero size and keeps the panel
 * card width in range. The size is stored on the activity, so measuring the same size again does
 * nothing extra.
 */
package pw.paris.home;

import android.widget.FrameLayout;

import com.bravito.portal.StartActivity;

public final class ContentLayout extends FrameLayout {
    public final StartActivity activity;

    public ContentLayout(StartActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override public void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        // A zero width or height from an unmeasured spec is skipped. The first non-zero pass
        // always builds because overlayView is still null.
        if (width > 0 && height > 0 && (activity.overlayView == null || width != activity.viewWidth || height != activity.viewHeight)) {
            boolean firstBuild = activity.overlayView == null;
            activity.viewWidth = width;
            activity.viewHeight = height;
            activity.rebuildOverlay(firstBuild);
            if (activity.panel != null) {
                HomeStyler ui = activity.panel.ui;
                // The card gets the width minus 20dp, at least 1px and at most 490dp. If 20dp is
                // 40px and 490dp is 980px, a 300px width gives min(max(1,260),980)=260 and a
                // 1200px width gives 980.
                int cardWidth = Math.min(Math.max(1, width - ui.dpToPx(20.0F)), ui.dpToPx(490.0F));
                if (activity.panel.cardParams.width != cardWidth) {
                    activity.panel.cardParams.width = cardWidth;
                    activity.panel.card.setLayoutParams(activity.panel.cardParams);
                }
            } else if (activity.page != Section.HOME) activity.showPage(false);
        }
        // Always called, so the FrameLayout records its measured size even when nothing was
        // rebuilt.
        super.onMeasure(widthSpec, heightSpec);
    }
}
