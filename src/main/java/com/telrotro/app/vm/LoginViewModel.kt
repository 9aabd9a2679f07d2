/*
 * Drives login, registration and password reset against LoginRepository, then caches the returned
 * certificate and logs the IM client in. Register and reset use a server captcha: refreshCaptcha
 * fetches a new image and its id, and every try made with a code fetches a fresh captcha, whether
 * the try succeeds or fails. Login and register both end in enterSession, which fires loggedIn on
 * success. Reset fires passwordReset instead.
 */
package com.telrotro.app.vm

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.telrotro.app.login.LoginRepository
import com.telrotro.app.login.LoginResult
import com.telrotro.shybase.user.UserCurrentFetcher
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.base.appViewModelProvider
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.ImErrorToast
import io.openim.android.ouicore.vm.UserLogic

/** 登录 / 注册 / 找回密码：账号接口、登录凭证与 IM 登录。 */
class LoginViewModel : BaseViewModel() {

    /** The register captcha image, and the id the server knows it by. */
    val captcha = MutableLiveData<Bitmap?>()
    /**
     * Set only by refreshCaptcha. It is null until the first captcha arrives and is then sent
     * along with the typed code.
     */
    var captchaId: String? = null
        private set

    /** Fires once the account and the IM are both logged in. */
    val loggedIn = SingleLiveEvent<Unit>()

    fun login(account: String, password: String, googleCode: String) = launch {
        enterSession(LoginRepository.login(account, password, googleCode))
    }

    fun register(account: String, password: String, nickname: String, inviteCode: String, captchaCode: String?) =
        launch {
            // When no code is typed, no captcha id is sent either, so register can go ahead
            // without a captcha.
            val id = if (captchaCode == null) null else captchaId
            val result = try {
                LoginRepository.register(account, password, nickname, inviteCode, id, captchaCode)
            } finally {
                // A captcha is good for one try.
                if (captchaCode != null) refreshCaptcha()
            }
            enterSession(result)
        }

    /** Fires once the server has set the new password. */
    val passwordReset = SingleLiveEvent<Unit>()

    fun resetPassword(account: String, password: String, captchaCode: String) = launch {
        try {
            LoginRepository.resetPassword(account, password, captchaId, captchaCode)
        } finally {
            refreshCaptcha()
        }
        passwordReset.value = Unit
    }

    fun refreshCaptcha() = launch(showLoading = false) {
        val fetched = LoginRepository.captcha()
        captchaId = fetched.captchaId
        // The image arrives as Base64 text. decodeByteArray returns null for bytes that are not an
        // image, which clears the shown captcha.
        val bytes = Base64.decode(fetched.image, Base64.DEFAULT)
        captcha.value = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /** Keeps the certificate and logs the IM in with it; a refused IM login forgets it again. */
    private suspend fun enterSession(result: LoginResult) {
        val app = BaseApp.inst()
        LoginCertificate().apply {
            userID = result.userID
            imToken = result.imToken
            nickname = result.nickname
        }.cache(app)
        // If the IM refuses, the cached certificate is cleared again and the error becomes an
        // IllegalStateException carrying the localized message, so loggedIn never fires.
        try {
            appViewModelProvider(app)[UserLogic::class.java].loginCacheUser()
        } catch (e: UserLogic.ImLoginException) {
            LoginCertificate.clear(app)
            throw IllegalStateException(ImErrorToast.message(app, e.code, e.message), e)
        }
        UserCurrentFetcher.refreshSync()
        loggedIn.value = Unit
    }
}
