/*
 * Paints a fixed 12-by-12 sprite in one of four palettes, stretching the cells to the view's width
 * and height independently. The sprite sits on a dark rounded background that also clips it
 * through the view's outline.
 */
package pw.paris.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

// Draws a 12x12 pixel picture; each digit of a pattern row picks a colour from the chosen palette.
public final class PixelArtView extends View {

/**
 * PATTERNS.length also serves as the column count in onDraw, so every row must hold exactly as
 * many digits as there are rows, and each digit must be below the palette size of 8.
 */
public static final String[] PATTERNS = {"011001110110", "101111211001", "011222112211", "021333332212", "123334444321", "233334444332", "315514425513", "346674476643", "233333334432", "113311113311", "011133331110", "001111111100"};

/**
 * Entries carry no alpha byte; onDraw ORs in full opacity.
 */
public static final int[][] PALETTES = {{0x251310, 0x402118, 0x794229, 0xCC7650, 0xF39766, 0x663829, 0xFFEEE0, 0x4C46BC}, {0x562419, 0x9C381E, 0xE07029, 0xF1A577, 0xF9BD93, 0x933524, 0xFFF2EE, 0x13623F}, {0x101324, 0x232E45, 0x4E6483, 0x7295B9, 0xA0BDD9, 0x18202D, 0xC0FBFF, 0x38D1F6}, {0x2A1541, 0x462751, 0x855B96, 0xAB699F, 0xCA88B8, 0x5B326D, 0xF6E6FF, 0x8E40DE}};

public final int variant;
public final Paint paint = new Paint();

public PixelArtView(Context context, int seed) {
    super(context);
    // The seed is clamped to a valid palette index, e.g. 9 becomes 3 and -2 becomes 0.
    variant = Math.max(0, Math.min(PALETTES.length - 1, seed));
    setBackground(HomeStyler.solidBackground(0xff251819, 10 * context.getResources().getDisplayMetrics().density));
    setClipToOutline(true);
    setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
}

@Override
public final void onDraw(Canvas canvas) {
    float cell = getWidth() / (float) PATTERNS.length;
    float rowHeight = getHeight() / (float) PATTERNS.length;
    for (int y = 0; y < PATTERNS.length; y++) {
        for (int x = 0; x < PATTERNS.length; x++) {
            paint.setColor(0xff000000 | PALETTES[variant][PATTERNS[y].charAt(x) - '0']);
            // Both edges are rounded from their multiplied positions, so neighbouring cells share
            // an edge without gaps; at width 100 each cell is 8.33px, so column 1 spans 8..17 and
            // column 2 spans 17..25.
            canvas.drawRect(Math.round(cell * x), Math.round(rowHeight * y), Math.round(cell * (x + 1)), Math.round(rowHeight * (y + 1)), paint);
        }
    }
}
}
