/*
 * Loads an image archive into a serialized page description plus a thumbnail bitmap, in one of two
 * ways. loadComicArchive walks every zip entry and keeps image files by extension. It decrypts
 * each one through the ComicPageLoader, measures it so a wide image counts as two pages, sorts the
 * pages and thumbnails the first page. loadOpfArchive instead parses an OPF file from the archive,
 * checks its content type and direction, and takes pages in manifest order, adding EXIF details
 * per photo and a thumbnail from the declared cover. Both report progress to the caller's Handler,
 * consult the stop helper, serialize an AbookaImageFileData into AbookaLoadResult.json and clear
 * the static pageInfos list when they start and finish.
 */
package com.welvidex.ebooklib.abooka.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drew.metadata.Metadata;
import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDescriptor;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.welvidex.ebooklib.abooka.drm.ComicPageLoader;
import com.welvidex.ebooklib.common.download.DateFormatUtil;
import com.welvidex.ebooklib.common.download.FileUtil;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.util.IprThreadStopDataUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * All members are static, so the page list and comparator below are shared by every call to either
 * loader.
 */
public class AbookaZipUtil {
	private static String logTag = "AbookaZipUtil";
    private static boolean debugEnabled = false;

    /**
     * Static and shared between both loaders: each clears it on entry and again in its finally
     * block, so its contents do not carry over from one load to the next.
     */
    private static List<AbookaImageFileData.AbookaImageFileInfo> pageInfos = new ArrayList<AbookaImageFileData.AbookaImageFileInfo>();

    // A comparer used to order the comic files
    private static final Comparator<AbookaImageFileData.AbookaImageFileInfo> pageOrder = new PathComparator();

    /**
     * Value returned by both loaders. json is the serialized AbookaImageFileData, and thumbnail is
     * the downscaled first page (comic mode) or cover (OPF mode); thumbnail stays null when no
     * such image was decoded.
     */
    public static class AbookaLoadResult {
        public String json;
        public Bitmap thumbnail;
    }

