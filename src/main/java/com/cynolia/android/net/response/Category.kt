/*
 * Holds one product category node, possibly with nested child categories and banners, and flattens
 * it into an Android Parcel so it can pass between components. writeToParcel and
 * CREATOR.createFromParcel share one fixed field order. Each nullable scalar is a 0/1 presence
 * flag, followed by its value only when present. Each list is a presence flag, then a size, then
 * its elements. Child categories go through the same pair recursively, so a whole subtree travels
 * in one parcel, and any change to the order on one side must be mirrored on the other.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class Category(
    var brandType: Boolean,
    var categoryName: String? = null,
    var isDel: Int? = null,
    var isRecommend: Int? = null,
    var level: Int? = null,
    var parentId: Int? = null,
    var status: Int? = null,
    var vCategoryId: Int? = null,
    var isTitle: Boolean? = null,
    var selected: Boolean = false,//分类选中
    var resId: Int? = null,
    var url: String? = null,
    var childCategoryList: ArrayList<Category?>? = null, //SPU以树形结构返回类目及其子类目，叶子数据，则该字段为空,
    var hasBrandShowroom: Boolean? = null,
    var bannerList: ArrayList<HomeTopBanner>? = null
) : Parcelable {

    /**
     * Each nullable Int is written as a flag followed by the value: level = 3 gives 1 then 3,
     * while level = null gives only 0. Booleans are encoded as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (brandType) 1 else 0)
        parcel.writeString(categoryName)

        if (isDel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isDel!!)
        }

        if (isRecommend == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isRecommend!!)
        }

        if (level == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(level!!)
        }

        if (parentId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(parentId!!)
        }

        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status!!)
        }

        if (vCategoryId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(vCategoryId!!)
        }

        if (isTitle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if(isTitle!!) 1 else 0)
        }

        parcel.writeInt(if (selected) 1 else 0)

        if (resId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(resId!!)
        }

        parcel.writeString(url)

        // Children are written depth-first: after the size, each slot gets 0 for a null entry, or
        // 1 followed by that child's full record. For example, [leaf A, null] writes 1, 2, 1, A's
        // fields, 0.
        if (childCategoryList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(childCategoryList!!.size)
            for (category in childCategoryList!!) {
                if (category == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    category.writeToParcel(parcel, flags)
                }
            }
        }

        if (hasBrandShowroom == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasBrandShowroom!!) 1 else 0)
        }

        // Banner elements carry no per-item null flag, unlike children; each one is delegated to
        // HomeTopBanner's own writer.
        if (bannerList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bannerList!!.size)
            for (banner in bannerList!!) {
                banner.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Reads must follow writeToParcel exactly because the parcel holds no field names; each flag
     * read decides whether the following int is consumed.
     */
    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            val brandType = parcel.readInt() != 0
            val categoryName = parcel.readString()
            val isDel = if (parcel.readInt() == 0) null else parcel.readInt()
            val isRecommend = if (parcel.readInt() == 0) null else parcel.readInt()
            val level = if (parcel.readInt() == 0) null else parcel.readInt()
            val parentId = if (parcel.readInt() == 0) null else parcel.readInt()
            val status = if (parcel.readInt() == 0) null else parcel.readInt()
            val vCategoryId = if (parcel.readInt() == 0) null else parcel.readInt()
            // isTitle becomes null on flag 0; otherwise it is true for any nonzero stored value.
            val isTitle = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val selected = parcel.readInt() != 0
            val resId = if (parcel.readInt() == 0) null else parcel.readInt()
            val url = parcel.readString()
            val childCategoryList = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<Category?>(size).apply {
                    for (i in 0 until size) {
                        // Recursion rebuilds each non-null child with this same creator and keeps
                        // null slots in their original positions.
                        add(if (parcel.readInt() == 0) null else createFromParcel(parcel))
                    }
                }
            }
            val hasBrandShowroom = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val bannerList = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<HomeTopBanner>(size).apply {
                    for (i in 0 until size) {
                        // Banners are read back with HomeTopBanner.CREATOR, matching how they were
                        // written.
                        add(HomeTopBanner.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return Category(brandType, categoryName, isDel, isRecommend, level, parentId, status,
                vCategoryId, isTitle, selected, resId, url, childCategoryList, hasBrandShowroom, bannerList)
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }
}
