package com.telrotro.app.vm

/** 中奖记录页的状态 tab。 */
enum class LuckyWheelRecordTab { ALL, IN_PROGRESS, DONE }
