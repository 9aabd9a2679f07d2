/*
 * Loads the current user from the user/info endpoint through a Retrofit interface, stores it in
 * UserCache and hands it back. Errors are logged and turned into null, which leaves the cached
 * user as it was.
 */
package com.telrotro.shybase.user

import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.MineUseInfo
import com.telrotro.shybase.net.api.emptyJsonBody
import com.telrotro.shybase.net.classic.ImHttp
import com.telrotro.shybase.net.classic.ImResponseParser
import com.telrotro.shybase.net.classic.requireData
import io.openim.android.ouicore.utils.XLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

internal interface CurrentUserApi {
    @POST("user/info")
    suspend fun getUserInfo(@Body body: RequestBody): ResponseBody
}

object UserCurrentFetcher {
    /** Fetches the logged-in user, caches it in [UserCache] and returns it; null on failure. */
    suspend fun refreshSync(): MineUseInfo? = try {
        val info = withContext(Dispatchers.IO) {
            // The network call and the parsing run on the IO dispatcher, and use closes the
            // response.
            ImHttp.createService(CurrentUserApi::class.java).getUserInfo(emptyJsonBody()).use { body ->
                requireData(ImResponseParser.parseEnvelope<MineUseInfo>(body.string()))
            }
        }
        UserCache.getInstance().setUser(info)
        info
    } catch (e: CancellationException) {
        // CancellationException is rethrown so that a cancelled caller stops, instead of getting
        // null from the generic catch below.
        throw e
    } catch (e: Exception) {
        XLog.w("UserCurrentFetcher", "refresh failed: ${e.message}")
        null
    }
}
