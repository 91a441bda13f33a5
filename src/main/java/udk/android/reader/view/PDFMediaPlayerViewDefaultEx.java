/*
 * Wraps a MediaPlayView and a MediaControlToolbarForSample in a FrameLayout that fills this view,
 * and passes playback queries and commands to the play view. Once the play view is released, those
 * methods return neutral defaults. initResource only stores the media arguments, and play() later
 * hands them to playMedia. setControllerSetting records the controller options and initialises the
 * toolbar; for non-video media it also hides the play view and resizes the container. Activation
 * callbacks from the play view turn drag-to-move listeners on or off and are passed on to the
 * toolbar and to this view's listeners. Clicks are routed through this class's onClick, so that
 * with the advanced toolbar enabled a tap toggles the toolbar instead of reaching the registered
 * listener.
 */
package udk.android.reader.view;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.menu.bottomtoolbar.MediaControlToolbarForSample;
import udk.android.widget.media.MediaPlayView;

/**
 * Media Player 클래스입니다. this 및 기능이 {@link MediaPlayView}에 위임되어 있습니다.
 *
 */
public class PDFMediaPlayerViewDefaultEx extends PDFMediaPlayerView implements View.OnClickListener, View.OnDragListener, View.OnLongClickListener, MediaPlayView.Listener {
	
	/**
	 * Holds the play view with the toolbar stacked above it, because children added later to a
	 * FrameLayout draw on top.
	 */
	private FrameLayout mediaContainer;
	private MediaPlayView mediaPlayView;
	
	/**
	 * Cleared by a successful dispose; onActivated, onDeactivated, onClick and getMinimumViewRect
	 * check it for null before use.
	 */
	private MediaControlToolbarForSample toolbar;
	
	/**
	 * Listener given to setOnClickListener; onClick calls it only when the advanced toolbar branch
	 * is not taken.
	 */
	private View.OnClickListener clickListener; 
	
	/**
	 * Fallback returned by getMinimumViewRect when the toolbar does not supply a rect; for
	 * non-video media, whether it is null also picks WRAP_CONTENT or MATCH_PARENT sizing.
	 */
	private RectF minimumViewRect;
	
	// for Advanced 
	private boolean controllerEnabled;
	/**
	 * Only the value 1 lets updateDragListeners register drag-to-move.
	 */
	private int controllerType;
	/**
	 * Passed unchanged to toolbar.initFor.
	 */
	private int controllerOption;
	
	// play() 시 사용되는 미디어 정보
	private Uri mediaUri;
	/**
	 * These three values and mediaUri are set by initResource and passed as they are to playMedia
	 * by play().
	 */
	private boolean mediaFlag;
	private int mediaOffset;
	private int mediaLength;
	
	/**
	 * Edits the existing layout params in place, so the view must already have params from being
	 * added to a parent; nothing here requests a new layout, so callers do that afterwards.
	 */
	private static void applyLayoutSize(View view, boolean isPdfAnnot) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if(isPdfAnnot) {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}
	
