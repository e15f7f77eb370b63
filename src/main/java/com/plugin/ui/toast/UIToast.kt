/*
 * Shows a short toast with the given message in the given context.
 */
package com.plugin.ui.toast

import android.content.Context
import android.widget.Toast

object UIToast {

    @JvmStatic
    fun show(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
