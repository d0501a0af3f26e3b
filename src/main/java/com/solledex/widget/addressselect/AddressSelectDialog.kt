package com.solledex.widget.addressselect

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.solledex.R

/**
 * A picker of province, city, district (and street), shown from the bottom of the screen. Each level is
 * loaded through the app's DataLoadPresenter once the level above is chosen; choosing a region of the last
 * level (setAddressSelectLevel: 2 city, 3 district, 4 street) or of a region without children reports the
 * choice to the OnAddressSelectedListener and closes the picker. The tabs above the list go back to a level.
 * With setDefaultRegion the picker opens on the given regions, already chosen.
 */
class AddressSelectDialog @JvmOverloads constructor(context: Context? = null) : DialogFragment() {

    private val host: Context? = context
    private var presenter: DataLoadPresenter? = null
    private var selectListener: OnAddressSelectedListener? = null
    private var selectLevel = LEVEL_COUNTY

    /** Index 1 .. 4: the regions loaded, the region chosen, the region to preselect, for each level. */
    private val regions = arrayOfNulls<List<Region>>(LEVEL_STREET + 1)
    private val selected = arrayOfNulls<Region>(LEVEL_STREET + 1)
    private val defaults = arrayOfNulls<Region>(LEVEL_STREET + 1)

    /** The level whose regions the list shows, and the level last asked of the presenter. */
    private var shownLevel = LEVEL_PROVINCE
    private var loadingLevel = 0

    private var tabsView: LinearLayout? = null
    private val adapter = RegionAdapter()

    private val handler = Handler(Looper.getMainLooper()) { msg: Message ->
        @Suppress("UNCHECKED_CAST")
        onLevelLoaded(msg.what, msg.obj as? List<Region>)
        true
    }

    fun setDataLoadPresenter(presenter: DataLoadPresenter?): AddressSelectDialog = apply { this.presenter = presenter }

    fun setAddressSelectListener(listener: OnAddressSelectedListener?): AddressSelectDialog =
        apply { selectListener = listener }

    /** The regions to open on, already chosen; any of them may be null. */
    fun setDefaultRegion(province: Region?, city: Region?, county: Region?, street: Region?): AddressSelectDialog =
        apply {
            defaults[LEVEL_PROVINCE] = province
            defaults[LEVEL_CITY] = city
            defaults[LEVEL_COUNTY] = county
            defaults[LEVEL_STREET] = street
        }

    /** The last level to choose: 1 province, 2 city, 3 district, 4 street. */
    fun setAddressSelectLevel(level: Int): AddressSelectDialog =
        apply { selectLevel = level.coerceIn(LEVEL_PROVINCE, LEVEL_STREET) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = host ?: requireContext()
        val dialog = AppCompatDialog(context, R.style.Dialog_Fullscreen_Bottom)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_address_select, null)
        dialog.setContentView(view)
        dialog.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        tabsView = view.findViewById(R.id.address_select_tabs)
        view.findViewById<View>(R.id.address_select_close).setOnClickListener { dismissAllowingStateLoss() }
        val list = view.findViewById<ListView>(R.id.address_select_list)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            adapter.getItem(position)?.let { choose(shownLevel, it) }
        }
        showLevel(LEVEL_PROVINCE)
        // Brought back by the system after the process died, the picker has neither presenter nor listener.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        } else {
            load(LEVEL_PROVINCE, ROOT_REGION_ID.toString())
        }
        return dialog
    }

    private fun load(level: Int, parentId: String?) {
        loadingLevel = level
        presenter?.onAddressDataLoad(parentId, level, handler)
    }

    private fun onLevelLoaded(level: Int, list: List<Region>?) {
        // Only the level last asked for counts, and only for the region chosen above it now.
        if (level != loadingLevel) return
        val parent = if (level > LEVEL_PROVINCE) selected[level - 1] else null
        val first = list?.firstOrNull()
        if (parent != null && first?.parentId != null && first.parentId != parent.regionId) return
        loadingLevel = 0
        if (list.isNullOrEmpty()) {
            // A region without children ends the choice there.
            if (parent != null) finishSelection() else showLevel(level)
            return
        }
        regions[level] = list
        val preset = defaults[level]?.let { d -> list.firstOrNull { it.regionId == d.regionId } }
        if (preset != null && selected[level] == null) {
            selected[level] = preset
            if (level < selectLevel && defaults[level + 1] != null) {
                showLevel(level)
                load(level + 1, preset.regionId?.toString())
                return
            }
        }
        showLevel(level)
    }

    private fun choose(level: Int, region: Region) {
        selected[level] = region
        for (below in level + 1..LEVEL_STREET) {
            selected[below] = null
            regions[below] = null
            defaults[below] = null
        }
        if (level >= selectLevel) {
            finishSelection()
            return
        }
        showLevel(level)
        load(level + 1, region.regionId?.toString())
    }

    private fun finishSelection() {
        selectListener?.onAddressSelected(
            selected[LEVEL_PROVINCE], selected[LEVEL_CITY], selected[LEVEL_COUNTY], selected[LEVEL_STREET]
        )
        dismissAllowingStateLoss()
    }

    /** Shows the regions of [level] and the tabs down to the level to choose next. */
    private fun showLevel(level: Int) {
        shownLevel = level
        adapter.update(regions[level] ?: emptyList(), selected[level])
        val tabs = tabsView ?: return
        tabs.removeAllViews()
        val context = tabs.context
        val blue = ContextCompat.getColor(context, R.color.blue_light)
        val dark = ContextCompat.getColor(context, R.color.color_333)
        for (tabLevel in LEVEL_PROVINCE..selectLevel) {
            val region = selected[tabLevel]
            val open = region == null
            val tab = TextView(context).apply {
                text = region?.regionName ?: "请选择"
                gravity = Gravity.CENTER
                val pad = (10 * resources.displayMetrics.density).toInt()
                setPadding(pad, 0, pad, 0)
                setTextColor(if (tabLevel == level || open) blue else dark)
                setOnClickListener { if (regions[tabLevel] != null) showLevel(tabLevel) }
            }
            tabs.addView(tab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
            if (open) break
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            // Showing after the host saved its state fails: the picker is only left out.
            Log.e("AddressSelect-Error", "${e.message}")
        }
    }

    private class RegionAdapter : BaseAdapter() {
        private var items: List<Region> = emptyList()
        private var chosen: Region? = null

        fun update(items: List<Region>, chosen: Region?) {
            this.items = items
            this.chosen = chosen
            notifyDataSetChanged()
        }

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Region? = items.getOrNull(position)

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val context = parent.context
            val view = convertView as? TextView ?: TextView(context).apply {
                val density = resources.displayMetrics.density
                minHeight = (44 * density).toInt()
                gravity = Gravity.CENTER_VERTICAL
                setPadding((20 * density).toInt(), 0, (20 * density).toInt(), 0)
            }
            val region = items[position]
            view.text = region.regionName
            val isChosen = chosen?.regionId != null && chosen?.regionId == region.regionId
            view.setTextColor(ContextCompat.getColor(context, if (isChosen) R.color.blue_light else R.color.color_333))
            return view
        }
    }

    companion object {
        /** The parent of the provinces. */
        private const val ROOT_REGION_ID = 1

        internal const val LEVEL_PROVINCE = 1
        internal const val LEVEL_CITY = 2
        internal const val LEVEL_COUNTY = 3
        internal const val LEVEL_STREET = 4
    }
}
