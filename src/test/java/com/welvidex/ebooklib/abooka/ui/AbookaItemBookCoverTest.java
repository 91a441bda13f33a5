/*
 * Stores a 30 by 40 JPEG at the thumbnail path of content id 42 and binds a record with that id to
 * a cover tile. It then checks that the tile shows the new badge, uses that image as its
 * background and leaves the title label empty.
 */
package com.welvidex.ebooklib.abooka.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AbookaItemBookCoverTest {

    @Test
    public void bindBookShowsTheStoredThumbnailAndTheNewBadge() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The thumbnail must be on disk before bindBook runs, and its id, 42, matches the record's
        // content id.
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(StoragePaths.getThumbTmpFileById(activity, 42)));
        ContentRecord book = new ContentRecord(new HashMap<>());
        book.contentId = 42;
        book.title = "Title";

        AbookaItemBookCover_FrameLayout tile = new AbookaItemBookCover_FrameLayout(activity);
        tile.setBook(book);
        tile.bindBook();
        View badge = tile.findViewById(R.id.abooka_cover_new);
        // The badge is not visible right after bindBook; up to 500 rounds of a 10 ms sleep plus a
        // main-looper idle give it about five seconds to appear.
        for (int i = 0; i < 500 && badge.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, badge.getVisibility());
        BitmapDrawable cover = (BitmapDrawable) tile.findViewById(R.id.abooka_cover_image).getBackground();
        assertEquals(30, cover.getBitmap().getWidth());
        // The title label stays empty although the record's title is set.
        assertEquals("", ((TextView) tile.findViewById(R.id.abooka_cover_title)).getText().toString());
    }
}
