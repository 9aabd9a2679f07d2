/*
 * Models for the daily sign-in page. The serializable classes decode the replies to
 * SignRepository's calls: summary, calendar days, paged records, the reward of a sign-in or
 * make-up, and VIP levels. SignInfo is not serializable; it only bundles summary, calendar and
 * records for one screen. Every field has a default, so an absent key gives zero, false, blank
 * text or an empty list.
 */
package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 签到页汇总：今日是否已签、连续 / 累计天数、今日奖励、各项余额与累计、活动规则。 */
@Serializable
data class SignSummary(
    @SerialName("signed_today") val signedToday: Boolean = false,
    @SerialName("continuous_days") val continuousDays: Int = 0,
    @SerialName("total_days") val totalDays: Int = 0,
    @SerialName("today_score") val todayScore: Double = 0.0,
    @SerialName("today_balance_award") val todayBalanceAward: Double = 0.0,
    @SerialName("score_balance") val scoreBalance: Double = 0.0,
    @SerialName("bond_balance") val bondBalance: Double = 0.0,
    @SerialName("total_score") val totalScore: Double = 0.0,
    @SerialName("total_equity_award") val totalEquityAward: Double = 0.0,
    @SerialName("total_balance_award") val totalBalanceAward: Double = 0.0,
    @SerialName("activity_content") val activityContent: String = "",
)

/** 签到日历的一天（yyyy-MM-dd）；isSign 1 为已签。 */
@Serializable
data class SignRecordDay(
    val date: String = "",
    val day: Int = 0,
    @SerialName("is_sign") val isSign: Int = 0,
)

/** 签到流水。 */
@Serializable
data class SignRecordItem(
    @SerialName("created_at") val createdAt: String = "",
    @SerialName("status_name") val statusName: String = "",
    @SerialName("score_amount") val scoreAmount: Double = 0.0,
    @SerialName("salary_amount") val salaryAmount: Double = 0.0,
    @SerialName("bond_amount") val bondAmount: Double = 0.0,
)

/**
 * One page of sign-in records, with the server's total.
 */
@Serializable
data class SignRecordPage(
    val list: List<SignRecordItem> = emptyList(),
    val total: Int = 0,
)

/** 一次签到（或补签）发放的奖励。 */
@Serializable
data class SignResult(
    @SerialName("score_amount") val scoreAmount: Double = 0.0,
    @SerialName("salary_amount") val salaryAmount: Double = 0.0,
    @SerialName("bond_amount") val bondAmount: Double = 0.0,
    @SerialName("deposit_award") val depositAward: Double = 0.0,
    @SerialName("silver_count") val silverCount: Int = 0,
    @SerialName("gold_count") val goldCount: Int = 0,
    @SerialName("continuous_days") val continuousDays: Int = 0,
)

/** 签到页数据：汇总、当前月日历与已加载的流水。 */
data class SignInfo(
    val summary: SignSummary = SignSummary(),
    val calendarDays: List<SignRecordDay> = emptyList(),
    val records: List<SignRecordItem> = emptyList(),
)

/**
 * Wrapper for the list returned by sign/vip_level_list, which SignRepository.getVipLevelList
 * decodes.
 */
@Serializable
data class VipLevelList(
    val list: List<UserLevelInfo> = emptyList(),
)
