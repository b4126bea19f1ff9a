package com.rallabex.claimit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.rallabex.claimit.Activities.MainActivity;
import com.rallabex.claimit.Activities.SplashActivity;
import com.rallabex.claimit.Managers.SettingsManager;
import com.rallabex.claimit.Models.AppState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/**
 * Drives the app as a person would: starts the backend stub once, points the app at it, launches
 * activities from the intents the app starts and waits on the main looper for the network.
 */
public final class AppDriver {

    public static BackendStub backend;
    private static int phones = 0;

    private AppDriver() {}

    public static synchronized BackendStub backend() throws Exception {
        // Frames come only as the test lets time pass, so the app's endless tickers don't spin idle().
        ShadowChoreographer.setPaused(true);
        if (backend == null) {
            for (int attempt = 0; backend == null; attempt++) {
                try (ServerSocket probe = new ServerSocket(0)) {
                    int port = probe.getLocalPort();
                    probe.close();
                    BackendStub stub = new BackendStub(Paths.get("stubs/data"));
                    stub.start(port);
                    backend = stub;
                } catch (IOException e) {
                    if (attempt > 5) throw e;
                }
            }
            System.setProperty("claimit.backend", backend.url());
        }
        return backend;
    }

    /**
     * Runs the main looper a frame at a time until condition holds, letting the network and pushes
     * arrive; frames also let a layout pass lift its barrier from the queue.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            pass(16);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Lets time pass on the main looper a frame at a time, for the app's delayed work and animations. */
    public static void pass(long millis) {
        for (long passed = 0; passed < millis; passed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - passed)));
        }
    }

    public static Intent waitForStarted(final Class<? extends Activity> type) throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) started[0] = next;
            return started[0] != null;
        });
        return started[0];
    }

    /** Selects a page of the main screen by its tab, as a tap does, and lets it settle. */
    public static void selectTab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(position).select();
        pass(1000);
    }

    /** Waits for the app to start the activity of that type, then brings it up. */
    public static <T extends Activity> T follow(Class<T> type) throws InterruptedException {
        return followWithController(type).get();
    }

    /** As follow, keeping the controller so that a test can close the screen as the system does. */
    public static <T extends Activity> ActivityController<T> followWithController(Class<T> type) throws InterruptedException {
        return Robolectric.buildActivity(type, waitForStarted(type)).setup();
    }

    public static SplashActivity launch(Uri data) {
        Intent intent = new Intent(Intent.ACTION_VIEW, data, RuntimeEnvironment.getApplication(), SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Registers a new phone with the stub and opens the SMS link it logged; returns the link. */
    public static Uri registerNewPhone() throws Exception {
        backend();
        String phone = "1555000" + String.format("%04d", ++phones);
        post("/register", "{\"phone\":\"" + phone + "\"}");
        String sms = backend().sentSms.get(backend().sentSms.size() - 1);
        assertEquals(true, sms.contains(phone));
        return Uri.parse(sms.substring(sms.indexOf("claimit://")));
    }

    /** A new user activated through the app's link and synced; returns the main screen's intent. */
    public static Intent activateNewUser() throws Exception {
        launch(registerNewPhone());
        return waitForStarted(MainActivity.class);
    }

    /** A new user activated through the app's link, synced, with the main screen up. */
    public static MainActivity startAsNewUser() throws Exception {
        return show(activateNewUser());
    }

    /** Brings up the main screen from the intent the app started, laid out. */
    public static MainActivity show(Intent main) {
        return showWithController(main).get();
    }

    /** As show, keeping the controller so that a test can close the screen as the system does. */
    public static ActivityController<MainActivity> showWithController(Intent main) {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
        pass(100);
        return screen;
    }

    public interface Step {
        void run() throws Exception;
    }

    /** Runs a step with the backend setting pointing at another server, then back at the stub. */
    public static void withBackendAt(String url, Step step) throws Exception {
        backend();
        System.setProperty("claimit.backend", url);
        try {
            step.run();
        } finally {
            System.setProperty("claimit.backend", backend.url());
        }
    }

    /**
     * Posts the app state back; a screen still listening refreshes from it here, not in the next
     * test.
     */
    public static void restoreAppState(String live) throws InterruptedException {
        post("/app.json", live);
        waitFor("the live state", () -> "live".equals(AppState.getInstance().getState()));
        pass(500);
    }

    /** Sends a request as the stored user. */
    public static String asUser(String path, String body) {
        SettingsManager settings = SettingsManager.getInstance();
        return request(body == null ? "GET" : "POST", path, body, settings.fetchUserToken(), settings.fetchUserId());
    }

    /** The body of a GET to the stub. */
    public static String get(String path) {
        return request("GET", path, null, null, null).substring(4);
    }

    public static String post(String path, String body) {
        return request("POST", path, body, null, null);
    }

    private static String request(String method, String path, String body, String token, String user) {
        try {
            return send(method, path, body, token, user);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String send(String method, String path, String body, String token, String user) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) connection.setRequestProperty("token", token);
        if (user != null) connection.setRequestProperty("user", user);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return connection.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
