/*
 * Block listing the departments a product applies to, with a show flag. Its preview joins the
 * department name/value pairs only when the flag is 1, and the character text is left out.
 */
package com.cynolia.android.net.response

data class GoodsScenarios(
    /**
     * 商品适用科室类型表
     */
    var departmentName: List<GoodsPolicyType>?,
    var goodScenariosIsShow: Int?,
    /**
     * 商品适用服务
     */
    var goodsScenariosCharacter: String?
) {
    fun isShow(): Boolean {
        return goodScenariosIsShow != null && goodScenariosIsShow == 1
    }

    /**
     * 预览拼接字符串
     */
    fun getPreShowStr(): String {
        var str = ""
        if (isShow()) {
            // A null list gives an empty string, the same as a hidden block.
            departmentName?.forEach {
                str += it.serviceItemName+":"+it.serviceItemValue+" "
            }
        }
        return str
    }


}
