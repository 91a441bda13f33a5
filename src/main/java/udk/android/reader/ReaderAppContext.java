/*
 * Holds the single shared reader context: the app context, UI handler, open-document list and
 * optional JavaScript service for the whole library. start fills in the contexts and may launch
 * the JavaScript service, and end stops that service and clears the contexts. documentOpen and
 * documentClose keep the list in step with the service's events. The reportWarning, reportError
 * and reportFatal methods pass native problems to a registered listener if there is one. Otherwise
 * they filter by LibConfiguration.USER_LOG_LEVEL and then log, batch into a short notice, or block
 * on a dialog.
 */
package udk.android.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

import udk.android.code.KeepName;
import udk.android.jni.NativeLibraryService;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormService;
import udk.android.util.AssignChecker;
import udk.android.util.LogUtil;
import udk.android.util.StateObject;
import udk.android.util.ThreadUtil;
import udk.android.widget.Alerter;

/**
 * Singleton Context 객체
 *
 */
@KeepName
public class ReaderAppContext {
	
	/**
	 * Receiver for problem reports; once set through setPdfErrorListener it takes every report,
	 * and the level filter and the UI alerts are skipped.
	 */
	public static interface PDFErrorLisener {
		public void onWarning(String category, int position, String message);
		public void onError(String category, int position, String message);
		public void onFatal(String category, int position, String message);
	}
	
	/**
	 * Singleton 생성자
	 */
	private ReaderAppContext() {
	}
	
	/**
	 * Holds at most three pending notice texts, while errMsgCount counts every report since the
	 * last notice, so the overflow can be shown as a number; the buffer also serves as the lock
	 * for all three fields.
	 */
	private List<String> errMsgBuffer = new ArrayList<String>();
	private int errMsgCount = 0;
	private Thread errAlertThread;
	
	/**
	 * Batches reports that arrive close together into one notice. The first caller starts a thread
	 * that waits 500 ms, joins the buffered texts with blank lines, shows them, and resets the
	 * state. For example, five reports within that window show three messages plus "and 2 more
	 * exceptions". The thread holds the lock while it builds and resets, so a report arriving then
	 * waits and starts a fresh thread afterwards.
	 */
	private void alertError(final Context context, String errMsg) {
		final ReaderAppContext app = this;

		synchronized (errMsgBuffer) {
			errMsgCount++;
			if(errMsgBuffer.size() < 3) {
				errMsgBuffer.add(errMsg);
			}

			if(errAlertThread == null) {

				// Only one alert thread exists at a time; reports made while it sleeps are added
				// to the same batch.
				errAlertThread = new Thread() {
					@Override
					public final void run() {
						ThreadUtil.sleepQuietly(500);

						synchronized (app.errMsgBuffer) {

							String errString = null;
							if(app.errMsgBuffer.size() > 0) {
								errString = app.errMsgBuffer.get(0);
							}
							if(app.errMsgBuffer.size() > 1) {
								for(int i = 1; i < app.errMsgBuffer.size(); i++) {
									errString += "<br><br>" + app.errMsgBuffer.get(i);
								}
							}
							// Counted reports beyond the three stored ones are shown only as a
							// number.
							if(app.errMsgBuffer.size() < app.errMsgCount) {
								errString += "<br><br>" + "and <font color='yellow'>" + (app.errMsgCount - app.errMsgBuffer.size()) + "</font> more exceptions";
							}

							if(AssignChecker.isAssigned(errString)) {
								Alerter.shortNotice(context, Html.fromHtml(errString));
							}

							// Resetting inside the lock together with clearing errAlertThread lets
							// the next report start a new batch.
							app.errMsgCount = 0;
							app.errMsgBuffer.clear();
							app.errAlertThread = null;

						}
					}
				};
				errAlertThread.start();
			}
		}
	}
	
	/**
	 * 문서가 닫힐 때 JavaScript 서비스에 알리고 열린 문서 목록에서 제거한다.
	 */
	public void documentClose(final PDF pdf) {
		// A local copy is used so a concurrent end, which nulls the field, cannot cause a null
		// dereference between the check and the call.
		JavaScriptService jss = this.jss;
		if(jss != null) {
			// The event is sent before removal, so the document is still in the open list while
			// handlers run.
			jss.dispatchEventDocumentClosed(pdf);
		}
		synchronized (opened) {
			opened.remove(pdf);			
		}
	};
	
