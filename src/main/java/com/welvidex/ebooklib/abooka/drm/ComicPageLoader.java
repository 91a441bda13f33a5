/*
 * Opens a zip-packaged image book and turns its entries into page bitmaps, decrypting them through
 * the MoaDrmWrapper native calls when the book uses the "MOA" DRM type. Either constructor opens
 * the archive into the shared zipFile field, or fails, and for MOA also initializes the DRM
 * session, which decryptData relies on afterwards. A load call asks comicPageLocation or
 * photoPageLocation for an entry path and crop mode, reads that entry's bytes, decrypts them,
 * decodes a Bitmap and crops it to a full page or one half. Comic positions count each image as
 * many times as its count (one or two halves), while photo positions count each image once; the
 * two index conversions map between those numberings. Callers should call close when done to
 * release the archive.
 */
package com.welvidex.ebooklib.abooka.drm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.inn.moadrmlib.MoaDrmJni;
import com.inn.moadrmlib.MoaDrmWrapper;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.abooka.imageviewer.AbookaImageFileData;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.common.log.ExceptionLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ComicPageLoader {
    /**
     * Shared by every instance; it is only ever set to true, so once one load has hit a result
     * that shared its recycled source, no later load on any instance recycles its source bitmap.
     */
    private static boolean recycleRetried = false;

    /**
     * Either "NONE" or "MOA" once a constructor succeeds; decryptData dispatches on it and rejects
     * anything else.
     */
    public String drmType = "";
    public String filePath = "";
    /**
     * Stays -1 unless the database-backed constructor ran.
     */
    private int contentId = -1;
    private ContentRecord contentInfo = null;

    /**
     * Archive opened by the constructors and read by the load methods and readEntryBytes; close
     * sets it back to null.
     */
    private ZipFile zipFile = null;
    /**
     * Last entry looked up; readEntryBytes resets it to null before each search and leaves it null
     * when nothing matches.
     */
    private ZipEntry currentEntry = null;

    /**
     * Page table deserialized from the content record; the index and location methods read their
     * counts and image list from it.
     */
    public AbookaImageFileData imageData = null;

    /**
     * Result of a location lookup: the loaders test fullPage first, so leftHalf only decides which
     * half is cropped when fullPage is false.
     */
    public static class PageLocation {
        public String path = "";
        public boolean fullPage = false;
        public boolean leftHalf = false;
    }

    /**
     * Builds a loader from a DRM type, file path and caller-supplied DRM credentials instead of a
     * database record; any type other than "NONE" or "MOA" throws.
     */
    public ComicPageLoader(String drm, String path, String sDeviceId, String sConnectionCount, String sLicense) throws Exception {
        if ( drm.equals("NONE") ) {
            drmType = drm;
            filePath = path;
        } else if ( drm.equals("MOA") ) {
            drmType = drm;
            filePath = path;

            // Entry names in the archive are decoded as EUC-KR, so non-ASCII names match the
            // stored paths.
            zipFile = new ZipFile(new File(filePath), "EUC-KR");

            // encryption.xml is found by readEntryBytes with a case-insensitive match and fed as
            // text to the DRM initialization.
            String sEncryptionXml = new String( readEntryBytes( "META-INF" + File.separator + "encryption.xml" ) );
            MoaDrmJni.moadrmInitializeForUseRtn initRtn = new MoaDrmJni.moadrmInitializeForUseRtn();
            long result = MoaDrmWrapper.moadrmInitializeForUse( sEncryptionXml,
                    sDeviceId, sConnectionCount, sLicense, initRtn);
            // A nonzero result means initialization failed; the archive is closed before throwing
            // so the open file is not left behind, and an expired term gets its own exception
            // type.
            if ( result != 0 ) {
                close();
                if ( AbookaDrmErrorMessageUtil.isExpired( result ) ) {
                    throw new AbookaDrmTermExpireException( "moadrm init fail expire" );
                } else {
                    throw new Exception("moadrm init fail");
                }
            }
            boolean isSaveLicense = initRtn.IsSaveLicense_New;
        } else {
            throw new Exception("drm type fail");
        }
    }

    /**
     * Looks up content by id in the local database, derives its file path and page table, opens
     * the archive and, for MOA content, initializes DRM with the stored license.
     */
    public ComicPageLoader( Context context, int id ) throws AbookaDrmTermExpireException {
        try {
            contentId = id;

            // A null record makes the constructor throw, which the catch below turns into a close
            // and rethrow.
            contentInfo = ContentDao.findByContentId( DbManager.getHelper( context ), id );
            if ( contentInfo != null ) {
                drmType = contentInfo.drmType;
                // For example, id 12 with type "zip" gives the book directory for 12 followed by
                // "/12.zip" on Android, where File.separator is "/".
                filePath = StoragePaths.getBookDir( context, id ) + File.separator + id + "." + contentInfo.type;
                imageData = (AbookaImageFileData)SerializableUtil.deserialize( contentInfo.ebookInfo );
            } else {
                throw new Exception("해당 컨텐츠의 정보를 찾을 수 없습니다.");
            }

            // NONE content only needs the archive opened; decryptData later returns its bytes
            // unchanged.
            if ( drmType.equals("NONE") ) {
                zipFile = new ZipFile(new File(filePath), "EUC-KR");
            } else if ( drmType.equals("MOA") ) {
                String sDeviceId = DeviceIdentifier.getUdid( context );
                // An empty device id stops MOA loading before the archive is opened, because the
                // DRM call needs it.
                if ( sDeviceId.equals("") ) {
                    throw new Exception("해당 컨텐츠를 이용하시려면, 최초 1회 WIFI 접속한 상태로 실행을 시켜주시기 바랍니다.");
                }

                zipFile = new ZipFile(new File( filePath ), "EUC-KR");

                String sEncryptionXml = new String( readEntryBytes( "META-INF" + File.separator + "encryption.xml" ) );
                MoaDrmJni.moadrmInitializeForUseRtn initRtn = new MoaDrmJni.moadrmInitializeForUseRtn();
                long result = MoaDrmWrapper.moadrmInitializeForUse(sEncryptionXml,
                            sDeviceId, contentInfo.drmLicense, contentInfo.type, initRtn);
                if ( result != 0 ) {
                    if ( AbookaDrmErrorMessageUtil.isExpired( result ) ) {
                        throw new AbookaDrmTermExpireException( "moadrm init fail expire" );
                    } else {
                        throw new Exception("moadrm init fail");
                    }
                }

                // When initialization reports a new license, it is written back to the database so
                // the next open uses it.
                if ( initRtn.IsSaveLicense_New ) {
                    ContentMasterDao.updateDrmLicense( DbManager.getHelper( context ), id, new String(initRtn.arrLicense_New) );
                }
            } else {
                throw new Exception("drm type fail");
            }
        } catch ( Throwable e ) {
            // Catching Throwable means any failure, including the declared expiry exception,
            // closes the archive before leaving; sneakyThrow rethrows the original exception, even
            // checked ones not declared here.
            close();
            throw sneakyThrow( e );
        }
    }


    /**
     * Calling it more than once is harmless because the field is nulled after closing; an
     * IOException is printed and not passed on.
     */
    public void close() {
        try {
            if ( zipFile != null ) {
                zipFile.close();
                zipFile = null;
            }
        } catch ( IOException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the archive when the loader is garbage-collected without an explicit close.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }


    // 컨텐츠의 위치와 decrypt 정보를 이용해서 비트맵을 로딩하고 하프 작업까지 해준다.
    public Bitmap loadComicPage( Context context, int comicIndex ) throws Exception {

        Bitmap bitmap = null;
        Bitmap resizedBitmap = null;
        InputStream is = null;
        ByteArrayOutputStream fos = null;
        byte[] bufferBytes = new byte[1024];
        int readBytesLength = -1;
        byte[] decryptedData = null;

        try {
            // The comic position decides both which image entry to read and whether to return it
            // whole or as its left or right half.
            PageLocation pageLocation = comicPageLocation( comicIndex );

            currentEntry = zipFile.getEntry( pageLocation.path );
            String entryName = currentEntry.getName();
            is = zipFile.getInputStream(currentEntry);
            fos = new ByteArrayOutputStream();
            while ( (readBytesLength = is.read(bufferBytes)) != -1 ) {
                // Reading stops on end of stream and also on a zero-length read.
                if( readBytesLength == 0 ) break;
                fos.write(bufferBytes, 0, readBytesLength);
            }
            // Decryption is keyed by entry name, since under MOA only entries the DRM reports as
            // encrypted are transformed.
            decryptedData = decryptData( context, entryName, fos.toByteArray() );
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream( decryptedData ));
            if ( pageLocation.fullPage  ) { // full image bitmap
                // Scaling to the bitmap's own size keeps the full image; the result can be the
                // source bitmap itself, which the recycle logic below has to detect.
                resizedBitmap = Bitmap.createScaledBitmap( bitmap, bitmap.getWidth(), bitmap.getHeight(), true );
            } else if ( pageLocation.leftHalf ) { // half bitmap LEFT
                resizedBitmap = Bitmap.createBitmap( bitmap, 0, 0,
                        bitmap.getWidth()/2, bitmap.getHeight() );
            } else { // half bitmap RIGHT
                // For a 1000-pixel-wide spread the right half starts at x 500 and is 500 wide; for
                // an odd width such as 1001 the rightmost column is dropped.
                resizedBitmap = Bitmap.createBitmap( bitmap, bitmap.getWidth()/2, 0,
                        bitmap.getWidth()/2, bitmap.getHeight() );
            }

            return resizedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fos != null) { fos.close(); }
            if (is != null) { is.close(); }

            // The decoded source is recycled only after the cropped result has been made, and only
            // while the shared flag is still false.
            if ( !recycleRetried && bitmap != null && !bitmap.isRecycled() ) {
                bitmap.recycle();

                // the result may share the source bitmap; if recycling freed it, load once more without recycling
                if ( resizedBitmap != null && resizedBitmap.isRecycled() ) {
                    // Setting the flag before the recursive call makes the retry skip recycling,
                    // so the reloaded result stays usable; a return inside finally replaces the
                    // return value already chosen.
                    recycleRetried = true;
                    return loadComicPage( context, comicIndex );
                }
            }
        }
    }


    // 컨텐츠의 위치와 decrypt 정보를 이용해서 비트맵을 로딩하고 하프 작업까지 해준다.
    public Bitmap loadPhotoPage( Context context, int photoIndex ) throws Exception {

        Bitmap bitmap = null;
        Bitmap resizedBitmap = null;
        InputStream is = null;
        ByteArrayOutputStream fos = null;
        byte[] bufferBytes = new byte[1024];
        int readBytesLength = -1;
        byte[] decryptedData = null;

        try {
            // Photo positions always map to a full image, so the left and right branches below
            // only apply to comic locations.
            PageLocation pageLocation = photoPageLocation( photoIndex );
            currentEntry = zipFile.getEntry( pageLocation.path );
            String entryName = currentEntry.getName();
            is = zipFile.getInputStream(currentEntry);
            fos = new ByteArrayOutputStream();
            while ( (readBytesLength = is.read(bufferBytes)) != -1 ) {
                if( readBytesLength == 0 ) break;
                fos.write(bufferBytes, 0, readBytesLength);
            }
            decryptedData = decryptData( context, entryName, fos.toByteArray() );
            bitmap = BitmapFactory.decodeStream( new ByteArrayInputStream( decryptedData ) );
            if ( pageLocation.fullPage  ) { // full image bitmap
                resizedBitmap = Bitmap.createScaledBitmap( bitmap, bitmap.getWidth(), bitmap.getHeight(), true );
            } else if ( pageLocation.leftHalf ) { // half bitmap LEFT
                resizedBitmap = Bitmap.createBitmap( bitmap, 0, 0,
                        bitmap.getWidth()/2, bitmap.getHeight() );
            } else { // half bitmap RIGHT
                resizedBitmap = Bitmap.createBitmap( bitmap, bitmap.getWidth()/2, 0,
                        bitmap.getWidth()/2, bitmap.getHeight() );
            }

            return resizedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fos != null) { fos.close(); }
            if (is != null) { is.close(); }

            if ( !recycleRetried && bitmap != null && !bitmap.isRecycled() ) {
                bitmap.recycle();

                // the result may share the source bitmap; if recycling freed it, load once more without recycling
                if ( resizedBitmap != null && resizedBitmap.isRecycled() ) {
                    recycleRetried = true;
                    return loadPhotoPage( context, photoIndex );
                }
            }
        }
    }

    /**
     * Returns the input array itself for NONE content and for MOA entries that moadrmIsEncrypt
     * rejects, otherwise the decrypted buffer from the native call.
     */
    public byte[] decryptData( Context context, String entryName, byte[] encData ) throws Exception {
        try {
            if ( drmType.equals("NONE") ) {
                return encData;
            } else if ( drmType.equals("MOA") ) {

                if ( MoaDrmWrapper.moadrmIsEncrypt( entryName ) ) {
                    MoaDrmJni.moadrmDecryptMemRtn decryptRtn = new MoaDrmJni.moadrmDecryptMemRtn();
                    long result = MoaDrmWrapper.moadrmDecryptMem( encData, decryptRtn );

                    // A nonzero native result is turned into an exception rather than returning
                    // partial data.
                    if ( result != 0 ) {
                        throw new Exception("file decrypt fail");
                    } else {
                        return decryptRtn.arrDecryptData;
                    }
                } else {
                    return encData;
                }
            } else {
                throw new Exception("drmType error");
            }
        } catch ( Exception e ) {
            // Every failure, including an unknown drmType, is logged before being rethrown to the
            // caller.
            ExceptionLogger.logException( e );
            throw e;
        }
    }

    /**
     * Maps a comic position to the photo number of the image that contains it by summing image
     * counts until the running total reaches or passes the position.
     */
    public int comicToPhotoIndex( int rawIndex ) throws Exception {
        try {
            if ( rawIndex < 0 || rawIndex > imageData.totalComicCount ) {
                throw new Exception("invalid pos");
            }

            int comicPage = 0;
            int photoPage = 0;
            // With counts 1, 2, 2: position 1 gives photo 1, positions 2 and 3 give photo 2, and
            // positions 4 and 5 give photo 3.
            for ( int i = 0; i < imageData.mapComicPageInfo.size(); i++ ) {
                AbookaImageFileData.AbookaImageFileInfo imageFileInfo = imageData.mapComicPageInfo.get( i );
                comicPage += imageFileInfo.count;
                photoPage++;

                // find rawindex
                if ( comicPage == rawIndex ) {
                    return photoPage;
                } else if ( comicPage > rawIndex ) {
                    return photoPage;
                }
            }

            new Exception("covertComicToPhoto page fail");
            // Returns -1 when the running total never reaches the position.
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Maps a photo number back to the comic position of its first half, or of the whole page when
     * the image counts once.
     */
    public int photoToComicIndex( int photoIndex ) throws Exception {
        try {
            if ( photoIndex < 0 || photoIndex > imageData.totalPhotoCount ) {
                throw new Exception("invalid pos");
            }

            int comicPage = 0;
            int photoPage = 0;
            for ( int i = 0; i < imageData.mapComicPageInfo.size(); i++ ) {
                AbookaImageFileData.AbookaImageFileInfo imageFileInfo = imageData.mapComicPageInfo.get( i );
                comicPage += imageFileInfo.count;
                photoPage++;

                // find rawindex
                if ( photoIndex == photoPage ) {
                    // With counts 1, 2, 2: photo 1 gives position 1, photo 2 gives 3 - 1 = 2, and
                    // photo 3 gives 5 - 1 = 4.
                    return  ( imageFileInfo.count == 1 ? comicPage : comicPage - 1 );
                }
            }

            new Exception("covertComicToPhoto page fail");
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Finds the image and half to show for a comic position by walking the running total of image
     * counts.
     */
    public PageLocation comicPageLocation( int pos ) throws Exception {
        try {
            PageLocation location = new PageLocation();

            if ( pos < 0 || pos > imageData.totalComicCount ) {
                throw new Exception("invalid pos");
            }

            int imagePage = 0;
            for ( int i = 0; i < imageData.mapComicPageInfo.size(); i++ ) {
                AbookaImageFileData.AbookaImageFileInfo imageFileInfo = imageData.mapComicPageInfo.get( i );
                // With counts 1, 2, 2: position 1 reaches total 1 on a single image and is shown
                // full, position 2 overshoots total 3 and is the left half of image 2, and
                // position 3 lands on 3 and is its right half.
                imagePage += imageFileInfo.count;

                // find rawindex
                if ( imagePage == pos ) {
                    location.path = imageFileInfo.path;
                    if ( imageFileInfo.count == 1 ) {
                        location.fullPage = true;
                        location.leftHalf = true;
                    } else {
                        location.fullPage = false;
                        location.leftHalf = false;
                    }
                    break;
                } else if ( imagePage > pos ) {
                    location.path = imageFileInfo.path;
                    location.fullPage = false;
                    location.leftHalf = true;
                    break;
                }
            }

            // For right-to-left books the halves swap, so the first position of a spread shows the
            // right half; full pages are unaffected because fullPage is tested first.
            if ( imageData.isReverse ) {
                location.leftHalf = !location.leftHalf;
            }
            return location;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Photo positions count from 1, one per image, so position n is the nth image shown whole.
     */
    public PageLocation photoPageLocation( int pos ) throws Exception {
        try {
            PageLocation location = new PageLocation();

            if ( pos < 0 || pos > imageData.totalPhotoCount ) {
                throw new Exception("invalid pos");
            }

            int imagePage = 0;
            for ( int i = 0; i < imageData.mapComicPageInfo.size(); i++ ) {
                AbookaImageFileData.AbookaImageFileInfo imageFileInfo = imageData.mapComicPageInfo.get( i );

                if ( ++imagePage == pos ) { // find rawindex
                    location.path = imageFileInfo.path;
                    location.fullPage = true;
                    location.leftHalf = false;
                    break;
                }
            }

            return location;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Searches every entry for a name equal to path ignoring case and returns the whole entry as
     * bytes, leaving the match in currentEntry.
     */
    public byte[] readEntryBytes( String path ) {
        ByteArrayOutputStream fos = null;
        InputStream is = null;

        try {
            try {
                String compareFileName = path.toLowerCase();

                // Reset first so a failed search cannot leave an earlier entry in place.
                currentEntry = null;
                Enumeration<?> e = zipFile.getEntries();
                while ( e.hasMoreElements() ) {
                    ZipEntry entry = (ZipEntry) e.nextElement();
                    if ( compareFileName.equals(entry.getName().toLowerCase() ) ) {
                        currentEntry = entry;
                        break;
                    }
                }

                if ( currentEntry != null ) {
                    is = zipFile.getInputStream(currentEntry);
                    fos = new ByteArrayOutputStream();
                    byte[] bufferBytes = new byte[1024];
                    int readBytesLength = -1;
                    while ( (readBytesLength = is.read(bufferBytes)) != -1 ) {
                        if( readBytesLength == 0 ) break;
                        fos.write(bufferBytes, 0, readBytesLength);
                    }
                    byte[] bytes = fos.toByteArray();
                    return bytes;
                } else {
                    // A missing entry throws instead of returning an empty array.
                    throw new Exception( path + " file not found ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (fos != null) { fos.close(); }
                if (is != null) { is.close(); }
            }
        } catch ( Throwable t ) {
            // sneakyThrow lets checked exceptions escape even though the method declares none.
            throw sneakyThrow( t );
        }
    }

    /**
     * Returns the stored spelling of an entry whose name matches path ignoring case, or an empty
     * string when none matches.
     */
    public String findEntryName( String path ) throws IOException {
        ZipFile zipFile = null;

        try {
            // Opens a separate archive on filePath rather than using the shared field, and closes
            // it in finally, so the loader's open archive and currentEntry are untouched.
            zipFile = new ZipFile (new File(filePath), "EUC-KR");

            String compareFileName = path.toLowerCase();

            Enumeration<?> e = zipFile.getEntries();
            while ( e.hasMoreElements() ) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                if ( compareFileName.equals(entry.getName().toLowerCase() ) ) {
                    return entry.getName();
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (zipFile != null) { zipFile.close(); }
        }
    }

    // rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        // The unchecked cast to T keeps the compiler from requiring a throws clause; callers write
        // "throw sneakyThrow(e)" so the compiler treats the call as ending the method.
        throw (T) thrown;
    }
}
