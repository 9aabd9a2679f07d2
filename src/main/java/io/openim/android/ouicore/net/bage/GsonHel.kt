/*
 * Wraps one shared Gson so that serialising and parsing return null instead of throwing.
 */
package io.openim.android.ouicore.net.bage

import com.google.gson.Gson
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** 共用的 Gson；解析失败返回 null。 */
object GsonHel {

    val gson: Gson? = Gson()

    fun toJson(o: Any?): String? = try {
        gson?.toJson(o)
    } catch (e: Exception) {
        null
    }

    fun <T> fromJson(json: String?, cls: Class<T>): T? {
        // Null or empty input returns null without calling Gson.
        if (json.isNullOrEmpty()) return null
        return try {
            gson?.fromJson(json, cls)
        } catch (e: Exception) {
            null
        }
    }

    /** 运行时构造的泛型类型，如 List<Summary>。 */
    class ParameterizedTypeImpl(
        private val raw: Class<*>,
        private val args: Array<Type>,
    ) : ParameterizedType {
        override fun getRawType(): Type = raw

        /**
         * Returns a copy, so callers cannot change the stored arguments. The null owner type marks
         * a top-level type.
         */
        override fun getActualTypeArguments(): Array<Type> = args.clone()

        override fun getOwnerType(): Type? = null
    }
}
