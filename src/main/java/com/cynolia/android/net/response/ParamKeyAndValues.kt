/*
 * Holds one filter attribute combination string and three groups of parameters (performance,
 * specification and technical), each split into a key list and a value list.
 */
package com.cynolia.android.net.response

/**
 * Every field is a nullable var, so callers must handle any list being absent.
 */
data class ParamKeyAndValues(
        /** 筛选属性组合信息 */
        var comBineAttrStr: String?,
        /** 性能参数的名称 */
        var performanceParameterKey: List<String>?,
        /** 性能参数的值 */
        var performanceParameterValue: List<String>?,
        /** 规格参数的key */
        var specParameterKey: List<String>?,
        /** 规格参数value */
        var specParameterValue: List<String>?,
        /** 技术参数的key */
        var technicalParameterKey: List<String>?,
        /** 技术参数的值 */
        var technicalParameterValue: List<String>?
)
