/*
 * Checks coupon claiming in the coupon centre, the my-coupons screen across a re-creation, and
 * where a brand coupon's use leads. Each test signs in, launches a screen, lets time pass for the
 * server's answers, and reads rows through rows and button. The first test claims the top coupon
 * and sees its button change while the next one stays claimable. It then waits for the success
 * dialog to close and finds that coupon in MineCouponActivity. runner and user come from
 * BackendJobTest.
 */
package com.cynolia.android.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.android.R
import com.cynolia.android.start.signIn
import com.cynolia.android.ui.coupon.CouponCenterActivity
import com.cynolia.android.ui.coupon.MineCouponActivity
import com.cynolia.android.ui.coupon.CouponFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The coupon centre (collect) and my coupons (MineCouponActivity). */
@RunWith(RobolectricTestRunner::class)
class CouponJobTest : BackendJobTest() {

    /**
     * Maps each adapter position to its bound item view. Positions without a bound view holder are
     * dropped by mapNotNull, so the result can be shorter than itemCount.
     */
    private fun rows(recycler: RecyclerView): List<View> =
        (0 until recycler.adapter!!.itemCount).mapNotNull { recycler.findViewHolderForAdapterPosition(it)?.itemView }

    /**
     * The coupon button's label, which is the claim state the tests compare.
     */
    private fun button(row: View) = row.findViewById<TextView>(R.id.item_coupon_btn).text.toString()

    @Test
    fun collectACouponInTheCentreAndFindItInMine() {
        // The !! fails the test at once if signIn returns null.
        signIn()!!
        val centre: Activity = runner.launch(Intent(RuntimeEnvironment.getApplication(), CouponCenterActivity::class.java))
        runner.run(2_000)
        val list = centre.findViewById<RecyclerView>(R.id.rec_coupon_center)

        val before = rows(list)
        assertTrue(before.isNotEmpty())
        // Before any claim, every bound coupon offers 立即领取.
        assertTrue(before.all { button(it) == "立即领取" })
        assertEquals("满200元可用", before[0].findViewById<TextView>(R.id.item_coupon_limit).text.toString())

        // Only the first coupon is claimed, so the second row still showing 立即领取 proves the claim
        // changed its own row only.
        runner.click(before[0].findViewById<View>(R.id.item_coupon_btn))
        runner.run(300)
        // user.dialog hands back the success dialog, so its isShowing can be checked once the
        // timer has run.
        val done = user.dialog("领取成功！")
        assertEquals("去使用", button(rows(list)[0]))
        assertEquals("立即领取", button(rows(list)[1]))
        // it closes by itself after its count-down
        runner.run(2_000)
        assertEquals(false, done.isShowing)

        user.tap(centre, R.id.layout_my_coupon)
        runner.run(2_000)
        val mine = runner.current!!
        assertEquals("MineCouponActivity", mine.javaClass.simpleName)
        val usable = mine.findViewById<RecyclerView>(R.id.rec_mine_coupon)
        // Exactly one coupon is usable in my coupons: the one just claimed, with the same amount
        // as in the centre.
        assertEquals(1, rows(usable).size)
        assertEquals(user.text(centre, R.id.item_coupon_amount), user.text(mine, R.id.item_coupon_amount))
    }

    /** A rotation re-creates my coupons with each tab's own coupons: the pages keep their type. */
    @Test
    fun myCouponsKeepTheirTabsThroughARotation() {
        signIn()!!
        val mine = runner.launch(Intent(RuntimeEnvironment.getApplication(), MineCouponActivity::class.java))
        runner.run(2_000)
        // recreate plays the part of a rotation. Both CouponFragment pages must come back, each
        // showing its own empty text.
        val rotated = runner.recreate(mine) as FragmentActivity
        runner.run(2_000)
        // If error_desc is missing, ?.text is null and toString gives "null", so the comparison
        // fails instead of throwing.
        val empty = rotated.supportFragmentManager.fragments.filterIsInstance<CouponFragment>().map { it.requireView().findViewById<TextView>(R.id.error_desc)?.text.toString() }
        assertEquals(listOf("暂无可用的优惠券", "近期没有使用过优惠券"), empty)
    }

    /** A brand coupon's 去使用 (SearchResultActivity) lists the goods of its brand, under the coupon's description. */
    @Test
    fun aBrandCouponIsUsedOnTheGoodsOfItsBrand() {
        signIn()!!
        val centre: Activity = runner.launch(Intent(RuntimeEnvironment.getApplication(), CouponCenterActivity::class.java))
        runner.run(2_000)
        // first throws if no row carries this description, which fails the test.
        val brand = rows(centre.findViewById(R.id.rec_coupon_center))
            .first { it.findViewById<TextView>(R.id.item_coupon_desc).text.toString() == "限康瑞医疗品牌商品" }
        runner.click(brand.findViewById<View>(R.id.item_coupon_btn))
        runner.run(300)
        user.confirm("领取成功！")
        // After the success dialog is confirmed, the claim leads to the search result of the
        // brand's goods.
        runner.run(2_000)
        assertEquals("SearchResultActivity", runner.current!!.javaClass.simpleName)
        val text = runner.screenText()
        assertTrue(text, text.contains("以下商品可使用限康瑞医疗品牌商品优惠券") && text.contains("康瑞 红外额温枪 KR-T6"))
        // Goods of the other brands must not appear in the list.
        assertTrue(text, !text.contains("华济") && !text.contains("安泰诺"))
    }
}
