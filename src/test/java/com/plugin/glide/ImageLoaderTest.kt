/*
 * Robolectric tests for the ImageView loading extensions and ImageLoader.load, which take a
 * resource id, a drawable name or a URL and fall back to an error image. Each view is added to the
 * activity's content frame at 100×100 before loading. Decoding runs off the UI thread, so
 * awaitDrawable keeps idling the main looper until a drawable appears or ten seconds pass. The URL
 * case runs a local HTTP server on a free port and counts requests, to check that a single fetch
 * produced a bitmap.
 */
package com.plugin.glide

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.sun.net.httpserver.HttpServer
import com.telsabex.merge6kw.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {

    private lateinit var activity: Activity

    private fun newImageView(): ImageView {
        val view = ImageView(activity)
        // The view is attached inside the activity's content frame with a fixed 100×100 size
        // before any load starts.
        activity.findViewById<FrameLayout>(android.R.id.content)!!.addView(view, FrameLayout.LayoutParams(100, 100))
        return view
    }

    /** Glide decodes on its own threads: idle the UI thread until the view has a drawable. */
    private fun awaitDrawable(view: ImageView, accept: (Drawable) -> Boolean = { true }): Drawable? {
        // A ten-second deadline bounds the loop; when it lapses, whatever drawable the view holds,
        // possibly null, is returned so the assertion fails instead of hanging.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // accept lets a caller wait past an earlier drawable for the expected one, for example
            // a GifDrawable or the error image.
            view.drawable?.let { if (accept(it)) return it }
            Thread.sleep(10)
        }
        return view.drawable
    }

    /**
     * Resource id that the shown drawable was created from, per the Robolectric shadow; comparing
     * it with img_error tells a loaded image from the fallback.
     */
    private fun shownResource(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Before
    fun startActivity() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun loadImageFromResourceIdNameAndUrl() {
        val byId = newImageView()
        byId.loadImage(R.drawable.img_sample, errorImage = R.drawable.img_error)
        assertNotNull(awaitDrawable(byId))
        assertTrue(shownResource(byId) != R.drawable.img_error)

        val byName = newImageView()
        byName.loadImage("img_sample", errorImage = R.drawable.img_error)
        assertNotNull(awaitDrawable(byName))
        assertTrue(shownResource(byName) != R.drawable.img_error)

        // Encodes an 8×8 RGB PNG in memory so the server returns a real, decodable image.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // Port 0 lets the system pick a free port, which is read back from server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var served = 0
        server.createContext("/pic.png") { exchange ->
            served++
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            val byUrl = newImageView()
            byUrl.loadImage("http://127.0.0.1:${server.address.port}/pic.png", errorImage = R.drawable.img_error)
            assertTrue(awaitDrawable(byUrl) is BitmapDrawable)
            // Exactly one request reached the handler, so the URL was fetched once.
            assertEquals(1, served)
        } finally {
            // stop(0) shuts the server down at once; it sits in finally so a failed assertion
            // still frees the port.
            server.stop(0)
        }
    }

    @Test
    fun unresolvableSourcesShowTheErrorImage() {
        // An unknown drawable name, a zero resource id and a Float each resolve to nothing; the
        // error image is checked right after load without waiting, so it is set synchronously.
        listOf<Any>("no_such_image", 0, 1.5f).forEach { source ->
            val view = newImageView()
            ImageLoader.load(view, source, ImageLoadOptions(errorImage = R.drawable.img_error))
            assertEquals(R.drawable.img_error, shownResource(view))
        }
        val withoutError = newImageView()
        withoutError.loadImage("no_such_image")
        // With no error image given, a failed source leaves the drawable null even after the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(withoutError.drawable)
    }

    @Test
    fun loadGifShowsTheGifOrTheErrorImage() {
        val gif = newImageView()
        gif.loadGif(R.drawable.anim_sample, errorImage = R.drawable.img_error)
        assertTrue(awaitDrawable(gif) { it is GifDrawable } is GifDrawable)

        val notGif = newImageView()
        notGif.loadGif(R.drawable.img_sample, errorImage = R.drawable.img_error)
        // A static image is not a GIF, so loadGif falls back to the error image; the wait accepts
        // only a drawable created from img_error.
        awaitDrawable(notGif) { shadowOf(it).createdFromResId == R.drawable.img_error }
        assertEquals(R.drawable.img_error, shownResource(notGif))
    }
}
