package udk.android.reader.pdf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.action.MediaSubtitleInfo;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.ScreenAnnotation;
import udk.android.reader.pdf.selection.QuadrangleSelection;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.AssignChecker;
import udk.android.util.DrawUtil;

/**
 * Presenter Service
 */
public class PresenterService implements PDFListener {
	
	/** PDF View */
	private PDFView pdfView;
	
	/** Focused Annotation */
	private FocusedAnnotation focusedAnnotation;
	
	/** 순환 Focus */
	private boolean wrapAround;
	
	/** Presenter Mode On */
	private boolean presenterModeOn;
	
	/** Highlight Paint */
	private Paint highlightPaint;
	
	/**
	 * Presenter Service를 초기화 한다.
	 * @param pdfView PDF View
	 */
	public PresenterService(PDFView pdfView) {
		// The service registers itself on the view's PDF, so onPDFReady and onStatusChanged reach
		// it.
		this.pdfView = pdfView;
		
		// init Highlight Paint
		highlightPaint = new Paint();
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setStrokeWidth(5.0f);
		highlightPaint.setColor(Color.RED);
		
		// add Listener
		this.pdfView.getPDF().addListener(this);
	}
	
	/**
	 * View를 새로고침한다.
	 */
	private void refreshView() {
		// With auto zoom on, a successful zoomAnnotation updates the fit area itself, so the
		// explicit render is skipped. Without focus or auto zoom the view is rendered here.
		boolean pageRendered = true;
		if (LibConfiguration.USE_PRESENTER_AUTO_ZOOM) {
			pageRendered = !this.zoomAnnotation();
		}
		
		if (pageRendered) {
			this.pdfView.requestRenderingInner();
		}
	}
	
	/**
	 * Focus를 이동한다.
	 * @param forward 방향
	 * @return 이동 성공 여부
	 */
	private boolean moveFocus(boolean forward) {
		// Set true whenever the focus changes. The return value tells callers to refresh.
		boolean errorOccurred = false;
		int pageIndex = this.pdfView.getPage();
		
		List<Annotation> annotations = this.pdfView.getAnnotationService().getAnnotationsFromCached(pageIndex);
		if (AssignChecker.isAssigned(annotations)) {
			if (this.focusedAnnotation == null) {
				// With no focus yet, moving forward starts at the first annotation and moving
				// backward at the last.
				int index = forward ? 0 : annotations.size() - 1;
				
				Annotation matchedAnnotation = annotations.get(index);
				this.focusedAnnotation = new FocusedAnnotation(matchedAnnotation, forward, pageIndex);
				errorOccurred = true;
			} else {
				for (int i=0; i<annotations.size(); i++) {
					Annotation annotation = annotations.get(i);
					if (annotation.getRefNo() == this.focusedAnnotation.getRefNo()) {
						int distance = forward ? 1 : -1;
						
						// The focused annotation's quiz subtitles are stepped through first. The
						// index moves to a neighbouring annotation only when no subtitle is left
						// in that direction.
						boolean moveToSubtitle = focusedAnnotation.findSubtitle(forward, pageIndex);
						int moveIndex = i + (moveToSubtitle ? 0 : distance);
						
						// Past the start: with wrap-around, focus goes to the last annotation.
						// Without it, the view turns back a page if one exists and the focus is
						// left unchanged here.
						if (moveIndex < 0) {
							moveIndex = wrapAround ? annotations.size() - 1 : 0;
							
							if (!wrapAround && this.pdfView.getPage() > 1) {
								this.pdfView.prevPage();
								break;
							}
						}
						
						if (moveIndex >= annotations.size()) {
							moveIndex = wrapAround ? 0 : annotations.size() - 1;
							
							if (!wrapAround && this.pdfView.getPage() < this.pdfView.getPageCount()) {
								this.pdfView.nextPage();
								break;
							}
						}
						
						// At an end without wrap-around, moveIndex equals i and the focus stays
						// where it is.
						if (moveIndex != i) {
							Annotation matchedAnnotation = annotations.get(moveIndex);
							
							this.focusedAnnotation = new FocusedAnnotation(matchedAnnotation, forward, pageIndex);
							errorOccurred = true;
						}
						
						// moving to another subtitle counts as a move
						if (moveToSubtitle) {
							errorOccurred = true;
						}
						break;
					}
				}
			}
		}
		return errorOccurred;
	}
	
