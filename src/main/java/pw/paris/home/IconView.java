/*
 * Builds one fixed vector icon and draws it scaled into the view. The constructor picks a shape
 * from the index Section.toIndex(kind) returns and appends its contours to one shared Path through
 * small helpers for circles, rounded rectangles, polylines and stars; outline icons also switch
 * the shared Paint to stroke style. onDraw then only maps the grid to pixels and draws that path
 * once, and an index the switch does not handle leaves the path empty, so nothing is drawn.
 */
package pw.paris.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public final class IconView extends View {
    /**
     * Coordinates are grid units from 0 to 48, so the path never depends on the view's size.
     */
    public final Path path = new Path();
    /**
     * Fills by default; applyStroke switches it to outlines, and the round cap and join matter
     * only then.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IconView(Context context, int kind, int color) {
        super(context);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        switch (Section.toIndex(kind)) {
            case 0: {
                // Under even-odd filling a contour lying inside another is cut out, so the circle
                // added below shows as a hole.
                path.setFillType(Path.FillType.EVEN_ODD);
                moveAndLineTo(3, 22, 10, 15);
                path.quadTo(12, 13, 19, 14);
                path.quadTo(27, 4, 42, 3);
                path.quadTo(45, 3, 45, 6);
                path.quadTo(44, 21, 34, 29);
                path.quadTo(35, 36, 33, 38);
                lineToPoints(26, 45, 24, 34, 20, 36, 12, 28, 14, 24);
                path.close();
                addCircle(32, 16, 4.6f);
                path.moveTo(10, 31);
                path.lineTo(17, 38);
                path.quadTo(12, 43, 4, 44);
                path.quadTo(5, 36, 10, 31);
                path.close();
                break;
            }
            case 1: {
                path.setFillType(Path.FillType.EVEN_ODD);
                // The hexagon is filled and each smaller contour inside it becomes a hole; the
                // last quad sits inside the third, so it is filled again.
                moveAndLineTo(24, 2, 44, 13, 44, 35, 24, 46, 4, 35, 4, 13);
                path.close();
                moveAndLineTo(24, 7, 9, 15, 24, 23, 39, 15);
                path.close();
                moveAndLineTo(26, 26, 40, 18.5f, 40, 32, 26, 40);
                path.close();
                moveAndLineTo(31, 28, 35, 26, 35, 30, 31, 32);
                path.close();
                break;
            }
            case 2: {
                path.setFillType(Path.FillType.EVEN_ODD);
                addRoundedRect(6, 24, 42, 44, 3);
                // Lies mostly inside the first rectangle, so even-odd filling cuts it out as an
                // opening.
                addRoundedRect(25, 31, 35, 45, 2);
                path.moveTo(3, 18);
                path.lineTo(7, 7);
                path.quadTo(8, 4, 11, 4);
                path.lineTo(37, 4);
                path.quadTo(40, 4, 41, 7);
                path.lineTo(45, 18);
                // Four scallops run right to left, 10.5 units each: cup 0 spans x 45 to 34.5 and
                // cup 3 ends at (3, 18), the contour's start; control points at y 26 bow each
                // downward.
                for (int cup = 0; cup < 4; cup++) {
                    float right = 45 - cup * 10.5f;
                    float left = right - 10.5f;
                    path.cubicTo(right, 26, left, 26, left, 18);
                }
                path.close();
                moveAndLineTo(10, 17, 13, 8, 17, 8, 15, 17);
                path.close();
                addRoundedRect(22, 8, 26, 17, 1);
                moveAndLineTo(33, 17, 31, 8, 35, 8, 38, 17);
                path.close();
                break;
            }
            case 3: {
                // Rows sit 13 apart at y 11, 24 and 37; a corner radius equal to the 3.8
                // half-height rounds each bar's ends.
                for (int row = 0; row < 3; row++) {
                    float center = 11 + row * 13;
                    addCircle(8, center, 4.5f);
                    addRoundedRect(17, center - 3.8f, 44, center + 3.8f, 3.8f);
                }
                break;
            }
            case 4: {
                path.setFillType(Path.FillType.EVEN_ODD);
                // Each of ten teeth spans 36 degrees; these fractions place its corners, the outer
                // pair at radius 18 and the inner pair at 22, so tooth 0 spans -10.8 to 10.8
                // degrees.
                double[] spread = {-0.30, -0.20, 0.20, 0.30};
                for (int ring = 0; ring < 10; ring++) {
                    for (int part = 0; part < 4; part++) {
                        double angle = (ring + spread[part]) * Math.PI * 2 / 10;
                        double radius = part == 0 || part == 3 ? 18 : 22;
                        float x = (float) (24 + Math.cos(angle) * radius);
                        float y = (float) (24 + Math.sin(angle) * radius);
                        // Only the very first corner starts the contour; lines join all the rest,
                        // and close() returns from tooth 9 to tooth 0.
                        if (ring + part == 0) {
                            path.moveTo(x, y);
                        } else {
                            path.lineTo(x, y);
                        }
                    }
                }
                path.close();
                addCircle(24, 24, 8);
                break;
            }
            case 5: {
                // Width is in grid units and scales with the canvas, so a 96-pixel view draws it
                // 10 pixels wide.
                applyStroke(5);
                path.moveTo(22, 7);
                path.lineTo(12, 7);
                path.quadTo(6, 7, 6, 13);
                path.lineTo(6, 35);
                path.quadTo(6, 41, 12, 41);
                path.lineTo(22, 41);
                moveAndLineTo(20, 24, 43, 24);
                moveAndLineTo(34, 15, 43, 24, 34, 33);
                break;
            }
            case 6: {
                applyStroke(6);
                moveAndLineTo(8, 17, 24, 32, 40, 17);
                break;
            }
            case 7: {
                path.setFillType(Path.FillType.EVEN_ODD);
                path.moveTo(1, 45);
                path.lineTo(9, 45);
                path.quadTo(22, 31, 23, 10);
                lineToPoints(24, 1, 25, 10);
                path.quadTo(26, 31, 39, 45);
                lineToPoints(47, 45, 47, 47, 34, 47);
                path.cubicTo(30, 38, 18, 38, 14, 47);
                path.lineTo(1, 47);
                path.close();
                moveAndLineTo(24, 17, 20, 29, 28, 29);
                path.close();
                path.moveTo(19, 31);
                lineToPoints(29, 31, 33, 39);
                path.quadTo(24, 35, 15, 39);
                path.close();
                addRoundedRect(15, 28, 18, 30, 1);
                addRoundedRect(30, 28, 33, 30, 1);
                addRoundedRect(20, 10, 23, 11, 0.5f);
                addRoundedRect(25, 10, 28, 11, 0.5f);
                break;
            }
            case 8: {
                path.moveTo(8, 7);
                path.quadTo(8, 1, 14, 4);
                path.lineTo(41, 20);
                path.quadTo(47, 24, 41, 28);
                path.lineTo(14, 44);
                path.quadTo(8, 47, 8, 41);
                path.close();
                break;
            }
            case 9: {
                applyStroke(4.5f);
                // Positive sweeps run clockwise on screen, so this arc leaves a 47-degree gap near
                // the top right where the arrowhead drawn next sits.
                path.addArc(new RectF(8, 8, 40, 40), 0, 313);
                moveAndLineTo(36, 6, 36, 15, 27, 15);
                break;
            }
            case 10: {
                addSparkle(19, 26, 18);
                addSparkle(36, 10, 9);
                addSparkle(38, 35, 6);
                break;
            }
            case 11: {
                applyStroke(5);
                moveAndLineTo(6, 24, 19, 37, 42, 11);
                break;
            }
            case 12: {
                applyStroke(4);
                moveAndLineTo(8, 24, 40, 24);
                moveAndLineTo(27, 11, 40, 24, 27, 37);
                break;
            }
            case 13: {
                applyStroke(3.75f);
                moveAndLineTo(6, 42, 9, 31, 34, 6, 42, 14, 17, 39);
                path.close();
                moveAndLineTo(28, 12, 36, 20);
                break;
            }
            case 14: {
                applyStroke(4.5f);
                moveAndLineTo(11, 11, 37, 37);
                moveAndLineTo(11, 37, 37, 11);
                break;
            }
            case 15: {
                // The control points at y 19 lift the body's top to y 25 at its middle before
                // close() seals the bottom edge.
                addCircle(24, 13, 9);
                path.moveTo(5, 43);
                path.cubicTo(5, 19, 43, 19, 43, 43);
                path.close();
                break;
            }
            case 16: {
                applyStroke(3.5f);
                moveAndLineTo(5, 11, 19, 11, 24, 16, 43, 16, 43, 39, 5, 39);
                path.close();
                moveAndLineTo(6, 22, 41, 22);
                break;
            }
            case 17: {
                applyStroke(3.5f);
                moveAndLineTo(24, 4, 41, 11, 41, 22);
                path.quadTo(41, 36, 24, 44);
                path.quadTo(7, 36, 7, 22);
                path.lineTo(7, 11);
                path.close();
                moveAndLineTo(16, 23, 22, 29, 32, 18);
                break;
            }
            case 18: {
                applyStroke(4);
                addCircle(24, 24, 19);
                moveAndLineTo(24, 13, 24, 24, 32, 29);
                break;
            }
            case 19: {
                applyStroke(3.8f);
                moveAndLineTo(5, 17, 12, 17, 23, 8, 23, 40, 12, 31, 5, 31);
                path.close();
                path.moveTo(30, 16);
                path.quadTo(38, 24, 30, 32);
                path.moveTo(36, 10);
                path.quadTo(49, 24, 36, 38);
                break;
            }
            case 20: {
                applyStroke(3);
                addCircle(24, 24, 10);
                // Spokes 45 degrees apart run from radius 16 to 21; spoke 0 goes from (40, 24) to
                // (45, 24).
                for (int spoke = 0; spoke < 8; spoke++) {
                    double angle = spoke * Math.PI / 4;
                    float cos = (float) Math.cos(angle);
                    float sin = (float) Math.sin(angle);
                    moveAndLineTo(
                        24 + cos * 16, 24 + sin * 16, 24 + cos * 21, 24 + sin * 21);
                }
                break;
            }
            default:
                break;
        }
    }

    public final void addRoundedRect(float left, float top, float right, float bottom, float radius) {
        path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
    }

    public final void addCircle(float x, float y, float radius) {
        path.addCircle(x, y, radius, Path.Direction.CW);
    }

    /**
     * Takes x, y pairs: the first starts a new contour, the rest add lines; an empty or odd-length
     * array throws ArrayIndexOutOfBoundsException.
     */
    public final void moveAndLineTo(float... values) {
        path.moveTo(values[0], values[1]);
        for (int i = 2; i < values.length; i += 2) {
            path.lineTo(values[i], values[i + 1]);
        }
    }

    /**
     * Continues the current contour from its last point, so it is only used after a moveTo or
     * another segment.
     */
    public final void lineToPoints(float... values) {
        for (int i = 0; i < values.length; i += 2) {
            path.lineTo(values[i], values[i + 1]);
        }
    }

    // Four-pointed star centred on (x, y).
    public final void addSparkle(float x, float y, float radius) {
        // Inner corners sit at 0.27 of the radius, giving narrow points; radius 18 puts them 4.86
        // off centre on each diagonal, alternating with the tips clockwise from the top.
        float inner = radius * 0.27f;
        moveAndLineTo(x, y - radius, x + inner, y - inner,
            x + radius, y, x + inner, y + inner,
            x, y + radius, x - inner, y + inner,
            x - radius, y, x - inner, y - inner);
        path.close();
    }

    /**
     * Style applies to the whole path, since onDraw draws it in one call.
     */
    public final void applyStroke(float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
    }

    // Icons are drawn on a 48x48 grid, centred and scaled to the view's shorter side.
    @Override
    public final void onDraw(Canvas canvas) {
        // For a 200 by 100 view, shape is 100, the offset is (50, 0) and scale is about 2.08.
        float shape = Math.min(getWidth(), getHeight());
        canvas.translate((getWidth() - shape) * 0.5f, (getHeight() - shape) * 0.5f);
        float scale = shape / 48f;
        canvas.scale(scale, scale);
        canvas.drawPath(path, paint);
    }
}
