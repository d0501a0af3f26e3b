/*
 * Pairs a non-null subjectName with a nullable, mutable list of TenderGoods.
 */
package com.cynolia.android.net.response

data class SubjectMatterItem(
    var goodsList: ArrayList<TenderGoods>?,
    var subjectName: String
)
