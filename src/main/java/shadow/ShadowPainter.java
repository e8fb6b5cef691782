/*
 * Paints soft shadows from gradients: drawCorner fills a rounded corner with a radial gradient and
 * drawEdge fills a straight edge with a linear one, each drawn through the caller's matrix. Both
 * use three shades of the base color, with alpha 68, 20 and 0, which setBaseColor recomputes
 * together with the fill paint's color. The static color and stop arrays are shared by all
 * instances and rewritten on every draw call.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowPainter {
    private static final float[] linearPositions = {0.0f, 0.5f, 1.0f};
    /**
     * Refilled on every drawCorner call; stops 1 and 2 of radialPositions are also rewritten for
     * each corner.
     */
    private static final int[] radialColors = new int[4];
    private static final float[] radialPositions = {0.0f, 0.0f, 0.5f, 1.0f};
    private static final int[] linearColors = new int[3];
    private final Paint cornerPaint, fillPaint, edgePaint, clipPaint;
    private final Path arcPath;
    private int startColor, endColor, edgeColor;
    public ShadowPainter() {
        this(Color.BLACK);
    }
    public ShadowPainter(int color) {
        arcPath = new Path();
        clipPaint = new Paint();
        fillPaint = new Paint();
        // Writes the fill paint's color, so fillPaint has to exist before this call.
        setBaseColor(color);
        clipPaint.setColor(Color.TRANSPARENT);
        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        edgePaint = new Paint(cornerPaint);
    }
    /**
     * Both methods modify the caller's rectF. With a negative sweep the shades run in reverse and
     * the rect is used as given, with no clip; otherwise the wedge is saved as a path, the rect
     * grows by elevation and the wedge is later clipped out.
     */
    public void drawCorner(Canvas canvas, Matrix matrix, RectF rectF, int elevation, float startAngle, float sweepAngle) {
        boolean negativeSweep = (sweepAngle < 0.0f);
        if (negativeSweep) {
            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = edgeColor;
            radialColors[2] = endColor;
            radialColors[3] = startColor;
        } else {
            arcPath.rewind();
            arcPath.moveTo(rectF.centerX(), rectF.centerY());
            arcPath.arcTo(rectF, startAngle, sweepAngle);
            arcPath.close();
            float inset = -elevation;
            // A negative inset grows the rect by elevation on each side; e.g. a 24-wide rect with
            // elevation 8 becomes 40 wide, giving radius 20.
            rectF.inset(inset, inset);
            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = startColor;
            radialColors[2] = endColor;
            radialColors[3] = edgeColor;
        }

        float radius = rectF.width() / 2.0f;
        // An empty or inverted rect draws nothing, since the gradient needs a positive radius.
        if (radius <= 0.0f) {
            return;
        }
        // This is the fraction of the radius where the shadow begins. For example, radius 20 and
        // elevation 8 give 0.6, with the middle stop at 0.8.
        float innerFraction = 1.0f - (elevation / radius);
        radialPositions[1] = innerFraction;
        radialPositions[2] = innerFraction + ((1.0f - innerFraction) / 2.0f);
        Shader shader = new RadialGradient(rectF.centerX(), rectF.centerY(), radius, radialColors, radialPositions, Shader.TileMode.CLAMP);

        cornerPaint.setShader(shader);
        canvas.save();
        canvas.concat(matrix);
        // Scales y by height over width so a circular gradient covers a corner whose rect is not
        // square.
        canvas.scale(1.0f, rectF.height() / rectF.width());

        if (!(negativeSweep)) {
            // Clipping out the inner wedge leaves only the band outside it to be shaded.
            canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
            canvas.drawPath(arcPath, clipPaint);
        }

        canvas.drawArc(rectF, startAngle, sweepAngle, true, cornerPaint);
        canvas.restore();
    }

    /**
     * Grows the caller's rect upward by elevation; e.g. top 50, bottom 60 and elevation 8 give top
     * 42, bottom 60. The gradient runs from the transparent shade at the new top to the strongest
     * shade at the bottom.
     */
    public void drawEdge(Canvas canvas, Matrix matrix, RectF rectF, int elevation) {
        rectF.bottom += elevation;
        rectF.offset(0.0f, -elevation);
        linearColors[0] = edgeColor;
        linearColors[1] = endColor;
        linearColors[2] = startColor;
        float startX = rectF.left;
        float startY = rectF.top;
        float endX = rectF.left;
        float endY = rectF.bottom;
        Shader shader = new LinearGradient(startX, startY, endX, endY, linearColors, linearPositions, Shader.TileMode.CLAMP);
        edgePaint.setShader(shader);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rectF, edgePaint);
        canvas.restore();
    }

    public Paint getFillPaint() {
        return this.fillPaint;
    }

    /**
     * Alpha values are on the 0 to 255 scale; the fill paint takes the strongest shade.
     */
    public void setBaseColor(int color) {
        this.startColor = ColorUtils.setAlphaComponent(color, 68);
        this.endColor = ColorUtils.setAlphaComponent(color, 20);
        this.edgeColor = ColorUtils.setAlphaComponent(color, 0);
        this.fillPaint.setColor(this.startColor);
    }

}
