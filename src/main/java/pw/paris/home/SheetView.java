/*
 * Builds a full-screen overlay holding a centered, rounded card with a header (title and close
 * button) and a scrollable content column. The add methods append styled rows, buttons, captions,
 * switches and a lazily created progress bar to that column. Each row gets its top margin from
 * addToContent. Styling and click wiring go through the activity's HomeStyler, and switch defaults
 * are read from the activity's preferences.
 */
package pw.paris.home;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.bravito.portal.StartActivity;

public final class SheetView
extends FrameLayout {
    public ProgressBar progressBar;
    public TextView statusText;
    public final StartActivity activity;
    public final HomeStyler ui;
    public final LinearLayout card;
    public final FrameLayout.LayoutParams cardParams;
    public final ScrollView scrollView;
    public final LinearLayout contentLayout;

    public SheetView(StartActivity activity, String title, int availableWidth, boolean animate) {
        super(activity);
        this.activity = activity;
        this.ui = activity.styler;
        this.setBackgroundColor(0x94080A10);
        // The backdrop is clickable with its own listener; the card is also clickable so taps on
        // it are consumed there and don't reach the backdrop.
        this.setClickable(true);
        this.setOnClickListener(new StartClickListener(activity));
        this.setAccessibilityPaneTitle(title);
        this.card = new LinearLayout(activity);
        this.card.setOrientation(LinearLayout.VERTICAL);
        this.card.setBackground(HomeStyler.gradientBackground(0xFF211D28, 0xFF121016, ui.dpToPx(23.0f), 1, 0x33FFFFFF));
        this.card.setElevation(ui.dpToPx(10.0f));
        this.card.setClickable(true);
        // The card itself is hidden from accessibility services so the header and rows are read
        // individually.
        this.card.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // The card is the available width minus 20dp, clamped to at least 1 px and at most 490dp;
        // with 1dp = 1px, a width of 600 gives 580, 1000 gives 490 and 10 gives 1.
        int cardWidth = Math.min(Math.max(1, availableWidth - ui.dpToPx(20.0f)), ui.dpToPx(490.0f));
        this.cardParams = new FrameLayout.LayoutParams(cardWidth, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int margin = ui.dpToPx(10.0f);
        this.cardParams.setMargins(margin, margin, margin, margin);
        this.addView(this.card, this.cardParams);
        LinearLayout header = this.newRow();
        header.setPadding(ui.dpToPx(20.0f), ui.dpToPx(8.0f), ui.dpToPx(8.0f), ui.dpToPx(4.0f));
        this.card.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView titleView = ui.createTextView(title, 21.0f, 735, 0xFFFDFCFF);
        titleView.setAccessibilityHeading(true);
        header.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        FrameLayout closeButton = HomeStyler.newClippedLayout(activity);
        closeButton.setBackground(HomeStyler.solidBackground(0x0DFFFFFF, ui.dpToPx(18.0f)));
        closeButton.addView(new IconView(activity, 15, 0xFFBFBDD1), new FrameLayout.LayoutParams(ui.dpToPx(22.0f), ui.dpToPx(22.0f), Gravity.CENTER));
        // The close button runs ActionRunnable with code 4 through the styler's click setup,
        // labelled for screen readers.
        ui.setupClickable(closeButton, "Закрыть", ui.dpToPx(18.0f), new ActionRunnable(activity, 4));
        header.addView(closeButton, new LinearLayout.LayoutParams(ui.dpToPx(48.0f), ui.dpToPx(48.0f)));
        this.scrollView = new ScrollView(activity);
        // Overscroll effects appear only when the content is tall enough to scroll.
        this.scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        this.scrollView.setVerticalScrollBarEnabled(true);
        this.scrollView.setScrollbarFadingEnabled(true);
        this.card.addView(this.scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.contentLayout = new LinearLayout(activity);
        this.contentLayout.setPadding(ui.dpToPx(18.0f), 0, ui.dpToPx(18.0f), ui.dpToPx(17.0f));
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.scrollView.addView(this.contentLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (animate) {
            ui.animateIn(this.card, ui.dpToPx(14.0f));
        }
    }

    public static void setSwitchDescription(LinearLayout row, Switch switchWidget, String label) {
        // Screen readers hear the label plus the on or off state, and the row's selected flag
        // mirrors the switch, so this must be called again after each toggle.
        row.setContentDescription(label.concat(switchWidget.isChecked() ? ", включено" : ", выключено"));
        row.setSelected(switchWidget.isChecked());
    }

    public final void addButton(int iconId, String label, boolean primary, Runnable action) {
        LinearLayout row = this.newRow();
        // Rows are attached before they are filled, with a 10dp top margin.
        this.addToContent(row, 10);
        row.setGravity(Gravity.CENTER);
        row.setMinimumHeight(this.ui.dpToPx(52.0f));
        row.setPadding(this.ui.dpToPx(14.0f), this.ui.dpToPx(11.0f), this.ui.dpToPx(14.0f), this.ui.dpToPx(11.0f));
        int textColor = primary ? 0xFF1A1516 : 0xFFFDFCFF;
        Drawable bg = primary ? HomeStyler.gradientBackground(0xFFFFC51B, 0xFFFF9300, this.ui.dpToPx(15.0f), 1, 0x66FFDF75) : HomeStyler.solidBackground(0x14FFFFFF, this.ui.dpToPx(15.0f));
        row.setBackground(bg);
        // An icon id of 0 means no icon, and then the text gets no start margin either.
        if (iconId != 0) {
            row.addView(new IconView(this.activity, iconId, textColor), this.ui.dpToPx(21.0f), this.ui.dpToPx(21.0f));
        }
        TextView textView = this.ui.createTextView(label, 15.0f, 700, textColor);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams spacing = this.createMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, iconId == 0 ? 0 : 10);
        row.addView(textView, spacing);
        this.ui.setupClickable(row, label, this.ui.dpToPx(15.0f), action);
    }

    /**
     * The margin is in dp and becomes the top margin of a full-width child of the content column.
     */
    public final void addToContent(View view, int margin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = this.ui.dpToPx(margin);
        this.contentLayout.addView(view, layoutParams);
    }

    public final LinearLayout.LayoutParams createMarginParams(int width, int height, int margin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMarginStart(this.ui.dpToPx(margin));
        return layoutParams;
    }

    public final void addInfoRow(int iconId, String label, String hint, String value, Runnable action) {
        LinearLayout row = this.newRow();
        this.addToContent(row, 9);
        row.setMinimumHeight(this.ui.dpToPx(64.0f));
        row.setPadding(this.ui.dpToPx(12.0f), this.ui.dpToPx(11.0f), this.ui.dpToPx(12.0f), this.ui.dpToPx(11.0f));
        row.setBackground(HomeStyler.solidBackground(0x0FFFFFFF, this.ui.dpToPx(15.0f)));
        FrameLayout iconContainer = new FrameLayout(this.activity);
        iconContainer.setBackground(HomeStyler.solidBackground(0x1BFFC227, this.ui.dpToPx(11.0f)));
        iconContainer.addView(new IconView(this.activity, iconId, 0xFFFFC82C), new FrameLayout.LayoutParams(this.ui.dpToPx(22.0f), this.ui.dpToPx(22.0f), Gravity.CENTER));
        row.addView(iconContainer, this.ui.dpToPx(36.0f), this.ui.dpToPx(36.0f));
        LinearLayout textBlock = new LinearLayout(this.activity);
        textBlock.setOrientation(LinearLayout.VERTICAL);
        textBlock.addView(this.ui.createTextView(label, 15.0f, 670, 0xFFFDFCFF));
        // Empty hint or value strings leave out their views, so a row can be label-only.
        if (!hint.isEmpty()) {
            TextView hintView = this.ui.createTextView(hint, 13.0f, 500, 0xFFBFBDD1);
            hintView.setPadding(0, this.ui.dpToPx(3.0f), 0, 0);
            textBlock.addView(hintView);
        }
        LinearLayout.LayoutParams textParams = this.createMarginParams(0, LayoutParams.WRAP_CONTENT, 11);
        textParams.weight = 1.0f;
        row.addView(textBlock, textParams);
        if (!value.isEmpty()) {
            row.addView(this.ui.createTextView(value, 15.0f, 700, 0xFFFFC82C), this.createMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 8));
        }
        if (action != null) {
            // A clickable row with no value gets a trailing icon instead.
            if (value.isEmpty()) {
                row.addView(new IconView(this.activity, 13, 0xFFBFBDD1), this.createMarginParams(this.ui.dpToPx(19.0f), this.ui.dpToPx(19.0f), 8));
            }
            // The spoken label joins label, hint and value even when hint or value is empty.
            this.ui.setupClickable(row, label + ", " + hint + " " + value, this.ui.dpToPx(15.0f), action);
        }
    }

    public final void setProgress(int value) {
        // The first call creates the status caption and then the bar, so the caption sits above
        // the bar; later calls only update them.
        if (this.progressBar == null) {
            this.statusText = this.createLiveCaption("");
            this.progressBar = new ProgressBar(this.activity, null, android.R.attr.progressBarStyleHorizontal);
            this.addToContent(this.progressBar, 5);
            this.progressBar.setMax(100);
            this.progressBar.setProgressTintList(ColorStateList.valueOf(0xFFFFC82C));
            this.progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(0x34FFFFFF));
        }
        // Below 100 the caption shows the percentage, so 42 gives "… · 42%"; at 100 or more it
        // switches to the verification message.
        String statusMessage = value < 100 ? "Подготовка игры · " + value + "%" : "Проверяем установку…";
        this.statusText.setText(statusMessage);
        this.progressBar.setProgress(value);
    }

    public final TextView createCaption(String message) {
        TextView caption = this.ui.createTextView(message, 14.0f, 500, 0xFFBFBDD1);
        this.addToContent(caption, 8);
        caption.setPadding(this.ui.dpToPx(2.0f), 0, this.ui.dpToPx(2.0f), this.ui.dpToPx(3.0f));
        return caption;
    }

    public final TextView createLiveCaption(String message) {
        TextView caption = this.createCaption(message);
        caption.setTextColor(0xFFFFC82C);
        // A polite live region makes screen readers announce each caption change.
        caption.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        return caption;
    }

    public final LinearLayout newRow() {
        LinearLayout row = new LinearLayout(this.activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    public final void highlightSelection(LinearLayout row, int index) {
        // Only the child at index is selected and given the outlined background, and all others
        // lose their background; an index outside the children clears every highlight.
        for (int i = 0; i < row.getChildCount(); ++i) {
            View child = row.getChildAt(i);
            child.setSelected(i == index);
            GradientDrawable bg = i == index ? HomeStyler.gradientBackground(0x21FFBB00, 0x11FF9900, this.ui.dpToPx(12.0f), this.ui.dpToPx(2.0f), 0xFFFFC82C) : null;
            child.setBackground(bg);
        }
    }

    public final void addSwitch(String key, String label) {
        LinearLayout row = this.newRow();
        this.addToContent(row, 8);
        row.setBackground(HomeStyler.solidBackground(0x0FFFFFFF, this.ui.dpToPx(15.0f)));
        row.setMinimumHeight(this.ui.dpToPx(54.0f));
        row.setPadding(this.ui.dpToPx(14.0f), this.ui.dpToPx(8.0f), this.ui.dpToPx(12.0f), this.ui.dpToPx(8.0f));
        row.addView(this.ui.createTextView(label, 15.0f, 600, 0xFFFDFCFF), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        Switch toggle = new Switch(this.activity);
        int[][] stateSpec = new int[][]{{android.R.attr.state_checked}, new int[0]};
        toggle.setThumbTintList(new ColorStateList(stateSpec, new int[]{0xFFFFC82C, 0xFFBFBDD1}));
        toggle.setTrackTintList(new ColorStateList(stateSpec, new int[]{0x80FFC21D, 0x55FFFFFF}));
        // A missing preference key defaults to on.
        toggle.setChecked(this.activity.prefs.getBoolean(key, true));
        // The switch takes no taps or focus of its own; the whole row is the touch and
        // accessibility target and SoundToggleTask flips the switch.
        toggle.setClickable(false);
        toggle.setFocusable(false);
        toggle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        row.addView(toggle, this.createMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 6));
        this.ui.setupClickable(row, label, this.ui.dpToPx(15.0f), new SoundToggleTask(this, toggle, key, row, label));
        SheetView.setSwitchDescription(row, toggle, label);
    }
}