	/**
	 * Focus되고 있는 Annotation을 해제한다.
	 */
	public void clear() {
		if (this.isFocused()) {
			this.focusedAnnotation = null;
			
			this.refreshView();
		}
	}

	/**
	 * Focus 상태 여부를 반환한다.
	 * @return Focus 상태 여부
	 */
	public boolean isFocused() {
		// Focus counts only while presenter mode is on, so a leftover focusedAnnotation is ignored
		// when the mode is off.
		return this.presenterModeOn && this.focusedAnnotation != null;
	}
	
	/**
	 * Focus를 다음으로 이동한다.
	 */
	public void next() {
		if (!this.presenterModeOn) return;
		
		if (moveFocus(true)) {
			this.refreshView();
		}
	}

	@Override
	public void onClose(PDFEvent e) {

	}

	@Override
	public void onMemoryLack(PDFEvent e) {

	}

	@Override
	public void onOpen(PDFEvent e) {

	}

	@Override
	public void onPDFReady(PDFEvent e) {
		// Read once per ready document from page 0 piece info, defaulting to false.
		this.wrapAround = this.pdfView.getPDF().pagePieceInfoGetBooleanValue(0, 
				"ezPDFPlayer", 
				"Presenter.KeepPage", 
				false);
	}

	@Override
	public void onStatusChanged(PDFEvent e) {
		// remove All Focus
		if (e.pageEvented) {
			// On a page change the old focus is dropped and the first annotation of the new page
			// is focused.
			if (this.presenterModeOn) {
				this.clear();
				this.next();
			}
		}
	}

	@Override
	public void onStatusChanging(PDFEvent e) {
		
	}
	
	/**
	 * Focus를 이전으로 이동한다.
	 */
	public void previous() {
		if (!this.presenterModeOn) return;
		
		if (moveFocus(false)) {
			this.refreshView();
		}
	}
	
	/**
	 * 단일 페이지 Overlay Presenter를 렌더링 한다.
	 * @param canvas Canvase
	 * @param page 페이지
	 * @param zoom Zoom
	 * @param x X coordinate of document
	 * @param y Y coordinate of document
	 * @return 렌더링 성공 여부
	 */
	public boolean renderSinglePageOverlayPresenter(Canvas canvas, int page, float zoom, float x, float y) {
		if (isFocused()) {
			RectF area = this.focusedAnnotation.getArea(zoom);
			// With no area nothing is drawn and false is returned.
			if (area == null) return false;
			
			// render Page
			canvas.save();
			canvas.translate(x, y);

			// The area is already scaled by zoom. The border is drawn 10 units outside it, after
			// translating to the document origin.
			canvas.drawRect(DrawUtil.expand(area, 10.0f), this.highlightPaint);
			canvas.restore();
			
			return true;
		}
		return false;
	}
	
	/**
	 * Prsenter Mode ON을 설정한다.
	 * @param presenterModeOn Presenter Mode ON 설정 여부
	 */
	public void setPresenterModeOn(boolean presenterModeOn) {
		this.presenterModeOn = presenterModeOn;
	}
	
	/**
	 * Focused된 Annotation을 Tap 처리한다.
	 */
	public void tapAnnotation() {
		if (isFocused()) {
			this.pdfView.invokeLinkedAnimationObject(this.focusedAnnotation.getPage(), this.focusedAnnotation.getRefNo());
		}
	}
	
	/**
	 * Focused된 Annotation에 Zoom한다.
	 * @return Zoom 성공 여부.
	 */
	public boolean zoomAnnotation() {
		if (isFocused()) {
			RectF annotationArea = this.focusedAnnotation.getArea(1.0f);
			// The area is taken at zoom 1.0 and passed through expandScale with 1.5 before being
			// used as the fit area.
			this.pdfView.updateFitAreaDirectly(this.focusedAnnotation.getPage(), DrawUtil.expandScale(annotationArea, 1.5f));
			return true;
		}
		return false;
	}
	
	/**
	 * Focused Annotation.
	 */
	public class FocusedAnnotation {
		
		/** Annotation */
		private Annotation annotation;
		
		/** Media Subtitle */
		private MediaSubtitleInfo subtitle;
		
