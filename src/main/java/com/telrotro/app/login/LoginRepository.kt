/*
 * Sends account requests as JSON POST bodies through a Retrofit service and turns each reply into
 * a typed result. Every call builds its body with body, sends it, and unwraps the response
 * envelope with data, which also closes the response. resetPassword discards the unwrapped value
 * and returns nothing.
 */
package com.telrotro.app.login

import com.telrotro.shybase.net.api.emptyJsonBody
import com.telrotro.shybase.net.classic.ImHttp
import com.telrotro.shybase.net.classic.ImResponseParser
import com.telrotro.shybase.net.classic.JsonBodies
import com.telrotro.shybase.net.classic.requireData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/** 登录 / 注册 / 找回密码接口。 */
interface LoginApiService {
    @POST("account/login")
    suspend fun login(@Body body: RequestBody): ResponseBody

    @POST("account/register")
    suspend fun register(@Body body: RequestBody): ResponseBody

    @POST("account/captcha")
    suspend fun captcha(@Body body: RequestBody): ResponseBody

    @POST("account/reset_password")
    suspend fun resetPassword(@Body body: RequestBody): ResponseBody
}

/** 登录 / 注册成功：IM 用户与其 IM token。 */
@Serializable
data class LoginResult(
    val userID: String = "",
    val imToken: String = "",
    val nickname: String = "",
)

/** 注册图形验证码：id 与 Base64 的 PNG。 */
@Serializable
data class Captcha(
    @SerialName("captcha_id") val captchaId: String = "",
    val image: String = "",
)

object LoginRepository {
    /**
     * This is a getter, so ImHttp.createService is called on every access to api.
     */
    private val api get() = ImHttp.createService(LoginApiService::class.java)

    /**
     * The pairs go to JsonBodies.build in order, and nullable values such as captchaId are passed
     * to it as they are.
     */
    private fun body(vararg pairs: Pair<String, Any?>): RequestBody =
        JsonBodies.build(*pairs).toRequestBody("application/json; charset=utf-8".toMediaType())

    /**
     * use closes the body even if parsing or requireData throws. The body text can be read only
     * once, so it is read a single time here.
     */
    private inline fun <reified T> ResponseBody.data(): T =
        use { requireData(ImResponseParser.parseEnvelope<T>(it.string())) }

    suspend fun login(account: String, password: String, googleCode: String): LoginResult =
        api.login(body("account" to account, "password" to password, "google_code" to googleCode)).data()

    suspend fun register(
        account: String,
        password: String,
        nickname: String,
        inviteCode: String,
        captchaId: String?,
        captchaCode: String?,
    ): LoginResult = api.register(
        body(
            "account" to account,
            "password" to password,
            "nickname" to nickname,
            "invite_code" to inviteCode,
            "captcha_id" to captchaId,
            "captcha_code" to captchaCode,
        )
    ).data()

    /**
     * The captcha call still sends a JSON body, an empty one, rather than no body.
     */
    suspend fun captcha(): Captcha = api.captcha(emptyJsonBody()).data()

    /** Sets a new password for [account], proven by the register captcha. */
    suspend fun resetPassword(account: String, password: String, captchaId: String?, captchaCode: String) {
        // The data type is String? only so that the envelope can be parsed; the value itself is
        // not used.
        api.resetPassword(
            body("account" to account, "password" to password, "captcha_id" to captchaId, "captcha_code" to captchaCode)
        ).data<String?>()
    }
}
