package com.welvidex.ebooklib.epublib.audiobook;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import stubs.libraryserver.LibraryServer;

/**
 * The local library server for the audio tests (library 11, whose member reader2 has the audio
 * book 9790000000042 on loan 7004), and an MP3 decoder for ExoPlayer through Robolectric's codec
 * shadows.
 */
final class AudioTestServer {

    static final String TITLE = "Three Quiet Frames";
    static final String EANCODE = "9790000000042";
    final LibraryServer server;

    AudioTestServer() throws Exception {
        server = LibraryServer.start(new File("stubs/libraryserver/data"), 0);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 44100, 1)).build())
                .build());
        ShadowMediaCodec.addDecoder("test.mp3.decoder", new ShadowMediaCodec.CodecConfig(4096, 4608, (in, out) -> {
            out.put(new byte[Math.min(in.remaining(), out.remaining())]);
        }));
    }

    String site() {
        return server.siteUrl("11");
    }

    /** The book's MP3 (three frames, about 80 ms), as the loan lets it be streamed. */
    String chapterUrl() {
        return site() + "content/sample.mp3?order_seq=7004";
    }

    /** Runs the main looper (and lets the clock go on) until the condition holds, for ten seconds at most. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Waits for the AsyncTasks queued so far (they run one after another), then delivers their messages. */
    static void drainTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        waitFor(() -> true);
    }

    void stop() throws Exception {
        server.stop();
        ShadowMediaCodecList.reset();
        ShadowMediaCodec.clearCodecs();
    }
}
