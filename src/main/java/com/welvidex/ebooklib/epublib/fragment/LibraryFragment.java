/*
 * Shows a web-based library page in a WebView, starting from the "URL" fragment argument. A
 * loading dialog covers each page load, and an error panel appears after repeated load errors or
 * when the network receivers see no network. shouldOverrideUrlLoading catches URL prefixes taken
 * from string resources. The return-book prefix deletes local files and records for an order. The
 * download prefix goes to DownloadController, which decodes the query and asks whether to open the
 * stored book or start a download. The dialog choices travel through Handlers and separate
 * listener classes that reach back through their fragment and controller fields.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.AbookaActivityLauncher;
import com.welvidex.ebooklib.abooka.LoadingDialog;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.StorageMasterDao;
import com.welvidex.ebooklib.abooka.fileimport.BookDownloader;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.download.ByteEncoder;
import com.welvidex.ebooklib.common.download.NetworkStatusUtil;
import com.welvidex.ebooklib.epublib.AudioViewerActivity;
import com.welvidex.ebooklib.epublib.ui.PasswordCheckDialog;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import java.net.URLDecoder;
import java.util.HashMap;

public class LibraryFragment extends Fragment {

	WebView webView;
	private LinearLayout errorLayout;
	private TextView errorMessage;
	private DownloadController downloadController = new DownloadController();
	/**
	 * Set to true by onCreateView, by a request for the current URL and by a failed navigation.
	 * onPageFinished clears it after one forced reload below API 23, and below API 23
	 * shouldOverrideUrlLoading uses it to load other URLs directly.
	 */
	private boolean reloadPending;
	/**
	 * Cancelled and cleared both when a new download starts and when the download dialog is
	 * dismissed.
	 */
	com.welvidex.ebooklib.abooka.fileimport.FileImportTask pendingTask = null;
	private LoadingDialog loadingDialog = null;
	/**
	 * Created lazily by startDownload and reused after that. The handlers and
	 * StoredBookCancelListener also update or cancel it.
	 */
	com.welvidex.ebooklib.abooka.LoadingDialog downloadDialog = null;

	private NetworkReceiver wifiReceiver = new NetworkReceiver();
	private ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
	com.welvidex.ebooklib.epublib.b.ActivityCallback navigationCallbacks = null;

	/**
	 * Counts load errors since the last intercepted navigation, and shouldOverrideUrlLoading
	 * resets it to 0.
	 */
	private int errorCount = 0;
	private String title = "";

	/**
	 * Set in onAttach and cleared in onDetach. URL interception only works while it is non-null.
	 */
	private Activity hostActivity = null;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registrations in onCreateView.
		getActivity().unregisterReceiver(wifiReceiver);
		getActivity().unregisterReceiver(connectivityReceiver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		hostActivity = null;
	}

	@Override
	public void onResume() {
		Log.d(LibraryFragment.class.getSimpleName(), "onResume()");
		super.onResume();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_library, container, false);
		// This makes the first finished page load reload once on devices below API 23.
		reloadPending = true;
		// A new dialog is made for each view creation. It is shown at the end of this method and
		// dismissed by onPageFinished or onReceivedError.
		loadingDialog = new LoadingDialog(getActivity());
		webView = (WebView) view.findViewById(R.id.fragment_library_webView);
		errorLayout = (LinearLayout) view.findViewById(R.id.linear_network_error);
		errorMessage = (TextView) view.findViewById(R.id.tv_error_message);
		configureWebView(webView);
		webView.setFocusableInTouchMode(true);
		webView.requestFocus();
		webView.setOnKeyListener(new LibraryBackKeyListener(this));
		webView.setWebChromeClient(new LibraryChromeClient());
		webView.setWebViewClient(new LibraryWebViewClient());
		// The start URL. ConnectivityReceiver also checks whether it is empty.
		webView.loadUrl(getArguments().getString("URL"));
		getActivity().registerReceiver(connectivityReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		getActivity().registerReceiver(wifiReceiver,new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
		title = getString(R.string.app_name);
		// isShowing is checked so the dialog is not shown twice.
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// The cast fails when the activity does not implement the callback interface, and the
			// error is rethrown with a clearer message. A context that is not an Activity leaves
			// both fields null.
			if(context instanceof Activity) {
				hostActivity = (Activity) context;
				navigationCallbacks = (com.welvidex.ebooklib.epublib.b.ActivityCallback) hostActivity;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}
	/**
	 * Sets up JavaScript, popup windows and no caching. Text zoom is fixed at 100 so the page
	 * ignores the system font scale. The user agent is extended, so version code 57 adds
	 * "_version=57;" plus the custom agent resource and ";webview".
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void configureWebView(WebView webView) {
		PackageInfo pinfo = null;
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setTextZoom(100);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		try {
			pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int versionCode = pinfo.versionCode;
		webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() +
				"_version=" + versionCode + ";" + getString(R.string.app_custom_user_agent) + ";" + "webview");
		Log.w("webagent",webView.getSettings().getUserAgentString());
		// Remote debugging of page contents is only turned on for debuggable builds on API 19 and
		// above.
		if (Build.VERSION.SDK_INT >= 19) {
			ApplicationInfo ai = getActivity().getApplicationInfo();
			if (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(0);
		}

	}
	public class LibraryWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.w("webview", "onPageFinished");
			String title = view.getTitle();
			Log.w("webview", title);
			// A title that contains "LoginRedirect" after its first character leaves the host's
			// title and loading dialog alone, so "xLoginRedirect" matches but a title starting
			// with it does not. Any other title goes to the host.
			try {
				if (title.indexOf("LoginRedirect") > 0) {
					Log.w("webview", "onPageFinished Loading");
				}else{
					Log.w("webview", "onPageFinished not Loading");
					navigationCallbacks.onPageTitleChanged(title);
					navigationCallbacks.dismissLoadingDialog();
				}

				// The fragment's own dialog is dismissed in both branches.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				if (reloadPending) {
					if(view != null){
						reloadPending = false;
						if (Build.VERSION.SDK_INT < 23) view.reload();
					}
				}
				reloadPending = false;
			} catch (Exception e) {
				e.printStackTrace();
			}


		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d("URL=",url);
			try {
				if(!loadingDialog.isShowing()){
					loadingDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onReceivedError(WebView view,
		                            WebResourceRequest request, WebResourceError error) {
			Log.e("test", "recevie error");
			// Worked trace: the first and second errors each sleep 50 ms and reload. The third
			// error shows the error panel and description and closes the loading dialog.
			errorCount++;

			if (errorCount < 3) {
				try {
					Thread.sleep(50);
					view.reload();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			super.onReceivedError(view, request, error);
			Log.d("WebView", "onReceivedError!!");
			// The error description is only set on API 23 and above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				errorMessage.setText(error.getDescription());
			}
			errorLayout.setVisibility(View.VISIBLE);
			try {
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceivedSslError(WebView view,
		                               SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			Log.e("test", "ssl");
			// A failing page whose URL is http is loaded again with https, and other URLs are only
			// passed to the default handling.
			String url = view.getUrl();
			if (url.startsWith("http://")) {
				url = url.replace("http://", "https://");
				view.loadUrl(url);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			try {
				// If the dialog's activity is finishing, a new dialog bound to the current context
				// replaces it. If the dialog has no owner activity, nothing is shown.
				if(loadingDialog.getOwnerActivity() != null) {
					if (loadingDialog.getOwnerActivity().isFinishing()) {
						if(getContext() != null) {
							loadingDialog = new LoadingDialog(getContext());
							if (!loadingDialog.isShowing()) loadingDialog.show();
						}
					} else {
						if (!loadingDialog.isShowing()) loadingDialog.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each new navigation gets two fresh retries in onReceivedError.
			errorCount = 0;
			Log.i("url", "" + url.toString());
			try {
				errorLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(hostActivity != null) {
				// The URL form is the returnbook prefix, then "orderid=", then the order sequence.
				// For example, prefix + "orderid=123" gives "123", and that order's files and
				// content group are deleted.
				if (url.startsWith(hostActivity.getString(R.string.returnbook))) {

					try {
						String ssc = url.substring(hostActivity.getString(R.string.returnbook).concat("orderid=").length(), url.length());
						ContentRecord cr = ContentDao.findByOrderSeq(DbManager.getHelper(hostActivity), ssc);
						if (cr != null) {
							BookDownloader.deleteContentFiles(hostActivity, cr);
							ContentMasterDao.deleteContentGroup(DbManager.getHelper(hostActivity), cr.contentId, cr.storageId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The page reloads even when no record was found or the deletion threw, and
					// the URL is always consumed.
					view.reload();
					return true;
				} else if (url.startsWith(hostActivity.getString(R.string.downbook))) {
					try {
						downloadController.startDownload(url);
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(hostActivity, "등록에 실패하였습니다.", Toast.LENGTH_LONG).show();
						return true;
					}
				} else if (url.startsWith(hostActivity.getString(R.string.open_web_scheme))) {
					try {
						String message = URLDecoder.decode(url.substring(hostActivity.getString(R.string.open_web_scheme).length(), url.length()), "utf-8");
						Intent nextScreen = new Intent(getContext(), AudioViewerActivity.class);
						nextScreen.putExtra("URL", message);
						startActivity(nextScreen);
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(hostActivity, "등록에 실패하였습니다.", Toast.LENGTH_LONG).show();
					}
				} else if (url.startsWith("intent://")) {//스키마 예외처리
					try {
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						if (hostActivity.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
							startActivity(intent);
						} else {
							Intent mint = new Intent(Intent.ACTION_VIEW);
							mint.setData(Uri.parse("market://details?id=" + intent.getPackage()));
							startActivity(mint);
						}
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (url.startsWith("market://")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);// 마켓으로 이동
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} else {
					try {
						String currentUrl = view.getUrl();

						String newUrl = url.toString();


						// With no current URL, the WebView loads the request normally. Asking for
						// the current URL again arms reloadPending and reloads. Below API 23,
						// while reloadPending is set, a different URL outside the app scheme is
						// loaded explicitly.
						if (currentUrl == null) return false;
						if (currentUrl.equals(newUrl)) {
							reloadPending = true;
							view.reload();
						} else  {
							if (Build.VERSION.SDK_INT < 23 && reloadPending) {
								if (!newUrl.startsWith(hostActivity.getString(R.string.app_url_scheme))) {
									view.loadUrl(newUrl);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("WebView", "Exception!!");
						reloadPending = true;
					}

				}
			}

			// Returning false lets the WebView load the URL itself.
			return false;
		}
	}

	/**
	 * Passes every received page title to the host activity.
	 */
	public class LibraryChromeClient extends WebChromeClient{
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			navigationCallbacks.onPageTitleChanged(title);
		}
	}



	/**
	 * Shows the error panel when NetworkStatusUtil reports type 0 after a Wi-Fi state change, and
	 * hides it otherwise.
	 */
	public class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkStatusUtil.getNetworkType(getActivity()) == 0) {
				errorLayout.setVisibility(View.VISIBLE);
			} else {
				errorLayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Works like NetworkReceiver, except that with a network and an empty start URL it asks the
	 * host to reload its menu and leaves the panel as it is.
	 */
	public class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkStatusUtil.getNetworkType(getActivity()) == 0) {
				errorLayout.setVisibility(View.VISIBLE);
			} else if (getArguments().getString("URL").equals("")) {
				navigationCallbacks.reloadMenu();
			} else {
				errorLayout.setVisibility(View.GONE);
			}
		}
	}



	/**
	 * Drives the download flow. startDownload shows the dialog, then handleDownloadUrl parses the
	 * URL and asks the user. The listener classes then post to storeHandler or start the download.
	 */
	class DownloadController {
		// outer fragment, used by the dialog listeners
		final LibraryFragment fragment = LibraryFragment.this;
		private MessageHandler messageHandler = new MessageHandler();
		private StoredFileHandler storedFileHandler = new StoredFileHandler();
		private ProgressHandler progressHandler = new ProgressHandler();
		StoreHandler storeHandler = new StoreHandler();

		/**
		 * Shows msg.obj as the message of an alert whose confirm button runs CancelTaskListener.
		 */
		class MessageHandler extends Handler {
			// outer controller, used by the dialog listeners
			final DownloadController controller = DownloadController.this;
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					new AlertDialog.Builder(getActivity())
							.setMessage(msg.obj.toString())
							.setPositiveButton(getResources().getString(R.string.confirm), new CancelTaskListener(this))
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}


		/**
		 * Marks the file as stored in the progress text. With auto-open on, it closes the dialog
		 * and opens the single-book screen. Otherwise it asks first, and the answer goes to
		 * LibraryActionListener or CancelRequestListener.
		 */
		class StoredFileHandler extends Handler {
			// outer controller, used by the dialog listeners
			final DownloadController controller = DownloadController.this;
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					if (downloadDialog != null) {
						downloadDialog.progressText
								.setText(getResources().getString(R.string.alert_stored_file));
					}

					if (AppPreferences.isAutoopenUse(getContext())) {
						if (downloadDialog != null) {
							downloadDialog.cancel();
						}
						AbookaActivityLauncher.openSingleBook(getActivity());
					} else {
						new AlertDialog.Builder(getActivity())
								.setCancelable(false)
								.setMessage(getResources().getString(R.string.alert_stored_reading_confirm))
								.setPositiveButton(getResources().getString(R.string.confirm), new LibraryActionListener(this))
								.setNegativeButton("취소", new CancelRequestListener(this)).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * Copies msg.obj into the download dialog's progress text.
		 */
		private class ProgressHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					if (downloadDialog != null) {
						downloadDialog.progressText.setText(msg.obj.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The text after the downbook prefix, minus a leading "?", is decoded with ByteEncoder and
		 * trimmed. It is then split into key=value pairs, so "order_seq=12&book_nm=A%20B" gives
		 * order_seq "12" and book_nm "A B".
		 */
		private void handleDownloadUrl(String checkedUrl) {
			HashMap<String, String> hm = new HashMap<String, String>();
			// For a URL without the downbook prefix nothing happens, and the dialog shown by
			// startDownload stays open.
			if (checkedUrl.startsWith(getActivity().getString(R.string.downbook))) {
				String sss = "";
				if(checkedUrl.startsWith(getActivity().getString(R.string.downbook))) {
					sss = checkedUrl.substring(getActivity().getString(R.string.downbook).length());
				}else{
					// skip the fixed-length scheme prefix
					sss = checkedUrl.substring(33);
				}
				if(sss.startsWith("?")) {
					sss = sss.substring(1, sss.length());
				}
				byte[] bsss = ByteEncoder.decode(sss);
				sss = new String(bsss).trim();
				try {
					String[] myTokens = null;
					// When the dasan resource is "true", the whole decoded text is the query.
					// Otherwise the query is the part after the first "?". If there is no "?",
					// rest[1] throws and the catch ends the method without a dialog.
					if(Boolean.parseBoolean(getActivity().getString(R.string.dasan))){
						myTokens = sss.split("&");
					}else{
						String[] rest = sss.split("\\?");
						myTokens = rest[1].split("&");
					}
					for (int i = 0; i < myTokens.length; i++) {
						String[] kv = myTokens[i].split("=");
						// A token without exactly one "=" is stored with an empty value, so "flag"
						// and "a=b=c" map "flag" and "a" to "".
						if (kv.length == 2) {
							hm.put(kv[0], URLDecoder.decode(myTokens[i].split("=")[1], "UTF-8"));
						} else {
							hm.put(kv[0], "");
						}
					}

					// For an order that is already stored, confirm opens it through storeHandler
					// and cancel closes the download dialog. Otherwise confirm starts the download
					// with the original URL.
					boolean hasContent = ContentDao.existsByOrderSeq(
							DbManager.getHelper(getActivity()), hm.get("order_seq"));
					if (hasContent) {
						String orderSeq = hm.get("order_seq");
						AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
						alert.setTitle(getActivity().getString(R.string.dialog_title_hascontent));
						alert.setMessage(hm.get("book_nm") + getString(R.string.dialog_msg_hascontent));
						alert.setPositiveButton(getActivity()
										.getString(R.string.confirm),
								new ConfirmOrderListener(this, orderSeq));
						alert.setNegativeButton(getActivity()
										.getString(R.string.cancel),
								new StoredBookCancelListener(this));
						alert.show();
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
						alert.setTitle(getActivity().getString(R.string.dialog_title_hascontent));
						alert.setMessage(hm.get("book_nm") + getActivity().getString(R.string.dialog_msg_hasnotcontent));
						alert.setPositiveButton(getActivity()
										.getString(R.string.confirm),
								new DownloadStartListener(this, checkedUrl));
						alert.setNegativeButton(getActivity()
										.getString(R.string.cancel),
								new DismissDialogListener(this));
						alert.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Cancels the previous import task before starting, so only one runs at a time.
		 */
		public void startDownload(String url) {
			if (pendingTask != null) {
				pendingTask.cancelTask();
				pendingTask = null;
			}
			if (downloadDialog == null) {
				downloadDialog = new LoadingDialog(getActivity());
				downloadDialog.setCancelable(true);
			}
			downloadDialog.show();
			// The dismiss listener is attached again on every call, so dismissing the dialog
			// cancels whichever task is pending.
			downloadDialog.setOnDismissListener(new DownloadDismissListener(this));
			downloadDialog.showLoading();
			downloadDialog.titleLayer.setVisibility(View.GONE);
			downloadDialog.progressText.setText("파일을 내서재에 등록중입니다.");

			handleDownloadUrl(url);
		}
		/**
		 * Receives the order sequence from ConfirmOrderListener. It first closes the download
		 * dialog, then opens the stored book or asks for the storage password.
		 */
		class StoreHandler extends Handler {
			// outer controller, used by the dialog listeners
			final DownloadController controller = DownloadController.this;
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				try {
					if (downloadDialog != null) {
						downloadDialog.cancel();
					}
					try {
						// A null obj becomes the string "null", which finds no record. The null
						// record then throws and is caught below.
						String ssc = String.valueOf(msg.obj);
						InnDatabaseHelper helper = DbManager.getHelper(getActivity());
						ContentRecord cr = ContentDao.findByOrderSeq(helper, ssc);
						// msg.obj is the order sequence. Storage 1 and a storage without password
						// open directly. A password-protected storage opens directly only when it is
						// the current bookshelf; otherwise a password check runs first.
						if (cr.contentStorageId == 1) {
							AbookaActivityLauncher.openBook(getActivity(), cr);
						} else {
							HashMap<String, String> storage = StorageMasterDao.findStorage(helper, null, cr.contentStorageId);
							// A storage counts as protected when its SM_STORAGE_PASSWORD value is
							// not empty.
							if (storage.get("SM_STORAGE_PASSWORD").length() > 0) {

								if (AppPreferences.getCurrentBookshelfId(getActivity()) == cr.contentStorageId) {
									AbookaActivityLauncher.openBook(getActivity(), cr);
								} else {
									// 비밀번호 확인
									final PasswordCheckDialog passDialog = new PasswordCheckDialog(getActivity());
									passDialog.setCanceledOnTouchOutside(false);
									passDialog.show();
									passDialog.titleText.setText(storage.get("SM_STORAGE_TITLE"));
									// PasswordCheckListener gets the dialog, the storage row and
									// the record, so it can check the entry and open the book.
									passDialog.okButton.setOnClickListener(new PasswordCheckListener(this, passDialog, storage, cr));
								}
							} else {
								AbookaActivityLauncher.openBook(getActivity(), cr);
							}

						}


					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
