/*
 * Shows one book as a cover tile: title, writer and publisher text over a placeholder, replaced by
 * a thumbnail bitmap once it is decoded off the UI thread. The caller first passes either a
 * ContentRecord to setBook or a string map to setBookInfo, which also looks up the child views,
 * then calls bindBook or bindMap to fill the texts and start a CoverLoadTask. In onPostExecute the
 * task sets the bitmap, clears the texts, sets the new badge and records the shown book in
 * bookRowId or bookStringId. Each bind cancels the previous task first, so an earlier task's
 * result is not shown over the new book.
 */
package com.welvidex.ebooklib.abooka.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.common.log.MemoryLogger;
import com.welvidex.ebooklib.util.IprThreadStopDataUtil;
import com.welvidex.ebooklib.util.IprThreadStopDataUtil.IprThreadStopException;

import java.io.File;
import java.util.HashMap;

public class AbookaItemBookCover_FrameLayout extends FrameLayout
{
	private static boolean DEBUG = false;
	private static String TAG = "AbookaItemBookCover_FrameLayout";

	private ImageView coverImage = null;
	private ImageView newBadge = null;

	private TextView titleView = null;		//책 제목
	private TextView writerView = null;		//책 저자
	private TextView publisherView = null;	//출판사

	private ContentRecord book = null;
	private HashMap<String,String> bookInfo = null;

	/**
	 * -100 means no cover is shown; a real contentId is stored only after a cover bitmap is set,
	 * so the skip test in bindBook fires only for a tile whose cover already loaded.
	 */
	private int bookRowId = -100;
	/**
	 * Map "id" of the shown cover, kept the same way; empty until onPostExecute sets it.
	 */
	private String bookStringId = "";
	
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();

		if(DEBUG) Log.v("inno",TAG + " finalize()");

