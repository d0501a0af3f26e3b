package com.cynolia.android.eventbus

 data class LoginEvent constructor(var isLogin:Boolean,var jsTYpe:String? = "")
