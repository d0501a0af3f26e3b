/*
 * Shows customer lists as ViewPager pages, one CustomerListFragment per customer type, with the
 * types fetched from ServiceCenterCustomerTypeRequest in doLogic. The pager adapter reads
 * mTypeList directly, so it starts with zero pages until the response replaces the list and
 * notifies it. setCustomIcon then gives each tab a custom view with its title and highlights the
 * tab at mTabPosition, while the selection listener recolors tabs and records the position. A
 * missing type list shows the empty layout instead, and the title bar's right text opens
 * InviteCodeActivity.
 */
package com.cynolia.android.ui.servicecenter.customerorder

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.tabs.TabLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.ServiceCenterCustomerTypeRequest
import com.cynolia.android.net.response.ServiceCenterCustomerTypeResponse
import com.cynolia.android.net.response.Type
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.servicecenter.InviteCodeActivity

/**
 * 我的客户列表
 *
 */
class MyCustomerListActivity: BaseActivity() {

    private var mAdapter: CustomersAdapter? = null
    private var mTypeList: ArrayList<Type> = arrayListOf()
    /**
     * The last selected tab index, reapplied by setCustomIcon whenever the tabs are rebuilt.
     */
    private var mTabPosition = 0

    override fun doLogic() {
        getData()
    }

    override fun clickEvent(view: View) {

    }

    override fun loadView() {
        setContentView(R.layout.activity_my_customer)
        val title = getString(R.string.my_customer_text)
        initTitleBar(title)
        setRightText(getString(R.string.invite_new_customer_text))
        setRightTextColor(R.color.color_000)
        setRightTextSize(SizeUtils.px2sp(resources.getDimension(R.dimen.pxt_28)))
        findViewById<View>(R.id.base_title_bar_line).visibility = View.GONE
        mAdapter = CustomersAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        // setupWithViewPager makes the TabLayout repopulate its tabs when the adapter changes,
        // which is why setCustomIcon runs after notifyDataSetChanged.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.viewpager))
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Before setCustomIcon installs custom views there is no content TextView, and
                // setTabState does nothing with null.
                val tabView = tab?.customView?.findViewById<TextView>(R.id.content)
                setTabState(tabView, true)
                tab?.let {
                    mTabPosition = it.position
                    findViewById<ViewPager>(R.id.viewpager).currentItem = it.position
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabView = tab?.customView?.findViewById<TextView>(R.id.content)
                setTabState(tabView, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    private fun setTabState(tabView: TextView?, isSelect: Boolean){
        tabView?.apply { isSelected = isSelect }
        tabView?.let {
            // The selected tab text is drawn in color_0099ff and the others in color_666.
            it.setTextColor(ContextCompat.getColor(this, if(isSelect) R.color.color_0099ff else R.color.color_666))
        }
    }

    override fun initListener() {}

    inner class CustomersAdapter(fm: FragmentManager): FragmentPagerAdapter(fm){
        override fun getCount(): Int {
            return if(mTypeList.isNotEmpty()) mTypeList.size else 0
        }

        override fun getItem(position: Int): Fragment {
            // FragmentPagerAdapter calls this only for positions whose fragment is not already in
            // the FragmentManager, so a page keeps its first type's fragment.
            return CustomerListFragment.newInstance(mTypeList[position].type)
        }

    }

    private fun setCustomIcon(){
        findViewById<TabLayout>(R.id.tab_layout).apply {
            for (i in 0 until mTypeList.size){
                val tab = getTabAt(i)
                tab?.setCustomView(R.layout.item_customer_tab_view)
                // Re-selecting the stored position restores both the page and its highlight, since
                // the fresh custom views start unselected.
                if(i == mTabPosition){
                    this@MyCustomerListActivity.findViewById<ViewPager>(R.id.viewpager)?.currentItem = mTabPosition
                    setTabState(tab?.customView?.findViewById(R.id.content), true)
                }
                tab?.customView?.findViewById<TextView>(R.id.content)?.text = mTypeList[i].tabTitle
            }
        }
    }

    override fun clickRight() {
        startActivity(Intent(this, InviteCodeActivity::class.java))
    }

    private fun getData(){
        ServiceCenterCustomerTypeRequest().requestAsync(null,
            object : BaseCallback<ServiceCenterCustomerTypeResponse>(){
                override fun onSuccess(
                    response: ServiceCenterCustomerTypeResponse?,
                    userCore: UserCore?
                ) {
                    response?.data?.typeList?.let {
                        findViewById<TabLayout>(R.id.tab_layout)?.visibility = View.VISIBLE
                        // Setting the limit to the type count keeps every page alive; for example,
                        // four types give a limit of four.
                        findViewById<ViewPager>(R.id.viewpager)?.offscreenPageLimit = it.size
                        mTypeList = it
                        mAdapter?.notifyDataSetChanged()
                        setCustomIcon()
                        findViewById<LinearLayout>(R.id.empty_layout)?.visibility = View.GONE
                    }?: run { findViewById<LinearLayout>(R.id.empty_layout)?.visibility = View.VISIBLE }
                }
            })
    }
}
