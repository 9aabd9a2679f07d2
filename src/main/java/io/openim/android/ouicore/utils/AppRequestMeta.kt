/*
 * Holds the app's identity and its Chat API encryption settings as mutable globals for the whole
 * process. installFromApp assigns all of them in a single call; until then they keep their
 * defaults.
 */
package io.openim.android.ouicore.utils

import io.openim.android.ouicore.security.ChatApiAesKeyCodec

/**
 * App 请求元信息：appId、包名、版本与 Chat API 加密配置。
 */
object AppRequestMeta {
    var apiAppId: String = ""

    var applicationId: String = ""

    var versionName: String = ""

    var versionCode: Int = 0

    var chatApiEncryptEnabled: Boolean = false

    /** AES key，由 chatApiAesKeyEnc 经 [io.openim.android.ouicore.security.ChatApiAesKeyCodec] 解出。 */
    var chatApiAesKey: String = ""

    fun installFromApp(
        apiAppId: String,
        applicationId: String,
        versionName: String,
        versionCode: Int,
        chatApiEncryptEnabled: Boolean = false,
        chatApiAesKeyEnc: String = "",
    ) {
        this.apiAppId = apiAppId
        this.applicationId = applicationId
        this.versionName = versionName
        this.versionCode = versionCode
        this.chatApiEncryptEnabled = chatApiEncryptEnabled
        // Only the result of ChatApiAesKeyCodec.unwrap is stored. The encoded input isn't kept.
        this.chatApiAesKey = ChatApiAesKeyCodec.unwrap(chatApiAesKeyEnc)
    }
}
