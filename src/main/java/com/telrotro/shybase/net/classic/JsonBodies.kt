/*
 * Builds small JSON request bodies from key-value pairs.
 */
package com.telrotro.shybase.net.classic

import org.json.JSONObject

object JsonBodies {
    /** JSON object text of the pairs, in order; pairs with a null value are left out. */
    fun build(vararg pairs: Pair<String, Any?>): String {
        val json = JSONObject()
        for ((key, value) in pairs) {
            // JSONObject.wrap turns collections, maps and arrays into JSON arrays and objects, so
            // list values become JSON arrays.
            if (value != null) json.put(key, JSONObject.wrap(value))
        }
        return json.toString()
    }
}
