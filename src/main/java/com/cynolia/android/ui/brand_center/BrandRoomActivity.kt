/*
 * Hosts a brand room screen where a bottom navigation bar switches among four fragments held in
 * mFragments: three Flutter pages built with FlutterBoost and one native AllGoodsFragment. doLogic
 * reads the brand id, name and starting tab from the launching intent, builds the Flutter pages
 * through showFirstPage, then wires the bar. onNewIntent reuses the running instance to jump to a
 * tab. switchFragment hides the current fragment and shows or adds the target, and fromFragment
 * must track whichever fragment is visible.
 */
package com.cynolia.android.ui.brand_center

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.idlefish.flutterboost.containers.FlutterBoostFragment
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.ui.brand_center.fragment.AllGoodsFragment

class BrandRoomActivity : BaseActivity()  {
    /**
     * Index into both mFragments and the bottom menu, read from "tab_index" with a default of 0,
     * so it has to stay within 0..3.
     */
    private var tabIndex: Int? = null
    /**
     * Brand id from the "search_key_id" extra, passed to the Flutter pages as "brandId".
     */
    private var id_2: String? = null
    private var name: String? = null

    override fun loadView() {
        setContentView(R.layout.activity_brand_room)
    }

    /**
     * Starts with only AllGoodsFragment. Until showFirstPage inserts the Flutter pages around it,
     * the list has one entry, and every index lookup below depends on that insertion.
     */
    private val mFragments: ArrayList<Fragment> =
        arrayListOf<Fragment>(AllGoodsFragment())

    /**
     * Fragment currently shown in R.id.container. switchFragment hides it, so it is reassigned
     * after every switch.
     */
    private var fromFragment: Fragment? = null

    override fun doLogic() {
        id_2 = intent.getStringExtra("search_key_id")
        name = intent.getStringExtra("search_keywords")
        tabIndex = intent?.getIntExtra("tab_index", 0) ?: 0
        // Runs before the listener and the selection below because both index mFragments up to
        // position 3.
        showFirstPage()
        findViewById<BottomNavigationView>(R.id.bottomView)?.itemIconTintList = null
        findViewById<BottomNavigationView>(R.id.bottomView).setOnNavigationItemSelectedListener { item ->
            val fragment = when (item.itemId) {
                // Menu items map to list positions: home to 0 (exhibition hall), message to 1
                // (AllGoodsFragment), address book to 2 (message page), mine to 3 (find-goods
                // page).
                R.id.menu_home -> mFragments[0]
                R.id.menu_message -> mFragments[1]
                R.id.menu_address_book -> mFragments[2]
                R.id.menu_mine -> mFragments[3]
                else -> null
            }
            switchFragment(fromFragment, fragment)
            fromFragment = fragment
            return@setOnNavigationItemSelectedListener true
        }
        val bottomView = findViewById<BottomNavigationView>(R.id.bottomView)
        if (bottomView != null) {
            // Selects the menu item at tabIndex so the bar matches the requested tab, falling back
            // to id 0 when the menu is null.
            bottomView.selectedItemId = bottomView.menu?.getItem(tabIndex!!)?.itemId ?: 0
        }
    }

    private fun showFirstPage() {
        val params = hashMapOf<String, Any>()
        params["brandId"] = id_2 ?: ""
        params["brandName"] = name ?: ""
        // The exhibition hall and message pages share the same params, brandId and brandName, with
        // null extras sent as empty strings.
        val builder = FlutterBoostFragment.CachedEngineFragmentBuilder()
            .urlParams(params)
            .url("brandExhibitionHallPage")

        val fragment = builder.build<FlutterBoostFragment>()

        val builder1 = FlutterBoostFragment.CachedEngineFragmentBuilder()
            .urlParams(params)
            .url("brandMessagePage")

        val fragment1 = builder1.build<FlutterBoostFragment>()

        // The find-goods page gets the brand name as the goods name, plus the brand id nested
        // under "msgTrackData".
        val params2 = hashMapOf<String, Any>()
        params2["goodsName"] = name ?: ""
        params2["queryPlace"] = "5"
        params2["fromPageName"] = "BrandRoomActivity"
        val params3 = hashMapOf<String, Any>()
        params3["brandId"] = id_2 ?: ""
        params2["msgTrackData"] = params3
        val builder2 = FlutterBoostFragment.CachedEngineFragmentBuilder()
            .urlParams(params2)
            .url("findGoodsPage")

        val fragment2 = builder2.build<FlutterBoostFragment>()
        // Insertion order matters. Starting from [AllGoods], add(0) gives [hall, AllGoods], add(2)
        // gives [hall, AllGoods, message], and add(3) gives [hall, AllGoods, message, findGoods].
        mFragments.add(0, fragment)
        mFragments.add(2, fragment1)
        mFragments.add(3, fragment2)
        val beginTransaction = supportFragmentManager.beginTransaction()
        // The first page goes in with replace under its simple class name as tag, while
        // switchFragment adds later pages under the full class name.
        beginTransaction.replace(
            R.id.container,
            mFragments[0],
            mFragments[0].javaClass.simpleName
        )
        beginTransaction.commit()
        fromFragment = mFragments[0]
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        tabIndex = intent?.getIntExtra("tab_index", 0) ?: 0
        // Only position 1 holds AllGoodsFragment. It is refreshed with the new category and key
        // ids, and the last argument tells it whether it is already attached.
        if (mFragments[tabIndex!!] is AllGoodsFragment) {
            if (mFragments[tabIndex!!].isAdded) {
                (mFragments[tabIndex!!] as AllGoodsFragment).tabRefresh(
                    intent?.getStringExtra("search_category_id"),
                    intent?.getStringExtra("search_key_id") ?: null, true
                )
            } else {
                (mFragments[tabIndex!!] as AllGoodsFragment).tabRefresh(
                    intent?.getStringExtra("search_category_id"),
                    intent?.getStringExtra("search_key_id") ?: null, false
                )
            }

        }
        switchFragment(fromFragment, mFragments[tabIndex!!])
        fromFragment = mFragments[tabIndex!!]
        val bottomView = findViewById<BottomNavigationView>(R.id.bottomView)
        if (bottomView != null) {
            bottomView.selectedItemId = findViewById<BottomNavigationView>(R.id.bottomView)?.menu?.getItem(tabIndex!!)?.itemId ?: 0
        }
    }

    /**
     * Compares by identity and does nothing when the target is already shown. Otherwise it hides
     * from, then adds to on first use or shows it if it was added before, so fragments keep their
     * state instead of being recreated. to must be non-null.
     */
    private fun switchFragment(from: Fragment?, to: Fragment?) {
        if (from !== to) {
            val transaction = supportFragmentManager.beginTransaction()
            if (!to!!.isAdded) {
                if (from != null) {
                    transaction.hide(from)
                }
                transaction.add(R.id.container, to, to.javaClass.name).commit()
            } else {
                if (from != null) {
                    transaction.hide(from)
                }
                transaction.show(to).commit()
            }
        }
    }

    override fun initListener() {

    }

    override fun clickEvent(view: View) {
    }

}
