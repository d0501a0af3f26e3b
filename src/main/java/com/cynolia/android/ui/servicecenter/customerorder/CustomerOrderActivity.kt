/*
 * Hosts four order pages for one customer in a ViewPager with matching tabs, and updates the
 * second tab's label when a CustomerOrderTabEvent is posted. doLogic reads the trader id and
 * customer name from the launching intent and builds one CustomerOrderFragment for each type from
 * 1 to 4. It then hands them to CustomersAdapter, whose titles come from list at the same index.
 * The activity listens on the default EventBus from onCreate until onDestroy.
 */
package com.cynolia.android.ui.servicecenter.customerorder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.CustomerOrderTabEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CustomerOrderActivity : BaseActivity() {

    private lateinit var mAdapter : CustomersAdapter
    /**
     * Tab titles: index i labels mFragments[i], and index 1 is the tab whose count onUpdateTab
     * rewrites.
     */
    private val list = arrayListOf("全部", "待付款", "已付款", "已取消")
    private val mFragments = ArrayList<Fragment>()
    private var mCustomerName: String? = null
    private var mTraderId: Int? = null

    private var tabIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun loadView() {
        setContentView(R.layout.activity_customer_order)
    }

    override fun doLogic() {
        initTitleBar(getString(R.string.customerOrder), R.color.white)
        // A missing extra gives -1, which each fragment then receives as the string "-1".
        mTraderId = intent?.getIntExtra(TRADER_ID, -1)
        mCustomerName = intent?.getStringExtra("customer_name")
        if (mCustomerName == null) mCustomerName = ""
        // Only the first page receives the customer name.
        mFragments.add(CustomerOrderFragment.getInstance(1, mTraderId.toString(), mCustomerName.toString()))
        mFragments.add(CustomerOrderFragment.getInstance(2, mTraderId.toString()))
        mFragments.add(CustomerOrderFragment.getInstance(3, mTraderId.toString()))
        mFragments.add(CustomerOrderFragment.getInstance(4, mTraderId.toString()))


        mAdapter = CustomersAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager)?.adapter = mAdapter
        // With four pages, a limit of 4 keeps every fragment alive while the user swipes between
        // them.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = 4
        findViewById<TabLayout>(R.id.tabCustomerOrder)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

    }

    inner class CustomersAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return list[position]
        }

        fun getTabItemView(position: Int, context: Context, count: Int?): View {
            val view = LayoutInflater.from(context).inflate(R.layout.tab_layout_item, null)
            val tabTv = view.findViewById<TextView>(R.id.tab)
            // A null or zero count shows the bare title; otherwise, e.g. count 3 at position 1
            // gives list[1] followed by "(3)".
            tabTv.text = if (count == null || count == 0) list[position] else {
                "${list[position]}(${count})"
            }
            return view
        }


    }

    @Subscribe
    fun onUpdateTab(event: CustomerOrderTabEvent) {
        // getTabAt returns null if the tabs are not built yet, and the ?. chain then skips the
        // update.
        val pendingTab = findViewById<TabLayout>(R.id.tabCustomerOrder)?.getTabAt(1)
        val pendingCount = event.count
        pendingTab?.setText(
            if (pendingCount == null || pendingCount == 0) list[1] else "${list[1]}(${pendingCount})"
        )
    }

    override fun clickEvent(v: View) {

    }

    override fun initListener() {

    }


}
