/*
 * Hands out MeetingApiService instances; each read of api calls createService again.
 */
package com.telrotro.shybase.net.api

import com.telrotro.shybase.net.classic.ImHttp

object MeetingApiServiceProvider {
    val api: MeetingApiService
        get() = ImHttp.createService(MeetingApiService::class.java)
}
