/*
 * Pairs a similar-goods group name with its list of entries.
 */
package com.cynolia.android.net.response

data class SimilarGoodsData constructor(var similarName:String,
                                        var similarGoodList:ArrayList<SimilarGoods>)
