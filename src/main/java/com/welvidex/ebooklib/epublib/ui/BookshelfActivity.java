/*
 * Shows the shelves stored in STORAGE_MASTER as a list and returns a result to the caller. It also
 * lets the user add a shelf and switch into an edit mode that reveals per-row delete buttons and
 * edit dialogs. onCreate wires the views and the adapter, then calls loadBookshelves, which copies
 * each database row into the shared items list that BookshelfAdapter renders through
 * BookshelfItemView. Each row view attaches listeners that call back into refresh, updateBookshelf
 * and deleteBookshelf through their reference to this activity. The static resultMode and editMode
 * are read directly by those listener classes, and every result intent carries resultMode as its
 * "mode" extra.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.StorageMasterDao;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.ezpdf.util.AdapterItemView;
import com.welvidex.ebooklib.epublib.ezpdf.util.HashMapListAdapter;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookshelfActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    /**
     * Created in onCreate; bindData and the listeners read rows back through it with
     * getItem(position), so it must wrap the same list as items.
     */
    BookshelfAdapter adapter = null; 
    /**
     * Set to 0 for type "list" and 1 for "select"; any other type leaves the static value as it
     * was, and listeners copy it into their result intents.
     */
    static int resultMode;
    /**
     * True while the edit button shows the confirm label: bindData shows delete buttons only then,
     * onBackPressed refuses to leave, and item clicks open edit dialogs instead of selecting.
     */
    static boolean editMode;
    /**
     * One map per shelf with keys id, title, count and password; the adapter holds this same list,
     * so it is cleared and refilled in place rather than replaced.
     */
    private List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    private LinearLayout addButton; //서재 추가 버튼
    private EditText addTitleEdit;
	private EditText addPassEdit;
	private LinearLayout addLayout;
    private Button addOkButton;  	//서재 추가 확인 버튼
    private ListView listView;
    private Toolbar popupToolbar;	
    private Button deleteButton;	//서재 수정 버튼
    
	
	/**
	 * Raw rows from the last selectAllStorage call, keyed by column name.
	 */
	ArrayList<HashMap<String,String>> rows = null;
	
	/**
	 * Row view that BookshelfAdapter creates for each position; bindData fills it from the
	 * adapter's map and attaches fresh delete and select listeners.
	 */
	class BookshelfItemView extends AdapterItemView{
		// 리스너에서 사용하는 액티비티 참조
		final BookshelfActivity activity = BookshelfActivity.this;

        public BookshelfItemView(android.content.Context context, HashMapListAdapter adapter, int position, int layoutId) {
            super(context, adapter, position, layoutId);
        }
		@Override
		public void bindData(Context context, int position) {

            // The id value is parsed as an int, so a row whose id is not numeric throws here.
            final HashMap item = BookshelfActivity.this.adapter.getItem(position); 
            final int id = Integer.parseInt(item.get("id").toString());
            
			// The root layout carries the position as its tag and receives the row's select
			// listener.
			LinearLayout shelfLayout = (LinearLayout)findViewById(R.id.bookshelf_root_layout);
			shelfLayout.setTag(position);
			// 텍스트 뷰 설정
			TextView title = (TextView)findViewById(R.id.bookshelf_title_text);
			TextView count = (TextView)findViewById(R.id.bookshelf_contentcnt_text);			
        	ImageView deleteBtn = (ImageView)findViewById(R.id.bookshelf_delete_btn);

        	title.setText(item.get("title").toString());
        	count.setText("책 : "+item.get("count").toString());
        	// Shelf id 1 never shows a delete button; other shelves show it only in edit mode,
        	// e.g. id 3 with editMode true gives VISIBLE and with false gives GONE.
        	if(id == 1){
        		deleteBtn.setVisibility(View.GONE);
        	}else{
        		if(editMode)
        			deleteBtn.setVisibility(View.VISIBLE);
        		else{
        			deleteBtn.setVisibility(View.GONE);
        		}
        	}

			// The delete listener's constructor names its second argument position, but it
			// receives the shelf id here, which deleteBookshelf later uses as an id.
			deleteBtn.setOnClickListener(new ItemDeleteClickListener(this, id, item));

            // Listeners are recreated on every bind, so each carries the position and map of the
            // row currently shown.
            shelfLayout.setOnClickListener(new BookshelfItemClickListener(this, position, item, id));			
		}
	}
	/**
	 * Only supplies BookshelfItemView as the row view; list handling stays in HashMapListAdapter.
	 */
	public class BookshelfAdapter extends HashMapListAdapter{

        public BookshelfAdapter(Context context, List<HashMap<String, Object>> items, int layoutId) {
            super(context, items, layoutId);

        }
		@Override
		public AdapterItemView createItemView(Context context, HashMapListAdapter adapter, int position, int layoutId) {
		    return new BookshelfItemView(context, adapter, position, layoutId);
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf);
		
		
		// Kept as a field because the row views and listeners reach it as activity.context.
		context = this;		
        //서재 추가 버튼
		addButton = (LinearLayout)findViewById(R.id.bookshelf_add_btn);
		addButton.setOnClickListener(this);
        //서재 추가 입력
		addTitleEdit = (EditText)findViewById(R.id.bookshelf_add_edittext);
		addPassEdit = (EditText)findViewById(R.id.bookshelf_add_passedittext);
        //서재 추가 확인 버튼
		addOkButton = (Button)findViewById(R.id.bookshelf_add_ok_btn);
		addLayout = (LinearLayout)findViewById(R.id.bookshelf_add_layout);
		addOkButton.setOnClickListener(this);
        //서재 수정 버튼 
		popupToolbar = (Toolbar)findViewById(R.id.bookshelf_popup_toolbar);
		deleteButton = (Button)findViewById(R.id.bookshelf_delete_btn);
		deleteButton.setOnClickListener(this);
		setSupportActionBar(popupToolbar); 			// 서재 수정의 툴바 설정
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		listView = (ListView)findViewById(R.id.bookshelf_listview);
		// The adapter wraps items before loadBookshelves fills it, so the notify inside
		// loadBookshelves already redraws the list.
		adapter = new BookshelfAdapter(this, items, R.layout.bookshelf_list_item);
 		listView.setAdapter(adapter);	

 		loadBookshelves();  //서재 불러오기
        // 호출 타입에 따른 mode 체크
		Intent i = getIntent();
		String mod = i.getStringExtra("type");
		// The type extra only picks the result mode; it does not change what the list shows.
		if(mod.equals("list"))
			resultMode = 0;
		else if(mod.equals("select"))
			resultMode  = 1;
	}
	
	// 서재 아답타 불러오기
	private void loadBookshelves(){
		// Copies SM_STORAGE_ID, SM_STORAGE_TITLE, SM_CONTENT_COUNT and SM_STORAGE_PASSWORD of each
		// row into id, title, count and password, then notifies the adapter; any exception empties
		// items instead.
		if(items.size()>0)
			items.clear();
		try {
			rows = StorageMasterDao.selectAllStorage(DbManager.getHelper(context),null);
			for(int i=0; rows.size()>i; i++){
				HashMap <String,Object> map = new HashMap<String,Object>();
		    	map.put("id", rows.get(i).get("SM_STORAGE_ID"));
		    	map.put("title", rows.get(i).get("SM_STORAGE_TITLE"));
		    	map.put("count", rows.get(i).get("SM_CONTENT_COUNT"));
		    	map.put("password", rows.get(i).get("SM_STORAGE_PASSWORD"));
		    	items.add(map);	
			}
        	adapter.notifyDataSetChanged();

		} catch (Exception e1) {
			e1.printStackTrace();
			items.removeAll(items);
		} 		
	}
	
    // 서재 새로고침
	public void refresh() {
		// loadBookshelves notifies only on success, so this extra call also redraws after a failed
		// load has emptied the list.
		loadBookshelves();
		adapter.notifyDataSetChanged();
	}
	
	// 서재 이름 저장 (비밀번호는 리스너가 저장), 목록을 다시 읽어 캐시된 비밀번호도 갱신
	public void updateBookshelf(String title, String pass, int position){
		// The shelf id is read from the adapter row at position, so position must still index the
		// same shelf as when the dialog opened; refresh then reloads titles and cached passwords.
		try {
			SQLiteDatabase db = DbManager.getHelper(context).getWritableDb();
			db.execSQL("UPDATE STORAGE_MASTER SET SM_STORAGE_TITLE=? WHERE SM_STORAGE_ID=?",
					new Object[]{title, Integer.parseInt(adapter.getItem(position).get("id").toString())});
			db.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		refresh();
	}
	// 서재 삭제
	public void deleteBookshelf(int id){
		// Resets the current-shelf preference to 1 before deleting when the deleted shelf is the
		// current one; it does not reload the list, so callers call refresh afterwards.
		try {
			if(AppPreferences.getCurrentBookshelfId(context) == id){
				// 만약 서재 삭제하는 항목이 선택된 서재일 시, 기본폴더로 서재를 선택함.
				AppPreferences.setCurrentBookshelfId(context,1);
			}
			StorageMasterDao.deleteStorage(DbManager.getHelper(context),id); // 서재 기본 정보 삭제
		} catch (Exception e1) {
			e1.printStackTrace();
		}			
	}
	
	@Override
	public void onBackPressed() {
		// In edit mode only a toast is shown and the activity stays; otherwise RESULT_OK with the
		// mode extra is set before the default back handling finishes it.
		if(editMode)
			Toast.makeText(context, "수정을 완료해주세요", Toast.LENGTH_LONG).show();
		else{
			Intent intent = new Intent();
			intent.putExtra("mode", resultMode );
			setResult(RESULT_OK, intent);
			super.onBackPressed();
		}
	}
	@SuppressLint("ResourceAsColor") @Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.bookshelf_add_btn){
			// Reveals the input area; it is hidden again only after a successful insert.
			addLayout.setVisibility(View.VISIBLE);
		}else if(viewId == R.id.bookshelf_add_ok_btn){     // 서재 추가버튼

        	String newTitle = addTitleEdit.getText().toString();
        	String newPass = addPassEdit.getText().toString();
        	// The title field is cleared before validation, so a rejected title must be typed
        	// again, while the password field keeps its text.
        	addTitleEdit.setText("");
        	    // Titles need at least two characters: "A" gets the toast, "AB" is inserted.
        	    if(newTitle.length() > 1){
        	    try {
        	        InnDatabaseHelper helper = DbManager.getHelper(context);
        	        //제일 큰 서재ID획득
        	        HashMap<String,String> rows2 = StorageMasterDao.findMaxId(helper,null);
        	        // The next id is the current maximum plus one, e.g. MAX "7" gives 8; any
        	        // failure here is printed and the input area stays open.
        	        int nextId = Integer.parseInt(rows2.get("MAX").toString()) + 1;
        	        // 서재 추가(비밀번호 설정이 있을 때, 없을 때 DB에 넣어주기)
        	        if(newPass.length() > 0)
        	            StorageMasterDao.addStorageWithText(helper, nextId, newTitle,newPass);
        	        else
        	            StorageMasterDao.addStorage(helper, nextId, newTitle);

        	        refresh();
        	        addLayout.setVisibility(View.GONE);
        	    } catch (Exception e) {
        	        e.printStackTrace();
        	    }
        	}else // 사용자가 이름 적지 않은 경우
        		Toast.makeText(context, getString(R.string.add_bookshelf_toastmsg), Toast.LENGTH_LONG).show();
		}else if(viewId == R.id.bookshelf_delete_btn){     // 서재 수정 버튼
                // The button's label holds the mode: the modify label switches into edit mode and
                // the confirm label switches back, so the two string resources must differ.
                if(deleteButton.getText().toString().equals(getString(R.string.modi_bookshelf))){
                	deleteButton.setText(getString(R.string.confirm_bookshelf));
                	deleteButton.setBackgroundResource(R.drawable.btn_green);
                	deleteButton.setTextColor(getResources().getColorStateList(R.color.white));    
                	editMode = true;
                	// Rebinding every row makes the delete buttons appear or disappear at once.
                	adapter.notifyDataSetChanged();
                	setFinishOnTouchOutside(false);
                }
                else if (deleteButton.getText().toString().equals(getString(R.string.confirm_bookshelf))){
                	deleteButton.setText(getString(R.string.modi_bookshelf));
                	deleteButton.setBackgroundResource(R.drawable.btn_white);
                	deleteButton.setTextColor(getResources().getColorStateList(R.color.text_gray_color)); 
                	editMode = false;
                	setFinishOnTouchOutside(true);
    				adapter.notifyDataSetChanged();
                }
		}
	}
}
