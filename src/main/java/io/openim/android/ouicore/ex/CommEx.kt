/*
 * Fields shared by contact list rows; a row sits under '#' until it is given a letter.
 */
package io.openim.android.ouicore.ex

/** 通讯录条目公共字段：索引字母与拼音排序 key。 */
open class CommEx {
    var sortLetter: String = "#"
    var key: String? = null
}
