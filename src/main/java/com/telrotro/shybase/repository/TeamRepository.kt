/*
 * Fetches team counts and paged member lists. Each reply is parsed inline with parseEnvelope and
 * requireData inside use, and a null payload is replaced with a default-constructed model.
 */
package com.telrotro.shybase.repository

import com.telrotro.shybase.model.TeamInfo
import com.telrotro.shybase.model.TeamMemberPage
import com.telrotro.shybase.net.api.TeamApiService
import com.telrotro.shybase.net.classic.ImHttp
import com.telrotro.shybase.net.classic.ImResponseParser
import com.telrotro.shybase.net.classic.JsonBodies
import com.telrotro.shybase.net.classic.requireData
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/** 团队（邀请关系）仓库。 */
object TeamRepository {

    private val api get() = ImHttp.createService(TeamApiService::class.java)

    /**
     * Same JSON body helper as MineRepository's, kept private to this object.
     */
    private fun body(vararg pairs: Pair<String, Any?>) =
        JsonBodies.build(*pairs).toRequestBody("application/json; charset=utf-8".toMediaType())

    /** 各级人数，统计到 [level] 级。 */
    suspend fun getTeamInfo(level: Int): TeamInfo =
        api.getTeamInfo(body("level" to level)).use {
            // Parsed as a nullable type, so a null result falls through to the default TeamInfo
            // after use.
            requireData(ImResponseParser.parseEnvelope<TeamInfo?>(it.string()))
        } ?: TeamInfo()

    /** 第 [level] 级成员分页。 */
    suspend fun getTeamMembers(page: Int, pageSize: Int, level: Int): TeamMemberPage =
        api.getTeamMembers(body("page" to page, "page_size" to pageSize, "level" to level)).use {
            requireData(ImResponseParser.parseEnvelope<TeamMemberPage?>(it.string()))
        } ?: TeamMemberPage()
}
