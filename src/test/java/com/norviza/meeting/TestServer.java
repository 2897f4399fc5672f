package com.norviza.meeting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import meetingserver.MeetingServer;

/** Starts the meeting server replacement once, on a copy of the sample data, and points the app at it. */
public class TestServer {
    public static final File DATA;

    static {
        try {
            DATA = Files.createTempDirectory("meeting-data").toFile();
            Path from = Paths.get("stubs/meeting-data");
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    Files.copy(path, DATA.toPath().resolve(from.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            new File(DATA, "labels/议题").mkdir();
            int port = new MeetingServer(DATA, 30).start(0);
            System.setProperty("meeting.public.server", "http://127.0.0.1:" + port);
            System.setProperty("meeting.intranet.ip", "intranet.invalid");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Each test class calls this first, so that the app reads the settings above. */
    public static void start() {
    }

    /** Runs the main thread's work until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 500) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static LoginActivity login(String usercode, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserCode)).setText(usercode);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in as the sample user; returns the main screen once its first label's files are listed. */
    public static ActivityController<MainActivity> openMain() {
        LoginActivity login = login("demo", "123456");
        waitFor(login::isFinishing);
        Intent intent = shadowOf(login).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitFor(() -> list(main.get(), R.id.rcShow).getChildCount() > 0);
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // the permission requests of onCreate
        }
        return main;
    }

    public static RecyclerView list(MainActivity main, int id) {
        return main.findViewById(id);
    }
}