		if(coverTask != null) { coverTask.cancelLoading(); coverTask = null; }
	}

	public AbookaItemBookCover_FrameLayout(Context context,AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		inflateLayout();
	}
	
	public AbookaItemBookCover_FrameLayout(Context context,AttributeSet attrs) 
	{
		super(context, attrs);

		inflateLayout();
	}
	
	public AbookaItemBookCover_FrameLayout(Context context)
	{
		super(context);

		inflateLayout();
	}
  
	/**
	 * Recycles the bitmap behind the image view's current drawable when it is a BitmapDrawable not
	 * yet recycled; errors are logged and swallowed.
	 */
	public void recycleCoverBitmap()
	{
		try
		{
			if(coverImage != null)
			{
				if(coverImage.getDrawable() instanceof BitmapDrawable)
				{
					BitmapDrawable drawable = (BitmapDrawable)coverImage.getDrawable();
					if(drawable != null)
					{
						Bitmap bitmap = drawable.getBitmap();
						if(bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
					}
				}
			}
		}
		catch (Exception ex)
		{
			Log.e("inno", TAG+", bitmap recycle error");
			ex.printStackTrace();
		}

	}

	
	/**
	 * One instance per bind; it is dropped through cancelLoading when the tile is rebound.
	 */
	private class CoverLoadTask extends AsyncTask<Void,Void,Bitmap>
	{
		private IprThreadStopDataUtil stopHelper = new IprThreadStopDataUtil();

		public 	CoverLoadTask()
		{
			stopHelper.start(); //시작여부 확인

			recycleCoverBitmap(); //커버 비트맵 회수
		}

		/**
		 * cancel(true) keeps AsyncTask from calling onPostExecute, and requestStop pairs with the
		 * checkStopped calls below, which end the task early by throwing IprThreadStopException.
		 */
		public void cancelLoading()
		{
			cancel(true);

			stopHelper.requestStop(); //종료신호
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();

			recycleCoverBitmap(); //커버 비트맵 회수
		}

		@Override
		protected Bitmap doInBackground(Void... params)
		{
			MemoryLogger.logMemory("inno", TAG);

			Bitmap tempBitmap = null;
			
			try
			{
				String filePath = "";

				// A non-null book takes precedence: its contentId names the thumbnail file,
				// otherwise the map's "id" entry does.
				if (book != null)
				{
					filePath = StoragePaths.getThumbTmpFileById(getContext(), book.contentId);
				}
				else
				{
					filePath = StoragePaths.getThumbTmpFileByName(getContext(), bookInfo.get("id").toString());
				}
				
				File coverFile = new File(filePath);           
				// A missing thumbnail returns null, so onPostExecute does nothing; the placeholder
				// stays and bookRowId stays -100, letting the next bind of the same book try
				// again.
				if(!coverFile.exists())
				{
					return tempBitmap;
				}

				//스레드가 끝났는지 여부
				try	{stopHelper.checkStopped();}
				catch	(IprThreadStopException ex)
				{
					//스레드가 끝남
					return tempBitmap; //그동안 작업한 결과 표시하지 않음
				}

				tempBitmap = BitmapFactory.decodeFile(filePath);
				if (tempBitmap == null)
				{
					return tempBitmap;
				}

				//-----------------------------------------------------
				// 이미지뷰 배경 비트맵 회수
				//-----------------------------------------------------

				try
				{
					// The stop check before recycling leaves the old bitmap alone once the task
					// has been stopped.
					if(coverImage.getDrawable() instanceof BitmapDrawable)
					{
						//스레드가 끝났는지 여부
						stopHelper.checkStopped();

						BitmapDrawable drawable = (BitmapDrawable)coverImage.getDrawable();
						if(drawable != null)
						{
							Bitmap bitmap = drawable.getBitmap();
							if(bitmap != null && !bitmap.isRecycled())
							{
								bitmap.recycle();
							}
						}
					}
				}
				catch (IprThreadStopException ex)
				{
					//스레드가 끝남
					return tempBitmap;
				}
			}
			catch	(OutOfMemoryError ex)
			{
				// Out of memory drops the decoded bitmap and returns null, so no cover is shown.
				Log.e("inno", TAG+", Bitmap resize OutOfMemoryError");

				if (tempBitmap != null && !tempBitmap.isRecycled()) tempBitmap.recycle();
				tempBitmap = null;
			}	
			catch	(Exception ex)
			{
				Log.e("inno", TAG+", Bitmap resize error "+ex.toString());

				if(tempBitmap != null && !tempBitmap.isRecycled()) tempBitmap.recycle();
				tempBitmap = null;
			}
			
			return tempBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			super.onPostExecute(bitmap);

			if(bitmap != null)
			{
				try
				{
					// A task stopped after its background work returns here, so a rebound tile
					// keeps its new content.
					stopHelper.checkStopped();

					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					coverImage.setBackgroundDrawable(drawable);

					titleView.setText("");
					writerView.setText("");
					publisherView.setText("");

					if (book != null)
					{
						bookRowId = book.contentId;

						// An empty positionRate shows the new badge; any other value hides it.
						if(book.positionRate.equals("")) { newBadge.setVisibility(View.VISIBLE); }
						else { newBadge.setVisibility(View.GONE); }
					}
					else
					{
						bookStringId = bookInfo.get("id").toString();

						// A map-bound tile looks up its stored record by the map id for the
						// contentId and badge state; with no record the badge is hidden and
						// bookRowId keeps its value.
						ContentRecord cr = ContentDao.findByOrderSeq(DbManager.getHelper(getContext()), bookInfo.get("id").toString());
						if (cr != null)
						{
							bookRowId = cr.contentId;

							if(cr.positionRate.equals("")) { newBadge.setVisibility(View.VISIBLE); }
							else { newBadge.setVisibility(View.GONE); }
						}
						else
						{
							newBadge.setVisibility(View.GONE);
						}
					}
				}
				catch (IprThreadStopException ex)
				{
				}
				catch (Exception ex)
				{
					Log.e("inno", TAG + ", Bitmap resize setBackgroundDrawable error "+ ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Needs setBook first, since book and the views are null before it; any exception, such as a
	 * null book, is logged and no new task starts.
	 */
	public void bindBook()
	{
		try
		{
			if (coverTask != null)
			{
				coverTask.cancelLoading();
				coverTask = null;
			}

			if (this.bookRowId == this.book.contentId) return; //현재 화면에 출력된 도서와 교체할 도서가 같으면 아무런 작업 하지 않음

			// Reset so a cancelled or failed load of this book is not taken for a shown cover on
			// the next bind.
			this.bookRowId = -100;

			this.titleView.setText(this.book.title);
			this.writerView.setText(this.book.writer);
			this.publisherView.setText(this.book.publisher);

			//-----------------------------------------------------
			// 이미지뷰의 배경비트맵, 빈이미지뷰 표시
			//-----------------------------------------------------
			recycleCoverBitmap();

			coverImage.setBackgroundResource(R.drawable.book_coverbg);

			coverTask = new CoverLoadTask();
			coverTask.execute();
		}
		catch (Exception ex)
		{
			Log.e("inno",TAG + ", setCoverImage() error");
			ex.printStackTrace();
		}
	}
	/**
	 * Needs setBookInfo first and reads the "id", "title", "name" and "dc:publisher" entries; a
	 * missing text entry throws, which is logged before any task starts.
	 */
	public void bindMap()
	{
		try
		{
			if (coverTask != null)
			{
				coverTask.cancelLoading();
				coverTask = null;
			}

			if (this.bookStringId.equals(bookInfo.get("id")))
				return; //현재 화면에 출력된 도서와 교체할 도서가 같으면 아무런 작업 하지 않음

			this.bookStringId = "";

			this.titleView.setText(this.bookInfo.get("title").toString());
			this.writerView.setText(this.bookInfo.get("name").toString());
			this.publisherView.setText(this.bookInfo.get("dc:publisher").toString());

			//-----------------------------------------------------
			// 이미지뷰의 배경비트맵, 빈이미지뷰 표시
			//-----------------------------------------------------
			recycleCoverBitmap();

			coverImage.setBackgroundResource(R.drawable.book_coverbg);

			coverTask = new CoverLoadTask();
			coverTask.execute();
		}
		catch (Exception ex)
		{
			Log.e("inno",TAG + ", setCoverImage() error");
			ex.printStackTrace();
		}
	}

	/**
	 * Every constructor calls this; the inflated item_book_cover layout supplies the views that
	 * setBook and setBookInfo look up.
	 */
	public void inflateLayout()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View frameView = inflater.inflate(R.layout.item_book_cover, null);

		addView(frameView);
	}

	/**
	 * At most one task per tile; each bind cancels and drops the previous one before creating the
	 * next.
	 */
	private CoverLoadTask coverTask = null;
	/**
	 * Must precede bindBook. bookInfo is not cleared here, and the task uses book whenever it is
	 * non-null.
	 */
	public void setBook(ContentRecord book)
	{
		this.book = book;

		coverImage = (ImageView)findViewById(R.id.abooka_cover_image);
		newBadge = (ImageView)findViewById(R.id.abooka_cover_new);

		titleView = (TextView)findViewById(R.id.abooka_cover_title);	
		writerView = (TextView)findViewById(R.id.abooka_cover_writer);	
		publisherView = (TextView)findViewById(R.id.abooka_cover_publisher);	
	}

	public void setBookInfo(HashMap<String, String> bookInfo)
	{
		this.bookInfo = bookInfo;

		coverImage = (ImageView)findViewById(R.id.abooka_cover_image);
		newBadge = (ImageView)findViewById(R.id.abooka_cover_new);

		titleView = (TextView)findViewById(R.id.abooka_cover_title);	
		writerView = (TextView)findViewById(R.id.abooka_cover_writer);	
		publisherView = (TextView)findViewById(R.id.abooka_cover_publisher);	
	}
}
