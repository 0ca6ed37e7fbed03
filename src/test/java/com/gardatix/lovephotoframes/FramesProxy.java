/*
 * A JUnit rule that, before each test, starts an HTTP server on a free local port and points the
 * JVM's plain-HTTP proxy settings at it, then stops it and resets Glide after the test. The one
 * handler on the server thread records each request, then answers with a body from bodies or the
 * PNG, and tests set bodies and status and read requests from their own thread. The static helpers
 * are for the tests themselves: await pumps Robolectric's main looper while background work
 * finishes, and the other two check insets padding and write picture files.
 */
package com.gardatix.lovephotoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.rules.ExternalResource;

/**
 * The tests' own frames server, reached as the JVM's HTTP proxy, so the app's URLs stay as they
 * are. A path with a body set answers that body with status; any other path answers a small PNG.
 * It keeps the URLs that were asked for. As a rule it runs for each test, and Glide forgets its
 * images after.
 */
final class FramesProxy extends ExternalResource {
    /**
     * Keyed by path alone, so a path with a body gets that body on any host and with any query;
     * the map is concurrent because the server thread reads it.
     */
    final Map<String, String> bodies = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Used only for paths with a body; the PNG answer is always 200.
     */
    volatile int status = 200;
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An all-transparent 8x8 image, encoded once and sent again for every path without a body.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Port 0 lets the system choose a free port, which is read back for http.proxyPort once
        // the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Through a proxy the request line holds the absolute URL, so requests keeps whole
            // URLs with host and query, while getPath below drops both.
            requests.add(exchange.getRequestURI().toString());
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? png.toByteArray() : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 200 : status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms of real time so network and Glide threads can progress, then
        // advances the paused main looper by 50 ms to run what they posted. After 100 rounds it
        // returns without failing, so the caller must still check its condition.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Hands the root system-bar insets of 1, 2, 3 and 4 px and checks that it is padded by them. */
    static void assertPaddedByInsets(View root) {
        // Insets.of takes left, top, right, bottom, the same order as the expected array.
        ViewCompat.dispatchApplyWindowInsets(root, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 2, 3, 4)).build());
        assertArrayEquals(new int[] {1, 2, 3, 4}, new int[] {root.getPaddingLeft(), root.getPaddingTop(),
                root.getPaddingRight(), root.getPaddingBottom()});
    }

    /** Writes a small picture, as a photo or a saved frame would be. */
    static void writePng(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    void stop() {
        server.stop(0);
    }

    @Override
    protected void after() {
        stop();
        // Clears the Glide singleton and its caches, so the next test can't be served images this
        // test's server already sent.
        Glide.tearDown();
    }
}
