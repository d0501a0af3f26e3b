/*
 * Takes a newly signed-up, uncertified account from the coupon centre to the company certification
 * screen, then through that screen's form checks to a successful submit. signUpNew registers the
 * account with the sign-up screens' requests. It reads the SMS code that the server prints to
 * System.out, and stores the returned sid and phone in SP for the screens that follow. The test
 * claims a coupon, is refused for lack of certification, confirms, and lands on
 * CompanyAuthActivity. An empty name and a missing licence each give a toast; a gallery picture
 * handed back through the picker's activity result lets the submit succeed. runner and user come
 * from BackendJobTest.
 */
package com.cynolia.android.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.android.R
import com.cynolia.android.net.request.SendSmsRequest
import com.cynolia.android.net.request.SignUpRequest
import com.cynolia.android.net.request.VerifySmsRequest
import com.cynolia.android.net.response.SendSmsResponse
import com.cynolia.android.net.response.SignUpResponse
import com.cynolia.android.net.response.SmsOperateResponse
import com.cynolia.android.start.await
import com.cynolia.android.ui.coupon.CouponCenterActivity
import com.pic.picker.ui.ImageGridActivity
import com.solledex.util.SP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream

/** Company certification (CompanyAuthActivity + CompanyAuthPresenter), reached from the coupon centre. */
@RunWith(RobolectricTestRunner::class)
class CompanyAuthJobTest : BackendJobTest() {

    /** A new, uncertified account, signed up with the requests of the sign-up screens; the SMS code from the stand-in's log. */
    private fun signUpNew(phone: String, company: String) {
        // Splits System.out: each byte goes both to the real stream and into log. Output stays
        // visible while the code can still be searched for, and the auto-flushing PrintStream
        // passes bytes through at once.
        val log = ByteArrayOutputStream()
        val out = System.out
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(c: Int) {
                out.write(c); log.write(c)
            }
        }, true))
        // The finally restores the real System.out even if the request throws, so later output
        // does not keep flowing into this log.
        try {
            await<SendSmsResponse> { SendSmsRequest().requestAsync(SendSmsRequest.Param().apply { mobile = phone; smsType = "1" }, it) }
        } finally {
            System.setOut(out)
        }
        // Takes the six-digit code printed for exactly this phone. If no such line was printed,
        // find returns null and the !! fails the test.
        val code = Regex("SMS code for $phone: (\\d{6})").find(log.toString())!!.groupValues[1]
        // not registered yet: the check fails but the code counts as verified
        await<SmsOperateResponse> { VerifySmsRequest("VerCodeActivity").requestAsync(VerifySmsRequest.Param(phone, code, "1", "0", ""), it) }
        // The new account's sid is saved under flutter.token before any screen launches.
        val sid = await<SignUpResponse> { SignUpRequest("VerCodeActivity").requestAsync(SignUpRequest.Param(phone, "abc123456", company, "1"), it) }!!.data!!.sid
        SP.save("flutter.token", sid)
        SP.save("flutter.loginPhone", phone)
    }

    @Test
    fun anUncertifiedDealerIsSentToCertificationWhichChecksItsForm() {
        signUpNew("13911112222", "苏州新禾医疗科技有限公司")
        val centre = runner.launch(Intent(RuntimeEnvironment.getApplication(), CouponCenterActivity::class.java))
        runner.run(2_000)
        val list = centre.findViewById<RecyclerView>(R.id.rec_coupon_center)
        // Position 0 must already be bound after the 2 000 ms run, or the !! fails. Its coupon
        // button triggers the certification check.
        user.tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_coupon_btn))
        runner.run(1_000)
        user.confirm("您的企业信息尚未认证，认证为经销商会员即可领取并使用优惠券。")
        runner.run(1_500)
        val auth = runner.current!!
        assertEquals("CompanyAuthActivity", auth.javaClass.simpleName)
        // the name given at sign-up, still editable before a certification exists
        val name = auth.findViewById<EditText>(R.id.auth_company_name)
        assertEquals("苏州新禾医疗科技有限公司", name.text.toString())
        assertTrue(name.isEnabled)
        assertEquals("营业执照（标准认证）", user.text(auth, R.id.authTypeTv))
        // the cell that adds the licence's picture
        assertEquals(1, auth.findViewById<RecyclerView>(R.id.rec_license).childCount)

        // Clearing the name reaches the first check. With the name filled again, the next check is
        // the missing licence, so the two toasts come in this order.
        name.setText("")
        user.tap(auth, R.id.auth_submit)
        assertEquals("请填写企业名称", user.toast())
        name.setText("苏州新禾医疗科技有限公司")
        user.tap(auth, R.id.auth_submit)
        assertEquals("请上传营业执照", user.toast())

        // a licence picture from the gallery: it uploads, with its progress, and certification goes in
        val app = RuntimeEnvironment.getApplication()
        // Grants read access to images before the picker opens the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val licences = auth.findViewById<RecyclerView>(R.id.rec_license)
        runner.run(500)
        // The licence list's single cell opens the PicPicker dialog fragment, and its gallery
        // entry starts ImageGridActivity.
        user.tap(licences.getChildAt(0).findViewById<View>(R.id.item_img))
        user.tap(runner.dialogFragment("PicPicker")!!.requireView().findViewById<View>(R.id.picker_gallery))
        val picker = runner.current as ImageGridActivity
        // A real 60×40 PNG in the cache dir, so whatever reads the returned Uri gets a decodable
        // image.
        val picture = File(app.cacheDir, "licence.png")
        picture.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers, to the activity the picker started, a result carrying the file Uri as data, as
        // if the user had chosen the picture in the gallery.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Time for the upload and its progress before the form is submitted again.
        runner.run(3_000)
        user.tap(auth, R.id.auth_submit)
        runner.run(1_500)
        user.dialog("提交成功")
    }
}
