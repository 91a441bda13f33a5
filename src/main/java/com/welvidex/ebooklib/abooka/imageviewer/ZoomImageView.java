/*
 * ImageView that pans with one finger and pinch-zooms with two by editing an image Matrix.
 * setImageBitmap lays the bitmap out with FIT_CENTER, then initMatrix copies that fitted transform
 * into matrix and baseMatrix and switches to MATRIX scaling, so baseMatrix is the reference scale.
 * onTouch rebuilds matrix from the snapshot taken at the start of the gesture plus the gesture's
 * offset or scale factor. clampMatrix then limits zoom relative to baseMatrix, keeps the edges on
 * screen, centres an image smaller than the view and records the accepted result in lastMatrix for
 * rollback. onDraw skips recycled bitmaps.
 */
package com.welvidex.ebooklib.abooka.imageviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welvidex.ebooklib.abooka.PhotoBookViewerActivity;

@SuppressLint("AppCompatCustomView")
public class ZoomImageView extends ImageView implements View.OnTouchListener {
    private static boolean debugLogging = false;
    private static String logTag = "AbookaImageViewer_ImageView";
    /**
     * Becomes true after the first draw that reaches super.onDraw; nothing here resets it.
     */
    public boolean drawn;
    protected ZoomImageView() {
        super((Context) null);
    }
    /**
     * Registers itself as its own touch listener, so onTouch receives this view's events.
     */
    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }
    /// 확대, 이동을 위한 변수들
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private Matrix lastMatrix = new Matrix();
    private Matrix baseMatrix = new Matrix();

    // We can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * NONE, DRAG or ZOOM. ACTION_MOVE only changes the matrix in DRAG or ZOOM.
     */
    private int touchMode;

    // Remember some things for zooming
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float oldDistance;
    private boolean needsFit;
    /// 제스처 감지
    private GestureDetector gestureDetector;
    private PhotoBookViewerActivity listener = null;
    public void setListener(PhotoBookViewerActivity listener) {
        this.listener = listener;
    }

    /// 이미지 뷰에 그리기 담당
    protected void onDraw(Canvas canvas) {
        try {
            // 재활용된 비트맵은 그리지 않음
            BitmapDrawable bmpDrawable = ((BitmapDrawable) this.getDrawable());
            if (bmpDrawable != null) {
                Bitmap bitmap = bmpDrawable.getBitmap();
                if (bitmap != null) {
                    // Drawing a recycled bitmap makes the Canvas throw, so the view is left
                    // unpainted instead.
                    if (bitmap.isRecycled()) {
                        return;
                    }
                }
            }
            super.onDraw(canvas);

            if (!drawn) {
                drawn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        ImageView image = (ImageView) view;
        if (gestureDetector != null) {
            boolean result = gestureDetector.onTouchEvent(motionEvent);
        }

        // Masking removes the pointer-index bits, so a second finger going down or up is
        // recognised whichever pointer it is.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Moves are measured from this snapshot and start point, not step by step, so each
                // move event replaces the previous translation.
                savedMatrix.set(matrix);
                startPoint.set(motionEvent.getX(), motionEvent.getY());
                touchMode = DRAG;
                if (debugLogging) {
                    Log.i("inno", logTag + ", DRAG , " + motionEvent.getX());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(motionEvent);
                // Zoom starts only when the fingers are more than 10px apart, so the later
                // newDistance/oldDistance ratio never divides by a near-zero spacing.
                if (oldDistance > 10.0f) {
                    savedMatrix.set(matrix);
                    computeMidPoint(midPoint, motionEvent);
                    touchMode = ZOOM;
                    if (debugLogging) {
                        Log.i("inno", logTag + ", ZOOM");
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture; the finger still down does not resume
                // dragging until a new ACTION_DOWN.
                touchMode = NONE;
                if (debugLogging) {
                    Log.i("inno", logTag + ", NONE, " + motionEvent.getX() + ", start : " + startPoint.x);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchMode = NONE;

                if (debugLogging) {
                    Log.i("inno", logTag + ", NONE, " + motionEvent.getX() + ", start : " + startPoint.x);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    matrix.set(savedMatrix);
                    // Example: down at (100,200) and move to (130,180) translates the saved matrix
                    // by (+30,-20).
                    matrix.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                    clampMatrix(matrix, image);
                    image.setImageMatrix(matrix);
                    return true;
                } else if (touchMode == ZOOM) {
                    float newDistance = spacing(motionEvent);
                    if (newDistance > 10.0f) {
                        matrix.set(savedMatrix);
                        // Example: fingers first 200px apart, now 300px, give scale 1.5 about the
                        // starting midpoint.
                        float scale = (newDistance / oldDistance);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }

                clampMatrix(matrix, image);
                image.setImageMatrix(matrix);
                return true;
        }

        // Down and up events also re-clamp and apply the matrix. Returning true keeps the whole
        // event stream coming to this listener.
        clampMatrix(matrix, image);
        image.setImageMatrix(matrix);

        return true; /* indicate event was handled */
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (debugLogging) {
            Log.i("inno", logTag + ", onWindowFocusChanged , " + hasWindowFocus);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (debugLogging) {
            Log.i("inno", logTag + ", setImageBitmap , size:" + bm.getWidth() + "." + bm.getHeight());
        }
        // FIT_CENTER must be in effect before the bitmap is set, so that the image matrix read by
        // initMatrix is the fitted one.
        setScaleType(ScaleType.FIT_CENTER);
        super.setImageBitmap(bm);
        needsFit = false;

        /// matrix 초기화
        initMatrix();
    }

    protected void initMatrix()  {
        /// FIT_CENTER로 계산된 매트릭스를 기준값으로 저장하고 MATRIX 모드로 전환
        Matrix raw = getImageMatrix();
        // The fitted values are copied into an array so matrix and baseMatrix each get their own
        // copy before the scale type changes.
        float[] rawVals = new float[9];
        raw.getValues(rawVals);
        setScaleType( ScaleType.MATRIX );
        matrix.setValues(rawVals);
        baseMatrix.setValues(rawVals);
        setImageMatrix(matrix);
    }

    private float spacing(MotionEvent event) {
        // Distance between the first two pointers; it is only called while two fingers are down.
        // Example: (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        // Example: fingers at (100,100) and (300,200) give midpoint (200,150).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void clampMatrix(Matrix matrix, ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        float[] rawMatrixValues = new float[9];
        matrix.getValues(rawMatrixValues);

        float[] lastValues = new float[9];
        lastMatrix.getValues(lastValues);

        float[] baseMatrixValues = new float[9];
        this.baseMatrix.getValues(baseMatrixValues);

        int screenWidth = imageView.getWidth();
        int screenHeight = imageView.getHeight();

        int sourceWidth = drawable.getIntrinsicWidth();
        int sourceHeight = drawable.getIntrinsicHeight();

        // Displayed size in view pixels at the current, still unclamped scale.
        int width = (int) (sourceWidth * rawMatrixValues[Matrix.MSCALE_X]);
        int height = (int) (sourceHeight * rawMatrixValues[Matrix.MSCALE_Y]);

        // Example: view 1080 wide and image 2160 wide keep MTRANS_X between -1080 and 0, so no gap
        // opens at either edge. An image narrower than the view is pushed to 0 here and centred
        // later.
        if (rawMatrixValues[Matrix.MTRANS_X] < (screenWidth - width)) {
            rawMatrixValues[Matrix.MTRANS_X] = screenWidth - width;
        }
        if (rawMatrixValues[Matrix.MTRANS_Y] < (screenHeight - height)) {
            rawMatrixValues[Matrix.MTRANS_Y] = screenHeight - height;
        }

        if (rawMatrixValues[Matrix.MTRANS_X] > 0) {
            rawMatrixValues[Matrix.MTRANS_X] = 0;
        }
        if (rawMatrixValues[Matrix.MTRANS_Y] > 0) {
            rawMatrixValues[Matrix.MTRANS_Y] = 0;
        }

        //기준 배율의 3배보다 더 크게 확대되면 직전 값으로 원복.
        if (rawMatrixValues[Matrix.MSCALE_X] > (baseMatrixValues[Matrix.MSCALE_X] * 3) ||
                rawMatrixValues[Matrix.MSCALE_Y] > (baseMatrixValues[Matrix.MSCALE_Y] * 3)) {
            // The rollback restores scale and translation from lastMatrix, overriding the
            // translation clamp above. Example: base scale 0.5 gives a cap of 1.5, so a pinch
            // reaching 1.6 snaps back to the previous accepted state.
            rawMatrixValues[Matrix.MSCALE_X] = lastValues[Matrix.MSCALE_X];
            rawMatrixValues[Matrix.MSCALE_Y] = lastValues[Matrix.MSCALE_Y];
            rawMatrixValues[Matrix.MTRANS_X] = lastValues[Matrix.MTRANS_X];
            rawMatrixValues[Matrix.MTRANS_Y] = lastValues[Matrix.MTRANS_Y];
        }

        //화면을 벗어나지 않도록 MBASE수치로 원복
        if (rawMatrixValues[Matrix.MSCALE_X] < baseMatrixValues[Matrix.MSCALE_X]) {
            // Both axes return to the fitted scale even when only X fell below it.
            rawMatrixValues[Matrix.MSCALE_X] = baseMatrixValues[Matrix.MSCALE_X];
            rawMatrixValues[Matrix.MSCALE_Y] = baseMatrixValues[Matrix.MSCALE_Y];
        }

        /// 원본이 화면보다 큰 경우
        if (sourceWidth > screenWidth || sourceHeight > screenHeight) {
            // Applies only when a source larger than the view now shows smaller than it on both
            // axes. isLandScape is true when the source is taller than wide; height is fitted in
            // that case and width otherwise, and a fit that overflows the other axis is then
            // reduced.
            if (width < screenWidth && height < screenHeight) {
                boolean isLandScape = sourceWidth < sourceHeight;
                if (!isLandScape) {
                    rawMatrixValues[Matrix.MSCALE_Y] = screenWidth / (float) sourceWidth;
                    rawMatrixValues[Matrix.MSCALE_X] = rawMatrixValues[Matrix.MSCALE_Y];
                }
                if (isLandScape) {
                    rawMatrixValues[Matrix.MSCALE_Y] = screenHeight / (float) sourceHeight;
                    rawMatrixValues[Matrix.MSCALE_X] = rawMatrixValues[Matrix.MSCALE_Y];
                }

                int ew = (int) (sourceWidth * rawMatrixValues[Matrix.MSCALE_X]);
                int eh = (int) (sourceHeight * rawMatrixValues[Matrix.MSCALE_Y]);

                // Example: source 3000x1000 in a 1000x200 view is first scaled 1000/3000 to
                // 1000x333; the height overflows, so the scale becomes 200/1000 = 0.2.
                if (ew > screenWidth) {
                    rawMatrixValues[Matrix.MSCALE_Y] = screenWidth / (float) sourceWidth;
                    rawMatrixValues[Matrix.MSCALE_X] = rawMatrixValues[Matrix.MSCALE_Y];
                }

                if (eh > screenHeight) {
                    rawMatrixValues[Matrix.MSCALE_Y] = screenHeight / (float) sourceHeight;
                    rawMatrixValues[Matrix.MSCALE_X] = rawMatrixValues[Matrix.MSCALE_Y];
                }
            }
        } else {
            ///  원본이 화면 안에 들어가는 경우(배율 1 미만 금지)
            if (rawMatrixValues[Matrix.MSCALE_Y] < 1.0f) {
                // A source that fits the view is never shown below one source pixel per view
                // pixel.
                rawMatrixValues[Matrix.MSCALE_Y] = 1.0f;
            }
            if (rawMatrixValues[Matrix.MSCALE_X] < 1.0f) {
                rawMatrixValues[Matrix.MSCALE_X] = 1.0f;
            }
        }

        /// 보정된 배율로 크기 재계산
        width = (int) (sourceWidth * rawMatrixValues[Matrix.MSCALE_X]);
        height = (int) (sourceHeight * rawMatrixValues[Matrix.MSCALE_Y]);

        ///화면 가로 중앙 정렬
        if (width < screenWidth) {
            // Example: view 1080 wide and image 600 wide give MTRANS_X = 540 - 300 = 240.
            rawMatrixValues[Matrix.MTRANS_X] = screenWidth / 2.0f - width / 2.0f;
        }

        ///화면 세로 중앙 정렬
        if (height < screenHeight) {
            rawMatrixValues[Matrix.MTRANS_Y] = screenHeight / 2.0f - height / 2.0f;
        }

        matrix.setValues(rawMatrixValues);
        // lastMatrix is only updated here, so it always holds the most recently clamped matrix
        // that the 3x rollback returns to.
        lastMatrix.set(matrix);
    }
}
