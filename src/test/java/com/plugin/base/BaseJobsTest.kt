/*
 * Robolectric tests for the shared base utilities: Gson helpers that keep nulls, pretty-print and
 * take type adapters; the network config's trust manager, socket factory and hostname verifier;
 * the event bus that dispatches to subscribers registered per event class; and manifest meta-data
 * lookups with defaults. EventFactory is global state, so the event test depends on call order. It
 * clears first, registers three subscribers, then re-registers and unregisters between sends. Each
 * expected log therefore follows from the registrations made before that send.
 */
package com.plugin.base

import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.models.DefaultHostnameVerifier
import com.plugin.base.models.NetworkConfig
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.GsonUtils
import com.plugin.base.utils.MetaDataUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.util.Date
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

@RunWith(RobolectricTestRunner::class)
class BaseJobsTest {

    data class Sample(val name: String?, val size: Int)

    @Test
    fun gsonKeepsNullsFormatsAndUsesAdapters() {
        /**
         * The null name is written out rather than dropped, so the expected JSON names both fields
         * in declaration order.
         */
        assertEquals("{\"name\":null,\"size\":2}", GsonUtils.createGson().toJson(Sample(null, 2)))
        /**
         * formatJson re-indents with two spaces and keeps the null member; null and blank input
         * both give an empty string.
         */
        assertEquals("{\n  \"a\": null,\n  \"b\": 1\n}", GsonUtils.formatJson("{\"a\":null,\"b\":1}"))
        assertEquals("", GsonUtils.formatJson(null))
        assertEquals("", GsonUtils.formatJson("  "))
        /**
         * The adapter serializes a Date as its epoch milliseconds, so Date(42) becomes the bare
         * number 42.
         */
        val gson = GsonUtils.createGsonWithAdapter(Date::class.java, JsonSerializer<Date> { d, _, _ -> JsonPrimitive(d.time) })
        assertEquals("42", gson.toJson(Date(42)))
    }

    @Test
    fun networkConfigUsesOneSystemTrustManager() {
        val trustManager = NetworkConfig.initTrustManager()
        // assertSame shows that initTrustManager hands back the same instance on a second call,
        // not a new one.
        assertSame(trustManager, NetworkConfig.initTrustManager())
        assertTrue(trustManager.acceptedIssuers.isNotEmpty())
        assertTrue(NetworkConfig.initSslSocketFactory().supportedCipherSuites.isNotEmpty())
        val verifier = NetworkConfig.initHostnameVerifier()
        assertTrue(verifier is DefaultHostnameVerifier)
        // The proxy session answers getPeerHost with the matching host and throws
        // SSLPeerUnverifiedException for every other method, so a matching host name alone must
        // not pass verification.
        val unverified = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SSLSession::class.java)) { _, method, _ ->
            if (method.name == "getPeerHost") "example.com" else throw SSLPeerUnverifiedException("none")
        } as SSLSession
        assertFalse(verifier.verify("example.com", unverified))
    }

    /**
     * Appends name:event to the shared log before acting, so even the subscriber named bad, which
     * then throws, leaves a trace; answer is what onSubscriber returns.
     */
    private class Recorder(val name: String, val log: MutableList<String>, val answer: Boolean) : ISubscriber<String> {
        override fun onSubscriber(event: String): Boolean {
            log += "$name:$event"
            if (name == "bad") throw IllegalStateException("broken subscriber")
            return answer
        }
    }

    @Test
    fun eventFactoryOrdersStopsAndSkips() {
        val log = mutableListOf<String>()
        val first = Recorder("first", log, true)
        val second = Recorder("second", log, false)
        val bad = Recorder("bad", log, true)
        EventFactory.clear()
        EventFactory.register(String::class.java, first)
        EventFactory.register(String::class.java, second)
        EventFactory.register(String::class.java, bad)
        // newest first; the throwing one is skipped; sticky stops at the first true
        EventFactory.sendMessage("a")
        // Dispatch is newest first: bad throws, so its true is never returned; second returns
        // false, so first is reached and its true ends the send.
        assertEquals(listOf("bad:a", "second:a", "first:a"), log)
        log.clear()
        // Registering first again moves it to the front rather than adding a duplicate: only one
        // first:b line appears, and its true return stops the send there.
        EventFactory.register(String::class.java, first)
        EventFactory.sendMessage("b")
        assertEquals(listOf("first:b"), log)
        log.clear()
        // A non-sticky send reaches every subscriber whatever it returns, in the order first, bad,
        // second.
        EventFactory.sendMessage("c", isSticky = false)
        assertEquals(listOf("first:c", "bad:c", "second:c"), log)
        log.clear()
        EventFactory.unRegister(String::class.java, first)
        EventFactory.unRegister(String::class.java, bad)
        // Only second remains, so its false return still leaves it as the one line logged.
        EventFactory.sendMessage("d")
        assertEquals(listOf("second:d"), log)
        log.clear()
        EventFactory.clear()
        // After clear no subscriber is left, so the send records nothing and does not throw.
        EventFactory.sendMessage("e")
        assertTrue(log.isEmpty())
    }

    @Test
    fun metaDataComesFromTheManifest() {
        val context = RuntimeEnvironment.getApplication()
        // Values come from the test application's manifest meta-data; the default's type sets the
        // result type, here String, Int and Boolean.
        assertEquals("Merge SDK", MetaDataUtils.loadMetaData(context, null, "SdkName", "none"))
        assertEquals(1001, MetaDataUtils.loadMetaData(context, null, "subChannelId", 0))
        assertTrue(MetaDataUtils.loadMetaData(context, null, "MergeUiEnabled", false))
        // An absent key returns the given default for both the String and the Int form.
        assertEquals("none", MetaDataUtils.loadMetaData(context, null, "Missing", "none"))
        assertEquals(7, MetaDataUtils.loadMetaData(context, null, "Missing", 7))
    }
}
