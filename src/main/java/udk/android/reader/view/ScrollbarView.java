/*
 * Draws a vertical scrollbar thumb for a PDFView from its page bounds and hides itself after a
 * delay. onFrameRendered decides visibility: the bar is hidden when the page nearly fits the view,
 * and is otherwise shown and redrawn only when the bounds changed since the last frame. Each
 * onDraw restarts the hide timer through ScrollbarHideHandler, unless the configuration keeps the
 * bar always visible. dispose cancels a pending hide.
 */
package udk.android.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

/**
 * PDF View에서 Scrollbar에 사용된다.
 */
public class ScrollbarView extends View {

	private PDFView pdfView;
	private Paint thumbPaint;
	private RectF lastPageBounds;
	
    private Handler hideHandler = new ScrollbarHideHandler(ScrollbarView.this);
	
	public ScrollbarView(Context context, PDFView pdfView) {
		super(context);
		this.pdfView = pdfView;
		setBackgroundColor(LibConfiguration.DEFAULT_SCROLLBAR_BACKGROUND_COLOR);

		thumbPaint = new Paint();
		thumbPaint.setStyle(Paint.Style.FILL);
		thumbPaint.setColor(LibConfiguration.DEFAULT_SCROLLBAR_THUMB_COLOR);
	}
	
	// 가시성이 다를 때만 post로 변경한다.
	private void setVisibilityAsync(final int visibility) {
		// Compares against the visibility at call time, not when the posted task runs.
		if (getVisibility() != visibility) {
			final View view = this;
			post(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(visibility);
				}
			});
		}
	}
	
	final boolean isAttachedCompat() {
		// isAttachedToWindow exists only from API 19, so older devices are treated as attached.
		if (Build.VERSION.SDK_INT < 19) {
			return true;
		} else {
			return isAttachedToWindow();
		}
	}
	
	public void dispose() {
		if (hideHandler.hasMessages(ScrollbarHideHandler.SCROLLBAR_HIDE_MESSAGE))
			hideHandler.removeMessages(ScrollbarHideHandler.SCROLLBAR_HIDE_MESSAGE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (!isAttachedCompat())
			return;
		if (!isShown())
			return;
		
		RectF pageBounds = pdfView.getPageBounds();
		float viewHeight = getHeight();
		// Example: view height 500 and page height 2000 give ratio 0.25; page top -400 gives p1
		// 100 and p2 225.
		float ratio = viewHeight / pageBounds.height();
		float p1 = Math.abs(pageBounds.top) * ratio;
		float p2 = p1 + (ratio * viewHeight);
		if (p1 < 0) {
			p1 = 0;
		}
		if (p2 > viewHeight) {
			p2 = viewHeight;
		}
		RectF rect = new RectF(0, p1, getWidth(), p2);
		canvas.drawRect(rect, thumbPaint);
		
		starthiddenTimer();
	}
	
	public void onFrameRendered() {
		if (!isAttachedCompat()) {
			return;
		}
		RectF pageBounds = pdfView.getPageBounds();
		float viewHeight = getHeight();
		// Example: a page 1000 high in a view 980 high meets the 0.98 threshold, so the bar is
		// hidden.
		if (viewHeight >= (pageBounds.height() * 0.98F)) {
			setVisibilityAsync(View.GONE);
			return;
		}

		RectF currentPageBoundsFromPdfView = pdfView.getPageBounds();
		// RectF.equals compares coordinates, so a redraw happens only when the page moved or
		// resized.
		boolean needInvalidate = lastPageBounds == null || (!lastPageBounds.equals(currentPageBoundsFromPdfView));
		
		lastPageBounds = currentPageBoundsFromPdfView;
		
		if (needInvalidate) {
			setVisibilityAsync(View.VISIBLE);
			if (isShown()) {
				postInvalidate();
			}
		}
		
	}
	
    public void starthiddenTimer() {
    	if (LibConfiguration.USE_ALWAYS_VISIBLE_SCROLLBAR)
    		return;
    	
    	// Removing the pending message restarts the delay, so the bar hides
    	// DEFAULT_SCROLLBAR_HIDE_DELAY milliseconds after the last draw.
    	if (hideHandler.hasMessages(ScrollbarHideHandler.SCROLLBAR_HIDE_MESSAGE))
    		hideHandler.removeMessages(ScrollbarHideHandler.SCROLLBAR_HIDE_MESSAGE);

    	hideHandler.sendEmptyMessageDelayed(ScrollbarHideHandler.SCROLLBAR_HIDE_MESSAGE, LibConfiguration.DEFAULT_SCROLLBAR_HIDE_DELAY);
    }
    
}