	public PDFMediaPlayerViewDefaultEx(Context context) {
		super(context);
		
		mediaContainer = new FrameLayout(context);
		addView(mediaContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		mediaPlayView = new MediaPlayView(context);
		mediaPlayView.addListener(this); // MediaPlayView Listener
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mediaContainer.addView(mediaPlayView, layoutParams);
		
		/**
		 * 미디어독 ToolBar 레이아웃 추가
		 */
		toolbar = new MediaControlToolbarForSample(getContext());
		FrameLayout.LayoutParams toolbarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Spans the full width and sits at the bottom edge of the container, over the play view.
		toolbarParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
		mediaContainer.addView(toolbar, toolbarParams);
	}
	
	// for Media DragDrop
	private boolean dragOverPdfView = false;
	
	/**
	 * 비디오의 경우, 드랙 불가능
	 * 컨트롤러 타입이 1인 경우에만 드래그가 가능하다.
	 * 
	 * @param enable true이면 드래그 리스너를 등록하고, false이면 해제한다.
	 */
	private void updateDragListeners(boolean enable) {
		// Video players never get drag listeners.
		if (isVideo())
			return;
		
		if (controllerType==1) {
			// Passing null unregisters, so the same calls both enable and disable drag-to-move on
			// the PDF view, the toolbar and this view.
			getPDFView().setOnDragListener(enable ? this : null);
			toolbar.setOnLongClickListener(enable ? this : null);
			setOnLongClickListener(enable ? this : null);
			setOnDragListener(enable ? this : null);
		}
	}
	
	// dispose media player
	@Override
	public boolean dispose() {
		// The default dispose passes false to uiDeactivateMedia.
		return dispose(false);
	}
	
	/**
	 * @param stop true이면 미디어를 완전히 제거 : 기본은 false
	 */
	@Override
	public boolean dispose(boolean stop) {
		// A second dispose after a successful one returns false.
		if (mediaPlayView == null) {
			return false;
		}
		// References are released only when the play view reports that it deactivated; otherwise
		// everything stays in place and false is returned.
		if (mediaPlayView.uiDeactivateMedia(stop)) {
			mediaPlayView.removeListener(this);
			mediaPlayView = null;
			if (toolbar != null) {
				toolbar = null;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public int getControllerType() {
		return controllerType;
	}
	
	@Override
	public Uri getCurrentMedia() {
		// Each delegating getter returns a neutral value (null, 0 or false) once the play view has
		// been released.
		if (mediaPlayView == null)
			return null;
		return mediaPlayView.getCurrentMedia();
	}
	
	@Override
	public int getCurrentPosition() {
		if (mediaPlayView == null)
			return 0;
		return mediaPlayView.getCurrentPosition();
	}
	
	@Override
	public int getDuration() {
		if (mediaPlayView == null)
			return 0;
		return mediaPlayView.getDuration();
	}
	
	@Override
	public RectF getMinimumViewRect() {
		// Priority order: the toolbar's rect while the controller is enabled, then the stored
		// rect, then this view's own getRectF.
		if (controllerEnabled && toolbar != null) {
			return toolbar.getMinimumViewRect();
		} else if (minimumViewRect != null) {
			return minimumViewRect;
		}
		return getRectF();
	}
	
	/**
	 * play시 사용할 미디어 정보 설정
	 */
	@Override
	public void initResource(Uri mediaUri, boolean isExternalMedia, int pdfMinVersion, int pdfMaxVersion) {
		// Nothing is loaded here; the values take effect at the next play().
		this.mediaUri = mediaUri;
		this.mediaFlag = isExternalMedia;
		this.mediaOffset = pdfMinVersion;
		this.mediaLength = pdfMaxVersion;
	}
	
	@Override
	public boolean isMediaActivated() {
		if (mediaPlayView == null)
			return false;
		return mediaPlayView.isMediaActivated();
	}

	@Override
	public boolean isMediaInFadeOut() {
		if (mediaPlayView == null)
			return false;
		return mediaPlayView.isMediaInFadeOut();
	}

	@Override
	public boolean isMediaUseFadeOut() {
		if (mediaPlayView == null)
			return false;
		return mediaPlayView.isMediaUseFadeOut();
	}

	@Override
	public boolean isPlayCompletion() {
		if (mediaPlayView == null)
			return false;
		return mediaPlayView.isPlayCompletion();
	}
	
	@Override
	public boolean isPlaying() {
		if (mediaPlayView == null)
			return false;
		return mediaPlayView.isPlaying();
	}
	
	@Override
	public boolean isRepeat() {
		if (mediaPlayView == null)
			return false;
		return mediaPlayView.isRepeat();
	}
	
	@Override
	public void onActivated(MediaPlayView playView_) {
		// Drag setup and toolbar notification happen only while a toolbar exists, but listeners
		// are notified either way.
		if (toolbar != null) {
			// dragdrop 설정
			updateDragListeners(true);
			// ControlToolbar에게 이벤트 전달
			toolbar.onActivated(playView_);
		}
		// PDFMediaPlayerViewListener
		fireActivated();
	}
	
	@Override
	public void onClick(View v) {
		// Toggles only between VISIBLE and GONE; a toolbar that is INVISIBLE stays that way.
		if (LibConfiguration.USE_MEDIA_ADVANCED_CONTROL_TOOLBAR && controllerEnabled) {
			if (toolbar != null) {
				if (toolbar.getVisibility() == View.VISIBLE) {
					toolbar.setVisibility(View.GONE);
				} else if (toolbar.getVisibility() == View.GONE) {
					toolbar.setVisibility(View.VISIBLE);
				}
			}
		} else if (clickListener != null) {
			clickListener.onClick(v);
		}
	}
	
	@Override
	public void onDeactivated(MediaPlayView playView_) {
		if (toolbar != null)
			updateDragListeners(false);
		// PDFMediaPlayerViewListener
		fireDeactivated();
	}
	
	// for Drag Event
	@Override
	public boolean onDrag(View v, DragEvent event) {
		// The listener is registered on both this view and the PDF view, so v tells which one
		// received the event.
		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_STARTED:
			// Reset at each drag start, so a drop counts only if a location event reached the PDF
			// view during this drag.
			dragOverPdfView = false;
			if (v != null)
				v.setVisibility(View.INVISIBLE);
			break;
		case DragEvent.ACTION_DRAG_LOCATION:
			if (v != null && v.equals(getPDFView())) {
				dragOverPdfView = true;
			}
			break;
		case DragEvent.ACTION_DROP:
			if (dragOverPdfView) {
				// The local state is the object passed to startDrag in onLongClick, which is this
				// view.
				View droppedView = (View) event.getLocalState();
				if (droppedView != null) {
					// 드롭 위치가 뷰의 중앙이 되도록 폭/높이의 절반만큼 보정
					float x = event.getX() - (this.getWidth()/2);
					float y = event.getY() - (this.getHeight()/2);
					// PDFView의 경계를 되돌린다.
					if (x < 0) x = 0f;
					if (y < 0) y = 0f;
					// PDFView의 경계를 넘겼는지 체크
					View pdfView = getPDFView();
					if (pdfView!=null) {
						// Example: PDF view width 800, this view width 100, x 750 gives 850 > 800,
						// so x becomes 700.
						if ( (x+this.getWidth()) > pdfView.getWidth() )
							x = pdfView.getWidth() - this.getWidth();
						if ( (y+this.getHeight()) > pdfView.getHeight() )
							y = pdfView.getHeight() - this.getHeight();
					}
					setViewPosition(x, y);
				}
			}
			break;
		case DragEvent.ACTION_DRAG_ENTERED:
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			break;
		case DragEvent.ACTION_DRAG_ENDED:
			if (v != null)
				v.setVisibility(View.VISIBLE);
			break;
		}
		// Returning true for every action, including ACTION_DRAG_STARTED, keeps both views
		// receiving events for the rest of the drag.
		return true;
	}
	
	// for OnLongClicklistener (drag start)
	@Override
	public boolean onLongClick(View v) {
		//Create a ClipData we can drag around
		String tag = "PDFMediaPlayerViewDefault";
		// The clip holds only a fixed tag; the drop handler uses the local state instead.
		ClipData.Item item = new ClipData.Item(tag);
		String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
		ClipData dragData = new ClipData(tag, clipDescription, item);
		
		// The shadow is drawn from this whole view, even when the long press came from the
		// toolbar.
		View.DragShadowBuilder myShadow = new View.DragShadowBuilder(this);
		
		//Start the drag
		this.startDrag(dragData, myShadow, PDFMediaPlayerViewDefaultEx.this, 0);
		return true;
	}
	
	@Override
	public void onPlayStateChanged(MediaPlayView view, boolean uiStart) {
		if (uiStart) {
			// uiStart true reports a play status change; false reports a setting change.
			firePlayStatusChanged();
		} else {
			firePlaySettingChanged();
		}
	}
	
	@Override
	public void pause() {
		if (mediaPlayView == null)
			return;
		mediaPlayView.pauseMedia();
	}
	
	@Override
	public void play() {
		if (mediaPlayView == null)
			return;
		// Uses whatever initResource last stored; the fields hold their defaults if it was never
		// called.
		mediaPlayView.playMedia(mediaUri, mediaFlag, mediaOffset, mediaLength);
	}
	
	@Override
	public void resume() {
		if (mediaPlayView == null)
			return;
		
		mediaPlayView.resumeMedia();
	}
	
	@Override
	public void seekBy(int msec_) {
		if (mediaPlayView == null)
			return;
		
		mediaPlayView.seekBy(msec_);
	}
	
	@Override
	public boolean seekTo(int msec) {
		if (mediaPlayView == null)
			return false;
		
		return mediaPlayView.seekTo(msec);
	}
	
	@Override
	public void setControllerSetting(boolean isEnabled, int controllerType, int controllerOption, RectF minimumViewRect) {
		this.controllerEnabled = isEnabled;
		this.controllerType = controllerType;
		this.controllerOption = controllerOption;
		this.minimumViewRect = minimumViewRect;
		// A disabled toolbar is hidden but still initialised below.
		if (isEnabled==false)
			toolbar.setVisibility(View.GONE);
		toolbar.initFor(getPDFView(), mediaPlayView, getTitle(), this.getPage(), isVideo(), controllerOption);
		
		// 동영상이 아닌 경우 재생 뷰를 숨기고 레이아웃 크기를 조정
		if (isVideo() == false) {
			mediaPlayView.setVisibility(View.GONE);
	        // A non-null minimum rect makes both fill their parent; otherwise they wrap their
	        // content.
	        applyLayoutSize(mediaContainer, ((minimumViewRect) != null));
	        applyLayoutSize(toolbar, ((minimumViewRect) != null));

		    // Posted, so the layout request runs after the current call instead of inside it.
		    post(new Runnable(){ @Override public void run() {requestLayout();}});
		}
		
	}
	
	@Override
	public void setEffectFadeDuration(int msec) {
		if (mediaPlayView == null)
			return;
		
		mediaPlayView.setEffectFadeDuration(msec);
	}

	@Override
	public void setEffectUseFadeIn(boolean use) {
		if (mediaPlayView == null)
			return;
		
		mediaPlayView.setEffectUseFadeIn(use);
	}

	@Override
	public void setEffectUseFadeOut(boolean use) {
		if (mediaPlayView == null)
			return;
		
		mediaPlayView.setEffectUseFadeOut(use);
	}

	// 명시적으로 onClick 분기되도록 처리
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		this.clickListener = l;
		// Registers this class as the real listener, so every click goes through onClick, which
		// decides whether to forward it.
		super.setOnClickListener(this);
	}

	@Override
	public void setPreventTouch(boolean prevent) {
		if (mediaPlayView == null)
			return;
		
		mediaPlayView.setPreventTouch(prevent);
	}
	
	@Override
	public void setRepeat(boolean repeat) {
		if (mediaPlayView == null)
			return;
		
		mediaPlayView.setRepeat(repeat);
	}

	@Override
	public void stop() {
		// Disposes with stop set to true; if that succeeds the play view is released and later
		// playback calls do nothing.
		dispose(true);
	}

}
