package com.norviza.meeting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in its host (README): logs in with -Dmeeting.user and -Dmeeting.password at the
 * server that -Dmeeting.public.server names, then prints the main screen's label tabs and file rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingExample {

    @Test
    public void run() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserCode)).setText(System.getProperty("meeting.user"));
        ((EditText) login.findViewById(R.id.etPassword)).setText(System.getProperty("meeting.password"));
        login.findViewById(R.id.btnLogin).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        if (!login.isFinishing()) {
            throw new AssertionError("login failed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        Intent intent = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        print("label", main.findViewById(R.id.rcShowHor));
        print("file", main.findViewById(R.id.rcShow));
    }

    private static void print(String kind, RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView time = list.getChildAt(i).findViewById(R.id.tvTime);
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            System.out.println(kind + ": " + name.getText() + (time == null ? "" : "  " + time.getText()));
        }
    }
}
