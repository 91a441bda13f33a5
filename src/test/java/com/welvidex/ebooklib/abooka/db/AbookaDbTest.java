/*
 * Exercises the app's SQLite database through its DAOs on Robolectric. setUp closes DbManager
 * before taking a helper and tearDown closes it again, so each test opens the database through
 * DbManager.getHelper; the upgrade test depends on this after writing an old-schema file itself.
 * Small helpers build a library Info from inline XML, add a book under the next unique key, and
 * read a shelf's content count. The tests cover libraries and their login state, books moving
 * between shelves, shelf passwords and removal, unique keys, reading-progress tables, and the
 * schema upgrade.
 */
package com.welvidex.ebooklib.abooka.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

import java.util.ArrayList;
import java.util.HashMap;

/** The app's own database (abooka7.db) through its DAOs, on the real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class AbookaDbTest {

    private Context context;
    private InnDatabaseHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DbManager.close();
        helper = DbManager.getHelper(context);
    }

    @After
    public void tearDown() {
        DbManager.close();
    }

    /**
     * Parses with Simple XML's Persister from an inline document in which only siteUrl varies. Id
     * L1 is the key the library tests look up.
     */
    private static Info serverInfo(String siteUrl) throws Exception {
        return new Persister().read(Info.class, "<info><id>L1</id><title>City Library</title>"
                + "<hmac_key>secret</hmac_key><site_url>" + siteUrl + "</site_url><app_disp_yn>Y</app_disp_yn>"
                + "<login_ui type=\"id\"><label order=\"1\" type=\"id\">ID</label></login_ui></info>");
    }

    /**
     * Each call takes a fresh id from UniqueKeys. The book is stored as an EPUB for library L1
     * with order "order-<id>".
     */
    private int addBook(String title) throws Exception {
        int contentId = UniqueKeys.nextUniqueKey(helper);
        ContentMasterDao.addContent(helper, contentId, "uuid-" + contentId, "EPUB", "/books/" + contentId + ".epub",
                "NONE", title, "Publisher", "Writer", "", "L1", "order-" + contentId, "", "", "978", "", "", "", "City Library", "ko");
        return contentId;
    }

    private int contentCount(int storageId) {
        // The count arrives as a string in the row map, hence parseInt. Call this only for an
        // existing shelf, since findStorage returns null for a deleted one, as the shelf test
        // shows.
        return Integer.parseInt(StorageMasterDao.findStorage(helper, null, storageId).get("SM_CONTENT_COUNT"));
    }

    @Test
    public void libraryFromServerInfoIsRegisteredThenLoggedInAndOut() throws Exception {
        // registerLibrary returns 1 when it stores the library. The site URL given without a
        // trailing slash is stored with one added.
        assertEquals(1, AppPreferences.registerLibrary(helper, serverInfo("http://lib.example/m"), "7"));

        HashMap<String, String> row = LibraryMasterDao.findLibrary(helper, null, "L1");
        assertEquals("http://lib.example/m/", row.get("LM_SITE_URL"));
        assertEquals("N", row.get("LM_LOGIN_YN"));
        // LM_LOGIN_UI_LABEL holds the login_ui labels as a JSON array; the first object's text is
        // the label "ID".
        assertEquals("ID", new JSONArray(row.get("LM_LOGIN_UI_LABEL")).getJSONObject(0).getString("text"));

        // "Y" marks L1 as logged in for member 42 with login id reader. The later "N" call with
        // empty strings clears this, after which selectLoginEnabled returns null rather than an
        // empty list.
        LibraryMasterDao.updateLogin(helper, "L1", "Y", "42", "reader");
        assertEquals("reader", LibraryMasterDao.selectLoginEnabled(helper, null).get(0).get("LM_LOGIN_ID"));
        assertTrue(LibraryMasterDao.isMember(helper, null, "L1", "42"));

        LibraryMasterDao.updateLogin(helper, "L1", "N", "", "");
        assertNull(LibraryMasterDao.selectLoginEnabled(helper, null));
    }

    @Test
    public void libraryWithoutServerInfoIsNotRegistered() {
        // A null Info yields -1 and stores nothing, and selectAll then returns null, not an empty
        // list.
        assertEquals(-1, AppPreferences.registerLibrary(helper, null, "7"));
        assertNull(LibraryMasterDao.selectAll(helper, null));
    }

    @Test
    public void bookIsAddedToTheDefaultShelfListedMovedAndDeleted() throws Exception {
        int contentId = addBook("First Book");
        ContentRecord book = ContentDao.findByContentId(helper, contentId);
        // A new book lands on shelf 1 with an empty positionRate and raises that shelf's count to
        // 1.
        assertEquals(1, book.storageId);
        assertEquals("", book.positionRate);
        assertEquals(1, contentCount(1));
        assertEquals("First Book", ContentDao.listSortedByStorage(helper, 1, "CM_TITLE", "ASC").get(0).title);

        StorageMasterDao.addStorage(helper, 2, "Second");
        // The move takes both the source and target shelf and carries the counts with it: shelf 1
        // drops to 0 and shelf 2 rises to 1. The now-empty shelf lists as null.
        ContentMasterDao.moveContentToStorage(helper, contentId, 1, 2);
        assertNull(ContentDao.listSortedByStorage(helper, 1, "CM_TITLE", "ASC"));
        assertEquals(contentId, ContentDao.listSortedByStorage(helper, 2, "CM_TITLE", "ASC").get(0).contentId);
        assertEquals(0, contentCount(1));
        assertEquals(1, contentCount(2));

        // Deleting the book removes its row and brings shelf 2's count back to 0.
        ContentMasterDao.deleteContentGroup(helper, contentId, 2);
        assertNull(ContentDao.findByContentId(helper, contentId));
        assertEquals(0, contentCount(2));
    }

    @Test
    public void unknownContentIdFindsNothing() {
        assertNull(ContentDao.findByContentId(helper, 999));
        assertFalse(ContentDao.existsByOrderSeq(helper, "no-such-order"));
    }

    @Test
    public void unregisteredKeyThrowsAndCountsNothing() throws Exception {
        try {
            // An unregistered key name throws with the asserted message. The next default key is
            // still 1, so the failure used up nothing.
            UniqueKeys.nextUniqueKey(helper, "NO_SUCH_KEY");
            fail();
        } catch (Exception expected) {
            assertEquals("need key registed.", expected.getMessage());
        }
        assertEquals(1, UniqueKeys.nextUniqueKey(helper));
    }

    @Test
    public void shelfIsAddedRepasswordedAndRemovedSendingItsBooksBack() throws Exception {
        int contentId = addBook("Kept Book");
        // findMaxId returns MAX as a string, so a MAX of "1" makes nextId 2.
        int nextId = Integer.parseInt(StorageMasterDao.findMaxId(helper, null).get("MAX")) + 1;
        StorageMasterDao.addStorageWithText(helper, nextId, "Private", "1234");
        ContentMasterDao.moveContentToStorage(helper, contentId, 1, nextId);

        StorageMasterDao.updatePassword(helper, nextId, "5678");
        assertEquals("5678", StorageMasterDao.findStorage(helper, null, nextId).get("SM_STORAGE_PASSWORD"));
        // storage 0 lists the shelves without a password only
        assertNull(ContentDao.listSortedByStorage(helper, 0, "CM_TITLE", "ASC"));

        // Removing the shelf sends its book back to shelf 1 and restores shelf 1's count to 1.
        StorageMasterDao.deleteStorage(helper, nextId);
        assertNull(StorageMasterDao.findStorage(helper, null, nextId));
        assertEquals(1, ContentDao.findByContentId(helper, contentId).storageId);
        assertEquals(1, contentCount(1));
    }

    @Test
    public void readingProgressTablesAreCreatedWhenMissingThenStoreAndReadBack() {
        // Both reading-progress tables are dropped, so the loop below must recreate booklist, as
        // the second booklistExists check shows.
        helper.execSql(null, "DROP TABLE booklist");
        helper.execSql(null, "DROP TABLE templist");
        assertFalse(ReadStatusQuery.booklistExists(helper));
        for (String table : DbSchema.TableNames.all()) {
            helper.createTable(null, table);
        }
        assertTrue(ReadStatusQuery.booklistExists(helper));

        // The test expects findReadItems with 1 to return the booklist value (40), and with 0 plus
        // key k1 to return the templist value (55) for the same member and library.
        MemberTable.insertBookRow(helper, null, "m1", "L1", "k1", "978", "40", null, "EPUB");
        MemberTable.insertTempRow(helper, null, "m1", "L1", "k1", "978", "55", "EPUB");
        ArrayList<ReadItem> read = ReadStatusQuery.findReadItems(helper, null, 1, "L1", "m1", null);
        assertEquals("40", read.get(0).pecentage);
        assertEquals("55", ReadStatusQuery.findReadItems(helper, null, 0, "L1", "m1", "k1").get(0).pecentage);
    }

    @Test
    public void upgradeDropsTheAuthKeyAddsNewColumnsAndEndsSiteUrlsWithSlash() {
        // The helper is closed first so the file can be rewritten directly.
        DbManager.close();
        // The old schema has only three library columns and its own user version. The next
        // getHelper must therefore run the upgrade before findLibrary reads the row.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("abooka7.db"), null);
        old.execSQL("CREATE TABLE DBT_LIBRARY_MASTER (LM_ID TEXT PRIMARY KEY, LM_SITE_URL TEXT, LM_AUTH_KEY TEXT)");
        old.execSQL("INSERT INTO DBT_LIBRARY_MASTER VALUES ('L1', 'http://lib.example/m', 'a')");
        // L2 covers an empty site URL, which the upgrade turns into "/".
        old.execSQL("INSERT INTO DBT_LIBRARY_MASTER VALUES ('L2', '', 'b')");
        old.setVersion(20200101);
        old.close();

        HashMap<String, String> row = LibraryMasterDao.findLibrary(DbManager.getHelper(context), null, "L1");
        assertFalse(row.containsKey("LM_AUTH_KEY"));
        assertTrue(row.containsKey("LM_LOGIN_UI_LABEL"));
        assertEquals("http://lib.example/m/", row.get("LM_SITE_URL"));
        assertEquals("/", LibraryMasterDao.findLibrary(DbManager.getHelper(context), null, "L2").get("LM_SITE_URL"));
    }
}
