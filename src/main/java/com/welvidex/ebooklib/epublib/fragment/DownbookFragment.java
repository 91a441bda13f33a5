/*
 * Shows the books of the current bookshelf as a list or a grid of covers, with both adapters
 * reading one shared list of item maps. The user can check items to delete them or move them to
 * another storage, and can return or extend a loan. LoadTask rebuilds that list: it queries the
 * shelf in the chosen sort order and keeps a record only if it passes a local expiry check when
 * offline or a server loan check when online, deleting records that fail. Delete, move, return and
 * extend each run in their own AsyncTask and, on success, restart LoadTask, so the view is rebuilt
 * from the database rather than patched in place.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.LoadingDialog;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.abooka.db.StorageMasterDao;
import com.welvidex.ebooklib.abooka.fileimport.BookDownloader;
import com.welvidex.ebooklib.abooka.ui.AbookaItemBookCover_FrameLayout;
import com.welvidex.ebooklib.common.download.DateFormatUtil;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.common.download.NetworkStatusUtil;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.common.log.ExceptionLogger;
import com.welvidex.ebooklib.epublib.b.ActivityCallback;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;
import com.welvidex.ebooklib.retrofit.XmlForm.ReturnForm;
import com.welvidex.ebooklib.retrofit.XmlForm.ValidateForm;
import com.welvidex.ebooklib.util.IprThreadStopDataUtil;
import com.welvidex.ebooklib.util.IprUrlParam;

import ipr.api.ApiService;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.recruit_mp.android.widget.HeaderFooterGridView;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

@SuppressLint("NewApi")
public class DownbookFragment extends Fragment implements View.OnClickListener {
	/**
	 * Both views exist at the same time; viewMode decides which one LoadTask makes visible and
	 * which adapter the notify helpers refresh.
	 */
	private HeaderFooterGridView gridView = null;
	private ListView listView = null;
	/**
	 * Fragment-wide loading dialog. It is created lazily when still null, shown before each task
	 * starts, and canceled when a task finishes, on pause and when the view is destroyed.
	 */
	LoadingDialog loadingDialog = null;
	private LinearLayout editLayer = null;
	private ImageView editLayerLine = null;
	/**
	 * True while the edit layer is showing; during that time items carry UNCHECK or CHECK instead
	 * of NONE.
	 */
	boolean  editMode = false;
	boolean allChecked = false;
	ImageView checkOffIcon = null;
	ImageView checkOnIcon =  null;

	/**
	 * 1 means list; every other value is handled as grid by the notify helpers and by
	 * LoadTask.onPreExecute.
	 */
	private int viewMode = 1;

	/**
	 * 1, 2 and 3 are set by reloadSortedByCreate, reloadSortedByRead and reloadSortedByTitle.
	 * LoadTask maps each to an order field and direction and returns -1 for any other value.
	 */
	private int sortType = 1;
	private LinearLayout noDownbookLayout;

	private TextView infoTextFirst;
	private TextView infoTextSecond;

	/**
	 * Set in onAttach from the host activity. resetEditMode and LoadTask.onPostExecute dereference
	 * it, so it must be set before onCreateView runs.
	 */
	ActivityCallback activityCallback = null;

	/**
	 * Each map holds a ContentRecord under "row" and a checkbox mode under "checkbox_mode_for_ui".
	 * Both adapters keep this same list object. LoadTask appends to it from its background thread,
	 * and the adapters see the new size only after notifyDataSetChanged refreshes their cached
	 * count.
	 */
	private List<HashMap<String, Object>>items = new ArrayList<HashMap<String,Object>>();


	ListAdapter listAdapter = null;
	private GridAdapter gridAdapter = null;

	private View listHeader;
	private View gridHeader;

	/**
	 * Rebuilt on every server call from the library's site URL, so these fields hold only what the
	 * most recent call set.
	 */
	private Retrofit retrofit;
	private ApiService apiService;

	private DisplayMetrics displayMetrics;

	int pendingPosition = -1;

	/**
	 * One task of each kind is tracked. Starting a new one cancels the tracked instance first, so
	 * an earlier load cannot finish on top of a newer one.
	 */
	private MoveTask moveTask = null;
	private DeleteTask deleteTask = null;
	LoadTask loadTask = null;
	ReturnTask returnTask = null;
	ExtendTask extendTask = null;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		// Focus in touch mode is requested so the root view receives key events for the back-key
		// listener.
		final View v = inflater.inflate(R.layout.fragment_downbook, container, false);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnKeyListener(new DownbookBackKeyListener(this));

		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		Log.e("test",DeviceIdentifier.getUdid(getActivity()));

		listHeader = inflater.inflate(R.layout.list_header, container, false);
		gridHeader = inflater.inflate(R.layout.grid_header, container, false);

		noDownbookLayout = (LinearLayout) v.findViewById(R.id.linear_no_downbook);

		listHeader.findViewById(R.id.list_radio_create).setOnClickListener(this);
		listHeader.findViewById(R.id.list_radio_title).setOnClickListener(this);
		listHeader.findViewById(R.id.list_radio_read).setOnClickListener(this);
		gridHeader.findViewById(R.id.grid_radio_create).setOnClickListener(this);
		gridHeader.findViewById(R.id.grid_radio_title).setOnClickListener(this);
		gridHeader.findViewById(R.id.grid_radio_read).setOnClickListener(this);

		listView = (ListView) v.findViewById(R.id.book_list);
		listAdapter = new ListAdapter(getContext(), items, R.layout.list_booklist_list);
		listView.setAdapter(listAdapter);

		// The header views that carry the sort radio buttons are attached only on API 21 and
		// above, so older devices get no sort controls.
		if(Build.VERSION.SDK_INT>= 21){
			listView.addHeaderView(listHeader);
		}

		gridView = (HeaderFooterGridView) v.findViewById(R.id.book_grid);
		if(Build.VERSION.SDK_INT>=21){
			gridView.addHeaderView(gridHeader);
		}
		gridAdapter = new GridAdapter(getContext(), items, R.layout.list_booklist_grid);
		gridView.setAdapter(gridAdapter);

		// Both views start hidden; LoadTask.onPreExecute makes the one matching viewMode visible.
		listView.setVisibility(View.INVISIBLE);
		gridView.setVisibility(View.INVISIBLE);

		editLayer = (LinearLayout)v.findViewById(R.id.edit_layer);
		editLayer.setVisibility(View.GONE);

		editLayerLine = (ImageView)v.findViewById(R.id.edit_layer_line);
		editLayerLine.setVisibility(View.GONE);

		RelativeLayout editCheckToggle = (RelativeLayout)v.findViewById(R.id.edit_checkbox_toggle_btn);
		checkOffIcon = (ImageView)v.findViewById(R.id.edit_checkbox_off);
		checkOnIcon = (ImageView)v.findViewById(R.id.edit_checkbox_on);
		checkOffIcon.setVisibility(View.VISIBLE);
		checkOnIcon.setVisibility(View.GONE);

		infoTextFirst = (TextView)v.findViewById(R.id.downbook_textinfo1);
		infoTextSecond = (TextView)v.findViewById(R.id.downbook_textinfo2);

		// The pair of guide strings is chosen by the stored login value.
		if(AppPreferences.getLoginYn(getContext()).equals("")) {
			infoTextFirst.setText(R.string.guide_select_library);
			infoTextSecond.setText(R.string.guide_select_library_second);
		}
		else
		{
			infoTextFirst.setText(R.string.guide_select_library2);
			infoTextSecond.setText(R.string.guide_select_library2_second);
		}

		// The toggle, remove, cancel and move buttons of the edit layer each get their own
		// listener object bound to this fragment.
		editCheckToggle.setOnClickListener(new ToggleViewListener(this));

		RelativeLayout editRemoveButton = (RelativeLayout)v.findViewById(R.id.edit_remove_btn);
		editRemoveButton.setOnClickListener(new ResetClickListener(this));

		RelativeLayout editCancelButton = (RelativeLayout)v.findViewById(R.id.edit_cancel_btn);
		editCancelButton.setOnClickListener(new ResetViewListener(this));

		RelativeLayout editMoveButton = (RelativeLayout)v.findViewById(R.id.edit_move_btn);
		editMoveButton.setOnClickListener(new StopClickListener(this));

		// Runs before loading so the edit layer, the select-all icons and the activity's edit
		// button text start in their non-edit state.
		resetEditMode();

		// Any running load is canceled before the dialog is shown. The new LoadTask goes on the
		// thread pool executor, so it does not queue behind tasks started with plain execute().
		try {
			if (loadTask != null) {
				loadTask.cancelTask();
				loadTask = null;
			}

			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity());
			}
			loadingDialog.show();
			loadingDialog.backBlocked = true;
			loadingDialog.showLoading();
			loadingDialog.titleLayer.setVisibility(View.GONE);
			loadingDialog.progressText.setText(getResources().getString(R.string.check_downloaded_list));
			loadTask = new LoadTask(getActivity());
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
			ExceptionLogger.logException(e);
			Toast.makeText(getContext(), getResources().getString(R.string.error_data_notfound), Toast.LENGTH_LONG).show();
		}

		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The "mode" extra chooses the action. 0, which is also the default when the extra is
		// missing, reloads the list. 1 moves the checked items into the storage whose id is read
		// from the intent. Other values do nothing.
		if (data != null) {
			int purpose = data.getIntExtra("mode", 0);
			if (purpose == 0) {
				if (loadTask != null) {
					loadTask.cancelTask();
					loadTask = null;
				}

				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(getActivity());
				}
				loadingDialog.show();
				loadingDialog.backBlocked = true;
				loadingDialog.showLoading();
				loadingDialog.titleLayer.setVisibility(View.GONE);
				loadingDialog.progressText.setText(getResources().getString(R.string.check_downloaded_list));
				loadTask = new LoadTask(getActivity());
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (purpose == 1) {
				int storageId = data.getIntExtra("", 0);
				try {
					// Lookup failures are printed and ignored, so the move still runs with the id
					// as read.
					StorageMasterDao.findStorage(DbManager.getHelper(getContext()), null, storageId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				moveCheckedItems(storageId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each header's radio button sets its partner in the other header, so list and grid show
		// the same sort choice; the list is then reloaded in that order.
		final int id = v.getId();
		if (id == R.id.list_radio_create) {
			((RadioButton) gridHeader.findViewById(R.id.grid_radio_create)).setChecked(true);
			reloadSortedByCreate();
		} else if (id == R.id.grid_radio_create) {
			((RadioButton) listHeader.findViewById(R.id.list_radio_create)).setChecked(true);
			reloadSortedByCreate();
		} else if (id == R.id.list_radio_title) {
			((RadioButton) gridHeader.findViewById(R.id.grid_radio_title)).setChecked(true);
			reloadSortedByTitle();
		} else if (id == R.id.grid_radio_title) {
			((RadioButton) listHeader.findViewById(R.id.list_radio_title)).setChecked(true);
			reloadSortedByTitle();
		} else if (id == R.id.list_radio_read) {
			((RadioButton) gridHeader.findViewById(R.id.grid_radio_read)).setChecked(true);
			reloadSortedByRead();
		} else if (id == R.id.grid_radio_read) {
			((RadioButton) listHeader.findViewById(R.id.list_radio_read)).setChecked(true);
			reloadSortedByRead();
		}
	}

	/**
	 * Entering edit mode marks every item UNCHECK so each cover shows the empty check icon.
	 * Leaving resets them to NONE so no icon shows. Unlike resetEditMode, it leaves the select-all
	 * icons and the activity's button text unchanged.
	 */
	public void toggleEditMode() {
		if (editMode) {
			editMode = false;
			clearCheckStates();
			editLayer.setVisibility(View.GONE);
			editLayerLine.setVisibility(View.GONE);
		} else {
			editMode = true;
			setAllUnchecked();
			editLayer.setVisibility(View.VISIBLE);
			editLayerLine.setVisibility(View.VISIBLE);
		}
	}

	public boolean isEditMode() {
		return editMode;
	}

	 /**
	  * Returns false for a null or empty list and true otherwise.
	  */
	 public boolean hasItems() {
		 if (items == null || items.size() <= 0) {
			 return false;
		 } else {
			 return true;
		 }
	 }

	@Override
	public void onDestroy() {
		// Cancels the tracked extend, return, delete and load tasks, so their results are not
		// applied to a destroyed fragment.
		super.onDestroy();
		if (extendTask != null) {
			extendTask.cancelTask();
			extendTask = null;
		}
		if (returnTask != null) {
			returnTask.cancelTask();
			returnTask = null;
		}
		if (deleteTask != null) {
			deleteTask.cancelTask();
			deleteTask = null;
		}
		if (loadTask != null) {
			loadTask.cancelTask();
			loadTask = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the shared dialog is canceled here; a running LoadTask keeps its own progress
		// dialog until it ends or is canceled.
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	/**
	 * Switches to grid (viewMode 2) and leaves edit mode. With an empty list it stops there, so no
	 * reload runs and the view currently visible stays as it is. Otherwise LoadTask reloads and
	 * shows the grid.
	 */
	public void switchToGridView() {
		viewMode = 2;
		editMode = false;
		clearCheckStates();
		editLayer.setVisibility(View.GONE);
		editLayerLine.setVisibility(View.GONE);
		if (items.size() == 0) {
			return;
		}

		if (loadTask != null) {
			loadTask.cancelTask();
			loadTask = null;
		}

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.show();
		loadingDialog.backBlocked = true;
		loadingDialog.showLoading();
		loadingDialog.titleLayer.setVisibility(View.GONE);
		loadingDialog.progressText.setText(getResources().getString(R.string.check_downloaded_list));

		loadTask = new LoadTask(getActivity());
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Same flow as switchToGridView, but for the list (viewMode 1).
	 */
	public void switchToListView() {
		viewMode = 1;
		editMode = false;
		clearCheckStates();
		editLayer.setVisibility(View.GONE);
		editLayerLine.setVisibility(View.GONE);
		if (items.size() == 0) {
			return;
		}

		if (loadTask != null) {
			loadTask.cancelTask();
			loadTask = null;
		}

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.show();
		loadingDialog.backBlocked = true;
		loadingDialog.showLoading();
		loadingDialog.titleLayer.setVisibility(View.GONE);
		loadingDialog.progressText.setText(getResources().getString(R.string.check_downloaded_list));

		loadTask = new LoadTask(getActivity());
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sets sortType 1 and leaves edit mode. With no items it returns before reloading; otherwise
	 * it restarts LoadTask, which reads sortType in its background step.
	 */
	private void reloadSortedByCreate() {
		sortType = 1;
		editMode = false;
		clearCheckStates();
		editLayer.setVisibility(View.GONE);
		editLayerLine.setVisibility(View.GONE);
		if (items.size() == 0) {
			return;
		}

		if (loadTask != null) {
			loadTask.cancelTask();
			loadTask = null;
		}

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.show();
		loadingDialog.backBlocked = true;
		loadingDialog.showLoading();
		loadingDialog.titleLayer.setVisibility(View.GONE);
		loadingDialog.progressText.setText(getResources().getString(R.string.check_downloaded_list));

		loadTask = new LoadTask(getActivity());
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Sets sortType 2; otherwise the same flow as reloadSortedByCreate.
	 */
	private void reloadSortedByRead() {
		sortType = 2;
		editMode = false;
		clearCheckStates();
		editLayer.setVisibility(View.GONE);
		editLayerLine.setVisibility(View.GONE);
		if (items.size() == 0) {
			return;
		}

		if (loadTask != null) {
			loadTask.cancelTask();
			loadTask = null;
		}

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.show();
		loadingDialog.backBlocked = true;
		loadingDialog.showLoading();
		loadingDialog.titleLayer.setVisibility(View.GONE);
		loadingDialog.progressText.setText(getResources().getString(R.string.check_downloaded_list));

		loadTask = new LoadTask(getActivity());
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Sets sortType 3; same flow. LoadTask uses a different direction for this value than for 1
	 * and 2.
	 */
	private void reloadSortedByTitle() {
		sortType = 3;
		editMode = false;
		clearCheckStates();
		editLayer.setVisibility(View.GONE);
		editLayerLine.setVisibility(View.GONE);
		if (items.size() == 0) {
			return;
		}

		if (loadTask != null) {
			loadTask.cancelTask();
			loadTask = null;
		}

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.show();
		loadingDialog.backBlocked = true;
		loadingDialog.showLoading();
		loadingDialog.titleLayer.setVisibility(View.GONE);
		loadingDialog.progressText.setText(getResources().getString(R.string.check_downloaded_list));

		loadTask = new LoadTask(getActivity());
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Leaves edit mode and puts the select-all toggle back to its off icon, but does not change
	 * any item's checkbox mode. Callers that need NONE call clearCheckStates, or rely on the
	 * reload that follows.
	 */
	final void resetEditMode() {
		editMode = false;
		allChecked = false;
		editLayer.setVisibility(View.GONE);
		editLayerLine.setVisibility(View.GONE);
		checkOffIcon.setVisibility(View.VISIBLE);
		checkOnIcon.setVisibility(View.GONE);
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
		activityCallback.resetEditButtonText();
	}

	/**
	 * Marks every item CHECK and refreshes the active adapter. The select-all toggle icons are not
	 * changed here.
	 */
	public final void checkAllItems() {
		for (int i = 0; i < items.size(); i++) {
			HashMap<String, Object> item = items.get(i);
			String str = "CHECK";
			item.put("checkbox_mode_for_ui", str);
		}
		notifyDataChanged();
	}

	/**
	 * NONE hides both check icons on every cover. Used when edit mode is left by toggling,
	 * switching view or changing sort.
	 */
	final void clearCheckStates() {
		for (int i = 0; i < items.size(); i++) {
			HashMap<String, Object> item = items.get(i);
			String str = "NONE";
			item.put("checkbox_mode_for_ui", str);
		}
		notifyDataChanged();
	}

	/**
	 * pos indexes the shared items list and must be in range, or get throws. The second argument
	 * is passed on, but the refresh covers the whole active adapter.
	 */
	final void uncheckItem(int pos, int i) {
		HashMap<String, Object> item = items.get(pos);
		String str = "UNCHECK";
		item.put("checkbox_mode_for_ui", str);
		notifyItemChanged(pos, i);
	}

	final void checkItem(int pos, int i) {
		HashMap<String, Object> item = items.get(pos);
		String str = "CHECK";
		item.put("checkbox_mode_for_ui", str);
		notifyItemChanged(pos, i);
	}

	public final void setAllUnchecked() {
		for (int i = 0; i < items.size(); i++) {
			HashMap<String, Object> item = items.get(i);
			String str = "UNCHECK";
			item.put("checkbox_mode_for_ui", str);
		}
		notifyDataChanged();
	}

	/**
	 * Refreshes only the adapter for the current viewMode. The other adapter keeps its stale count
	 * until LoadTask.onPreExecute notifies both.
	 */
	private void notifyItemChanged(int pos, int i) {
		if (viewMode == 1) {
			listAdapter.notifyDataSetChanged();
		} else {
			gridAdapter.notifyDataSetChanged();
		}

	}

	private void notifyDataChanged() {
		if (viewMode == 1) {
			listAdapter.notifyDataSetChanged();
		} else {
			gridAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * pos is the target storage id. The loop runs from the end so that removing index i never
	 * shifts an index still to be visited. With items A, B, C and A and C checked, i=2 removes C,
	 * i=1 keeps B, and i=0 removes A, giving records C then A. Checked rows leave the shared list
	 * at once; MoveTask moves them in the database, then the list reloads.
	 */
	private void moveCheckedItems(int pos) {
		ArrayList<ContentRecord> recordSet = new ArrayList<ContentRecord>();
		for (int i = items.size() - 1; i > -1; i--) {
			HashMap<String, Object> item = items.get(i);
			String str = (item.get("checkbox_mode_for_ui")).toString();
			if (str.equals("CHECK")) {
				recordSet.add((ContentRecord) item.get("row"));
				items.remove(i);
			}
		}
		// With nothing checked, no task starts; the view is refreshed and edit mode is left.
		if (recordSet.size() == 0) {
			notifyDataChanged();
			clearCheckStates();
			resetEditMode();
		} else {
			if (moveTask != null) {
				moveTask.onCancelled();
				moveTask = null;
			}

			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity());
			}
			loadingDialog.show();
			loadingDialog.backBlocked = true;
			loadingDialog.showLoading();
			loadingDialog.titleLayer.setVisibility(View.GONE);
			loadingDialog.progressText.setText(getResources().getString(R.string.check_downloaded_list));
			moveTask = new MoveTask(getActivity(), pos);
			moveTask.execute(recordSet);
		}
	}

	/**
	 * Collects and removes checked items from the end, as moveCheckedItems does, then hands the
	 * records to DeleteTask, which deletes their files and database rows before the list reloads.
	 */
	final void deleteChecked() {
		ArrayList<ContentRecord>recordSet = new ArrayList<ContentRecord >();
		for (int i = items.size() - 1; i > -1; i--) {
			HashMap<String, Object> item = items.get(i);
			String str = (item.get("checkbox_mode_for_ui")).toString();
			if (str.equals("CHECK")) {
				recordSet.add((ContentRecord)item.get("row"));
				items.remove(i);
			}
		}
		if (recordSet.size() == 0) {
			notifyDataChanged();
			clearCheckStates();
			resetEditMode();
		} else {
			if (deleteTask != null) {
				deleteTask.cancelTask();
				deleteTask = null;
			}
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity());
			}
			loadingDialog.show();
			loadingDialog.backBlocked = true;
			loadingDialog.showLoading();
			loadingDialog.titleLayer.setVisibility(View.GONE);
			loadingDialog.progressText.setText(getResources().getString(R.string.check_downloaded_list));

			deleteTask = new DeleteTask(getActivity());
			deleteTask.execute(recordSet);
		}
	}

	/**
	 * Compares now with the record's endDate, both parsed with the pattern yyyy-MM-dd HH:mm:ss.
	 * Now is first formatted by DateFormatUtil and parsed back, so that output must match this
	 * pattern. When now is after the end, the record's files and content group are deleted and
	 * false is returned. Any exception, such as an unparsable endDate, is printed and the record
	 * counts as valid.
	 */
	private boolean isLocallyValid(ContentRecord contentRec) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date curDate = dateFormat.parse(DateFormatUtil.formatDateTime(new Date()));
			Date endDate = dateFormat.parse(contentRec.endDate);
			if (curDate.after(endDate)) {
				BookDownloader.deleteContentFiles(getContext(), contentRec);
				ContentMasterDao.deleteContentGroup(DbManager.getHelper(getContext()), contentRec.contentId, contentRec.storageId);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Makes a blocking network call, so it must run off the main thread; here
	 * LoadTask.doInBackground calls it. Returns true when no library is stored. Falls back to
	 * isLocallyValid when the body is null or anything throws. Any error code other than "0"
	 * deletes the local files and records and returns false.
	 */
	private boolean validateLoanWithServer(ContentRecord contentRec) {

		try {
			Call<ValidateForm> call;
			HashMap<String, String> libraryInfo = LibraryMasterDao.findLibrary(DbManager.getHelper(getContext()), null, AppPreferences.getId(getContext()));
			if (libraryInfo == null) {
				return true;
			}

			retrofit = new Retrofit.Builder()
					.baseUrl(libraryInfo.get("LM_SITE_URL"))
					.addConverterFactory(retrofit2.converter.simplexml.SimpleXmlConverterFactory.create())
					.build();
			apiService = retrofit.create(ApiService.class);

			String orderSeq = contentRec.orderSeq;

			// A boolean string resource selects the Asp-named URL builder and API method. Both
			// variants pass the order sequence and sign with the library's HMAC key.
			if(Boolean.parseBoolean(getString(R.string.dasan))) {
				String url = UrlBuilder.getBookLoanValidCheckAspUrl(libraryInfo.get("LM_SITE_URL"), orderSeq,  libraryInfo.get("LM_HMAC_KEY"));
				call = apiService.checkBookLoanValidAsp(orderSeq, url);
			} else {
				String url = UrlBuilder.getSignedBookLoanValidCheckUrl(libraryInfo.get("LM_SITE_URL"), orderSeq,  libraryInfo.get("LM_HMAC_KEY"));
				call = apiService.checkBookLoanValid(orderSeq, url);
			}
			Response<ValidateForm> response = call.execute();

			if (response.body() == null) {
				return isLocallyValid(contentRec);
			}
			ValidateForm result = response.body();
			String errorCode = result.getErrorCode();
			if(errorCode.equals("0")) {
				if(Boolean.parseBoolean(getString(R.string.dasan)))
				{
					// In the Asp variant, success is accepted as is. In the other variant, the
					// server's start and end dates are written to the record, and the DRM
					// license's end date may be updated too.
					return true;
				} else {
					// startdate, enddate 업데이트하기
					// validate form 에서 가져와 주어야 한다.
					String startDate = result.getStartDate();
					String endDate = result.getEndDate();
					ContentMasterDao.updateStartAndEndDate(DbManager.getHelper(getContext()), contentRec.contentId, startDate, endDate);

					// drm license update
					if(contentRec.drmType.equalsIgnoreCase(""))
					{
						// drmlicense 와 enddate를 업데이트해주어야 한다.
						IprUrlParam ipr = (IprUrlParam)SerializableUtil.deserialize(contentRec.drmLicense);
						// Dashes, colons and spaces are removed, so a value in the yyyy-MM-dd
						// HH:mm:ss form becomes fourteen digits; a null end date becomes empty.
						// The value goes into the deserialized license, which is serialized back
						// and stored by order sequence.
						endDate = (endDate == null) ? "" : endDate.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "");
						ipr.end_date = endDate;

						ContentMasterDao.updateDrmLicenseByOrderSeq(DbManager.getHelper(getContext()), contentRec.orderSeq, SerializableUtil.serialize(ipr));
					}
				}
			}
			else {
				// A non-zero code means the loan is no longer valid: the content is removed
				// locally and the record is left out of the list.
				Log.e("bookLoanValid", response.body().getErrorMsg());
				// 반납되었다면 로컬 삭제
				BookDownloader.deleteContentFiles(getContext(), contentRec);
				ContentMasterDao.deleteContentGroup(DbManager.getHelper(getContext()), contentRec.contentId, contentRec.storageId);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return isLocallyValid(contentRec);
		}
		return true;
	}

	/**
	 * The dialog shows writer/publisher, end date and library title, and always has three buttons.
	 * canExtend decides which set of three listeners is attached to those buttons.
	 */
	public void showLoanOptions(ContentRecord item) {
		if (canExtend(item)) {
			AlertDialog.Builder builder = new  AlertDialog.Builder(getActivity());
			builder.setMessage(item.writer + "/" + item.publisher +
							"\n" + item.endDate + "\n" + item.libraryTitle)
					.setPositiveButton("", new ItemOptionThreeListener(this, item))
					.setNegativeButton("", new ItemOptionOneListener(this, item))
					.setNeutralButton("", new ItemOptionTwoListener(this, item));
			builder.setTitle(item.title);
			builder.show();
		} else {
			AlertDialog.Builder builder = new  AlertDialog.Builder(getActivity());
			builder.setMessage(item.writer + "/" + item.publisher +
							"\n" + item.endDate + "\n" + item.libraryTitle)
					.setPositiveButton("", new ItemRemoveListener(this, item))
					.setNegativeButton("", new ItemConfirmListener(this, item))
					.setNeutralButton("", new CancelClickListener(this));
			builder.setTitle(item.title);
			builder.show();
		}
	}

	/**
	 * Not cancelable, so the dialog closes only through yes or no. Yes gets a
	 * ReturnConfirmListener bound to this item.
	 */
	public void confirmReturn(ContentRecord item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("컨텐츠를 반납 하시겠습니까?")
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.yes),new ReturnConfirmListener(this, item))
					.setNegativeButton(getResources().getString(R.string.no), new ReturnCancelListener(this));
			AlertDialog alert = builder.create();
			alert.setTitle("");
			alert.show();
	}

	/**
	 * Not cancelable; yes gets an ExtendConfirmListener bound to the item and no gets an
	 * ExtendCancelListener.
	 */
	public void confirmExtend(ContentRecord item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("컨텐츠를 연장 하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.yes), new ExtendConfirmListener(this, item))
				.setNegativeButton(getResources().getString(R.string.no), new ExtendCancelListener(this));
		AlertDialog alert = builder.create();
		alert.setTitle("");
		alert.show();
	}

	/**
	 * Extension is offered only from one day before endDate onward. The end is moved back a day,
	 * and the method returns false while now is still before that point. An end two days away
	 * gives false; one twelve hours away, or already past, gives true. A parse failure gives
	 * false.
	 */
	public boolean canExtend(ContentRecord item) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date curDate = dateFormat.parse(DateFormatUtil.formatDateTime(new Date()));
			Date endDate = dateFormat.parse(item.endDate);
			endDate.setDate(endDate.getDate() - 1);
			if (curDate.before(endDate)) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement ActivityCallback, or the cast throws
		// ClassCastException. Non-activity contexts leave the callback null.
		if (context instanceof Activity) {
			activityCallback = (ActivityCallback) context;
		}
	}

	/**
	 * Not cancelable; yes gets a DeleteContentListener bound to the item and no gets a
	 * ContentDeleteCancelListener.
	 */
	public void confirmDelete(ContentRecord item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("컨텐츠를 삭제 하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.yes),new DeleteContentListener(this, item))
				.setNegativeButton(getResources().getString(R.string.no), new ContentDeleteCancelListener(this));
		AlertDialog alert = builder.create();
		alert.setTitle("");
		alert.show();
	}

	/**
	 * Asks the library server to extend one item's loan. doInBackground returns a fixed success
	 * value, the server's error message, or a fixed failure message. onPostExecute shows the
	 * outcome and, on success, reloads the list.
	 */
	class ExtendTask extends AsyncTask<Void, String, String> {
		private IprThreadStopDataUtil stopper = new IprThreadStopDataUtil();
		private WeakReference<Context> contextRef;
		private ContentRecord item;

		/**
		 * The stopper starts at construction, so cancelTask can stop it even before execute. The
		 * context is held weakly and cleared in onCancelled.
		 */
		public ExtendTask(Context context, ContentRecord item) {
			stopper.start();
			contextRef = new WeakReference<Context>(context);
			this.item = item;
		}

		public void cancelTask() {
			cancel(true);
			stopper.stop();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (contextRef != null) {
				contextRef.clear();
				contextRef = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String strResult) {
			super.onPostExecute(strResult);
			try {
				// Compared with the value doInBackground returns on success; any other string is
				// the message to show.
				if (strResult.equals("")) {
					Toast.makeText(getContext(), "컨텐츠기간을 연장하였습니다.", Toast.LENGTH_LONG).show();
					if (loadingDialog != null) {
						loadingDialog.cancel();
					}
					resetEditMode();

					// A fresh load is started so the new end date appears in the rows.
					if (loadTask != null) {
						loadTask.cancelTask();
						loadTask = null;
					}

					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(getActivity());
					}
					loadingDialog.show();
					loadingDialog.backBlocked = true;
					loadingDialog.showLoading();
					loadingDialog.titleLayer.setVisibility(View.GONE);
					loadingDialog.progressText.setText(getResources().getString(R.string.check_downloaded_list));

					loadTask = new LoadTask(getActivity());
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					Toast.makeText(getContext(), strResult, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				Call<ValidateForm> call;
				// 내 서재 정보 불러오기
				HashMap<String, String> libraryInfo = LibraryMasterDao.findLibrary(DbManager.getHelper(getContext()), null, AppPreferences.getId(getContext()));
				// Without a stored library the call is skipped and the fixed failure message is
				// returned.
				if (libraryInfo != null) {
					retrofit = new Retrofit.Builder()
							.baseUrl(libraryInfo.get("LM_SITE_URL"))
							.addConverterFactory(retrofit2.converter.simplexml.SimpleXmlConverterFactory.create())
							.build();
					apiService = retrofit.create(ApiService.class);

					if(Boolean.parseBoolean(getString(R.string.dasan))) {
						String url = UrlBuilder.getBookLoanExtendAspUrl(libraryInfo.get("LM_SITE_URL"),  item.orderSeq,  libraryInfo.get(""),  libraryInfo.get("LM_HMAC_KEY"));
						call = apiService.extendBookLoanAsp(item.orderSeq,  libraryInfo.get(""),  url);
					} else {
						String url = UrlBuilder.getBookLoanExtendUrl(libraryInfo.get("LM_SITE_URL"),  item.orderSeq,  libraryInfo.get(""),  libraryInfo.get("LM_HMAC_KEY"));
						call = apiService.extendBookLoan(item.orderSeq,  libraryInfo.get(""),  url);
					}

					// A null body leaves result null and the next dereference throws; that is
					// caught and also yields the fixed failure message.
					Response<ValidateForm> response = call.execute();
					if (response != null) {
						ValidateForm result = response.body();
						if (result.getErrorCode().equals("0")) { //연장 성공
							// Only the stored end date is updated here, with the value the server
							// returned.
							ContentMasterDao.updateEndDate(DbManager.getHelper(getContext()), item.contentId, result.getEndDate());
							return "";
						} else {
							return result.getErrorMsg();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "컨텐츠 연장에 실패하였습니다.";
		}
	}

	/**
	 * Asks the library server to return one item's loan. On success, onPostExecute deletes the
	 * local files and content group on the main thread, then reloads the list.
	 */
	class ReturnTask extends AsyncTask<Void, String, String> {

		private IprThreadStopDataUtil stopper = new IprThreadStopDataUtil();
		private WeakReference<Context> contextRef;
		private ContentRecord item;

		public ReturnTask(Context context, ContentRecord item) {
			stopper.start();
			contextRef = new WeakReference<Context>(context);
			this.item = item;
		}

		public void cancelTask() {
			cancel(true);
			stopper.stop();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (contextRef != null) {
				contextRef.clear();
				contextRef = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String strResult) {
			super.onPostExecute(strResult);
			try {
				if (strResult.equals("")) {
					Toast.makeText(getContext(), "컨텐츠를 반납하였습니다.", Toast.LENGTH_LONG).show();
					// Local deletion happens only after the server reports success; on any failure
					// the downloaded copy is kept.
					BookDownloader.deleteContentFiles(getContext(), item);
					ContentMasterDao.deleteContentGroup(DbManager.getHelper(getContext()), item.contentId, item.storageId);

					if (loadingDialog != null) {
						loadingDialog.cancel();
					}

					resetEditMode();
					if (loadTask != null) {
						loadTask.cancelTask();
						loadTask = null;
					}

					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(getActivity());
					}
					loadingDialog.show();
					loadingDialog.backBlocked = true;
					loadingDialog.showLoading();
					loadingDialog.titleLayer.setVisibility(View.GONE);
					loadingDialog.progressText.setText(getResources().getString(R.string.check_downloaded_list));

					loadTask = new LoadTask(getActivity());
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					Toast.makeText(getContext(), strResult, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				Call<ReturnForm> call;
				// 내 서재 정보 불러오기
				HashMap<String, String> libraryInfo = LibraryMasterDao.findLibrary(DbManager.getHelper(getContext()), null, AppPreferences.getId(getContext()));
				if (libraryInfo != null) {
					retrofit = new Retrofit.Builder()
							.baseUrl(libraryInfo.get("LM_SITE_URL"))
							.addConverterFactory(retrofit2.converter.simplexml.SimpleXmlConverterFactory.create())
							.build();
					apiService = retrofit.create(ApiService.class);

					if(Boolean.parseBoolean(getString(R.string.dasan))) {
						String url = UrlBuilder.getBookReturnReqAspUrl(libraryInfo.get("LM_SITE_URL"), item.orderSeq,  libraryInfo.get(""),  libraryInfo.get("LM_HMAC_KEY"));
						call = apiService.requestBookReturnAsp(item.orderSeq, libraryInfo.get(""), url);
					} else {
						String url = UrlBuilder.getBookReturnReqUrl(libraryInfo.get("LM_SITE_URL"), item.orderSeq,  libraryInfo.get(""),  libraryInfo.get("LM_HMAC_KEY"));
						call = apiService.requestBookReturn(item.orderSeq, libraryInfo.get(""), url);
					}

					// A null body throws on the next line and ends in the fixed failure message,
					// as in ExtendTask.
					Response<ReturnForm> response = call.execute();
					if (response != null) {
						ReturnForm result = response.body();
						if (result.getErrorCode().equals("0")) { //반납 성공
							return "";
						} else {
							return result.getErrorMsg();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "컨텐츠반납에 실패하였습니다.";
		}

	}

	/**
	 * Rebuilds the shared items list for the current bookshelf and sort type, checking each
	 * record's loan as it goes. Returns 0 on success and -1 otherwise.
	 */
	class LoadTask extends AsyncTask<Void ,String , Integer >{
		private IprThreadStopDataUtil stopper = new IprThreadStopDataUtil();
		/**
		 * Set in doInBackground from the current bookshelf id and read again in onPostExecute for
		 * the title lookup.
		 */
		private int libraryId = 0;
		/**
		 * A dialog of this task's own, separate from loadingDialog. Both are shown during a load
		 * and both are canceled when it ends.
		 */
		private LoadingDialog progressDialog = null;
		private WeakReference<Context> contextRef;

		public LoadTask(Context context) {
			stopper.start();
			contextRef = new WeakReference<Context>(context);
		}

		/**
		 * cancel(true) interrupts the worker thread; the stopper is then stopped and this task's
		 * dialog canceled.
		 */
		public void cancelTask() {
			cancel(true);
			stopper.stop();
			if (progressDialog != null) {
				progressDialog.cancel();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (contextRef != null) {
				contextRef.clear();
				contextRef = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing on the main thread and notifying both adapters sets their cached counts to
			// zero before the background step starts appending.
			items.clear();
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
			listView.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.INVISIBLE);
			if (viewMode == 1) {
				listView.setVisibility(View.VISIBLE);
			} else {
				gridView.setVisibility(View.VISIBLE);
			}

			if (progressDialog == null) {
				progressDialog = new LoadingDialog(getActivity());
			}
			progressDialog.show();
			progressDialog.backBlocked = true;
			progressDialog.showLoading();
			// 타이틀 미리 숨기기
			progressDialog.titleLayer.setVisibility(View.GONE);
			progressDialog.progressText.setText(getResources().getString(R.string.check_downloaded_list));

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				if (progressDialog != null) {
					progressDialog.cancel();
				}

				if (loadingDialog != null) {
					loadingDialog.cancel();
				}

				// Only success refreshes the adapters. Every -1 that reaches here comes with an
				// empty list, which matches the zero counts set in onPreExecute.
				if (result.intValue() == 0) {
					if (viewMode == 1) {
						listAdapter.notifyDataSetChanged();
					} else {
						gridAdapter.notifyDataSetChanged();
					}
				}

				// The empty-shelf layout is shown exactly when no record survived the checks.
				if (items.size() == 0) {
					noDownbookLayout.setVisibility(View.VISIBLE);
				} else {
					noDownbookLayout.setVisibility(View.GONE);
				}
				activityCallback.resetEditButtonText();
				// Looks up the storage by libraryId and passes its SM_STORAGE_TITLE to the
				// activity as the page title. If the lookup gives no map, the dereference throws
				// and is caught and logged.
				HashMap<String, String> storageinfo = StorageMasterDao.findStorage(DbManager.getHelper(getContext()), null, libraryId);
				if(AppPreferences.getAppMode(getContext()).equals("")) {
					activityCallback.onPageTitleChanged( storageinfo.get("SM_STORAGE_TITLE").toString() +  "");
				}
				else
				{
					activityCallback.onPageTitleChanged( storageinfo.get("SM_STORAGE_TITLE").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			try {
				if (loadingDialog != null) {
					loadingDialog.progressText.setText(progress[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}
		}

		@Override
		protected Integer doInBackground(Void... args) {
			try {
				// sortType 1 and 2 both sort descending and 3 uses another direction. Any other
				// value returns -1 before the database is queried.
				libraryId = AppPreferences.getCurrentBookshelfId(getContext());

				String orderField = null;
				String orderDirection = null;
				if (sortType == 1) {
					orderField = "";
					orderDirection = "DESC";
				} else if (sortType == 2) {
					orderField= "";
					orderDirection = "DESC";
				} else if (sortType == 3) {
					orderField = "";
					orderDirection = "";
				} else {
					return -1;
				}

				ArrayList<ContentRecord> records = ContentDao.listSortedByStorage(DbManager.getHelper(getContext()), libraryId, orderField, orderDirection);
				// A null result means no list could be read for this shelf.
				if (records == null) {
					return -1; //No matched list! Invalid!
				}

				for (int i = 0; i < records.size(); i++) {
					// Cancellation is checked before each record, so a newer load or onDestroy
					// stops this one between records.
					if (isCancelled()) {
						return -1;
					}
					ContentRecord row = records.get(i);

					// 콘텐츠 유효성을 검증한다.
					HashMap<String, Object> thisItem;

					// The network type is read again for every record, so a connection lost
					// mid-load sends later records to the local check. Type 0 is treated as
					// offline.
					int connectivity = NetworkStatusUtil.getNetworkType(getContext());
					boolean validContent = false;

					// 오프라인에서의 로컬성 체크
					if(connectivity == 0) {
						if(isLocallyValid(row)) {
							validContent = true;
						}
					}
					// 온라인에서의 네트워크 체크
					else {
						// validateLoanWithServer can delete the record's files and rows as a side
						// effect, so loading the shelf can also shrink it.
						if (validateLoanWithServer(row)) {
							validContent = true;
						}
					}

					if(validContent == true)
					{
						// New items start as NONE, because a load always follows leaving edit
						// mode.
						thisItem = new HashMap<String, Object>();
						thisItem.put("row", row);
						thisItem.put("checkbox_mode_for_ui", "NONE");

						items.add(thisItem);
					}

				}
			} catch (Exception e) {
				// Any failure empties the list so the adapters' zero counts stay correct, then
				// returns -1.
				e.printStackTrace();
				ExceptionLogger.logException(e);
				items.removeAll(items);
				return -1;
			}
			return 0;
		}
	}

	/**
	 * Deletes the files and content group of each record in its first argument. Progress goes to
	 * the shared loadingDialog, and on success the list reloads.
	 */
	private class DeleteTask extends AsyncTask<ArrayList<ContentRecord>, String, Integer> {
		private IprThreadStopDataUtil stopper = new IprThreadStopDataUtil();
		private WeakReference<Context> contextRef;

		public DeleteTask(Context context) {
			stopper.start();
			contextRef = new WeakReference<Context>(context);
		}

		public void cancelTask() {
			cancel(true);
			stopper.stop();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (contextRef != null) {
				contextRef.clear();
				contextRef = null;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				// Success cancels the dialog, leaves edit mode and starts a fresh LoadTask.
				if (result.intValue() == 0) {
					if (loadingDialog != null) {
						loadingDialog.cancel();
					}
					Toast.makeText(getContext(), "컨텐츠를 삭제하였습니다.", Toast.LENGTH_LONG).show();

					resetEditMode();

					if (loadTask != null) {
						loadTask.cancelTask();
						loadTask = null;
					}

					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(getActivity());
					}
					loadingDialog.show();
					loadingDialog.backBlocked = true;
					loadingDialog.showLoading();
					loadingDialog.titleLayer.setVisibility(View.GONE);
					loadingDialog.progressText.setText(getResources().getString(R.string.check_downloaded_list));

					loadTask = new LoadTask(getActivity());
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					// On failure the dialog is canceled and a failure toast shown, with no reload.
					if (loadingDialog != null) {
						loadingDialog.cancel();
					}
					Toast.makeText(getContext(), "컨텐츠 삭제에 실패하였습니다.", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			try {
				if (loadingDialog != null) {
					loadingDialog.progressText.setText(progress[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}
		}

		@Override
		protected Integer doInBackground(ArrayList<ContentRecord>... recordSets) {
			try {
				Context context = contextRef.get();

				int counter = 0;
				// counter is zero, so only the first list argument is processed; this local list
				// hides the fragment's items field inside the method.
				ArrayList<ContentRecord> items = recordSets[counter];
				for (int i = 0; i < items.size(); i++) {
					// The stopper is consulted before each record, so a stop takes effect between
					// records.
					stopper.checkStop();
					ContentRecord item = items.get(i);
					// For the third of five records, the text begins with (3/5 and ends with the
					// record's title.
					publishProgress("(" + (i + 1) + "/" + items.size() + "" + item.title);

					BookDownloader.deleteContentFiles(getContext(), item);
					ContentMasterDao.deleteContentGroup(DbManager.getHelper(getContext()), item.contentId, item.storageId);
				}
				return 0;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
	}

	/**
	 * Moves each given record from its current storageId to targetStorageId in the database.
	 * Progress goes to the shared loadingDialog, and on success the list reloads.
	 */
	private class MoveTask extends AsyncTask<ArrayList<ContentRecord>, String, Integer> {
		private IprThreadStopDataUtil stopper = new IprThreadStopDataUtil();
		private WeakReference<Context> contextRef;
		private int targetStorageId;

		public MoveTask(Context context, int targetStorageId) {
			stopper.start();
			contextRef = new WeakReference<Context>(context);
			this.targetStorageId = targetStorageId;
		}

		@Override
		protected Integer doInBackground(ArrayList<ContentRecord>... recordSets) {
			try {
				Context context = contextRef.get();

				ArrayList<ContentRecord> records = recordSets[0];
				for (int i = 0; i < records.size(); i++) {
					stopper.checkStop();
					ContentRecord record = records.get(i);
					publishProgress("(" + (i + 1) + "/" + records.size() + "" + record.title);

					// The record's own storageId is passed as the source, so records from
					// different storages can be moved in one run.
					ContentMasterDao.moveContentToStorage(DbManager.getHelper(getContext()), record.contentId, record.storageId, targetStorageId);
				}
				return 0;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (contextRef != null) {
				contextRef.clear();
				contextRef = null;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				// Same completion flow as DeleteTask: success reloads; failure cancels the dialog
				// and shows a toast.
				if (result.intValue() == 0) {
					if (loadingDialog != null) {
						loadingDialog.cancel();
					}
					Toast.makeText(getContext(), "이동이 완료되었습니다.", Toast.LENGTH_LONG).show();

					resetEditMode();

					if (loadTask != null) {
						loadTask.cancelTask();
						loadTask = null;
					}

					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(getActivity());
					}
					loadingDialog.show();
					loadingDialog.backBlocked = true;
					loadingDialog.showLoading();
					loadingDialog.titleLayer.setVisibility(View.GONE);
					loadingDialog.progressText.setText(getResources().getString(R.string.check_downloaded_list));

					loadTask = new LoadTask(getActivity());
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					if (loadingDialog != null) {
						loadingDialog.cancel();
					}
					Toast.makeText(getContext(), "컨텐츠 이동에 실패하였습니다.", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			try {
				if (loadingDialog != null) {
					loadingDialog.progressText.setText(progress[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}
		}
	}

	/**
	 * Binds each item to a cover tile showing its check icon and reading progress, with click and
	 * long-click listeners bound to the row position.
	 */
	class GridAdapter extends BaseAdapter {
		// outer fragment, used by the row listeners
		final DownbookFragment fragment = DownbookFragment.this;
		private LayoutInflater inflater = null;
		public List<HashMap<String,Object>> items = null;
		private GridHolder holder = null;
		private int layoutRes = -1;
		/**
		 * getCount returns this cached value, which changes only in notifyDataSetChanged. Records
		 * that LoadTask appends in the background stay out of the view until the next notify.
		 */
		private int count;

		public GridAdapter(Context context, List<HashMap<String,Object>> items, int listBookGrid) {
			inflater = LayoutInflater.from(context);
			this.items = items;
			count = items.size();

			layoutRes = listBookGrid;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new holder is made only when a view is inflated; recycled views bring their holder
			// back through the tag. The holder field is valid only for the current call.
			if (convertView == null) {
				holder = new GridHolder();

				convertView = inflater.inflate(layoutRes, parent, false);
				holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_list);
				holder.rootLayout.setTag(position);
				holder.coverView = (AbookaItemBookCover_FrameLayout) convertView.findViewById(R.id.abooka_item_book_cover);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			try {
				// Read through listAdapter, which wraps the same list object, so the element is
				// the same as items.get(position).
				HashMap<String,Object> item = listAdapter.getItem(position);
				final ContentRecord row = (ContentRecord) item.get("row");
				String checkbox = (item.get("checkbox_mode_for_ui")).toString();

				// 책 타일과 이미지를 생성하고 주입시킨다.
				holder.coverView.setBook(row);
				ImageView checkOffImg = ((ImageView) holder.coverView.findViewById(R.id.abooka_cover_check_off));
				ImageView checkOnImg = ((ImageView) holder.coverView.findViewById(R.id.abooka_cover_check_on));
				ProgressBar coverprogressbar = ((ProgressBar) holder.coverView.findViewById(R.id.abooka_cover_progress));
				coverprogressbar.setVisibility(View.INVISIBLE);
				// Both check icons are hidden after bindBook, then the mode turns one back on:
				// CHECK shows the filled icon, UNCHECK the empty one, and NONE neither.
				holder.coverView.bindBook();
				checkOnImg.setVisibility(View.INVISIBLE);
				checkOffImg.setVisibility(View.INVISIBLE);
				if(checkbox.equals("CHECK")) {
					checkOnImg.setVisibility(View.VISIBLE);
				}
				else if(checkbox.equals("UNCHECK")) {
					checkOffImg.setVisibility(View.VISIBLE);
				}

				if (row.positionRate.equals("")) {
					// 이전에 읽었던 적이 없으므로 프로그레스 바를 출력하지 않는다.
					coverprogressbar.setVisibility(View.INVISIBLE);
				} else {
					// 이전에 읽은 적이 있으므로 프로그레스바를 출력해준다.
					try {
						coverprogressbar.setVisibility(View.VISIBLE);
						// positionRate has the form current/total. For 37/120 the bar's max is 119
						// and its progress 36. A malformed value throws, is logged, and hides the
						// bar.
						String[] num = row.positionRate.split("/");
						coverprogressbar.setMax(Integer.valueOf(num[1]) - 1);
						coverprogressbar.incrementProgressBy(1);
						coverprogressbar.setProgress(Integer.valueOf(num[0])-1);
					} catch (Exception e) {
						e.printStackTrace();
						ExceptionLogger.logException(e);
						coverprogressbar.setVisibility(View.INVISIBLE);
					}
				}

				// New listener objects are made on every bind, so each recycled view points at its
				// current position.
				holder.rootLayout.setOnClickListener(new CheckboxClickListener(this, position));
				holder.rootLayout.setOnLongClickListener(new ItemLongClickListener(this, position));
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			count = items.size();
			super.notifyDataSetChanged();
		}

		@Override
		public HashMap<String,Object> getItem(int position) {
			// Throws IndexOutOfBoundsException for a position outside the shared list.
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class GridHolder {
			LinearLayout rootLayout = null;
			AbookaItemBookCover_FrameLayout coverView = null;
		}
	}

	/**
	 * Binds each item to a list row with cover, title, writer/publisher, end date, library,
	 * reading percent and up to three action buttons, each bound to the row's record.
	 */
	class ListAdapter extends BaseAdapter {
		// outer fragment, used by the row listeners
		final DownbookFragment fragment = DownbookFragment.this;
		private LayoutInflater inflater = null;
		public List<HashMap<String,Object>> items = null;
		private ListHolder holder = null;
		private int layoutRes = -1;
		/**
		 * Cached item count, kept in step with the shared list only by notifyDataSetChanged, as in
		 * GridAdapter.
		 */
		int count;

		public ListAdapter(Context context, List<HashMap<String,Object>> items, int listBookList) {
			inflater = LayoutInflater.from(context);
			this.items = items;
			count = items.size();
			layoutRes = listBookList;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ListHolder();

				convertView = inflater.inflate(layoutRes, parent, false);
				holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_list);
				holder.coverView = (AbookaItemBookCover_FrameLayout) convertView.findViewById(R.id.abooka_item_book_cover);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.percent_progress);
				holder.libraryText = (TextView) convertView.findViewById(R.id.library_text);
				holder.writerText = (TextView) convertView.findViewById(R.id.writer_text);
				holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
				holder.dateText = (TextView) convertView.findViewById(R.id.date_text);
				holder.percentText = (TextView)convertView.findViewById(R.id.percent_text);
				holder.firstButton = (Button) convertView.findViewById(R.id.btn_one);
				holder.secondButton = (Button) convertView.findViewById(R.id.btn_two);
				holder.thirdButton = (Button) convertView.findViewById(R.id.btn_three);
				convertView.setTag(holder);
			} else {
				holder = (ListHolder) convertView.getTag();
			}
			try {
				// Reads from the same shared list that the fragment edits, so positions match the
				// items indices used by checkItem and uncheckItem.
				HashMap<String,Object> item = listAdapter.getItem(position);
				final ContentRecord row = (ContentRecord) item.get("row");
				String checkbox = (item.get("checkbox_mode_for_ui")).toString();

				// 책 타일과 이미지를 생성하고 주입시킨다.
				holder.coverView.setBook(row);
				ImageView checkOffImg = ((ImageView) holder.coverView.findViewById(R.id.abooka_cover_check_off));
				ImageView checkOnImg = ((ImageView) holder.coverView.findViewById(R.id.abooka_cover_check_on));
				ProgressBar coverprogressbar = (ProgressBar)holder.coverView.findViewById(R.id.abooka_cover_progress);
				coverprogressbar.setVisibility(View.INVISIBLE);
				holder.coverView.bindBook();
				checkOnImg.setVisibility(View.INVISIBLE);
				checkOffImg.setVisibility(View.INVISIBLE);
				if(checkbox.equals("CHECK")) {
					checkOnImg.setVisibility(View.VISIBLE);
				}
				else if(checkbox.equals("UNCHECK")) {
					checkOffImg.setVisibility(View.VISIBLE);
				}

				if (row.positionRate.equals("")) {
					// 이전에 읽었던 적이 없으므로 프로그레스 바를 출력하지 않는다.
					holder.progressBar.setVisibility(View.INVISIBLE);
					holder.percentText.setVisibility(View.INVISIBLE);
				} else {
					// 이전에 읽은 적이 있으므로 프로그레스바를 출력해준다.
					try {
						holder.progressBar.setVisibility(View.VISIBLE);
						holder.percentText.setVisibility(View.VISIBLE);
						String[] num = row.positionRate.split("/");
						holder.progressBar.setMax(Integer.valueOf(num[1]) - 1);
						holder.progressBar.incrementProgressBy(1);
						holder.progressBar.setProgress(Integer.valueOf(num[0])-1);

						// Integer division gives the percent: 37/120 becomes 3700 / 120 = 30,
						// shown as "30%". A total of zero throws ArithmeticException, which is
						// caught and hides both the bar and the text.
						Long curPagei = Long.valueOf(num[0]).longValue() * 100;
						Long totalPagei = Long.valueOf(num[1]).longValue();
						int percent = (int) (curPagei / totalPagei);
						String progress = percent + "%";
						holder.percentText.setText(progress);
					} catch (Exception e) {
						e.printStackTrace();
						ExceptionLogger.logException(e);
						holder.progressBar.setVisibility(View.INVISIBLE);
						holder.percentText.setVisibility(View.INVISIBLE);
					}
				}

				holder.titleText.setText(row.title);
				holder.writerText.setText(row.writer + "/" + row.publisher);
				holder.dateText.setText(row.endDate);
				holder.libraryText.setText(row.libraryTitle);


				// Clicks on the row body go to CheckboxClickListener2 with the current position.
				holder.rootLayout.setOnClickListener(new CheckboxClickListener2(this, position));


				holder.firstButton.setText("");
				// Each button carries its row's record as its tag, so one listener class can serve
				// every row.
				holder.firstButton.setTag(row);

				holder.firstButton.setOnClickListener(new RowClickListener(this));

				// Both loan buttons are hidden for the EVER sell type, and also depending on the
				// stored login value.
				if(row.sellType.equals("EVER") || (AppPreferences.getLoginYn(getContext()).equalsIgnoreCase("")==false))
				{
					holder.secondButton.setVisibility(View.GONE);
					holder.thirdButton.setVisibility(View.GONE);
				}
                else
				{
                    holder.thirdButton.setText("");
                    holder.thirdButton.setTag(row);
                    holder.thirdButton.setOnClickListener(new TagClickListener(this));

					// canExtend parses the dates on every bind; the second button appears only
					// from one day before the end date onward.
					boolean canExtend = canExtend(row);
					if (canExtend) {
						holder.secondButton.setVisibility(View.VISIBLE);
						holder.secondButton.setText("");
						holder.secondButton.setTag(row);
						holder.secondButton.setOnClickListener(new SecondaryClickListener(this));
					} else {
						holder.secondButton.setVisibility(View.GONE);
					}
                }
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionLogger.logException(e);
			}
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			count = items.size();
			super.notifyDataSetChanged();
		}

		@Override
		public HashMap<String,Object> getItem(final int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ListHolder {
			LinearLayout rootLayout = null;
			AbookaItemBookCover_FrameLayout coverView = null;
			ProgressBar progressBar = null;
			TextView percentText = null;
			TextView libraryText = null;
			TextView writerText = null;
			TextView titleText = null;
			TextView dateText = null;
			Button firstButton = null;
			Button secondButton = null;
			Button thirdButton = null;
		}
	}
}
