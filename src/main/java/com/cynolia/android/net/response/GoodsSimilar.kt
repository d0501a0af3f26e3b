/*
 * Similar-goods response with two views: get turns the recommended goods into maps through toJson,
 * and getSimilarGoods groups the supporting lists into titled sections.
 */
package com.cynolia.android.net.response

/**
 * 类似商品
 */
data class GoodsSimilar(
    var recommendCategory:ArrayList<RelativeCate>?,
    var recomendGoods:ArrayList<SimilarGoods>?,
    var opSupportingSku:ArrayList<SimilarGoods>?
){
    fun get() : List<Map<String,Any>>{
        val result = ArrayList<Map<String,Any>>()
        this.recomendGoods?.forEach {
            result.add(it.toJson())
        }
        return result
    }

    fun getSimilarGoods(): ArrayList<SimilarGoodsData> {
        val data = arrayListOf<SimilarGoodsData>()
        recomendGoods?.let {
            if(it.isNotEmpty()){
                // Recommended goods always come first. A null or empty list adds no section, so
                // the result holds zero, one or two entries.
                data.add(SimilarGoodsData("同类商品",it))
            }
        }
        opSupportingSku?.let {
            if(it.isNotEmpty()){
                data.add(SimilarGoodsData("配套商品",it))
            }
        }
        return data
    }

}
