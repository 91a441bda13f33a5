/*
 * Checks AudioDatabase's DAO on a single background thread. It runs an empty lookup, an insert and
 * an update for the same user and book, then a duplicate insert that is refused and leaves the
 * stored position intact. It then registers an observer on audioTable and clears all tables off
 * the main thread, waiting up to five seconds for the notice.
 */
package com.welvidex.ebooklib.epublib.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import androidx.room.InvalidationTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The listening-position store, off the main thread as the player's tasks use it. */
@RunWith(RobolectricTestRunner.class)
public class AudioDatabaseTest {

    /**
     * Every entry built here has user1 and book1, the key the lookups use; only chapter and
     * position differ.
     */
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
        // get() waits for the task and rethrows any failed assertion inside it, wrapped in an
        // ExecutionException.
        background.submit(() -> {
            AudioDao dao = AudioDatabase.getInstance(RuntimeEnvironment.getApplication()).audioEntryDao();
            assertNull(dao.findAudio("user1", "book1"));
            dao.insert(entry("c1", "1000"));
            // update matches the row by its key, so the entry moves to chapter c2 at position
            // 2500.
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
            // Returning null makes the lambda a Callable, which may throw checked exceptions.
            return null;
        }).get();

        // clearing the store tells those who watch the table
        AudioDatabase database = AudioDatabase.getInstance(RuntimeEnvironment.getApplication());
        CountDownLatch told = new CountDownLatch(1);
        database.getInvalidationTracker().addObserver(new InvalidationTracker.Observer("audioTable") {
            @Override
            public void onInvalidated(Set<String> tables) {
                told.countDown();
            }
        });
        // Clears on the background thread while this thread waits on the latch.
        background.submit(database::clearAllTables).get();
        assertTrue(told.await(5, TimeUnit.SECONDS));
        // Ends the executor's thread once both tasks are done.
        background.shutdown();
    }
}
