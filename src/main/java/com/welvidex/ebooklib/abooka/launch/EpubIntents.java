/*
 * Builds the launch Intent that opens a stored content record in EpubWebViewActivity. Viewer
 * parameters are loaded from the record's saved ebookInfo; when that is missing or fails to load,
 * they are rebuilt from the content's folder under the book root and its lowercased DRM type. The
 * Intent then carries those parameters, the order sequence and the path the viewer should open.
 */
package com.welvidex.ebooklib.abooka.launch;

import android.content.Context;
import android.content.Intent;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.epublib.readium.EpubWebViewActivity;
import com.welvidex.ebooklib.epublib.util.IprEpubViewerParam;
import com.welvidex.ebooklib.epublib.util.EpubViewerParamUtil;

public class EpubIntents {

    public static Intent buildViewerIntent(Context context, ContentRecord contentRecord) {
        try {
            IprEpubViewerParam contentInfo;
            // A null or empty ebookInfo means no saved parameters exist, so they are built from
            // the storage folder, for example bookRoot/42/ for content 42.
            if (contentRecord.ebookInfo == null || contentRecord.ebookInfo.equals("")) {
                contentInfo = EpubViewerParamUtil.createParam(context, String.valueOf(contentRecord.contentId),
                        StoragePaths.getBookRoot(context) + "/" + contentRecord.contentId + "/",
                        contentRecord.drmType.toLowerCase());
            }else{
                try {
                    contentInfo = EpubViewerParamUtil.loadParam(context, contentRecord.ebookInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fall back to building the parameters from the content's storage folder
                    contentInfo = EpubViewerParamUtil.createParam(context, String.valueOf(contentRecord.contentId),
                            StoragePaths.getBookRoot(context) + "/" + contentRecord.contentId + "/",
                            contentRecord.drmType.toLowerCase());
                }
            }

            String contentUrl = contentRecord.title;

            Intent intent;
            StringBuilder epubPath = new StringBuilder();
            epubPath.append(context.getPackageName());
            epubPath.append(context.getString(R.string.viewerPath));
            intent = new Intent(context, EpubWebViewActivity.class);
            intent.putExtra(context.getString(R.string.INDENT_TYPE_CONTENT_INFO), contentInfo );
            intent.putExtra("order_seq", contentRecord.orderSeq);
            // NEW_TASK allows starting from a non-Activity context; setFlags replaces any earlier
            // flags, then NO_ANIMATION is added.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // Content whose DRM type is NONE, in any case, points at the file itself: root
            // /books/42/ with id 42 and type EPUB gives /books/42/42.epub. Any other DRM type
            // passes only the root path.
            if (contentRecord.drmType.equalsIgnoreCase("NONE")) {
                intent.putExtra(context.getString(R.string.CONTENT_EPUB_URL), contentInfo.contentInfo.contentRootPath + contentRecord.contentId+ "." + contentRecord.type.toLowerCase());
            }else {
                intent.putExtra(context.getString(R.string.CONTENT_EPUB_URL), contentInfo.contentInfo.contentRootPath);
            }
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
