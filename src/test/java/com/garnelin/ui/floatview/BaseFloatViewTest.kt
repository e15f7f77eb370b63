/*
 * Drives BaseFloatView inside a Robolectric activity and records each callback as a string in
 * events, so every check compares the exact order of show, move, stop, click, edge and remove.
 * Touches go straight into dispatchTouchEvent with a fixed y of 10, so only the x values decide
 * between a tap, a drag and a drag ending near an edge.
 */
package com.garnelin.ui.floatview

import android.app.Activity
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BaseFloatViewTest {

    private lateinit var activity: Activity
    private val events = mutableListOf<String>()

    private val callback = object : BaseFloatView.IFloatViewCallback {
        override fun onShow() { events += "show" }
        override fun onStopMoving() { events += "stop" }
        override fun onClick() { events += "click" }
        // A drag can fire onMove many times; collapsing repeats into one entry keeps the expected
        // lists independent of how many moves arrive.
        override fun onMove() { if (events.lastOrNull() != "move") events += "move" }
        override fun onRemove() { events += "remove" }
        override fun onEdgeStick(edge: BaseFloatView.Edge) { events += "edge:$edge" }
    }

    @Before
    fun startActivity() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun newFloatView() = BaseFloatView("test", activity, activity.windowManager, callback)

    private fun windowParams(view: View) = view.layoutParams as WindowManager.LayoutParams

    /**
     * Each pair is an action and an x; all events share the first down time, as one gesture would.
     */
    private fun touch(view: View, vararg points: Pair<Int, Float>) {
        val downTime = SystemClock.uptimeMillis()
        points.forEach { (action, x) ->
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 10f, 0))
        }
    }

    @Test
    fun attachShowsOnceAcceptsChildrenUpToTheLimitAndDetaches() {
        val floatView = newFloatView()
        floatView.attachToWindow()
        // The second attach adds no second "show", so attaching twice is expected to do nothing
        // more.
        floatView.attachToWindow()
        assertEquals(listOf("show"), events)
        assertTrue(floatView.isAttachedToWindow || floatView.parent != null)

        floatView.setChildViewNumber(2)
        // Three adds against a limit of two leave exactly two children.
        repeat(3) { floatView.addViewToLayout(View(activity)) }
        assertEquals(2, floatView.childCount)

        floatView.updatePosition(40, 60)
        assertEquals(40 to 60, windowParams(floatView).let { it.x to it.y })
        floatView.updateGravity(Gravity.BOTTOM)
        floatView.setClickable(false)
        // a new size keeps the position, gravity and touch flag
        floatView.setSize(120, 80)
        assertEquals(listOf(120, 80, 40, 60, Gravity.BOTTOM), windowParams(floatView).let { listOf(it.width, it.height, it.x, it.y, it.gravity) })
        assertTrue(windowParams(floatView).flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)
        floatView.setClickable(true)
        assertEquals(0, windowParams(floatView).flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        floatView.detachFromWindow()
        assertEquals("remove", events.last())
        assertEquals(null, floatView.parent)
    }

    @Test
    fun dragMovesATapClicksAndAutoEdgeSticksToTheNearerSide() {
        val floatView = newFloatView()
        floatView.attachToWindow()
        floatView.setMovable(true)
        // A 1 px movement, from x 10 to 11, still counts as a tap: stop then click, with no move.
        touch(floatView, MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_UP to 11f)
        assertEquals(listOf("show", "stop", "click"), events)

        events.clear()
        touch(floatView, MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f)
        assertEquals(listOf("move", "stop"), events)
        // Dragging from x 10 to 60 leaves the window x at the 50 px finger offset.
        assertEquals(50, windowParams(floatView).x)

        floatView.setAutoEdge(true)
        events.clear()
        touch(floatView, MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 40f)
        // With auto edge on, this 30 px drag leaves the view nearer the left side, so it snaps to
        // x 0 and reports LEFT after stop.
        assertEquals(listOf("move", "stop", "edge:LEFT"), events)
        assertEquals(0, windowParams(floatView).x)
        assertTrue(floatView.isViewAtEdge)

        val width = activity.resources.displayMetrics.widthPixels
        events.clear()
        // A drag across almost the full width ends nearer the right side, so x becomes screen
        // width minus view width and the view stays fully on screen.
        touch(floatView, MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to width - 10f, MotionEvent.ACTION_UP to width - 10f)
        assertEquals("edge:RIGHT", events.last())
        assertEquals(width - floatView.width, windowParams(floatView).x)

        floatView.setMovable(false)
        events.clear()
        touch(floatView, MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_UP to 11f)
        // With moving off, the same tap produces no click.
        assertFalse(events.contains("click"))
    }

    @Test
    fun withoutACallbackItLogs() {
        // Without a callback the view falls back to LoggingCallback, which logs the view's name
        // under FloatView once on attach and once on detach.
        val floatView = BaseFloatView("plain", activity, activity.windowManager)
        assertTrue(floatView.callback is LoggingCallback)
        floatView.attachToWindow()
        floatView.detachFromWindow()
        assertEquals(2, ShadowLog.getLogsForTag("FloatView").count { it.msg == "plain" })
    }
}
