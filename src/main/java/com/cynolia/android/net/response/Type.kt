/*
 * Tab category whose tabTitle is rebuilt from desc and counts on every read.
 */
package com.cynolia.android.net.response

/**
 * Tab分类类型
 */
data class Type(val type: Int, var desc: String, var counts: Int){

    val tabTitle:String
          get() = run {
            if (counts==0){
                desc
            }else{
                when (type) {
                    // Reached only when counts is nonzero; types 1–4 show the count, e.g. desc "A"
                    // with counts 3 gives "A(3)".
                    1, 2, 3, 4 -> {
                        "$desc(${counts})"
                    }
                    else -> {
                        desc
                    }
                }
            }
        }
}
