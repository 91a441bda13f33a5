/*
 * Supplies one thumbnail cell per PDF page. Each list position maps to a 1-based page number, and
 * the numbers run backward when the book reads right to left. The cell is labelled with that
 * number, and a bookmark badge shows when the opened document has a bookmark on that page.
 */
package com.welvidex.ebooklib.epublib.ezpdf.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import udk.android.reader.view.pdf.PDFView;

/**
 * 목차보기의 아답터
 */
public class PageThumbAdapter extends BaseAdapter {

	private Context context; // 컨텍스트
	private PDFView pdfView; // PDFView


	public PageThumbAdapter(Context context, PDFView pdfView) {
		this.context = context;
		this.pdfView = pdfView;
	}


	@Override
	public int getCount() {
		return pdfView.getPageCount();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Integer getItem(int position) {
		// With 10 pages, position 0 gives page 1 left to right but page 10 right to left; position
		// 9 gives 10 or 1.
		return( pdfView.isBookReadDirectionR2L() == false ? position+1 : (pdfView.getPageCount()-position) );
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = convertView;
		
		if( result == null ) {
			// A reused cell keeps its child views, so only the label text and badge visibility are
			// reset below.
			result = new PageThumbView(context);
		}

		int page = getItem(position);

		((TextView)result.findViewById(PageThumbView.textId)).setText(page+"");

		// isOpened is tested first, so the bookmark lookup runs only on an opened document;
		// otherwise the badge stays hidden.
		if( pdfView.isOpened() && pdfView.hasBookmarkAtPage(page) ) {
			((ImageView)result.findViewById(PageThumbView.bookmarkId)).setVisibility(View.VISIBLE);
		} else {
			((ImageView)result.findViewById(PageThumbView.bookmarkId)).setVisibility(View.GONE);
		}
		
		return result;
	}
}
