/*
 * Shows the user's rented books as rows, each with open/download, extend and return buttons, and
 * reloads that list after returns, extensions and activity results. A reload shows loadingDialog
 * and runs ListLoadTask. Its onPreExecute clears rentalList, and its onPostExecute starts
 * RefreshTask when the list is non-empty; that task's worker posts RentalListRenderer to the UI
 * thread. ReturnTask and ExtendTask treat an empty result string as success and start the same
 * reload. Downloader runs a FileImportTask whose four handlers drive progressDialog and open the
 * imported book. Before most task starts the previous task in the same field is cancelled, and
 * onDestroy cancels all of them.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.welvidex.ebooklib.abooka.fileimport.BookDownloader;
import com.welvidex.ebooklib.abooka.fileimport.FileImportTask;
import com.welvidex.ebooklib.abooka.ui.AbookaItemBookCover_FrameLayout;
import com.welvidex.ebooklib.common.download.DateFormatUtil;
import com.welvidex.ebooklib.common.log.ExceptionLogger;
import com.welvidex.ebooklib.epublib.b.ActivityCallback;
import com.welvidex.ebooklib.util.IprThreadStopDataUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class RentalBookFragment extends Fragment 
{
	/**
	 * Filled from the default display's metrics in onCreateView.
	 */
	private DisplayMetrics dm;
	
	/**
	 * Import task started by Downloader.startDownload; a new download cancels the previous one,
	 * and onDestroy cancels it.
	 */
	FileImportTask mTask = null;
	/**
	 * Dialog for the download path only; the Downloader handlers null-check it because onDestroy
	 * nulls it.
	 */
	LoadingDialog progressDialog = null;
	/**
	 * Shared by the list load, refresh, return and extend flows; each flow reuses the existing
	 * instance and creates one only when the field is null.
	 */
	LoadingDialog loadingDialog = null;
	/**
	 * Built with the fragment, so its no-argument Handlers bind to the Looper of the thread that
	 * constructs the fragment.
	 */
	Downloader downloader = new Downloader();
	/**
	 * Set in onAttach by casting the activity; a host that does not implement ActivityCallback
	 * throws ClassCastException there.
	 */
	ActivityCallback mCallback = null;
	
	LinearLayout rUIListContainer = null;
	
	/**
	 * Cleared in ListLoadTask.onPreExecute; its size then decides whether RefreshTask starts.
	 * fillRentalList has a local of the same name that hides this field.
	 */
	List<HashMap<String, Object>> rentalList = new ArrayList<HashMap<String, Object>>();
	
	private RefreshTask refreshTask = null;
	
	ListLoadTask listLoadTask = null;
	ReturnTask returnTask = null;
	ExtendTask extendTask = null;
	
	@Override
	public void onDestroy()
	{
		// Cancelling the import task first stops it from posting more messages before the queues
		// below are emptied.
		super.onDestroy();
		
		if(mTask != null)
		{
			mTask.cancelTask();
			mTask = null;
		}
		// removeCallbacksAndMessages(null) drops every pending message, so no handler touches a
		// dialog or the activity after destruction.
		downloader.mProgressHandler.removeCallbacksAndMessages(null);
		downloader.mStoredHandler.removeCallbacksAndMessages(null);
		downloader.mMessageHandler.removeCallbacksAndMessages(null);
		downloader.mOpenHandler.removeCallbacksAndMessages(null);
		// Dismissing here keeps the dialog windows from outliving the fragment; the fields are
		// nulled so later null checks skip them.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
		// cancelTask on each task calls cancel(true), which interrupts a running worker, and stops
		// that task's stopData.
		if(extendTask != null)
		{
			extendTask.cancelTask();
			extendTask = null;
		}
		if(returnTask != null)
		{
			returnTask.cancelTask();
			returnTask = null;
		}
		
		if(listLoadTask != null)
		{
			listLoadTask.cancelTask();
			listLoadTask = null;
		}
		
		if(refreshTask != null)
		{
			refreshTask.cancelTask();
			refreshTask = null;
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Called from RefreshTask's worker thread, so the render is posted to the UI thread. It is
	 * queued before that task's result, so the list is drawn before onPostExecute closes the
	 * loading dialog. A null from getActivity() throws here, and RefreshTask returns -1.
	 */
	public void refreshOnUiThread()
	{
		Activity activity = this.getActivity();
		
		activity.runOnUiThread(new RentalListRenderer(this));
	}

	
	/**
	 * setCancelable(false) means back or an outside touch cannot close the prompt, so only a
	 * button closes it. Yes goes to NetworkRetryListener with the row's map, and no goes to
	 * CancelDialogListener.
	 */
	public void showReturnConfirm(HashMap<String, String> map)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setMessage("콘텐츠를 반납 하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton(this.getResources().getString(R.string.yes), new NetworkRetryListener(this, map))
				.setNegativeButton(this.getResources().getString(R.string.no), new CancelDialogListener(this));
		
		builder.setTitle("알림");
        builder.show();
	}
	
	// true once the day before the expiry date has been reached
	public boolean isExpired(HashMap<String, String> map)
	{
		// Worked case: exp_dt is 10:00 on day D, so the cut-off becomes 10:00 on day D-1. At 09:59
		// on D-1 the method returns false, and from 10:00 on D-1 onward it returns true. A missing
		// or unparsable exp_dt makes the catch return false. The result decides whether
		// fillRentalList shows the extend button.
		boolean expired = false; 
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			// Formatting now and parsing it back drops milliseconds. If DateFormatUtil's output
			// does not match this pattern, the parse throws and the method returns false.
			Date today = sdf.parse(DateFormatUtil.formatDateTime(new Date()));
			
			Date expiredDt = sdf.parse(map.get("exp_dt").toString());
			// Date normalizes the day, so subtracting one from the first of a month gives the last
			// day of the previous month.
			expiredDt.setDate(expiredDt.getDate() - 1);
			
			expired = today.before(expiredDt);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return !expired;
	}
	
	
	/**
	 * Same non-cancelable prompt shape as showReturnConfirm. Yes goes to DownloadDialogListener
	 * with the map, and no goes to RentalExtendCancelListener.
	 */
	public void showExtendConfirm(HashMap<String, String> map)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setMessage("콘텐츠를 연장 하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton(this.getResources().getString(R.string.yes), new DownloadDialogListener(this, map))
				.setNegativeButton(this.getResources().getString(R.string.no), new RentalExtendCancelListener(this));
		
		builder.setTitle("알림");
        builder.show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_rentalbook, container, false);
		rUIListContainer = (LinearLayout) rootView.findViewById(R.id.list_container);
		
		// The root must be focusable and focused to receive key events for
		// RentalBookBackKeyListener.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new RentalBookBackKeyListener(this));
		
		dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		try
		{
			// Cancelling an earlier load first keeps two ListLoadTasks from clearing rentalList
			// and closing the shared dialog out of order.
			if(listLoadTask != null)
			{
				listLoadTask.cancelTask();
				listLoadTask = null;
			}
			
			if(this.loadingDialog == null)
			{
				this.loadingDialog = new LoadingDialog(this.getActivity());
			}
			
			this.loadingDialog.show();
			this.loadingDialog.backBlocked = true;
			this.loadingDialog.showLoading();
			this.loadingDialog.titleLayer.setVisibility(View.GONE);
			this.loadingDialog.progressText.setText(this.getResources().getString(R.string.check_lending_book_list));
			
			listLoadTask = new ListLoadTask(this.getActivity());
			listLoadTask.execute();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ExceptionLogger.logException(e);
			Toast.makeText(getContext(), this.getResources().getString(R.string.error_data_notfound), Toast.LENGTH_LONG).show();
		}

        return rootView;
    }
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mCallback = (ActivityCallback)activity;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reloads the list, whatever the requestCode or resultCode. There is no
		// try/catch here, so an exception propagates to the caller.
		if(listLoadTask != null)
		{
			listLoadTask.cancelTask();
			listLoadTask = null;
		}
		
		if(this.loadingDialog == null)
		{
			this.loadingDialog = new LoadingDialog(this.getActivity());
		}
		
		this.loadingDialog.show();
		this.loadingDialog.backBlocked = true;
		this.loadingDialog.showLoading();
		this.loadingDialog.titleLayer.setVisibility(View.GONE);
		this.loadingDialog.progressText.setText(this.getResources().getString(R.string.check_lending_book_list));
		
		listLoadTask = new ListLoadTask(this.getActivity());
		listLoadTask.execute();
	}

	/**
	 * Same non-cancelable prompt shape; yes goes to RentalDownloadConfirmListener with the map,
	 * and no goes to RentalDownloadCancelListener.
	 */
	public void showDownloadConfirm(HashMap<String, String> map)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setMessage("콘텐츠를 다운로드 하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton(this.getResources().getString(R.string.yes), new RentalDownloadConfirmListener(this, map))
				.setNegativeButton(this.getResources().getString(R.string.no), new RentalDownloadCancelListener(this));
		
		builder.setTitle("알림");
        builder.show();
	}
	
	public void fillRentalList(LinearLayout list_container, HashMap<String, Object> ui_list_map)
    {
        // Removing old rows first makes each call replace the list instead of appending to it.
        list_container.removeAllViews();

        // The unchecked cast and the size() call are outside any try. A missing "rental_list" key
        // throws NullPointerException out of the method.
        ArrayList<HashMap<String, String>> rentalList = (ArrayList<HashMap<String, String>>) ui_list_map.get("rental_list");
        for(int z = 0; z < rentalList.size(); z++)
        {
            HashMap<String, String> book_map = rentalList.get(z);
            
            // Each row is inflated without a parent and added at the end of the loop body, after
            // the row's try/catch. A row whose filling failed part-way is still added, with
            // whatever fields were already set.
            View list_view = getActivity().getLayoutInflater().inflate(R.layout.list_booklist_list, null);

            LinearLayout root_list = (LinearLayout) list_view.findViewById(R.id.root_list);

            AbookaItemBookCover_FrameLayout coverl_frame = (AbookaItemBookCover_FrameLayout)list_view.findViewById(R.id.abooka_item_book_cover);

            ProgressBar percent_progress = (ProgressBar) list_view.findViewById(R.id.percent_progress);
            TextView percent_text = (TextView) list_view.findViewById(R.id.percent_text);

            TextView library_text = (TextView) list_view.findViewById(R.id.library_text);
            TextView writer_text = (TextView) list_view.findViewById(R.id.writer_text);

            TextView title_text = (TextView) list_view.findViewById(R.id.title_text);
            TextView date_text = (TextView) list_view.findViewById(R.id.date_text);
            
            Button btn_one = (Button) list_view.findViewById(R.id.btn_one);
            Button btn_two = (Button) list_view.findViewById(R.id.btn_two);
            Button btn_three = (Button) list_view.findViewById(R.id.btn_three);

            try
            {
	            coverl_frame.setBookInfo(book_map);
	            
	            ImageView abooka_cover_check_off = (ImageView) coverl_frame.findViewById(R.id.abooka_cover_check_off);
	            ImageView abooka_cover_check_on = (ImageView) coverl_frame.findViewById(R.id.abooka_cover_check_on);
	            ProgressBar abooka_cover_progress = (ProgressBar) coverl_frame.findViewById(R.id.abooka_cover_progress);
	            abooka_cover_progress.setVisibility(View.INVISIBLE);

	            coverl_frame.bindMap();
	            abooka_cover_check_on.setVisibility(View.INVISIBLE);
	            abooka_cover_check_off.setVisibility(View.INVISIBLE);
	            
	            if(book_map.get("download_use").equals("true"))
	            {
	            	try
	            	{
	            		// positionRate is "current/total". With "5/20" the bar gets max 19 and
	            		// progress 4, and the text is 100*5/20 = 25%. Integer division truncates,
	            		// so "1/3" gives 33%. Long arithmetic keeps 100*current from overflowing
	            		// int. A null record, a missing '/', or a zero total throws and both
	            		// widgets are hidden.
	            		ContentRecord dbr = ContentDao.findByOrderSeq(DbManager.getHelper(getContext()), book_map.get("id").toString());
		            	percent_progress.setVisibility(View.VISIBLE);
		            	percent_text.setVisibility(View.VISIBLE);
		            	
		            	// 페이지 계산
		            	String positionRate[] = dbr.positionRate.split("/");
		            	
		            	percent_progress.setMax(Integer.valueOf(positionRate[1])-1);
		            	percent_progress.incrementProgressBy(1);
		            	percent_progress.setProgress(Integer.valueOf(positionRate[0])-1);
		            	
		            	percent_text.setText((int)(100 * Long.valueOf(positionRate[0]) / Long.valueOf(positionRate[1])) + "%");
	            	}
	            	catch(Exception e)
	            	{
	            		e.printStackTrace();
	            		ExceptionLogger.logException(e);
	            		percent_progress.setVisibility(View.INVISIBLE);
	    	        	percent_text.setVisibility(View.INVISIBLE);
	            	}
	            }
	            else
	            {
	            	percent_progress.setVisibility(View.INVISIBLE);
	        	    percent_text.setVisibility(View.INVISIBLE);
	            }

	            // A missing title, name or publisher key throws inside the row try, leaving the
	            // rest of the row as inflated.
	            title_text.setText(book_map.get("title").toString());
	            writer_text.setText(book_map.get("name").toString() + "/" + book_map.get("dc:publisher").toString());
	            date_text.setText(book_map.get("exp_dt").toString());
	            
	            if(book_map.get("dc:provider") != null)
	            {
	            	library_text.setText("공급:" + book_map.get("dc:provider").toString());
	            }
	            else
	            {
	            	library_text.setText("");
	            }

	            // Only downloaded books make the whole row clickable. The tag carries the row map
	            // to BookClickListener.
	            if(book_map.get("download_use").equals("true"))
	            {
	            	root_list.setTag(book_map);
	            	root_list.setOnClickListener(new BookClickListener(this));
	            }
	            else
	            {
	            	root_list.setOnClickListener(null);
	            }
	            
	            //보기 다운로드 만료, 연장 여부 판단 처리
	            if(book_map.get("download_use").equals("true"))
	            {
	            	// The label depends on two keys: downloaded books get an open label; otherwise
	            	// "etc_viewer" in download_url gets a third-party viewer label, and anything
	            	// else gets a download label. All three cases share DownloadClickListener
	            	// through the tag.
	            	btn_one.setText("열람하기");
	            }
	            else
	            {
	            	if(book_map.get("download_url").equals("etc_viewer"))
	            	{
	            		btn_one.setText("열람(타사)");
	            	}
	            	else
	            	{
	            		btn_one.setText("다운로드");
	            	}
	            }
	            
	            btn_one.setTag(book_map);
	            btn_one.setOnClickListener(new DownloadClickListener(this));
	            
	            btn_three.setText("반납");
	            btn_three.setTag(book_map);
	            btn_three.setOnClickListener(new ItemClickListener(this));
	            
	            // GONE rather than INVISIBLE, so a row without the extend button takes no space
	            // for it.
	            if(isExpired(book_map))
	            {
	            	btn_two.setVisibility(View.VISIBLE);
	            	btn_two.setText("연장");
	            	btn_two.setTag(book_map);
	            	btn_two.setOnClickListener(new ActionClickListener(this));
	            }
	            else
	            {
	            	btn_two.setVisibility(View.GONE);
	            }
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            	ExceptionLogger.logException(e);
            }

            list_container.addView(list_view);
        }
    }
	
	/**
	 * Groups the four handlers passed to FileImportTask. As inner classes they reach the
	 * fragment's progressDialog, resources and activity.
	 */
	class Downloader
	{
		// outer fragment, used by the dialog listeners
		final RentalBookFragment fragment = RentalBookFragment.this;
		private MessageHandler mMessageHandler = new MessageHandler();
		private StoredHandler mStoredHandler = new StoredHandler();
		private ProgressHandler mProgressHandler = new ProgressHandler();
		private OpenHandler mOpenHandler = new OpenHandler();
		
		private Downloader()
		{
		}
		
		/**
		 * Call on the Looper thread the handlers were built on, since their replies update
		 * dialogs. A new call cancels any running import, then reuses or creates progressDialog.
		 * DismissCleanupListener is set again on every call, replacing the earlier one.
		 */
		public void startDownload(String newUrl)
		{
			if(mTask != null)
			{
				mTask.cancelTask();
				mTask = null;
			}
			
			if(progressDialog == null)
			{
				progressDialog = new LoadingDialog(getActivity());
			}
			progressDialog.show();
			progressDialog.setOnDismissListener(new DismissCleanupListener(this));
			progressDialog.showLoading();
			progressDialog.titleLayer.setVisibility(View.GONE);
			progressDialog.progressText.setText("파일을 내서재에 등록중입니다.");
			
			mTask = new FileImportTask(getContext(), mProgressHandler, mStoredHandler, mMessageHandler, mOpenHandler);
			// The URL is the task's only parameter; progress, stored, message and open events come
			// back through the handlers in that constructor order.
			mTask.execute(new String[]{newUrl});
		}
		
		class StoredHandler extends Handler
		{
			// outer downloader, used by the dialog listeners
			final Downloader downloader = Downloader.this;
			private StoredHandler()
			{
			}
			
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{
					if(progressDialog != null)
					{
						progressDialog.progressText.setText(getResources().getString(R.string.alert_stored_file));
					}

					new AlertDialog.Builder(getActivity())
					.setMessage(getResources().getString(R.string.alert_stored_reading_confirm))
					.setPositiveButton(getResources().getString(R.string.confirm), new CancelLendingListener(this))
					.setNegativeButton("취소", new LendingCheckListener(this)).show();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		class MessageHandler extends Handler
		{
			// outer downloader, used by the dialog listeners
			final Downloader downloader = Downloader.this;
			private MessageHandler()
			{
			}
			
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{
					new AlertDialog.Builder(getContext())
					.setMessage(msg.obj.toString())
					.setPositiveButton(getResources().getString(R.string.confirm), new CancelLoadingListener(this)).show();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		private class ProgressHandler extends Handler
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{
					if(progressDialog != null)
					{
						progressDialog.progressText.setText(msg.obj.toString());
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		private class OpenHandler extends Handler
		 {
			 @Override
			 public void handleMessage(Message msg)
		  	 {
				 super.handleMessage(msg);
				 try
				 {
					 if(progressDialog != null)
					 {
						 progressDialog.cancel();
					 }
					 try
					 {
						 String orderSeq = String.valueOf(msg.obj);
						 ContentRecord dbr = ContentDao.findByOrderSeq(DbManager.getHelper(getContext()), orderSeq);
						 AbookaActivityLauncher.openBook(getActivity(), dbr);
					 }
					 catch(Exception e)
					 {
						 e.printStackTrace();
						 ExceptionLogger.logException(e);
						 Toast.makeText(getContext(), getResources().getString(R.string.error_data_notfound), Toast.LENGTH_LONG).show();
					 }
				 }
				 catch(Exception e)
				 {
					 e.printStackTrace();
				 }
		  	 }
		} 
	}
	
	/**
	 * Its worker only posts the render to the UI thread, and its onPostExecute closes
	 * loadingDialog after that render was queued.
	 */
	private class RefreshTask extends AsyncTask<Void, String, Integer>
	{
		
		private IprThreadStopDataUtil stopData = new IprThreadStopDataUtil();
		private WeakReference<Context> mContext;

		/**
		 * stopData starts at construction, so a built but never-run task still needs cancelTask to
		 * stop it.
		 */
		public RefreshTask(Context context) {
			stopData.start();
			mContext = new WeakReference<Context>(context);
		}
		
		public void cancelTask()
		{
			cancel(true);
			stopData.stop();
		}
		
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			if(mContext != null)
			{
				mContext.clear();
				mContext = null;
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try 
			{	
	    		refreshOnUiThread();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				ExceptionLogger.logException(e);
				// The -1 result is not read; onPostExecute closes the dialog for either result.
				return -1;
			}
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			try
			{
				if(loadingDialog != null)
				{
					loadingDialog.cancel();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}
		}
	}
	
	/**
	 * Runs the loading step of every reload. onPreExecute and onPostExecute both run on the UI
	 * thread around the worker.
	 */
	class ListLoadTask extends AsyncTask<Void, String, Integer>
	{

		private IprThreadStopDataUtil stopData = new IprThreadStopDataUtil();
		private WeakReference<Context> mContext;
		
		public ListLoadTask(Context context)
		{
			stopData.start();
			mContext = new WeakReference<Context>(context);
		}
		public void cancelTask()
		{
			cancel(true);
			stopData.stop();
		}
		
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			if(mContext != null)
			{
				mContext.clear();
				mContext = null;
			}
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Clearing on the UI thread before the worker starts keeps a render from seeing the
			// previous load's entries.
			rentalList.clear();
		}

		@Override
		protected Integer doInBackground(Void... params) 
		{
			// The worker returns 0 without touching rentalList.
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			try
			{
				// The dialog is closed and, when there are rows, shown again at once for
				// RefreshTask. It stays up until RefreshTask's onPostExecute; with an empty list
				// it stays closed.
				if(loadingDialog != null)
				{
					loadingDialog.cancel();
				}
				
				if(rentalList.size() != 0)
				{
					if(refreshTask != null)
					{
						refreshTask.cancelTask();
						refreshTask = null;
					}
					
					if(loadingDialog == null)
					{
						loadingDialog = new LoadingDialog(getActivity());
					}
					
					loadingDialog.show();
					loadingDialog.backBlocked = true;
					loadingDialog.showLoading();
					loadingDialog.titleLayer.setVisibility(View.GONE);
					loadingDialog.progressText.setText(getResources().getString(R.string.check_lending_book_list));
					
					refreshTask = new RefreshTask(getActivity());
					refreshTask.execute();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}
		}
		
		@Override
		protected void onProgressUpdate(String... values)
		{
			super.onProgressUpdate(values);
			try
			{
				if(loadingDialog != null)
				{
					// Shows the first published string as the dialog text; a call without values
					// throws and is only logged.
					loadingDialog.progressText.setText(values[0]);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}
		}
	}

	class ReturnTask extends AsyncTask<Void, String, String>
	{

		private IprThreadStopDataUtil stopData = new IprThreadStopDataUtil();
		private WeakReference<Context> mContext;
		/**
		 * The row map of the book being returned; its download_use and id keys decide the local
		 * cleanup.
		 */
		private HashMap<String, String> targetMap;
		
		public ReturnTask(Context context, HashMap<String, String> map)
		{
			stopData.start();
			mContext = new WeakReference<Context>(context);
			targetMap = map;
		}
		public void cancelTask()
		{
			cancel(true);
			stopData.stop();
		}
		
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			if(mContext != null)
			{
				mContext.clear();
				mContext = null;
			}
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) 
		{
			return "콘텐츠반납에 실패하였습니다.";
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				// An empty string means success; any other string is shown as the toast.
				if(result.equals(""))
				{
					Toast.makeText(getContext(), "콘텐츠를 반납하였습니다.", Toast.LENGTH_LONG).show();
					
					if(targetMap.get("download_use").equals("true"))
					{
						// The record is read before anything is deleted because both deletes need
						// its contentId and storageId. A null record throws, and the list is then
						// not reloaded.
						ContentRecord cr = ContentDao.findByOrderSeq(DbManager.getHelper(getContext()), targetMap.get("id").toString());
						BookDownloader.deleteContentFiles(getContext(), cr);
						ContentMasterDao.deleteContentGroup(DbManager.getHelper(getContext()), cr.contentId, cr.storageId);
					}
					
					// The same dialog object is cancelled and shown again, restarting the reload
					// exactly as onCreateView does.
					if(loadingDialog != null)
					{
						loadingDialog.cancel();
					}
					if(listLoadTask != null)
					{
						listLoadTask.cancelTask();
						listLoadTask = null;
					}
					
					if(loadingDialog == null)
					{
						loadingDialog = new LoadingDialog(getActivity());
					}
					
					loadingDialog.show();
					loadingDialog.backBlocked = true;
					loadingDialog.showLoading();
					loadingDialog.titleLayer.setVisibility(View.GONE);
					loadingDialog.progressText.setText(getResources().getString(R.string.check_lending_book_list));
					
					listLoadTask = new ListLoadTask(getActivity());
					listLoadTask.execute();
				}
				else
				{
					Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}
		}
	}
	
	
	class ExtendTask extends AsyncTask<Void, String, String>
	{

		private IprThreadStopDataUtil stopData = new IprThreadStopDataUtil();
		private WeakReference<Context> mContext;
		/**
		 * Row map of the book being extended, kept so the task still knows its target after the
		 * prompt closes.
		 */
		private HashMap<String, String> targetMap;
		
		public ExtendTask(Context context, HashMap<String, String> map)
		{
			stopData.start();
			mContext = new WeakReference<Context>(context);
			targetMap = map;
		}
		public void cancelTask()
		{
			cancel(true);
			stopData.stop();
		}
		
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			if(mContext != null)
			{
				mContext.clear();
				mContext = null;
			}
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) 
		{
			return "콘텐츠 연장에 실패하였습니다.";
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				// Same contract as ReturnTask: an empty string is success and reloads the list;
				// any other text becomes the toast. No local files are touched here.
				if(result.equals(""))
				{
					Toast.makeText(getContext(), "콘텐츠기간을 연장하였습니다.", Toast.LENGTH_LONG).show();
					
					if(loadingDialog != null)
					{
						loadingDialog.cancel();
					}
					if(listLoadTask != null)
					{
						listLoadTask.cancelTask();
						listLoadTask = null;
					}
					
					if(loadingDialog == null)
					{
						loadingDialog = new LoadingDialog(getActivity());
					}
					
					loadingDialog.show();
					loadingDialog.backBlocked = true;
					loadingDialog.showLoading();
					loadingDialog.titleLayer.setVisibility(View.GONE);
					loadingDialog.progressText.setText(getResources().getString(R.string.check_lending_book_list));
					
					listLoadTask = new ListLoadTask(getActivity());
					listLoadTask.execute();
				}
				else
				{
					Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}
		}
	}
}