		/**
		 * Focused Annotation을 초기화 한다.
		 * @param annotation Annotation
		 * @param forward Forward
		 * @param pageIndex 페이지 인덱스
		 */
		public FocusedAnnotation(Annotation annotation, boolean forward, int pageIndex) {
			this.annotation = annotation;
			this.subtitle = null;
			
			// For quiz annotations, the first or last subtitle on this page is chosen up front,
			// depending on direction.
			if (hasQuizSubtitles()) {
				findSubtitle(forward, pageIndex);
			}
		}
		
		/**
		 * Quiz 자막을 가지고 있는지 여부.
		 * @return 가지고 있는지 여부
		 */
		private boolean hasQuizSubtitles() {
			return annotation instanceof ScreenAnnotation &&
				((ScreenAnnotation)annotation).getQuizMediaSubtitleInfos() != null;
		}
		
		/**
		 * 자막을 찾는다.
		 * @param forward Forward
		 * @param pageIndex 페이지 인덱스
		 * @return 찾기 성공 여부
		 */
		public boolean findSubtitle(boolean forward, int pageIndex) {
			if (!hasQuizSubtitles()) return false;
			
			List<MediaSubtitleInfo> subtitles = null;
			
			List<MediaSubtitleInfo> tempSubtitles = new ArrayList<MediaSubtitleInfo>();

			List<MediaSubtitleInfo> targetSubtitles = ((ScreenAnnotation)this.annotation).getQuizMediaSubtitleInfos();
			
			if (AssignChecker.isAssigned(targetSubtitles)) {
				for (MediaSubtitleInfo subtitleInfo : targetSubtitles) {
					// Only subtitles on the given page are candidates.
					if (subtitleInfo.getPage() == pageIndex) {
						tempSubtitles.add(subtitleInfo);
					}
				}
			}
			
			if (AssignChecker.isAssigned(tempSubtitles)) {
				subtitles = tempSubtitles;
				
				if (this.subtitle != null) {
					int index = -1;
					MediaSubtitleInfo matchedSubtitle = null;
					
					for (int i=0; i<subtitles.size(); i++) {
						MediaSubtitleInfo subtitle = subtitles.get(i);
						if (this.subtitle.equals(subtitle)) {
							// Steps one subtitle and clamps at the ends, where it returns false so
							// the caller moves to another annotation. For example, with 3
							// subtitles, moving forward from index 2 clamps to 2 and returns
							// false.
							index = i + (forward ? 1 : -1);
							if (index < 0) index = 0;
							if (index > subtitles.size() - 1) index = subtitles.size() - 1;
							else if (index != i) {
								matchedSubtitle = subtitles.get(index);
								
								break;
							}
							
							return false;
						}
					}
					
					// current subtitle not found on this page
					if (matchedSubtitle == null) return false;
					
					this.subtitle = matchedSubtitle;
				} else {
					// With no current subtitle, moving forward picks the first and moving backward
					// picks the last.
					this.subtitle = subtitles.get(!forward ? subtitles.size() - 1 : 0);
				}
				return true;
			}
			
			return false;

		}
		
		/**
		 * 영역을 반환한다. 자막일 경우는 자막의 영역을 반환한다.
		 * @param zoom Zoom
		 * @return 영역
		 */
		public RectF getArea(float zoom) {
			// The union of the subtitle's quads is used. With no quads, the annotation's own area
			// is used instead.
			if (hasQuizSubtitles() && this.subtitle != null) {
				List<QuadrangleSelection> quads = subtitle.getQuards();
				
				if (AssignChecker.isAssigned(quads)) {
					RectF area = new RectF();
					for (QuadrangleSelection quad : quads) {
						area.union(quad.area(zoom));
					}
					return area;
				}
			}
			
			return this.annotation.area(zoom);
		}
		
		/**
		 * Page를 반환한다. 자막일 경우는 자막의 Page를 반환한다.
		 * @return Page
		 */
		public int getPage() {
			if (hasQuizSubtitles() && this.subtitle != null) {
				return this.subtitle.getPage();
			}
			
			return this.annotation.getPage();
		}
		
		/**
		 * Annotation의 참조번호를 반환한다.
		 */
		public int getRefNo() {
			return this.annotation.getRefNo();
		}
	}
}
