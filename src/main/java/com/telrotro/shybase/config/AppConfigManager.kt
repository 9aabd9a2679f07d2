/*
 * Holds one app configuration in memory and copies its switches and ids into the shared Constants
 * fields. It also keeps a JSON copy in MMKV, so a restarted process can restore the config without
 * a network call. fetchAndApply loads from MineRepository and passes the result to apply, which
 * updates memory and then disk. loadDiskIfPresent only updates memory. If getConfig throws, apply
 * is never reached, so the previous config stays in place. The query helpers read either the
 * cached object or Constants.
 */
package com.telrotro.shybase.config

import com.telrotro.shybase.model.AppConfig
import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.utils.MMKVUtil
import io.openim.android.ouicore.utils.Constants
import io.openim.android.ouicore.utils.XLog
import kotlinx.serialization.json.Json

/**
 * App 配置单例
 *
 * 配置写入内存 + MMKV；内存丢失（进程重启）时可从 MMKV 恢复开关 / id / H5 地址。
 * 接口失败时不覆盖上一份有效配置。
 */
object AppConfigManager {

    private const val TAG = "AppConfigManager"
    private const val DISK_KEY = "app_config_disk_v1"

    /**
     * ignoreUnknownKeys lets a stored or received JSON with extra fields still decode.
     * coerceInputValues turns invalid values, such as null for a non-null field, into defaults.
     * encodeDefaults writes every field into the disk copy.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        encodeDefaults = true
    }

    /**
     * Volatile, so a config applied on one thread, such as a coroutine running fetchAndApply, is
     * seen by readers on other threads.
     */
    @Volatile
    private var cached: AppConfig? = null

    /**
     * 当前内存中的配置；未从磁盘 hydrate 且未 fetch 时为 null。
     */
    fun snapshot(): AppConfig? = cached

    /**
     * 非空保证，供需完整配置的业务路径使用；尚未应用配置时抛出异常。
     */
    fun requireSnapshot(): AppConfig =
        cached ?: error("AppConfig not applied yet")

    fun hasAppliedConfig(): Boolean = cached != null

    /**
     * 冷启动或进程重建后，从 MMKV 恢复上次成功拉取的配置到内存（不发起网络）。
     *
     * @return 是否成功从磁盘恢复
     */
    @JvmStatic
    fun loadDiskIfPresent(): Boolean {
        // A config already in memory counts as success, so an older disk copy never replaces a
        // freshly fetched one.
        if (cached != null) return true
        val raw = runCatching {
            MMKVUtil.getString(DISK_KEY, null)
        }.getOrNull()
        if (raw.isNullOrBlank()) return false
        return try {
            applyInMemory(json.decodeFromString(AppConfig.serializer(), raw))
            XLog.i(TAG, "CONFIG disk hit")
            true
        } catch (e: Exception) {
            XLog.w(TAG, "CONFIG disk decode failed: ${e.message}")
            // Drops the undecodable entry, so later calls return false at once instead of failing
            // the same way again.
            runCatching { MMKVUtil.remove(DISK_KEY) }
            false
        }
    }

    /**
     * 写入内存与 [Constants]，并写入磁盘快照；供 [fetchAndApply] 等调用。
     */
    @JvmStatic
    fun apply(config: AppConfig): AppConfig {
        applyInMemory(config)
        persistDisk(config)
        return config
    }

    /**
     * cached is written last, so once hasAppliedConfig returns true the Constants fields already
     * hold this config's values.
     */
    private fun applyInMemory(config: AppConfig) {
        Constants.applyGfIdsFromConfig(config.gf_user_id, config.gf_group_id)
        Constants.voice_switch = config.voice_switch
        Constants.video_switch = config.video_switch
        Constants.h5_url_button = config.h5_url_button
        Constants.group_lookMemberInfo = config.group_lookMemberInfo
        Constants.group_applyMemberFriend = config.group_applyMemberFriend
        Constants.register_captcha_enabled = config.register_captcha_enabled
        cached = config
    }

    /**
     * A persist failure is only logged, and the in-memory config stays applied.
     */
    private fun persistDisk(config: AppConfig) {
        runCatching {
            MMKVUtil.putString(DISK_KEY, json.encodeToString(AppConfig.serializer(), config))
        }.onFailure { XLog.w(TAG, "CONFIG disk persist failed: ${it.message}") }
    }

    /**
     * 拉取最新配置并更新 [cached]。
     */
    suspend fun fetchAndApply(): AppConfig =
        apply(MineRepository.getConfig())

    // ── 注册码 / 登录 UI ─────────────────────────────────────────────

    fun isRegisterCaptchaEnabled(): Boolean =
        Constants.register_captcha_enabled == 1

    // ── 通话开关 ──────────────────────────────────────────────────

    fun isVoiceCallEnabled(): Boolean = Constants.voice_switch == 1
    /**
     * Only the value 1 turns a switch on; 0 or any other value means off.
     */
    fun isVideoCallEnabled(): Boolean = Constants.video_switch == 1

    // ── Live 入口 ─────────────────────────────────────────────────

    fun liveTabTitleOrEmpty(): String = Constants.h5_url_button.trim()

    // ── 文件上传 ──────────────────────────────────────────────────

    /**
     * 文件上传大小上限（MB）；无配置或配置值非正数时默认 20。
     */
    fun fileUploadMaxMb(): Int {
        // A missing snapshot gives 20, and 0 or -5 also give 20; a value of 50 stays 50.
        val mb = snapshot()?.file_upload_max_size ?: 20
        return if (mb > 0) mb else 20
    }

    /**
     * The 1024L factors make the math Long, so 20 MB gives 20971520 bytes without Int overflow.
     */
    fun fileUploadMaxBytes(): Long = fileUploadMaxMb() * 1024L * 1024L
}
