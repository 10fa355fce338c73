/*
 * Replays Unity calls against a set-up MainActivity and prints the replies in slices. After each
 * call the main looper is idled so that posted answers land, then print() shows only the replies
 * past the last printed index and returns the new end.
 */
package com.nordevik.android.platform;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The example Unity host: starts MainActivity as Android does, then hands it the calls in the file
 * named by -Dcalls, one a line ("doAction {...}" or "SetData {...}"), and prints each reply that
 * reaches UnitySendMessage. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shows the replies already sent during startup.
        int printed = print(0);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            // Splits at the first run of whitespace only, so spaces inside the JSON survive. A
            // line with no text after its first word throws ArrayIndexOutOfBoundsException.
            String[] call = line.trim().split("\\s+", 2);
            System.out.println("> " + line.trim());
            if (call[0].equals("SetData")) {
                activity.SetData(call[1]);
            } else {
                activity.doAction(call[1]);
            }
            shadowOf(Looper.getMainLooper()).idle();
            printed = print(printed);
        }
    }

    private static int print(int from) {
        for (String reply : UnityPlayer.messages.subList(from, UnityPlayer.messages.size())) {
            System.out.println("< " + reply);
        }
        return UnityPlayer.messages.size();
    }
}
