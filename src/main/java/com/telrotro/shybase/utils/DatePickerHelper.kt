/*
 * Opens Material date, date-range and 24-hour time pickers on the context's FragmentActivity and
 * returns the picked values through callbacks. Bounds and defaults arrive as local Dates and are
 * turned into UTC-midnight millis by toUtcMillis, because the date picker works in UTC days.
 * Picked UTC millis are shifted back to local midnight before the callback runs. showDateTime
 * chains the two pickers: the time picker opens only after a day is confirmed, and its hour and
 * minute are applied to that day.
 */
package com.telrotro.shybase.utils

import android.content.Context
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.telrotro.shybase.R
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object DatePickerHelper {

    /**
     * 将本地日期时间转换为 UTC 毫秒数（日期取午夜）
     */
    fun Date.toUtcMillis(): Long {
        // Reads the calendar day in the default time zone. A local time just after midnight, in a
        // zone ahead of UTC, keeps its local day even though that instant is still the previous
        // day in UTC.
        val calendar = Calendar.getInstance()
        calendar.time = this
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        utc.set(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // set(year, month, day) keeps the hour, minute, second and millisecond of the current
        // time, so these four lines are needed to land exactly on UTC midnight.
        utc.set(Calendar.HOUR_OF_DAY, 0)
        utc.set(Calendar.MINUTE, 0)
        utc.set(Calendar.SECOND, 0)
        utc.set(Calendar.MILLISECOND, 0)
        return utc.timeInMillis
    }

    /**
     * 显示单日期选择（支持最小/最大可选日期，如不能选过去，只能选今年、最近2年等）
     */
    fun show(
        context: Context,
        minDate: Date? = null,
        maxDate: Date? = null,
        defaultSelection: Date = Date(),
        onDateSelected: (Date) -> Unit
    ) {
        val minMillis = minDate?.toUtcMillis()
        val maxMillis = maxDate?.toUtcMillis()
        val defaultSelectionMillis = defaultSelection.toUtcMillis()

        val constraintsBuilder = CalendarConstraints.Builder()
        val validators = mutableListOf<CalendarConstraints.DateValidator>()
        // Each bound both disables the days past it and limits the months shown to start or end
        // there; a null bound adds neither.
        minMillis?.let {
            validators.add(DateValidatorPointForward.from(it))
            constraintsBuilder.setStart(it)
        }
        maxMillis?.let {
            validators.add(DateValidatorPointBackward.before(it))
            constraintsBuilder.setEnd(it)
        }
        // allOf accepts a day only when every validator accepts it; with no bounds no validator is
        // set.
        if (validators.isNotEmpty()) {
            constraintsBuilder.setValidator(CompositeDateValidator.allOf(validators))
        }
        // The calendar opens on the month of the default selection.
        constraintsBuilder.setOpenAt(defaultSelectionMillis)

        val picker = MaterialDatePicker.Builder.datePicker()
            .setTitleText(context.getString(R.string.date_picker_title))
            .setSelection(defaultSelectionMillis)
            .setCalendarConstraints(constraintsBuilder.build())
            .build()

        // The picker reports the chosen day as UTC-midnight millis; local midnight of that day is
        // the offset earlier.
        picker.addOnPositiveButtonClickListener { utcMillis ->
            val offset = TimeZone.getDefault().getOffset(utcMillis)
            // Example: at UTC+8 the offset is 28,800,000 ms, so the picked day's UTC midnight
            // minus eight hours is local midnight of that same day.
            val localDate = Date(utcMillis - offset)
            onDateSelected(localDate)
        }

        // Throws ClassCastException when the context is not a FragmentActivity, such as an
        // application context.
        val activity = context as FragmentActivity
        picker.show(activity.supportFragmentManager, "MATERIAL_DATE_PICKER_HELPER")
    }

    /**
     * 显示日期+时间选择（日期从今天起可选，时间 0:00-24:00 可选）
     */
    fun showDateTime(
        context: Context,
        defaultSelection: Calendar = Calendar.getInstance(),
        onDateTimeSelected: (Calendar) -> Unit
    ) {
        // Passing Date() as minDate disables days before today; toUtcMillis drops the time of day,
        // so today itself stays selectable.
        show(context, Date(), defaultSelection = defaultSelection.time) { date ->
            val activity = context as FragmentActivity
            // Posting defers the time picker to a later main-thread message, after the date
            // picker's click handling. The activity is checked again because it may have finished
            // in between.
            activity.window.decorView.post {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val timePicker = MaterialTimePicker.Builder()
                        .setTimeFormat(TimeFormat.CLOCK_24H)
                        .setHour(defaultSelection.get(Calendar.HOUR_OF_DAY))
                        .setMinute(defaultSelection.get(Calendar.MINUTE))
                        .setTitleText(context.getString(R.string.time_picker_title))
                        .build()

                    // Combines the local day from the date picker with the chosen hour and minute,
                    // zeroing seconds and milliseconds so the result is a whole minute.
                    timePicker.addOnPositiveButtonClickListener {
                        val calendar = Calendar.getInstance()
                        calendar.time = date
                        calendar.set(Calendar.HOUR_OF_DAY, timePicker.hour)
                        calendar.set(Calendar.MINUTE, timePicker.minute)
                        calendar.set(Calendar.SECOND, 0)
                        calendar.set(Calendar.MILLISECOND, 0)
                        onDateTimeSelected(calendar)
                    }

                    // Showing a dialog fragment after the state is saved throws, so in that case
                    // the time picker is skipped and onDateTimeSelected is never called.
                    if (activity.supportFragmentManager.isStateSaved.not()) {
                        timePicker.show(activity.supportFragmentManager, "MATERIAL_TIME_PICKER_HELPER")
                    }
                }
            }
        }
    }

    /**
     * 仅显示时间选择（24 小时制，0:00-24:00 可选）
     */
    fun showTime(
        context: Context,
        defaultSelection: Calendar = Calendar.getInstance(),
        onTimeSelected: (hour: Int, minute: Int) -> Unit
    ) {
        // Opens at the default's hour and minute; the callback gets the picked hour on the 24-hour
        // clock and the minute.
        val picker = MaterialTimePicker.Builder()
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(defaultSelection.get(Calendar.HOUR_OF_DAY))
            .setMinute(defaultSelection.get(Calendar.MINUTE))
            .setTitleText(context.getString(R.string.time_picker_title))
            .build()

        picker.addOnPositiveButtonClickListener {
            onTimeSelected(picker.hour, picker.minute)
        }

        val activity = context as FragmentActivity
        picker.show(activity.supportFragmentManager, "MATERIAL_TIME_PICKER_HELPER")
    }

    /**
     * 显示日期范围选择（可选一整个日期段，支持最小/最大可选日期）
     */
    fun showRange(
        context: Context,
        minDate: Date? = null,
        maxDate: Date? = null,
        defaultStart: Date? = null,
        defaultEnd: Date? = null,
        onRangeSelected: (start: Date, end: Date) -> Unit
    ) {
        val minMillis = minDate?.toUtcMillis()
        val maxMillis = maxDate?.toUtcMillis()

        val constraintsBuilder = CalendarConstraints.Builder()
        val validators = mutableListOf<CalendarConstraints.DateValidator>()
        minMillis?.let {
            validators.add(DateValidatorPointForward.from(it))
            constraintsBuilder.setStart(it)
        }
        maxMillis?.let {
            validators.add(DateValidatorPointBackward.before(it))
            constraintsBuilder.setEnd(it)
        }
        if (validators.isNotEmpty()) {
            constraintsBuilder.setValidator(CompositeDateValidator.allOf(validators))
        }

        // A preselected range needs both ends; if either end is missing, the picker opens with
        // nothing selected.
        val selection = when {
            defaultStart != null && defaultEnd != null -> {
                val start = defaultStart.toUtcMillis()
                val end = defaultEnd.toUtcMillis()
                Pair(start, end)
            }
            else -> null
        }

        val picker = MaterialDatePicker.Builder.dateRangePicker()
            .setTitleText(context.getString(R.string.date_picker_title))
            .setSelection(selection)
            .setCalendarConstraints(constraintsBuilder.build())
            .build()

        picker.addOnPositiveButtonClickListener { pair ->
            val startDate = convertToLocalDate(pair.first)
            val endDate = convertToLocalDate(pair.second)
            onRangeSelected(startDate, endDate)
        }

        val activity = context as FragmentActivity
        picker.show(activity.supportFragmentManager, "MATERIAL_DATE_RANGE_PICKER")
    }

    /**
     * Uses the same shift as show: subtracting the zone offset at that instant turns UTC midnight
     * into local midnight of the same calendar day.
     */
    private fun convertToLocalDate(utcMillis: Long): Date {
        val offset = TimeZone.getDefault().getOffset(utcMillis)
        return Date(utcMillis - offset)
    }
}
