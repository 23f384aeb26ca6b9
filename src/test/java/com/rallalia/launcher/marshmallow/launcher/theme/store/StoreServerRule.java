package com.rallalia.launcher.marshmallow.launcher.theme.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lib.ch.ChargingVersionService;
import com.lib.server.ConfigServer;
import com.rallalia.launcher.marshmallow.ad.AdIdProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Starts the replacement config server on a free loopback port and points the app at it; waits
 * for work the store does on background threads.
 */
public class StoreServerRule extends ExternalResource {
    public final Application app = RuntimeEnvironment.getApplication();
    public ConfigServer server;

    @Override
    protected void before() throws Throwable {
        // The app's start stores the install's ad id from a thread of its own through a settings
        // object that never reloads; storing it here first (or waiting for that thread) keeps a
        // late write of it from putting the old settings back over a file a test changes on disk.
        AdIdProvider.getInfo(app);
        server = new ConfigServer(new File("stubs/server"), 0);
        server.start();
        ChargingVersionService.setServerHost(app, server.getHost());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public ShadowPackageManager packages() {
        return shadowOf(app.getPackageManager());
    }

    /** The test JVM's own file-size limit ("300:" lowers it, "unlimited" raises it): a full storage for the writes between. */
    public static void fileSizeLimit(String limit) throws Exception {
        new ProcessBuilder("prlimit", "-p" + ProcessHandle.current().pid(), "--fsize=" + limit).start().waitFor();
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * A URL whose one answer is the first half of the server's file at the path, after a header
     * naming its whole length, and then a reset connection, as a phone's network cut midway gives.
     */
    public static String cutShort(String path) throws Exception {
        byte[] body = Files.readAllBytes(new File("stubs/server" + path).toPath());
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        listener.setSoTimeout(10000);
        new Thread(() -> {
            try (ServerSocket l = listener; Socket socket = l.accept()) {
                socket.getInputStream().read(new byte[4096]);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
                out.write(body, 0, body.length / 2);
                out.flush();
                socket.setSoLinger(true, 0);
            } catch (IOException e) {
                // not asked within 10 s: the app got no answer
            }
        }).start();
        return "http://localhost:" + listener.getLocalPort() + path;
    }
}
