/*
 * A LinearLayout that copies the tab_array text array from its XML attributes into tabArray during
 * construction. The single-argument constructor skips this step, so tabArray stays an empty array.
 */
package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cynolia.android.R

class CategoryTabLayout:LinearLayout {

    private var tabArray:Array<CharSequence> = arrayOf()
    constructor(context: Context):super(context)
    /**
     * This constructor delegates to the three-argument constructor, which reads tab_array.
     */
    constructor(context: Context,attributes: AttributeSet) : this(context,attributes,0)
    constructor(context: Context, attributes: AttributeSet, defStyleAttr: Int):super(context,attributes,defStyleAttr){
        init(context,attributes,defStyleAttr)
    }

    /**
     * Only attributes actually set are visited through indexCount, so tabArray stays empty when
     * tab_array is absent.
     */
    fun init(context:Context,attributes: AttributeSet, defStyleAttr: Int){
        val typedArray = context.obtainStyledAttributes(attributes,R.styleable.CategoryTabLayout,defStyleAttr,0)
        val count = typedArray.indexCount
        for(index in 0 until count){
            when(typedArray.getIndex(index)){
                R.styleable.CategoryTabLayout_tab_array -> {
                    val charSequence = typedArray.getTextArray(R.styleable.CategoryTabLayout_tab_array)
                    tabArray = charSequence
                }
                else -> {}
            }
        }
        // Recycling returns the TypedArray for reuse, so it must come after every read.
        typedArray.recycle()
    }

}
