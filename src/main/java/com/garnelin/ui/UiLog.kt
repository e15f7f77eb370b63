/*
 * Writes a message to Logger at debug level, callable statically from Java.
 */
package com.garnelin.ui

object UiLog {

    @JvmStatic
    fun log(message: String) {
        Logger.debug(message)
    }
}
