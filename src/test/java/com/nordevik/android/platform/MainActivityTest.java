package com.nordevik.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;

import com.sjjh.juhesdk.JuHeSdk;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private JuHeSdk sdk;

    @Before
    public void reset() {
        JuHeSdk.reset();
        sdk = JuHeSdk.getInstance();
        UnityPlayer.messages.clear();
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static JSONObject lastReply() throws Exception {
        return new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    private static String action(String id) {
        return "{\"type\":\"action\",\"data\":{\"id\":\"" + id + "\"}}";
    }

    @Test
    public void startSetsCutoutReadsAppIdAndInitsTheSdk() throws Exception {
        MainActivity activity = start();

        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals("10086", MainActivity.juhe_appid);
        assertEquals("onCreate", sdk.lifeCalls.get(0));
        assertNotNull(sdk.boxOpenListener);
        activity.doAction(action("init"));
        assertEquals(MainActivity.CODE_INIT_SUCCESS, lastReply().getInt("resultCode"));
    }
}
