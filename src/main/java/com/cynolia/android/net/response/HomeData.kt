/*
 * Carries the home screen's data and makes it Parcelable by hand so it can pass between Android
 * components. writeToParcel writes each property in declaration order, and the Parcel constructor
 * reads them back in that same order, so the two must change together or every later field is
 * misread. A nullable value is preceded by an int flag: 1 means present and 0 means null. A
 * nullable list writes the flag, its size, then a flag and the item for each element, and each
 * item writes and rebuilds itself through its own writeToParcel and creator.
 */
package com.cynolia.android.net.response

import kotlinx.parcelize.parcelableCreator
import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * Every property is nullable and mutable, and list elements may be null too, so the parcel layout
 * records absence at both levels; searchKeyWords is the exception, holding non-null strings.
 */
data class HomeData(

    //验证批量采购-是否授权 true授权
    var checkPriceAuth: Boolean?,

    //banner列表
    var bannerList: ArrayList<HomeTopBanner?>?,

    //中部banner列表 （精选专区下banner，仅一个banner
    var middleBannerList: ArrayList<HomeMiddleBanner?>?,

    // 中间的滚动的四宫格分类数据
    var fixedShowModelData: KingKongData?,

    //活动
    var activityData: ExclusiveActivityData?,

    //品类信息
    var specialIndexDtos: ArrayList<ExclusiveSpecialItem?>?,

    //先采购后付款
    var indexTenderData : HomeTenderData?,

    //品牌专场数据
    var brandList: ArrayList<Brand?>?,

    //搜索栏热词集合
    var searchKeyWords: ArrayList<String>?,

    //品类分类导航栏
    var fixedShowCategoryData: ArrayList<HomeScrollCateTabData?>?,

    //证照有礼入口图片
    var exclusiveLicenseBannerList: ArrayList<ExclusiveLicense?>?,

    //新品速递
    var recommendBrandList: ArrayList<BrandShowRoomInfo?>?,

    // 直接购买区顶部banner
    var bannerListDirectBuy: HomeTopBanner?,

    // 今日特价
    var promotionZone: ArrayList<PromotionZone?>?,

    // 店铺打折
    var quickLinkZone: ArrayList<QuickLinkZone?>?

) : Parcelable {
    /**
     * Reads the flags and values in exactly the order writeToParcel wrote them; items are built by
     * calling their creators directly, with no class loader passed to the parcel.
     */
    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel) : this(
            parcel.readInt().let {
                // The Boolean is stored as two ints, a presence flag and then the value: null is
                // written as 0, true as 1,1 and false as 1,0, and the second int is read only when
                // the first is non-zero.
                when (it) {
                    0 -> null
                    else -> 0 != parcel.readInt()
                }
            },
            parcel.takeIf {
                // The flag is read inside takeIf, so the cursor moves past it whether or not the
                // list is present; a 0 gives null and nothing more is consumed.
                0 != it.readInt()
            }?.let {
                ArrayList<HomeTopBanner?>().apply {
                    // Each element is preceded by its own flag, so a list written as [b, null]
                    // appears as 1, 2, 1, the fields of b, 0, and it comes back with the null kept
                    // in its place.
                    val size = it.readInt()
                    repeat(size) { _ ->
                        this.add(if (it.readInt() == 0) null else HomeTopBanner.CREATOR.createFromParcel(it))
                    }
                }
            },
            parcel.takeIf {
                0 != it.readInt()
            }?.let {
                ArrayList<HomeMiddleBanner?>().apply {
                    val size = it.readInt()
                    repeat(size) { _ ->
                        this.add(if (it.readInt() == 0) null else HomeMiddleBanner.CREATOR.createFromParcel(it))
                    }
                }
            },
            parcel.takeIf { 0 != it.readInt() }?.let { KingKongData.CREATOR.createFromParcel(it) },
            parcel.takeIf { 0 != it.readInt() }?.let { ExclusiveActivityData.CREATOR.createFromParcel(it) },
            parcel.takeIf {
                0 != it.readInt()
            }?.let {
                ArrayList<ExclusiveSpecialItem?>().apply {
                    val size = it.readInt()
                    repeat(size) { _ ->
                        this.add(if (it.readInt() == 0) null else ExclusiveSpecialItem.CREATOR.createFromParcel(it))
                    }
                }
            },
            parcel.takeIf { 0 != it.readInt() }?.let { HomeTenderData.CREATOR.createFromParcel(it) },
            parcel.takeIf {
                0 != it.readInt()
            }?.let {
                ArrayList<Brand?>().apply {
                    val size = it.readInt()
                    repeat(size) { _ ->
                        this.add(if (it.readInt() == 0) null else Brand.CREATOR.createFromParcel(it))
                    }
                }
            },
            parcel.createStringArrayList(),
            parcel.takeIf {
                0 != it.readInt()
            }?.let {
                ArrayList<HomeScrollCateTabData?>().apply {
                    val size = it.readInt()
                    repeat(size) { _ ->
                        this.add(if (it.readInt() == 0) null else HomeScrollCateTabData.CREATOR.createFromParcel(it))
                    }
                }
            },
            parcel.takeIf {
                0 != it.readInt()
            }?.let {
                ArrayList<ExclusiveLicense?>().apply {
                    val size = it.readInt()
                    repeat(size) { _ ->
                        this.add(if (it.readInt() == 0) null else ExclusiveLicense.CREATOR.createFromParcel(it))
                    }
                }
            },
            parcel.takeIf {
                0 != it.readInt()
            }?.let {
                ArrayList<BrandShowRoomInfo?>().apply {
                    val size = it.readInt()
                    // This creator comes from kotlinx.parcelize's parcelableCreator rather than a
                    // CREATOR field reference, but it must still consume exactly what
                    // BrandShowRoomInfo's writeToParcel wrote.
                    repeat(size) { _ ->
                        this.add(if (it.readInt() == 0) null else parcelableCreator<BrandShowRoomInfo>().createFromParcel(it))
                    }
                }
            },
            parcel.takeIf { 0 != it.readInt() }?.let { HomeTopBanner.CREATOR.createFromParcel(it) },
            parcel.takeIf {
                0 != it.readInt()
            }?.let {
                ArrayList<PromotionZone?>().apply {
                    val size = it.readInt()
                    repeat(size) { _ ->
                        this.add(if (it.readInt() == 0) null else parcelableCreator<PromotionZone>().createFromParcel(it))
                    }
                }
            },
            parcel.takeIf {
                0 != it.readInt()
            }?.let {
                ArrayList<QuickLinkZone?>().apply {
                    val size = it.readInt()
                    repeat(size) { _ ->
                        this.add(if (it.readInt() == 0) null else QuickLinkZone.CREATOR.createFromParcel(it))
                    }
                }
            }
    ) {

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<HomeData> = object : Parcelable.Creator<HomeData> {
            override fun createFromParcel(source: Parcel): HomeData {
                return HomeData(source)
            }

            // Returns an array of the requested length with every slot null, as the
            // Parcelable.Creator contract expects.
            override fun newArray(size: Int): Array<HomeData?> {
                return arrayOfNulls(size)
            }
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Inside run, writeInt and the this passed to each item's writeToParcel both refer to
        // dest, so nested items append to the same parcel at the current position.
        dest.run {
            // The elvis branch runs only for a null property: the let block ends in writeInt or
            // writeToParcel, and both return Unit, which is non-null, so a present value never
            // also writes a trailing 0.
            checkPriceAuth?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            bannerList?.let {
                writeInt(1)
                // An empty list still writes 1 and then size 0, so it is read back as an empty
                // list, not null.
                writeInt(it.size)
                it.forEach {
                    it?.let {
                        writeInt(1)
                        it.writeToParcel(this, flags)
                    } ?: writeInt(0)
                }
            } ?: writeInt(0)
            middleBannerList?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it?.let {
                        writeInt(1)
                        it.writeToParcel(this, flags)
                    } ?: writeInt(0)
                }
            } ?: writeInt(0)
            fixedShowModelData?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            activityData?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            specialIndexDtos?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it?.let {
                        writeInt(1)
                        it.writeToParcel(this, flags)
                    } ?: writeInt(0)
                }
            } ?: writeInt(0)
            indexTenderData?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            brandList?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it?.let {
                        writeInt(1)
                        it.writeToParcel(this, flags)
                    } ?: writeInt(0)
                }
            } ?: writeInt(0)
            // This list uses Parcel's own string list format, which stores a length of -1 for null
            // instead of a separate flag, and it is read back with createStringArrayList at the
            // matching position.
            writeStringList(searchKeyWords)
            fixedShowCategoryData?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it?.let {
                        writeInt(1)
                        it.writeToParcel(this, flags)
                    } ?: writeInt(0)
                }
            } ?: writeInt(0)
            exclusiveLicenseBannerList?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it?.let {
                        writeInt(1)
                        it.writeToParcel(this, flags)
                    } ?: writeInt(0)
                }
            } ?: writeInt(0)
            recommendBrandList?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it?.let {
                        writeInt(1)
                        it.writeToParcel(this, flags)
                    } ?: writeInt(0)
                }
            } ?: writeInt(0)

            // This is a single HomeTopBanner, separate from bannerList, and it is read back with
            // the same HomeTopBanner creator used for that list's items.
            bannerListDirectBuy?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)

            promotionZone?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it?.let {
                        writeInt(1)
                        it.writeToParcel(this, flags)
                    } ?: writeInt(0)
                }
            } ?: writeInt(0)

            // This is the last entry in the layout; a new property must be written after it here
            // and read after quickLinkZone in the constructor, or reading drifts out of step.
            quickLinkZone?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it?.let {
                        writeInt(1)
                        it.writeToParcel(this, flags)
                    } ?: writeInt(0)
                }
            } ?: writeInt(0)
        }
    }
}
