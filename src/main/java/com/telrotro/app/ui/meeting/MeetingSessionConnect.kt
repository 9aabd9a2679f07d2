/*
 * Connects a meeting session to its controller: it attaches the event and reconnect listeners,
 * joins the media room when credentials exist, then refreshes room info and starts polling.
 */
package com.telrotro.app.ui.meeting

import kotlinx.coroutines.flow.update

/** 会议启动：挂事件/重连监听，有 LiveKit 地址和 token 时连入并更新 UI state，随后刷新房间信息并开始轮询。 */
internal suspend fun MeetingSession.openMeetingRoomTask(params: MeetingJoinParams) {
    // Without a controller nothing is attached, and neither refresh nor polling starts.
    val controller = this.controller ?: return

    controller.setMeetingEventListener(MeetingSessionEventListener(this))
    // 重连回调：交回 Session 重新拉起连接流程
    controller.setMeetingReconnectListener {
        launch(resetReconnectAttempt = false, block = MeetingReconnectBlock())
    }

    // If either the URL or the token is blank, the connect step is skipped and connected is left
    // as it was, but refresh and polling still run.
    if (params.livekitUrl.isNotBlank() && params.livekitToken.isNotBlank()) {
        // 旁听角色不推麦克风
        val withSendAudio = params.publishMic && params.role != "LISTENER"
        controller.connect(params.livekitUrl, params.livekitToken, withSendAudio)

        _uiState.update {
            it.copy(speakerOn = controller.isSpeakerOn(), connected = true)
        }
    }

    refreshInfo()
    startPolling()
}
