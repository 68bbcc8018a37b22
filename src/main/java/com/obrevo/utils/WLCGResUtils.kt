package com.obrevo.utils

import com.pridevel.cloud.game.sdk.util.ApplicationHolder

object WLCGResUtils {
    /** The app's string, formatted with args; "" before the Application is known. */
    fun getString(resId: Int, vararg args: Any): String {
        val context = ApplicationHolder.getApplicatonContext() ?: return ""
        return if (args.isEmpty()) context.getString(resId) else context.getString(resId, *args)
    }
}
