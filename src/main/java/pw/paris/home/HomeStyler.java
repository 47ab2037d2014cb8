/*
 * Builds the styled pieces of the start screen from the activity's display metrics and
 * preferences. It converts dp to pixels and caches one typeface per weight. It creates plain text
 * views and single-line labels that shrink to fit. It turns containers into focusable, accessible
 * buttons with a ripple foreground, and fades views in unless motion is turned off. Static helpers
 * make rounded drawables and place views at absolute positions inside frame layouts that do not
 * clip.
 */
package pw.paris.home;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravito.portal.StartActivity;

public final class HomeStyler {
public final StartActivity activity;
public final float density, fontScale;
/**
 * Keyed by font weight and filled lazily by getTypeface; nothing removes entries, so each weight
 * is built at most once per styler.
 */
public final SparseArray<Typeface> typefaceCache = new SparseArray<>();

public HomeStyler(StartActivity activity) {
    this.activity = activity;
    density = activity.getResources().getDisplayMetrics().density;
    fontScale = activity.getResources().getConfiguration().fontScale;
}

/**
 * Rounds to the nearest pixel, e.g. density 2.75 and v 2 gives 5.5, which rounds to 6.
 */
public final int dpToPx(float v) {
    return Math.round(density * v);
}

// Loads the variable font at the given weight, falling back to the system sans-serif; results are cached per weight.
public final Typeface getTypeface(int weight) {
    Typeface face = typefaceCache.get(weight);
    if (face == null) {
        try {
            face = new Typeface.Builder(activity.getAssets(), "portal/Montserrat.ttf").setFontVariationSettings("'wght' " + weight).setWeight(weight).build();
        } catch (RuntimeException ignored) {
            face = null;
        }
        // A thrown exception and a null build result both end here, and the fallback face is
        // cached as well, so a failing asset is tried only once per weight.
        if (face == null) face = Typeface.create(Typeface.SANS_SERIF, weight, false);
        typefaceCache.put(weight, face);
    }
    return face;
}

public final TextView createTextView(CharSequence text, float size, int weight, int color) {
    TextView view = new TextView(activity);
    view.setText(text);
    // Size is in sp, so the text already follows the user's font scale; font padding is dropped
    // and lines are spaced at 1.08 times their height.
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    view.setTypeface(getTypeface(weight));
    view.setTextColor(color);
    view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    view.setIncludeFontPadding(false);
    view.setLineSpacing(0f, 1.08f);
    view.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG_LTR);
    return view;
}

// Single-line label that shrinks its text to fit, scaled with the user's font size. maxSize is in
// pixels: callers scale it from their view's pixel size, so the auto-size unit is px.
public final TextView createAutoSizeLabel(CharSequence text, float maxSize, int weight, int color) {
    // The 14sp base size is superseded once auto-sizing is configured below.
    TextView view = createTextView(text, 14, weight, color);
    view.setLineSpacing(0f, 1.0f);
    view.setMaxLines(1);
    view.setHorizontallyScrolling(false);
    view.setEllipsize(TextUtils.TruncateAt.END);
    // For example, maxSize 18 at font scale 1.3 gives a maximum of round(23.4) = 23 and a minimum of
    // round(12.96) = 13; at scale 0.85 the 0.94 floor gives 17 and 13; the clamps keep the minimum
    // at least 1 and below the maximum.
    int max = Math.max(2, Math.round(maxSize * Math.max(0.94f, fontScale)));
    view.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, Math.min(max - 1, Math.round(maxSize * 0.72f))), max, 1, TypedValue.COMPLEX_UNIT_PX);
    return view;
}

public final void setupClickable(ViewGroup view, String description, float radius, Runnable action) {
    view.setContentDescription(description);
    view.setFocusable(true);
    view.setClickable(true);
    view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    // Blocking descendant focus makes the whole container a single focus and accessibility target.
    view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    StateListDrawable foreground = new StateListDrawable();
    // StateListDrawable uses the first matching state, so a view that is focused and hovered shows
    // the yellow focus outline, which is at least 2px wide.
    foreground.addState(new int[]{android.R.attr.state_focused}, gradientBackground(0x10ffffff, 0x10ffffff, radius, Math.max(2, dpToPx(2)), 0xffffc82c));
    foreground.addState(new int[]{android.R.attr.state_hovered}, solidBackground(0x1cffffff, radius));
    // The opaque mask has the same corner radius, keeping the ripple inside the rounded corners.
    Drawable mask = solidBackground(0xfffdfcff, radius);
    view.setForeground(new RippleDrawable(ColorStateList.valueOf(0x36ffffff), foreground, mask));
    view.setSoundEffectsEnabled(activity.prefs.getBoolean("sound", true));
    view.setOnClickListener(new HapticClickListener(this, action));
}

public final void animateIn(View view, float offset) {
    // Returns early when the user's "motion" preference is off or system animations are disabled,
    // leaving the view's alpha and translation untouched.
    if (!activity.prefs.getBoolean("motion", true) || !ValueAnimator.areAnimatorsEnabled()) return;
    view.setAlpha(0.2f);
    view.setTranslationY(offset);
    view.animate().alpha(1f).translationY(0f).setDuration(270).setInterpolator(MOTION_INTERPOLATOR).start();
}

/**
 * Strong ease-out curve, so most of the movement happens early in the 270ms animation.
 */
public static final PathInterpolator MOTION_INTERPOLATOR = new PathInterpolator(0.19f, 1f, 0.32f, 1f);

public static GradientDrawable solidBackground(int color, float radius) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(radius);
    drawable.setColor(color);
    return drawable;
}

public static GradientDrawable gradientBackground(int start, int end, float radius, int strokeWidth, int strokeColor) {
    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{start, end});
    drawable.setCornerRadius(radius);
    // No stroke is added for zero or negative widths.
    if (strokeWidth > 0) drawable.setStroke(strokeWidth, strokeColor);
    return drawable;
}

public static FrameLayout newClippedLayout(Context context) {
    FrameLayout layout = new FrameLayout(context);
    // Children may draw outside the layout's bounds and padding, e.g. while animateIn offsets
    // them.
    layout.setClipChildren(false);
    layout.setClipToPadding(false);
    return layout;
}

// Adds the view at an absolute position inside the layout.
public static void placeView(FrameLayout layout, View view, float left, float top, float width, float height) {
    // Sizes are held at 1px or more, so a tiny or negative size never turns into the MATCH_PARENT
    // (-1) or WRAP_CONTENT (-2) values; e.g. width 0.4 rounds to 0 and becomes 1.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.max(1, Math.round(width)), Math.max(1, Math.round(height)));
    // LEFT rather than START keeps the margins as offsets from the left edge even in right-to-left
    // layouts.
    params.gravity = Gravity.TOP | Gravity.LEFT;
    params.leftMargin = Math.round(left);
    params.topMargin = Math.round(top);
    layout.addView(view, params);
}
}
