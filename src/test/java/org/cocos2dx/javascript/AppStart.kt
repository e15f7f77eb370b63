package org.cocos2dx.javascript

import android.os.Looper
import com.telsabex.merge6kw.Merge6kwSDK
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start command (README): Robolectric creates Merge6kwApplication and starts AppActivity; then
 * initSDK and login are called as the game's JS calls them, and each JS callback is printed.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        Robolectric.buildActivity(AppActivity::class.java).setup()
        Merge6kwSDK.initSDK(System.getProperty("game.idKey", "10086,key"))
        Merge6kwSDK.login()
        shadowOf(Looper.getMainLooper()).idle()
        Cocos2dxJavascriptJavaBridge.getEvaluated().forEach { println("JS <- $it") }
    }
}