    //---------------------------------------------------------------------------------------------
    // loadComicArchive
    //---------------------------------------------------------------------------------------------
    public static AbookaLoadResult loadComicArchive (Context context, ComicPageLoader comicPageLoader, Handler taskHandler, IprThreadStopDataUtil threadStopUtil) throws Exception {
        // Comic mode: every non-directory image entry becomes one page record. Progress goes to
        // taskHandler as what=0 messages carrying a map of TOTAL_FILE_SIZE and CURRENT_FILE_SIZE.
        // Any exception, including one from the stop helper, is logged, rethrown, and the archive
        // is closed in the outer finally.
        AbookaLoadResult loadResult = new AbookaLoadResult();
        ZipFile zipFile = null;

        // The archive path comes from the loader, which also does the per-entry decryption below,
        // so one loader object ties the file to its key handling.
        File filePath = new File(comicPageLoader.filePath);

        try {
            AbookaImageFileData abookaImageFileData = new AbookaImageFileData();
            abookaImageFileData.isPhotoBook = false;
            abookaImageFileData.mode = "COMIC";

            // Start from an empty shared list, so a previous load cannot leave entries behind.
            pageInfos.clear();

            int totalFileCount;
            java.util.zip.ZipFile totalZipFile = null;
            try {
                // Opened only to count entries, with entry names read as EUC-KR; it is closed in
                // the finally before the real pass opens the archive again.
                totalZipFile = new java.util.zip.ZipFile(filePath, java.nio.charset.Charset.forName("EUC-KR"));
                totalFileCount = totalZipFile.size();

                // Send total file size
                Map<String, Integer> result = new HashMap<String, Integer>();
                // The first progress message reports the entry total with zero done, so the
                // receiver knows the denominator before any per-entry messages arrive.
                result.put("TOTAL_FILE_SIZE", totalFileCount);
                result.put("CURRENT_FILE_SIZE", 0);

                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;

                // sendMessage queues the map for the Handler's own thread, so the receiver reads
                // it after this call returns.
                taskHandler.sendMessage(msg);
            }
            finally {
                if (totalZipFile != null) {
                    try {
                        totalZipFile.close();
                    } catch (IOException ioE ) {
                        ioE.printStackTrace();
                    }
                }
            }

            int currentFileCount = 0;

            // The reading pass uses the Apache zip implementation with the same EUC-KR name
            // encoding, so entry names match those counted above.
            zipFile = new ZipFile(filePath, "EUC-KR");

            for (Enumeration zipEnum = zipFile.getEntries(); zipEnum.hasMoreElements(); ) {
                // Checked once per entry before any work on it, so a stop request is seen between
                // entries and never in the middle of decoding one.
                threadStopUtil.checkThreadStop();

                // Send total file size
                currentFileCount++;
                // Progress counts every entry, directories and skipped files included, so
                // CURRENT_FILE_SIZE reaches TOTAL_FILE_SIZE at the end. For example, 12 entries
                // give messages 1/12 through 12/12.
                Map<String, Integer> result = new HashMap<String, Integer>();
                result.put("TOTAL_FILE_SIZE", totalFileCount);
                result.put("CURRENT_FILE_SIZE", currentFileCount);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                taskHandler.sendMessage(msg);

                ZipEntry entry = (ZipEntry) zipEnum.nextElement();
                String entryName = entry.getName();

                // Directories are skipped only after their progress message, which keeps the count
                // above in step with the total.
                if (entry.isDirectory()) {
                    continue;
                }

                if (debugEnabled) Log.v("inno", logTag + ", ImageZip : " + entryName);

                // The extension test is on a lowercased copy, so "PAGE01.JPG" passes. The name
                // kept for the page record is the original entryName. Unlike the OPF loader,
                // ".jpeg" is not in this list, so such entries are skipped here.
                String lowerEntryName = entryName.toLowerCase();
                if (!(lowerEntryName.endsWith(".jpg") ||
                        lowerEntryName.endsWith(".gif") ||
                        lowerEntryName.endsWith(".png") ||
                        lowerEntryName.endsWith(".bmp"))) {
                    continue;
                }

                InputStream inputStream = null;
                ByteArrayOutputStream buffer = null;
                try {
                    inputStream = zipFile.getInputStream(entry);

                    buffer = new ByteArrayOutputStream();

                    int readBytes;
                    byte[] bytes = new byte[1024];

                    // Copies the entry in 1 KB chunks into memory. The loop stops at end of
                    // stream, or early on a zero-length read, and whatever was copied so far is
                    // kept.
                    while ((readBytes = inputStream.read(bytes)) != -1) {
                        if (readBytes == 0) {
                            break;
                        }

                        buffer.write(bytes, 0, readBytes);
                    }

                    // Entries with no bytes are skipped silently, with no page record and no
                    // exception.
                    if (buffer.size() != 0) {
                        byte[] rawData = buffer.toByteArray();
                        // Bytes are decrypted with the entry name before decoding, so the bounds
                        // check below sees the real image data.
                        rawData = comicPageLoader.decryptData(context, entryName, rawData);

                        try {
                            // Wide images count as two pages
                            Bitmap bmpTemp = null;
                            BitmapFactory.Options jfoImageInfo = new BitmapFactory.Options();
                            // With inJustDecodeBounds set, BitmapFactory allocates no pixels and
                            // only fills outWidth and outHeight.
                            jfoImageInfo.inJustDecodeBounds = true;

                            try {
                                bmpTemp = BitmapFactory.decodeStream(new ByteArrayInputStream(rawData), null, jfoImageInfo);
                                // A wide image counts as two pages. For example, 1600x1200 gives
                                // count 2, while 800x1200 or a square 1000x1000 gives count 1.
                                if (jfoImageInfo.outWidth > jfoImageInfo.outHeight) {
                                    abookaImageFileData.mapComicPageInfo.add(new AbookaImageFileData.AbookaImageFileInfo(entryName, 2));
                                }
                                else {
                                    abookaImageFileData.mapComicPageInfo.add(new AbookaImageFileData.AbookaImageFileInfo(entryName, 1));
                                }
                            } finally {
                                if (bmpTemp != null && !bmpTemp.isRecycled()) {
                                    bmpTemp.recycle();
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            // Decode failures are logged and rethrown, which aborts the whole load
                            // instead of skipping the page.
                            throw e;
                        }
                    }
                }
                finally {
                    // Both streams are closed whether the entry was used, skipped or failed,
                    // before the next entry is read.
                    if (buffer != null)
                        buffer.close();
                    if (inputStream != null)
                        inputStream.close();
                }
            }

            // Sorting happens before the totals and first-page pass, so the thumbnail comes from
            // the first page in pageOrder and not from the first entry in archive order.
            Collections.sort(abookaImageFileData.mapComicPageInfo, pageOrder);

            abookaImageFileData.totalPhotoCount = 0;
            abookaImageFileData.totalComicCount = 0;

            String firstPhotoPath = "";

            // totalPhotoCount counts records and totalComicCount sums their page counts. For
            // example, three images with one wide one give 3 and 4.
            for (int i = 0; i < abookaImageFileData.mapComicPageInfo.size(); i++)
            {
                AbookaImageFileData.AbookaImageFileInfo abookaImageFileInfo = abookaImageFileData.mapComicPageInfo.get(i);

                if (i == 0) {
                    firstPhotoPath = abookaImageFileInfo.path;
                }

                abookaImageFileData.totalPhotoCount++;
                abookaImageFileData.totalComicCount += abookaImageFileInfo.count;
            }

            // Thumbnail from the first page
            for (int i = 0; i < 1; i++)
            {
                // The single-pass loop lets break skip the thumbnail when no image page was found,
                // which leaves thumbnail null.
                if (firstPhotoPath.equals("")) {
                    break;
                }

                // firstPhotoPath is an exact entry name taken from the archive, so the lookup
                // needs no case folding.
                ZipEntry entry = zipFile.getEntry(firstPhotoPath);
                String entryName = entry.getName();

                InputStream inputStream = null;
                ByteArrayOutputStream buffer = null;
                try {
                    inputStream = zipFile.getInputStream(entry);

                    buffer = new ByteArrayOutputStream();

                    int readBytes;
                    byte[] bytes = new byte[1024];

                    while ((readBytes = inputStream.read(bytes)) != -1) {
                        if (readBytes == 0) {
                            break;
                        }

                        buffer.write(bytes, 0, readBytes);
                    }

                    if (buffer.size() != 0) {
                        byte[] rawData = buffer.toByteArray();
                        rawData = comicPageLoader.decryptData(context, entryName, rawData);

                        Bitmap bmpTemp = null;
                        BitmapFactory.Options jfoImageInfo = new BitmapFactory.Options();
                        jfoImageInfo.inJustDecodeBounds = true;

                        try {
                            bmpTemp = BitmapFactory.decodeStream(new ByteArrayInputStream(rawData), null, jfoImageInfo);

                            // The sample size is the smaller of width/120 and height/170. For
                            // example, 1200x1700 gives min(10, 10) = 10, which BitmapFactory
                            // rounds down to 8. An image under 120 wide gives 0, which
                            // BitmapFactory treats as 1, so it is decoded at full size.
                            int irSampleSize = Math.min(jfoImageInfo.outWidth / 120, jfoImageInfo.outHeight / 170);
                            BitmapFactory.Options jfo = new BitmapFactory.Options();
                            jfo.inSampleSize = irSampleSize;
                            // Decoded from a fresh stream over the same decrypted bytes, because
                            // the bounds pass already consumed the first stream.
                            loadResult.thumbnail = BitmapFactory.decodeStream(new ByteArrayInputStream(rawData), null, jfo);
                        } finally {
                            if (bmpTemp != null && !bmpTemp.isRecycled()) {
                                bmpTemp.recycle();
                            }
                        }
                    }
                }
                finally {
                    if (buffer != null)
                        buffer.close();
                    if (inputStream != null)
                        inputStream.close();
                }
            }

            // Serialized only after the counts are final; an exception before this point leaves no
            // partial result, because it propagates instead.
            loadResult.json = SerializableUtil.serialize(abookaImageFileData);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Logged and rethrown unchanged, so the caller sees the original exception type.
            throw e;
        }
        finally {
            // Runs on success, failure and stop alike, so the shared list is emptied and the
            // archive handle released.
            pageInfos.clear();

            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ioE) {
                    ioE.printStackTrace();
                }
            }
        }

        return loadResult;
    }

