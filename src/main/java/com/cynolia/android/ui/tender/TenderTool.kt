/*
 * Turns tender area selections and type codes into display text and compact maps. Area maps are
 * keyed by a parent id, and each value maps child ids to names. A top-level key "1" is treated as
 * the all-country choice, and a "1" inside a child map as the whole parent. The minify functions
 * collapse these choices into single "1" entries, and tenderSetExpendNames rebuilds named child
 * maps from id lists. Each map-building function returns a TreeMap, so its keys come out in sorted
 * order.
 */
package com.cynolia.android.ui.tender

import java.util.TreeMap
import java.util.TreeSet

object TenderTool {

    /**
     * Example: {"10": {"1": …}, "20": {"21": …, "22": …}} gives name10,name21,name22, with names
     * looked up in namesMap. A missing name is written as the text "null".
     */
    fun getTenderAreaMapShowNames(areaMap: Map<String, Map<String, String>>?, namesMap: Map<String, String>?): String {
        var desc = ""
        if (areaMap != null) {
            if (areaMap.containsKey("1")) desc = "全国"
            else {
                areaMap.entries.forEach { set->
                    if (!set.value.containsKey("1")) {
                        set.value.entries.forEach {
                            desc += "${namesMap?.get(it.key)},"
                        }
                    } else desc += "${namesMap?.get(set.key)},"
                }
            }
        }
        // A null or empty map yields "", and only the single trailing comma is removed.
        if (desc.endsWith(","))  desc = desc.substring(0, desc.length - 1)
        return desc
    }


    /**
     * Example: {"10": {"1": …}, "20": {"21": "A"}} becomes {"10": {"1": "全部"}, "20": {"21": "A"}}.
     * A top-level "1" replaces the whole result with one entry.
     */
    fun minifyTenderAreaMap(areaMap: Map<String, Map<String, String>>?): Map<String, Map<String, String>> {
        val minifyMap = TreeMap<String, Map<String, String>>()
        if (areaMap != null) {
            if (areaMap.containsKey("1")) minifyMap["1"] = TreeMap<String, String>().apply { this["1"] = "全国"  }
            else {
                areaMap.entries.forEach {
                    minifyMap[it.key] = TreeMap<String, String>().apply {
                        if (it.value.containsKey("1")) this["1"] = "全部"
                        else this.putAll(it.value)
                    }
                }
            }
        }
        return minifyMap
    }

    /**
     * This applies the same collapse rules as minifyTenderAreaMap, but to integer ids held in
     * sets.
     */
    fun minifyTenderAreaSet(areaMap: TreeMap<Int, TreeSet<Int>>?): TreeMap<Int, TreeSet<Int>> {
        val minifyMap = TreeMap<Int, TreeSet<Int>>()
        if (areaMap != null) {
            if (areaMap.containsKey(1)) minifyMap[1] = TreeSet<Int>().apply { this.add(1) }
            else {
                areaMap.entries.forEach {
                    minifyMap[it.key] = TreeSet<Int>().apply {
                        if (it.value.contains(1)) this.add(1)
                        else this.addAll(it.value)
                    }
                }
            }
        }
        return minifyMap
    }


    fun tenderMapMinifyNames(map: Map<String, Map<String, String>>?): Map<String, Set<String>> {
        val teners = TreeMap<String, Set<String>>()
        map?.also { typeMap->
            typeMap.entries.forEach {
                teners[it.key] = it.value.keys
            }
        }
        return teners
    }


    /**
     * This is the inverse of the collapse. Each id maps to its name from namesMap, or to "" when
     * there is no name or no namesMap.
     */
    fun tenderSetExpendNames(set: Map<String, List<String>>?, namesMap: Map<String, String>?): Map<String, Map<String, String>> {
        val expendMap = TreeMap<String, Map<String, String>>()
        if (set != null) {
            if (set.containsKey("1")) expendMap["1"] = TreeMap<String, String>().apply { this["1"] = "全国" }
            else {
                set.entries.forEach {
                    expendMap[it.key] = TreeMap<String, String>().apply {
                        if (it.value.contains("1")) this["1"] = "全部"
                        else {
                            it.value.forEach { id->
                                this[id] = ""
                                namesMap?.get(id)?.also { desc-> this[id] = desc }
                            }
                        }
                    }
                }
            }
        }
        return expendMap
    }


    /**
     * Null or empty input gives 全部类型. Otherwise the labels are comma-joined, so [0, 3] gives
     * 招标公告,招标结果, and unknown codes also read 全部类型.
     */
    fun getTenderTypesDesc(types: ArrayList<Int>?): String {
        var description = ""
        if (types == null || types.isEmpty()) description = "全部类型"
        else types.forEach { description += "${getTenderTypeStr(it)}," }

        if (description.endsWith(",")) description = description.substring(0, description.length - 1)
        return description
    }

    fun getTenderTypeStr(type: Int): String {
        return when(type) {
            0 -> "招标公告"
            1 -> "招标预告"
            2 -> "招标变更"
            3 -> "招标结果"
            else -> "全部类型"
        }
    }

}
