package com.telrotro.app.vm

import com.telrotro.shybase.vm.BaseViewModel

/** 兑换商城 H5 页的页面 VM（页面状态都在 WebView 中）。 */
class ExchangeMallH5ViewModel : BaseViewModel()
