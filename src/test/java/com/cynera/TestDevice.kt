package com.cynera

import com.cynera.base.MsaSdk
import com.plugin.base.utils.CPUInfoUtil
import org.robolectric.shadows.ShadowBuild
import java.io.File

/** Makes the device under test the one given, and resets MsaSdk's cached answers for it. */
fun deviceIs(abi: String, cpuVendor: String) {
    ShadowBuild.setSupportedAbis(arrayOf(abi))
    CPUInfoUtil.cpuInfoFile = File.createTempFile("cpuinfo", "").apply {
        deleteOnExit()
        writeText("processor\t: 0\nvendor_id\t: $cpuVendor\n")
    }
    fun field(name: String) = MsaSdk::class.java.getDeclaredField(name).apply { isAccessible = true }
    val lazy = field("unSupportedDevice").get(null)
    lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, MsaSdk.isUnSupportedDevice())
    field("mProxyImpl").set(null, null)
}
