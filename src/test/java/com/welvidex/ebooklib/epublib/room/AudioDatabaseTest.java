package com.welvidex.ebooklib.epublib.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The listening-position store, off the main thread as the player's tasks use it. */
@RunWith(RobolectricTestRunner.class)
public class AudioDatabaseTest {

    private static AudioEntry entry(String chapter, String position) {
        AudioEntry entry = new AudioEntry();
        entry.setBookId("book1");
        entry.setUserId("user1");
        entry.setChapterId(chapter);
        entry.setUserPosition(position);
        return entry;
    }

    @Test
    public void positionIsSavedThenResumedAndADuplicateIsRefused() throws Exception {
        ExecutorService background = Executors.newSingleThreadExecutor();
        background.submit(() -> {
            AudioDao dao = AudioDatabase.getInstance(RuntimeEnvironment.getApplication()).audioEntryDao();
            assertNull(dao.findAudio("user1", "book1"));
            dao.insert(entry("c1", "1000"));
            dao.update(entry("c2", "2500"));
            AudioEntry resumed = dao.findAudio("user1", "book1");
            assertEquals("c2", resumed.getChapterId());
            assertEquals("2500", resumed.getUserPosition());
            try {
                dao.insert(entry("c3", "0"));
                fail();
            } catch (SQLiteConstraintException expected) {
                assertEquals("2500", dao.findAudio("user1", "book1").getUserPosition());
            }
            return null;
        }).get();
        background.shutdown();
    }
}
