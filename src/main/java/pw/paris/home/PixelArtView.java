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
public static final int[][] PALETTES = {{2429712, 4202776, 7946793, 13399632, 15964006, 6699049, 16772832, 4998844}, {5645337, 10237982, 14708777, 15836535, 16366995, 9647396, 16773870, 1270335}, {1053476, 2305605, 5137539, 7509433, 10534361, 1581101, 12647423, 3723766}, {2757953, 4597585, 8739734, 11233695, 13273272, 5976685, 16180991, 9322718}};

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
