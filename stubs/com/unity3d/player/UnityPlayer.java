// Stand-in for the Unity engine's UnityPlayer (engine runtime, not served): UnitySendMessage hands
// a message to a script method of a game object. Here each message is recorded (and logged) as
// what the engine would receive.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    private static final List<String[]> MESSAGES = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
        synchronized (MESSAGES) {
            MESSAGES.add(new String[]{gameObject, method, message});
        }
    }

    /** The messages received so far, each {gameObject, method, message}, oldest first. */
    public static List<String[]> receivedMessages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }
}
