package com.cynolia.android.jobs

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.signIn
import com.cynolia.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.cynolia.android.ui.college.CollegeListActivity
import com.cynolia.android.ui.college.DealerBusinessCollegeActivity
import com.cynolia.android.ui.main.HomeActivity

/** The business college, its category icons and the course lists (BaseCollegeFragment). */
@RunWith(RobolectricTestRunner::class)
class CollegeJobTest {
    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var runner: AppRunner

    @Before
    fun setUp() {
        server = BackendServer.start(LocalBackend.port)
        Utils.init(app)
        runner = AppRunner()
        forgetLastTap()
        signIn()
    }

    @After
    fun tearDown() = server.stop()

    /** 商学院 on the home page opens the college's index; a category icon there opens the course list of that category. */
    @Test
    fun collegeToCourseList() {
        runner.launch(Intent(app, HomeActivity::class.java))
        runner.run(5_000)
        runner.tap("商学院")
        runner.run(3_000)
        val college = runner.current!!
        assertTrue(college is DealerBusinessCollegeActivity)
        val icon = viewWithText(college.window.decorView, "产品培训")!!
        runner.click(itemOf(icon))
        runner.run(3_000)
        val list = runner.current!!
        assertTrue(list is CollegeListActivity)
        // the tab of the icon's category is selected and its page lists that category's courses
        val tabs = list.findViewById<com.google.android.material.tabs.TabLayout>(R.id.layout_tab_college)
        assertEquals("产品培训", tabs.getTabAt(tabs.selectedTabPosition)!!.text.toString())
        val pager = list.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_college)
        val page = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(pager.currentItem).requireView()
        assertEquals(listOf("多参数监护仪操作培训", "体外除颤仪使用要点"),
            texts(page).filter { it.endsWith("培训") || it.endsWith("要点") || it.endsWith("管理") || it.endsWith("招标") })
    }

    companion object {
        /** The app reads the backend's address when BaseApp starts, before @Before: set it first. */
        @BeforeClass
        @JvmStatic
        fun backendAddress() {
            LocalBackend.port
        }
    }
}
