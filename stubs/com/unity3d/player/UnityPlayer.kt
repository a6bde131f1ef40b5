/*
 * Stand-in for Unity's player (the engine that hosts the bridge): only the current activity that
 * the bridge reads, set by whoever plays Unity's part.
 */
package com.unity3d.player

import android.app.Activity

class UnityPlayer {
    companion object {
        lateinit var currentActivity: Activity
    }
}
