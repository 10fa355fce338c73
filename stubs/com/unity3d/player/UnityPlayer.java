// Stand-in for the Unity engine's message bridge: each message meant for the game's scripts is
// kept in messages, in order, where the example host or a test reads it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static final List<String> messages = new ArrayList<>();

    /**
     * Ignores gameObject and method, unlike Unity's routing.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(message);
    }
}
