// Stand-in for Unity's player (the game engine, not rebuilt here): a message to a game object
// becomes a log line.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String msg) {
        Log.i("Unity", gameObject + "." + method + "(" + msg + ")");
    }
}
