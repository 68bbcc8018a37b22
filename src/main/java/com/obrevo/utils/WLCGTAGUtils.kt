/*
 * Prefixes log tags: "Http" becomes "WLCG_Http", or "WLCG_Plugin_Http" for a plugin tag.
 */
package com.obrevo.utils

object WLCGTAGUtils {
    fun buildLogTAG(name: String): String = "WLCG_$name"

    fun buildPluginLogTAG(name: String): String = "WLCG_Plugin_$name"
}
