/*
 * Robolectric tests of MsaSdk's two device paths, each faked with deviceIs. On an arm64 device the
 * SDK reports version 2.8.0, but without an accepted certificate support is false and every id
 * reads "unKnown". On an x86_64 device with an AMD vendor it answers at once, and even the version
 * is "unKnown". Logs under the "Msa" tag show which path ran.
 */
package com.cynera

import com.cynera.base.MsaSdk
import com.plugin.base.utils.MetaDataUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MsaSdkTest {

    /**
     * Joins every message logged under the Msa tag so far, so a later check still sees earlier
     * steps unless ShadowLog.clear() runs first.
     */
    private fun msaLogs() = ShadowLog.getLogsForTag("Msa").joinToString("\n") { it.msg }

    @Test
    fun supportedDeviceAttachesTheImplAndStopsAtTheRefusedCertificate() {
        deviceIs("arm64-v8a", "GenuineIntel")
        val app = RuntimeEnvironment.getApplication()
        MsaSdk.attachBaseContext(app)
        assertEquals("2.8.0", MsaSdk.loadVersion())
        assertTrue(msaLogs().contains("证书是否加载成功: false"))

        MsaSdk.init()
        assertTrue(msaLogs().contains("证书不可用"))
        assertFalse(MsaSdk.isSupport())
        assertFalse(MsaSdk.isSupportRequestPermission())
        assertEquals("unKnown", MsaSdk.loadOaId())
        assertEquals("unKnown", MsaSdk.loadAaId())
        assertEquals("unKnown", MsaSdk.loadVaId())

        // a certificate file named in the meta-data but not shipped is refused too
        ShadowLog.clear()
        // Edits the shadow package's meta-data and reloads MetaDataUtils so the next
        // attachBaseContext sees MSA_CERT_FILE set.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.putString("MSA_CERT_FILE", "msa.pem")
        MetaDataUtils.loadAllMetaData(app)
        MsaSdk.attachBaseContext(app)
        assertTrue(msaLogs().contains("证书是否加载成功: false"))
    }

    @Test
    fun x86IntelOrAmdDeviceAnswersAtOnce() {
        deviceIs("x86_64", "AuthenticAMD")
        MsaSdk.attachBaseContext(RuntimeEnvironment.getApplication())
        MsaSdk.init()
        MsaSdk.handleRequestPermission()
        assertTrue(msaLogs().contains("x86 架构"))
        assertFalse(MsaSdk.isSupport())
        assertEquals("unKnown", MsaSdk.loadOaId())
        assertEquals("unKnown", MsaSdk.loadVersion())
    }
}
