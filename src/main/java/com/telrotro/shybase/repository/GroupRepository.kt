package com.telrotro.shybase.repository

import com.telrotro.shybase.model.GroupVirtualCount
import com.telrotro.shybase.net.api.GroupApiService
import com.telrotro.shybase.net.api.getVirtualCountData
import com.telrotro.shybase.net.classic.ImHttp

/** 群组业务仓库。 */
object GroupRepository {

    /** A getter, so each call uses the service on the current gateway host. */
    private val api get() = ImHttp.createService(GroupApiService::class.java)

    /** 群的虚拟成员数。 */
    suspend fun getVirtualCount(groupId: String): GroupVirtualCount = api.getVirtualCountData(groupId)
}
