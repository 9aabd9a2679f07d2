/*
 * Bundles meeting details, two tokens, a LiveKit URL, a member id and a mic flag into one
 * read-only value with generated equality and copy.
 */
package com.telrotro.app.ui.meeting

data class MeetingJoinParams(
  val title: String,
  val startAt: String,
  val roomNumber: String,
  val role: String,
  val meetingToken: String,
  val livekitUrl: String,
  val livekitToken: String,
  val memberId: Long,
  val publishMic: Boolean,
)
