package io.openim.android.ouicore.base

import android.app.Application
import androidx.lifecycle.ViewModelProvider

/** 应用级 ViewModel：整个进程共用一份（存于 [BaseApp] 的 ViewModelStore）。 */
fun appViewModelProvider(app: Application): ViewModelProvider =
    ViewModelProvider(app as BaseApp, ViewModelProvider.AndroidViewModelFactory.getInstance(app))
