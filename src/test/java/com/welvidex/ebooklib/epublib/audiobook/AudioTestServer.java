package com.welvidex.ebooklib.epublib.audiobook;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The library site on loopback for the audio tests: Book_Xml_Info.aspx, two short MP3 chapters
 * and a cover image. Also gives ExoPlayer an MP3 decoder through Robolectric's codec shadows.
 */
final class AudioTestServer {

    static final String TITLE = "Three Quiet Frames";
    final MockWebServer server = new MockWebServer();

    AudioTestServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/lib/Api/Book_Xml_Info.aspx?mem_id=reader1&eancode=979")) {
                    return new MockResponse().setBody("<Data_List name=\"book\"><ERROR_CODE>0</ERROR_CODE><Parameter><title>"
                            + TITLE + "</title><cover_img>" + url("c.png") + "</cover_img></Parameter></Data_List>");
                }
                if (path.endsWith(".mp3")) {
                    return new MockResponse().setBody(new Buffer().write(mp3()));
                }
                if (path.endsWith(".png")) {
                    // late, as from a slow image host: after the player has read the chapters
                    return new MockResponse().setBodyDelay(1, TimeUnit.SECONDS).setBody(new Buffer().write(Base64.getDecoder().decode(
                            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR42mM4YGAARAwQCgAhzgSBu+38ZAAAAABJRU5ErkJggg==")));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 44100, 1)).build())
                .build());
        ShadowMediaCodec.addDecoder("test.mp3.decoder", new ShadowMediaCodec.CodecConfig(4096, 4608, (in, out) -> {
            out.put(new byte[Math.min(in.remaining(), out.remaining())]);
        }));
    }

    String url(String file) {
        return server.url("/lib/" + file).toString();
    }

    /** Twenty silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono): about half a second. */
    static byte[] mp3() {
        byte[] bytes = new byte[20 * 417];
        for (int i = 0; i < bytes.length; i += 417) {
            bytes[i] = (byte) 0xFF;
            bytes[i + 1] = (byte) 0xFB;
            bytes[i + 2] = (byte) 0x90;
            bytes[i + 3] = (byte) 0xC0;
        }
        return bytes;
    }

    /** Runs the main looper (and lets the clock go on) until the condition holds, for ten seconds at most. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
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
        server.shutdown();
        ShadowMediaCodecList.reset();
        ShadowMediaCodec.clearCodecs();
    }
}
