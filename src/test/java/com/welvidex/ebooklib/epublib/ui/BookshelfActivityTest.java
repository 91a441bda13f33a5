/*
 * Exercises BookshelfActivity in Robolectric on the app's database. Shelf 1 is there as the
 * default, and tests add shelf 2 through StorageMasterDao. The screen opens with a type extra:
 * "list" manages shelves, and "select" picks one and returns it as the activity result. Rows come
 * from calling the screen's adapter directly, and the password and modify dialogs are reached as
 * the latest shown dialog. Outcomes are checked in toasts, the shelf table, content rows,
 * AppPreferences and the result intent.
 */
package com.welvidex.ebooklib.epublib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.StorageMasterDao;
import com.welvidex.ebooklib.abooka.db.UniqueKeys;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The bookshelf screen on the app's own database: add, select, modify and delete a shelf. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfActivityTest {

    /**
     * The toast expected after every wrong password entry below.
     */
    private static final String WRONG = "비밀번호가 틀렸습니다.";
    private Context context;
    private InnDatabaseHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DbManager.close();
        // Fetched after the close, so this helper belongs to the freshly opened database.
        helper = DbManager.getHelper(context);
        BookshelfActivity.editMode = false; // static: a former test's screen may have left it on
    }

    @After
    public void tearDown() {
        DbManager.close();
    }

    private BookshelfActivity open(String type) {
        // "list" manages shelves and "select" returns the chosen one.
        Intent intent = new Intent(context, BookshelfActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(BookshelfActivity.class, intent).setup().get();
    }

    /** The row the list shows at this position, built by the screen's own adapter. */
    private View row(BookshelfActivity activity, int position) {
        // Builds a new row each call, with no view to reuse, so taps go through the listeners the
        // adapter sets on it.
        return activity.adapter.getView(position, null, activity.findViewById(R.id.bookshelf_listview));
    }

    private void tapRow(BookshelfActivity activity, int position) {
        row(activity, position).findViewById(R.id.bookshelf_root_layout).performClick();
    }

    private void enterPassword(String pass) {
        // The latest dialog is expected to be the password dialog; any other type fails the cast.
        PasswordCheckDialog dialog = (PasswordCheckDialog) ShadowDialog.getLatestDialog();
        dialog.passEdit.setText(pass);
        dialog.okButton.performClick();
    }

    private HashMap<String, String> shelf(int id) {
        // The shelf's row as column name to value; null once the shelf is deleted.
        return StorageMasterDao.findStorage(helper, null, id);
    }

    @Test
    public void shelfIsAddedOnlyWithATitleOfTwoCharacters() {
        BookshelfActivity activity = open("list");
        activity.findViewById(R.id.bookshelf_add_btn).performClick();
        View form = activity.findViewById(R.id.bookshelf_add_layout);
        assertEquals(View.VISIBLE, form.getVisibility());

        ((EditText) activity.findViewById(R.id.bookshelf_add_edittext)).setText("A");
        // A one-character title is refused with a toast and no shelf is added, so the default is
        // still the only row.
        activity.findViewById(R.id.bookshelf_add_ok_btn).performClick();
        assertEquals(activity.getString(R.string.add_bookshelf_toastmsg), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.adapter.getCount());

        ((EditText) activity.findViewById(R.id.bookshelf_add_edittext)).setText("Novels");
        ((EditText) activity.findViewById(R.id.bookshelf_add_passedittext)).setText("pw");
        // Two characters pass, and the password text is stored as given.
        activity.findViewById(R.id.bookshelf_add_ok_btn).performClick();
        assertEquals(2, activity.adapter.getCount());
        // A successful add hides the form again.
        assertEquals(View.GONE, form.getVisibility());
        // The new shelf gets id 2, after the default's 1.
        assertEquals("Novels", shelf(2).get("SM_STORAGE_TITLE"));
        assertEquals("pw", shelf(2).get("SM_STORAGE_PASSWORD"));
    }

    @Test
    public void protectedShelfIsSelectedOnlyWithItsExactPassword() {
        // Shelf 2, titled Private, with password Secret.
        StorageMasterDao.addStorageWithText(helper, 2, "Private", "Secret");
        BookshelfActivity activity = open("select");

        // Row 1 is shelf 2; tapping a protected shelf opens a password dialog titled with the
        // shelf's name.
        tapRow(activity, 1);
        assertEquals("Private", ((PasswordCheckDialog) ShadowDialog.getLatestDialog()).titleText.getText().toString());
        // An empty entry gets its own toast, different from the wrong-password one.
        enterPassword("");
        assertEquals("암호를 입력해주세요.", ShadowToast.getTextOfLatestToast());
        // The check is case-sensitive: lower-case "secret" fails and the screen stays open.
        enterPassword("secret");
        assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        enterPassword("Secret");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries shelf id 2 and mode 1, and the chosen shelf becomes the current one
        // in preferences.
        assertEquals(2, result.getIntExtra("id", 0));
        assertEquals(1, result.getIntExtra("mode", 0));
        assertEquals(2, AppPreferences.getCurrentBookshelfId(context));
    }

    @Test
    public void editModeRenamesAndRepasswordsAShelfButNotTheDefaultOneAndHoldsBack() {
        StorageMasterDao.addStorageWithText(helper, 2, "Private", "Secret");
        BookshelfActivity activity = open("list");
        // This button toggles edit mode; while editing, it shows the confirm string.
        Button edit = activity.findViewById(R.id.bookshelf_delete_btn);
        edit.performClick();
        assertEquals(activity.getString(R.string.confirm_bookshelf), edit.getText().toString());
        // Back is held while editing: a toast, and the activity does not finish.
        activity.onBackPressed();
        assertEquals("수정을 완료해주세요", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Row 0, the default shelf, cannot be modified.
        tapRow(activity, 0);
        assertEquals(activity.getString(R.string.default_bookshelf_notmodi), ShadowToast.getTextOfLatestToast());

        tapRow(activity, 1);
        // The right password opens the modify dialog, filled with the current title.
        enterPassword("Secret");
        ModifyDialog modify = (ModifyDialog) ShadowDialog.getLatestDialog();
        assertEquals("Private", modify.titleEdit.getText().toString());
        modify.titleEdit.setText("Diary");
        modify.passEdit.setText("NewPass");
        // OK writes both the title and the password to the table.
        modify.okButton.performClick();
        assertEquals(activity.getString(R.string.bookshelf_modi_completemsg), ShadowToast.getTextOfLatestToast());
        assertEquals("Diary", shelf(2).get("SM_STORAGE_TITLE"));
        assertEquals("NewPass", shelf(2).get("SM_STORAGE_PASSWORD"));

        // the screen checks the new password from now on, not the one it had loaded
        tapRow(activity, 1);
        // The old password now fails, and the new one opens the dialog with the new title.
        enterPassword("Secret");
        assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
        enterPassword("NewPass");
        assertEquals("Diary", ((ModifyDialog) ShadowDialog.getLatestDialog()).titleEdit.getText().toString());

        // Leaving edit mode lets back finish, with mode 0 in the result.
        edit.performClick();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("mode", -1));
    }

    @Test
    public void deletedShelfSendsItsBooksBackAndTheCurrentShelfToTheDefault() throws Exception {
        // A fresh unique key for the content row.
        int contentId = UniqueKeys.nextUniqueKey(helper);
        ContentMasterDao.addContent(helper, contentId, "uuid-1", "EPUB", "/books/1.epub", "NONE", "Kept Book",
                "Publisher", "Writer", "", "L1", "order-1", "", "", "978", "", "", "", "City Library", "ko");
        StorageMasterDao.addStorageWithText(helper, 2, "Private", "Secret");
        // The book moves from shelf 1 to shelf 2, and shelf 2 is made current, so deleting shelf 2
        // must reset both.
        ContentMasterDao.moveContentToStorage(helper, contentId, 1, 2);
        AppPreferences.setCurrentBookshelfId(context, 2);
        BookshelfActivity activity = open("list");
        activity.findViewById(R.id.bookshelf_delete_btn).performClick();
        // In edit mode the default shelf's row hides its delete button.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.bookshelf_delete_btn).getVisibility());

        View delete = row(activity, 1).findViewById(R.id.bookshelf_delete_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting a protected shelf asks for its password first; the exact one leads on to the
        // confirmation dialog.
        enterPassword("secret");
        assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
        enterPassword("Secret");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the confirmation has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shelf(2));
        // The book is back on shelf 1, the current shelf is 1 again and the list shows only the
        // default.
        assertEquals(1, ContentDao.findByContentId(helper, contentId).storageId);
        assertEquals(1, AppPreferences.getCurrentBookshelfId(context));
        assertEquals(1, activity.adapter.getCount());
    }
}
