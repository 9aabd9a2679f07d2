package com.telrotro.app.vm

import com.telrotro.shybase.vm.BaseViewModel

/** 我的 / AI 页的页面 VM（无自有状态）。 */
class MineViewModel : BaseViewModel()
