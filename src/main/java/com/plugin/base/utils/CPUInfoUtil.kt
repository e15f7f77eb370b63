/*
 * Detects x86 hardware in two ways: from the build's supported ABIs, or from Intel or AMD vendor
 * strings in the CPU description file.
 */
package com.plugin.base.utils

import android.os.Build
import java.io.File

object CPUInfoUtil {

    /**
     * The kernel's description of the CPU, read by [isRunningIntelOrAmd].
     */
    var cpuInfoFile = File("/proc/cpuinfo")

    @JvmStatic
    fun isRunningX86(): Boolean {
        return Build.SUPPORTED_ABIS.any { it.startsWith("x86") }
    }

    @JvmStatic
    fun isRunningIntelOrAmd(): Boolean {
        // When the file cannot be read the text is empty, so the check returns false.
        val cpuInfo = runCatching { cpuInfoFile.readText() }.getOrDefault("")
        return cpuInfo.contains("GenuineIntel") || cpuInfo.contains("AuthenticAMD")
    }
}