    //---------------------------------------------------------------------------------------------
    // loadOpfArchive
    //---------------------------------------------------------------------------------------------
    public static AbookaLoadResult loadOpfArchive (final Context context, final ComicPageLoader comicPageLoader, final Handler taskHandler, final IprThreadStopDataUtil threadStopUtil, final String targetOpfFile, OpfParser.OpfBook opfBook) throws Exception {
        // OPF mode: the page list and order come from the manifest parsed into the caller-supplied
        // opfBook rather than from archive order, and pages are not sorted. The cover named in the
        // OPF metadata supplies the thumbnail.
        AbookaLoadResult loadResult = new AbookaLoadResult();
		ZipFile zipFile = null;

		File filePath = new File(comicPageLoader.filePath);

        // Maps each lowercased entry name to its real name, so OPF paths can match archive entries
        // regardless of case.
        Map<String, String> fileMaps = new HashMap<String, String>();

		try {
			AbookaImageFileData abookaImageFileData = new AbookaImageFileData();
            // Marked as a photo book up front; mode is replaced below from the OPF content type.
            abookaImageFileData.isPhotoBook = true;
            abookaImageFileData.mode = "COMIC";

			pageInfos.clear();

            java.util.zip.ZipFile totalZipFile = null;
            try {
				// Only the first message uses the archive entry count; later messages switch to
				// the manifest item count.
				totalZipFile = new java.util.zip.ZipFile(filePath, java.nio.charset.Charset.forName("EUC-KR"));
                int totalFileCount = totalZipFile.size();

                // Send total file size
                Map<String, Integer> result = new HashMap<String, Integer>();
                result.put("TOTAL_FILE_SIZE", totalFileCount);
                result.put("CURRENT_FILE_SIZE", 0);

                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;

                taskHandler.sendMessage(msg);
            }
            finally {
                if (totalZipFile != null) {
                    try {
                        totalZipFile.close();
                    } catch (IOException ioE ) {
                        ioE.printStackTrace();
                    }
                }
            }

			zipFile = new ZipFile(filePath, "EUC-KR");

            // 파일 명 목록을 읽어들임
			for (Enumeration zipEnum = zipFile.getEntries(); zipEnum.hasMoreElements(); ) {

                // No progress messages are sent in this name-listing pass; only the stop check
                // runs per entry.
                threadStopUtil.checkThreadStop();

                ZipEntry entry = (ZipEntry) zipEnum.nextElement();
                String entryName = entry.getName();

                // If two entries differ only in case, the later one in enumeration order replaces
                // the earlier in the map.
                fileMaps.put(entryName.toLowerCase(), entryName);
            }

            // OPF 파일을 찾음
            String entryName2 = targetOpfFile;
            entryName2 = entryName2.toLowerCase();

            // targetOpfFile is matched case-insensitively through the map and then opened by its
            // real name.
            ZipEntry entry = zipFile.getEntry(fileMaps.get(entryName2));

            InputStream inputStream = null;
            ByteArrayOutputStream buffer = null;
            try {
                inputStream = zipFile.getInputStream(entry);

                buffer = new ByteArrayOutputStream();

                int readBytes2;
                byte[] bytes2 = new byte[1024];

                while ((readBytes2 = inputStream.read(bytes2)) != -1) {
                    if (readBytes2 == 0) {
                        break;
                    }

                    buffer.write(bytes2, 0, readBytes2);
                }

                // Unlike image entries, an empty OPF is a hard error that aborts the load.
                if (buffer.size() == 0) {
                    throw new Exception("OPF 파일의 내용이 없습니다.");
                }

                byte[] rawData = buffer.toByteArray();
                // Decryption is keyed by the real entry name from the map, the same name used for
                // the lookup above.
                rawData = comicPageLoader.decryptData(context, fileMaps.get(targetOpfFile.toLowerCase()), rawData);

                // Parsing fills the caller's opfBook in place; its metadata and items drive the
                // rest of this method.
                OpfParser.parseOpf(context, rawData, opfBook);

                // The accepted values are exactly "P" or "C", compared case-sensitively; anything
                // else throws before any image is read.
                if (opfBook.metadata.contentType.equals("P") || opfBook.metadata.contentType.equals("C")) {
                    // Do Nothing
                }
                else {
                    throw new Exception("OPF의 컨텐츠타입이 잘못되었습니다.");
                }

                if (opfBook.metadata.contentType.equalsIgnoreCase("P")) {
                    abookaImageFileData.mode = "PHOTO";
                }
                else {
                    abookaImageFileData.mode = "COMIC";
                }

                // Direction must be exactly "R" or "L"; anything else throws.
                if (opfBook.metadata.contentDirection.equals("R") || opfBook.metadata.contentDirection.equals("L")) {
                    // Do Nothing
                }
                else {
                    throw new Exception("OPF의 컨텐츠 방향이 잘못되었습니다.");
                }

                // "R" leaves isReverse false and "L" sets it true; the validation above already
                // excluded all other values.
                if (opfBook.metadata.contentDirection.equalsIgnoreCase("R")) {
                    abookaImageFileData.isReverse = false;
                }
                else {
                    abookaImageFileData.isReverse = true;
                }
            }
            finally {
                if (buffer != null)
                    buffer.close();
                if (inputStream != null)
                    inputStream.close();
            }

            int photoCount = 0;
            // From here, progress counts manifest items, so the total can differ from the
            // archive-size total sent first.
            int photoTotalCount = opfBook.items.size();

            for (OpfParser.OpfBook.ManifestItem2 manifestItem : opfBook.items) {
                photoCount++;

                // Send photo count
                Map<String, Integer> result = new HashMap<String, Integer>();
                result.put("TOTAL_FILE_SIZE", photoTotalCount);
                result.put("CURRENT_FILE_SIZE", photoCount);

                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;

                taskHandler.sendMessage(msg);


                String entryName = manifestItem.href;

                entryName = entryName.replace("\\", "/");
                File file = new File("/", entryName);
                // The canonical path under "/" collapses "./" and "../" and the slash swap lets
                // backslash hrefs match; substring(1) then drops the leading slash. For example
                // "./img\01.jpg" becomes "/img/01.jpg" and then "img/01.jpg".
                entryName = file.getCanonicalPath().substring(1);

                // The normalized href is lowercased and looked up in fileMaps, so "IMG/01.JPG" in
                // the OPF finds an entry stored as "img/01.jpg".
                String currentEntryPath = fileMaps.get(entryName.toLowerCase());
                ZipEntry zipEntry = zipFile.getEntry(currentEntryPath);

                AbookaImageFileData.AbookaPhotoBookFileInfo abookaPhotoBookFileInfo = new AbookaImageFileData.AbookaPhotoBookFileInfo();
                abookaPhotoBookFileInfo.opf_title = manifestItem.title;
                abookaPhotoBookFileInfo.opf_desc = manifestItem.description;
                // Only the last path segment of the real entry name is split into a base name and
                // an extension.
                String currentEntryName = new File(currentEntryPath).getName();
                abookaPhotoBookFileInfo.filename_ext = FileUtil.getFileExtension(currentEntryName);
                if (abookaPhotoBookFileInfo.filename_ext.equals("")){
                    abookaPhotoBookFileInfo.filename_name = currentEntryName;
                }
                else {
                    // The extra 1 also removes the separator. For example, "a01.jpg" with
                    // extension "jpg" leaves "a01", while a name with no extension is kept whole.
                    abookaPhotoBookFileInfo.filename_name = currentEntryName.substring(0, currentEntryName.length() - abookaPhotoBookFileInfo.filename_ext.length() - 1);
                }

                // The per-photo record is built before this test, but a directory is skipped
                // without being stored.
                if (zipEntry.isDirectory()) {
                    continue;
                }

                if (debugEnabled) Log.v("inno", logTag + ", ImageZip : " + currentEntryPath);

                // Matched case-insensitively on the extension; unlike comic mode, "jpeg" is
                // accepted.
                if (!(
                        abookaPhotoBookFileInfo.filename_ext.equalsIgnoreCase("jpg") ||
                        abookaPhotoBookFileInfo.filename_ext.equalsIgnoreCase("jpeg") ||
                        abookaPhotoBookFileInfo.filename_ext.equalsIgnoreCase("gif") ||
                        abookaPhotoBookFileInfo.filename_ext.equalsIgnoreCase("png") ||
                        abookaPhotoBookFileInfo.filename_ext.equalsIgnoreCase("bmp")
                )) {
                    continue;
                }

                InputStream photoInputStream = null;
                ByteArrayOutputStream photoBuffer = null;
                try {
                    photoInputStream = zipFile.getInputStream(zipEntry);

                    photoBuffer = new ByteArrayOutputStream();

                    int readBytes;
                    byte[] bytes = new byte[1024];

                    while ((readBytes = photoInputStream.read(bytes)) != -1) {
                        if (readBytes == 0) {
                            break;
                        }

                        photoBuffer.write(bytes, 0, readBytes);
                    }

                    // Empty entries are skipped, so a manifest item can end up with no record in
                    // either list.
                    if (photoBuffer.size() != 0) {
                        byte[] rawData = photoBuffer.toByteArray();
                        rawData = comicPageLoader.decryptData(context, currentEntryPath, rawData);

                        try {
                            // EXIF 정보를 읽어서 넣음
                            abookaPhotoBookFileInfo.filesize = rawData.length;
                            // Defaults to no EXIF, so a photo whose metadata cannot be read still
                            // gets a record.
                            abookaPhotoBookFileInfo.exif_is_exist = false;

                            ByteArrayInputStream bais = null;
                            BufferedInputStream bis = null;
                            try {
                                bais = new ByteArrayInputStream(rawData);
                                bis = new BufferedInputStream(bais);

                                // Metadata is read from the decrypted bytes through a buffered
                                // stream over the in-memory array.
                                Metadata metadata = ImageMetadataReader.readMetadata(bis, false);

                                ExifIFD0Directory exifIfd0Directory = metadata.getDirectory(ExifIFD0Directory.class);
                                ExifSubIFDDirectory metadataExifSubIFD = metadata.getDirectory(ExifSubIFDDirectory.class);
                                ExifSubIFDDescriptor metadataExifSubIFDRational = new ExifSubIFDDescriptor(metadataExifSubIFD);

                                // EXIF fields are filled only when both directories exist and the
                                // first string read is non-null; exif_is_exist is set true only in
                                // that case.
                                if (exifIfd0Directory != null) {
                                    if (metadataExifSubIFD != null) {
                                        // Values are read by numeric tag ID; the date is formatted
                                        // only when one is present, and the others are stored as
                                        // returned, possibly null.
                                        abookaPhotoBookFileInfo.exif_model = exifIfd0Directory.getString(272);
                                        if (abookaPhotoBookFileInfo.exif_model != null) {
                                            Date tempDate = exifIfd0Directory.getDate(306);
                                            if (tempDate != null) {
                                                abookaPhotoBookFileInfo.exif_date = DateFormatUtil.formatDateTime(tempDate);
                                            }
                                            abookaPhotoBookFileInfo.exif_width = metadataExifSubIFD.getString(40962);
                                            abookaPhotoBookFileInfo.exif_height = metadataExifSubIFD.getString(40963);

                                            abookaPhotoBookFileInfo.exif_iso_speed_ratings = metadataExifSubIFD.getString(34855);
                                            abookaPhotoBookFileInfo.exif_focal_length = metadataExifSubIFDRational.getDescription(37386);
                                            abookaPhotoBookFileInfo.exif_exposure_bias = metadataExifSubIFDRational.getDescription(37380);
                                            abookaPhotoBookFileInfo.exif_f_number = metadataExifSubIFDRational.getDescription(33437);
                                            abookaPhotoBookFileInfo.exif_exposure_time = metadataExifSubIFDRational.getDescription(33434);

                                            abookaPhotoBookFileInfo.exif_is_exist = true;
                                        }
                                    }
                                }

                            }
                            catch (Exception e) {
                                // Metadata errors are logged and swallowed, so the photo is still
                                // added below with whatever fields were set before the failure.
                                e.printStackTrace();
                            }
                            finally {
                                if (bis != null)
                                    bis.close();

                                if (bais != null) {
                                    bais.close();
                                }
                            }


                            // BITMAP을 생성해서 넣음
                            {
                                Bitmap bmpTemp = null;
                                BitmapFactory.Options jfoImageInfo = new BitmapFactory.Options();
                                jfoImageInfo.inJustDecodeBounds = true;

                                try {
                                    bmpTemp = BitmapFactory.decodeStream(new ByteArrayInputStream(rawData), null, jfoImageInfo);
                                    // Both lists are appended together in every branch, so index i
                                    // in mapPhotoBookInfo describes the same image as index i in
                                    // mapComicPageInfo. As in comic mode, a wide image counts as
                                    // two pages.
                                    if (jfoImageInfo.outWidth > jfoImageInfo.outHeight) {
                                        abookaImageFileData.mapPhotoBookInfo.add(abookaPhotoBookFileInfo);
                                        abookaImageFileData.mapComicPageInfo.add(new AbookaImageFileData.AbookaImageFileInfo(currentEntryPath, 2));
                                    }
                                    else {
                                        abookaImageFileData.mapPhotoBookInfo.add(abookaPhotoBookFileInfo);
                                        abookaImageFileData.mapComicPageInfo.add(new AbookaImageFileData.AbookaImageFileInfo(currentEntryPath, 1));
                                    }
                                } finally {
                                    if (bmpTemp != null && !bmpTemp.isRecycled()) {
                                        bmpTemp.recycle();
                                    }
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                }
                finally {
                    if (photoBuffer != null)
                        photoBuffer.close();
                    if (photoInputStream != null)
                        photoInputStream.close();
                }
            }

            // Totals are computed the same way as in comic mode, but over manifest order, because
            // this list is never sorted.
            abookaImageFileData.totalPhotoCount = 0;
            abookaImageFileData.totalComicCount = 0;

            String firstPhotoPath = "";

            for (int i = 0; i < abookaImageFileData.mapComicPageInfo.size(); i++)
            {
                AbookaImageFileData.AbookaImageFileInfo abookaImageFileInfo = abookaImageFileData.mapComicPageInfo.get(i);

                if (i == 0) {
                    firstPhotoPath = abookaImageFileInfo.path;
                }

                abookaImageFileData.totalPhotoCount++;
                abookaImageFileData.totalComicCount += abookaImageFileInfo.count;
            }

            // The thumbnail comes only from the declared cover; with an empty cover value,
            // thumbnail stays null even when pages exist.
            if (!opfBook.metadata.cover.equals(""))
            {
                // 표지용 사진을 선택한다
                String entryName = opfBook.metadata.cover;

                entryName = entryName.replace("\\", "/");
                File file = new File("/", entryName);
                // The cover path is normalized the same way as manifest hrefs and then resolved
                // case-insensitively through fileMaps.
                entryName = file.getCanonicalPath().substring(1);

                String coverEntryPath = fileMaps.get(entryName.toLowerCase());
                ZipEntry zipEntry = zipFile.getEntry(coverEntryPath);

                // A cover that names a directory produces no thumbnail and raises no error.
                if (!zipEntry.isDirectory()) {
                    InputStream coverInputStream = null;
                    ByteArrayOutputStream coverBuffer = null;
                    try {
                        coverInputStream = zipFile.getInputStream(zipEntry);

                        coverBuffer = new ByteArrayOutputStream();

                        int readBytes;
                        byte[] bytes = new byte[1024];

                        while ((readBytes = coverInputStream.read(bytes)) != -1) {
                            if (readBytes == 0) {
                                break;
                            }

                            coverBuffer.write(bytes, 0, readBytes);
                        }

                        if (coverBuffer.size() != 0) {
                            byte[] rawData = coverBuffer.toByteArray();
                            rawData = comicPageLoader.decryptData(context, coverEntryPath, rawData);

                            Bitmap bmpTemp = null;
                            BitmapFactory.Options jfoImageInfo = new BitmapFactory.Options();
                            jfoImageInfo.inJustDecodeBounds = true;

                            try {
                                bmpTemp = BitmapFactory.decodeStream(new ByteArrayInputStream(rawData), null, jfoImageInfo);

                                // Same sizing as the comic thumbnail. For example, a 2400x3400
                                // cover gives min(20, 20) = 20, which BitmapFactory rounds down to
                                // 16.
                                int irSampleSize = Math.min(jfoImageInfo.outWidth / 120, jfoImageInfo.outHeight / 170);
                                BitmapFactory.Options jfo = new BitmapFactory.Options();
                                jfo.inSampleSize = irSampleSize;
                                loadResult.thumbnail = BitmapFactory.decodeStream(new ByteArrayInputStream(rawData), null, jfo);
                            } finally {
                                if (bmpTemp != null && !bmpTemp.isRecycled()) {
                                    bmpTemp.recycle();
                                }
                            }
                        }
                    }
                    finally {
                        if (coverBuffer != null)
                            coverBuffer.close();
                        if (coverInputStream != null)
                            coverInputStream.close();
                    }
                }
            }

            // Serialized after both lists, the totals, mode and isReverse are final.
            loadResult.json = SerializableUtil.serialize(abookaImageFileData);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			// Cleans up the same way as the comic loader, on success, failure or stop.
			pageInfos.clear();

			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ioE) {
					ioE.printStackTrace();
				}
			}
		}

        return loadResult;
	}
}
