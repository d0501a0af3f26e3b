package com.cynolia.android.eventbus

/**
 * Describe:认证状态数据模型（是否登录、是否绑定公司）
 */
class FloatAuthEvent constructor(var hasLogin: Boolean, var hasBindCompany: Boolean) {
}
