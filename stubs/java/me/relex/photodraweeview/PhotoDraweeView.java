// Stand-in for the PhotoDraweeView library (me.relex.photodraweeview; not served by any registry
// here): only the members this app uses (ImageGalleryActivity:614-629), written from its callers.
// A SimpleDraweeView that fits the photo in the view, shows the placeholder and a progress bar of
// the given colour while loading, and zooms by pinch or double tap up to the maximum scale
// (dragging moves a zoomed photo). The zoom is a Matrix applied to the canvas in onDraw.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;
    private float maximumScale = 3f;
    private int imageWidth;
    private int imageHeight;

    public PhotoDraweeView(Context context, int progressColor, ColorDrawable placeholder) {
        super(context, hierarchy(context, progressColor, placeholder));
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(),
                                detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap only toggles between 1 and halfway to the maximum, which is 2 at the
                // default of 3. The library steps from 1 to its medium scale (1.75), then to the
                // maximum, then back to 1.
                if (scale > 1f) {
                    zoomTo(1f, e.getX(), e.getY());
                } else {
                    zoomTo((1f + maximumScale) / 2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1f) {
                    return false;
                }
                matrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                invalidate();
                return true;
            }
        });
    }

    private static GenericDraweeHierarchy hierarchy(Context context, int progressColor,
            ColorDrawable placeholder) {
        ProgressBarDrawable progressBar = new ProgressBarDrawable();
        progressBar.setColor(progressColor);
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(placeholder)
                .setProgressBarImage(progressBar)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
    }

    /** The loaded photo's size: used to keep a zoomed photo on screen. Resets the zoom. */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        imageWidth = imageInfoWidth;
        imageHeight = imageInfoHeight;
        matrix.reset();
        scale = 1f;
        invalidate();
    }

    /**
     * Nothing is checked here. The library throws IllegalArgumentException when the maximum is not
     * above its medium scale.
     */
    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if ((scale > 1f || scaleDetector.isInProgress()) && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    private void zoomTo(float target, float focusX, float focusY) {
        target = Math.max(1f, Math.min(target, maximumScale));
        float factor = target / scale;
        matrix.postScale(factor, factor, focusX, focusY);
        scale = target;
        keepInBounds();
        invalidate();
    }

    /** Moves the photo so that it fills the view where it can and is centred where it cannot. */
    private void keepInBounds() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        RectF rect = new RectF(0, 0, viewWidth, viewHeight);
        if (imageWidth > 0 && imageHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float fit = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
            float w = imageWidth * fit;
            float h = imageHeight * fit;
            rect.set((viewWidth - w) / 2, (viewHeight - h) / 2, (viewWidth + w) / 2,
                    (viewHeight + h) / 2);
        }
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, viewWidth),
                shift(rect.top, rect.bottom, viewHeight));
    }

    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