	/**
	 * 문서가 열릴 때 열린 문서 목록에 추가하고 JavaScript 서비스에 알린다.
	 */
	public void documentOpen(final PDF pdf) {
		// The document is added before the open event, so handlers can already find it through
		// getActiveDoc.
		synchronized (opened) {
			opened.add(pdf);			
		}
		JavaScriptService jss = this.jss;
		if(jss != null) {
			jss.dispatchEventDocumentOpened(pdf);
		}
	}

	/**
	 * Context 종료를 위한 메소드
	 */
	public synchronized void end() {
		// Repeated calls, or a call made without start, do nothing.
		if(!started) return;
		started = false;
		
		uiHandler = null;
		context = null;
		uiContext = null;
		
		if(jss != null) {
			
			jss.dispatchEventAppDestroyed();
			
			// Asks the service to stop, then blocks until its thread finishes, so no script work
			// runs after the contexts are gone.
			jss.requestEnd();
			try {
				jss.join();
			} catch (Exception e) {
				LogUtil.e(e);
			}
			jss = null;
		}
		
	}
	
	/**
	 * 싱글톤 객체 얻기
	 */
	@KeepName
	public static ReaderAppContext getInstance() {
		
		// Double-checked locking; the volatile instance field makes the unsynchronized first read
		// see a fully built object.
		if(instance == null) {
			synchronized (ReaderAppContext.class) {
				if(instance == null) {
					instance = new ReaderAppContext();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Finds an open document by comparing uid with the id it got at open time; a null uid or an
	 * empty list gives null.
	 */
	public PDF getActiveDoc(String uid) {
		if(AssignChecker.isAssigned(opened)) {
			synchronized (opened) {
				for(PDF pdf : opened) {
					if(uid != null && uid.equals(pdf.getUnsafeUidForOpenTime())) {
						return pdf;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the live list itself; code that iterates it should lock on it, as documentOpen and
	 * documentClose do.
	 */
	public List<PDF> getActiveDocs() {
		return opened;
	}
	
	public Context getContext() {
		return context;
	}
	
	public FormService getFormService(PDF doc) {
		return doc.getFormService();
	}
	
	public JavaScriptService getJavaScriptService() {
		return jss;
	}
	
	public Context getUIContext() {
		return uiContext;
	}
	
	@KeepName
	public void reportError(final String category, final int page, final String message) {
		PDFErrorLisener pdfErrorListener = this.pdfErrorListener;
		if(pdfErrorListener != null) {
			pdfErrorListener.onError(category, page, message);
			return;
		}
		
		// Errors are suppressed once the level exceeds 50; warnings already stop above 40 and
		// fatals above 60.
		if(LibConfiguration.USER_LOG_LEVEL > 50) return;
		
		StringBuffer msg = new StringBuffer();
		msg.append("Problem is reported on this PDF - Error<br><br>");
		msg.append("Category : " + category + "<br>");
		msg.append("Position : " + page + "<br>");
		msg.append("Message : <font color='yellow'>" + message + "</font>");

		// Without a UI context the text is only logged as an exception; otherwise it goes into the
		// batched notice.
		Context uiContext = this.uiContext;
		if(uiContext == null) {
			LogUtil.e(new Exception(msg.toString()));
		} else {
			alertError(uiContext, msg.toString());
		}
		
	}
	
	@KeepName
	public void reportError(final String category, final int page, final byte[] message) {
		// Bytes from native code are decoded with the platform default charset.
		reportError(category, page, new String(message));
	}
	
	@KeepName
	public void reportFatal(final String category, final int page, final String message) {
		PDFErrorLisener pdfErrorListener = this.pdfErrorListener;
		if(pdfErrorListener != null) {
			pdfErrorListener.onFatal(category, page, message);
			return;
		}
		
		if(LibConfiguration.USER_LOG_LEVEL > 60) return;
		
		// Plain newlines are used here because this text is shown as a normal string, not parsed
		// as HTML.
		final StringBuffer msg = new StringBuffer();
		msg.append("Problem is reported on this PDF - Fatal\n\n");
		msg.append("Category : " + category + "\n");
		msg.append("Position : " + page + "\n");
		msg.append("Message : " + message);

		final Context uiContext = this.uiContext;
		if(uiContext == null) {
			LogUtil.e(new Exception(msg.toString()));
		} else {
			// Set to true when the dialog is dismissed; the calling thread polls it below.
			final StateObject<Boolean> stopWatchObject = new StateObject<Boolean>(Boolean.valueOf(false));
			ThreadUtil.checkAndRunOnUiThread(new Runnable() {
				
				@Override
				public final void run() {
					Alerter.shortNotice(uiContext, msg.toString());
					// The dialog cannot be cancelled by back or outside touch, so the Ok button is
					// the normal way to release a waiting caller.
					new AlertDialog.Builder(uiContext).setMessage(msg.toString()).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							stopWatchObject.value = true;
						}
					}).setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public final void onCancel(DialogInterface dialog) {
							stopWatchObject.value = true;
						}
					}).show();
				}
				
			});
			
			// UI 스레드가 아니면 대화상자가 닫힐 때까지 대기한다.
			if(!ThreadUtil.isUiThread()) {
				// Polls every 100 ms, so the native caller stays blocked until the user confirms;
				// on the UI thread it does not wait, since waiting there would stop the dialog
				// from ever showing.
				while(!stopWatchObject.value) {
					ThreadUtil.sleepQuietly(100);
				}
			}
		}

	}
	
	@KeepName
	public void reportFatal(final String category, final int page, final byte[] message) {
		reportFatal(category, page, new String(message));
	}
	
	@KeepName
	public void reportWarning(final String category, final int page, final String message) {
		PDFErrorLisener pdfErrorListener = this.pdfErrorListener;
		if(pdfErrorListener != null) {
			pdfErrorListener.onWarning(category, page, message);
			return;
		}
		
		// Warnings are the first to go: any level above 40 silences them.
		if(LibConfiguration.USER_LOG_LEVEL > 40) return;
		
		StringBuffer msg = new StringBuffer();
		msg.append("Problem is reported on this PDF - Warning<br><br>");
		msg.append("Category : " + category + "<br>");
		msg.append("Position : " + page + "<br>");
		msg.append("Message : <font color='yellow'>" + message + "</font>");
		
		Context uiContext = this.uiContext;
		if(uiContext == null) {
			LogUtil.e(new Exception(msg.toString()));
		} else {
			alertError(uiContext, msg.toString());
		}
	}
	
	@KeepName
	public void reportWarning(final String category, final int page, final byte[] message) {
		reportWarning(category, page, new String(message));
	}
	
	public void runOnUIThread(Runnable runnable) {
		// Requires an earlier start; end sets the handler to null.
		uiHandler.post(runnable);
	}
	
	public void setPdfErrorListener(PDFErrorLisener listener) {
		this.pdfErrorListener = listener;
	}
	
	public synchronized void setUIContext(Context uiContext) {
		this.uiContext = uiContext;
	}
	
	/**
	 * The context and handler are replaced on every call, and the UI context only when an Activity
	 * is passed. The JavaScript service is created at most once, and only if enabled and its
	 * native library initialises.
	 */
	public synchronized void start(final Context context, final Handler uiHandler) {

		this.context = context;
		if((context instanceof Activity)) {
			uiContext = context;
		}
		this.uiHandler = uiHandler;
		if(started) return;
		started = true;
		
		if(LibConfiguration.USE_JAVASCRIPT && jss == null) {
			if(NativeLibraryService.initEzpdfJs()) {
				jss = new JavaScriptService(this);
				jss.start();
				
				// The app-inited event is sent only after the service thread is running.
				jss.dispatchEventAppInited();
			}
		}
	}
	
	/**
	 * 내부 JavaScript 처리용 서비스 
	 */
	private JavaScriptService jss;
	
	/**
	 * UI 컨텍스트. 오류 알림 표시에 사용된다.
	 */
	Context uiContext;
	
	/**
	 * 싱글톤 객체
	 */
	private static volatile ReaderAppContext instance;
	
	/***************************************************************************
	 * 내부 데이터 필드 ***/
	
	/**
	 * start 시 설정된 컨텍스트.
	 */
	private Context context;

	/**
	 * 현재 열린 문서 목록
	 */
	private List<PDF> opened = new ArrayList<PDF>();
	
	/**
	 * UI 핸들러. Thread에서 UI 접근 시 활용된다.
	 */
	private Handler uiHandler;
	
	/**
	 * When non-null, the report methods hand everything to it and return early.
	 */
	private PDFErrorLisener pdfErrorListener;
	
	/**
	 * Guards start and end so that initialisation and teardown each run once per cycle.
	 */
	private boolean started;

}
