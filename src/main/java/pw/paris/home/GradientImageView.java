/*
 * Shows the background picture centre-cropped over a dark diagonal gradient, then lays two
 * translucent shading gradients over it. The shaders are rebuilt in onSizeChanged to span the
 * current size. LOADER and requestId are what BitmapLoadTask uses to decode off the main thread
 * and to discard stale results.
 */
package pw.paris.home;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bravito.portal.StartActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Background image with horizontal and vertical shading drawn on top.
public final class GradientImageView extends ImageView {

/**
 * One thread shared by all instances, so loads run one at a time in submission order.
 */
public static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
public final Paint horizontalPaint = new Paint();
public final Paint verticalPaint = new Paint();
/**
 * Changing this value makes BitmapLoadTask ignore any load that is still in flight.
 */
public int requestId;

public GradientImageView(StartActivity activity) {
    super(activity);
    setScaleType(ScaleType.CENTER_CROP);
    setBackground(HomeStyler.gradientBackground(0xff362136, 0xff121119, 0, 0, 0));
    setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
}

@Override
public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Drawn after super.onDraw, so the shading covers the image across the full view.
    canvas.drawRect(0, 0, getWidth(), getHeight(), horizontalPaint);
    canvas.drawRect(0, 0, getWidth(), getHeight(), verticalPaint);
}

@Override
public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // Shaders are built only for a non-empty size because both gradients span the full width or
    // height.
    if (width == 0 || height == 0) return;
    // Darkest at the left edge, clear around the middle, and lightly shaded at the right.
    horizontalPaint.setShader(new LinearGradient(0, 0, width, 0, new int[]{0x3e080610, 0x0b080610, 0x00080610, 0x21080610}, new float[]{0, 0.35f, 0.64f, 1}, Shader.TileMode.CLAMP));
    // Light at the top, clear at 46% of the height, and darkest at the bottom.
    verticalPaint.setShader(new LinearGradient(0, 0, 0, height, new int[]{0x1204070b, 0x0004070b, 0x6504070b}, new float[]{0, 0.46f, 1}, Shader.TileMode.CLAMP));
}
}
