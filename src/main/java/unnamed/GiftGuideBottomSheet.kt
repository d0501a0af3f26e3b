/*
 * Shows GiftGoodInfo items in a bottom sheet dialog fragment. onCreateView inflates the layout,
 * onViewCreated fills the RecyclerView through GiftGuideAdapter and wires the close button, and
 * onStart styles the window and limits the sheet's height. The adapter and the close button both
 * get this fragment's dialog, so a row tap and the button close the same sheet.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solledex.widget.button.BorderTextButton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.cynolia.android.R
import com.cynolia.android.net.response.GiftGoodInfo

class GiftGuideBottomSheet(private val items: List<GiftGoodInfo>? = null, private val listener: (GiftGoodInfo) -> Unit = {}) : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.gift_guide_bottom_sheet, container, false)
        return view
    }

    @SuppressLint("MissingInflatedId")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化 RecyclerView
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager

        // The fragment's dialog already exists at this point and is cast so the adapter can
        // dismiss it when a row is tapped; if the dialog were null, the non-null cast would throw.
        val adapter = GiftGuideAdapter(items, dialog as BottomSheetDialog, context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        requireView().findViewById<BorderTextButton>(R.id.closeButton).setOnClickListener{
            (dialog as BottomSheetDialog).dismiss()
        }
        adapter.notifyDataSetChanged();
    }
    // Runs on every start of the fragment, so the styling, the height listener and the corner
    // shape are applied again each time.
    override fun onStart() {
        super.onStart()
        // 设置透明背景
        dialog?.window?.apply {
            // Clearing the window background leaves only the sheet's own drawable and the dim
            // visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 设置背景变暗程度
            setDimAmount(0.8f)

        }
        // 获取 BottomSheetDialog 实例
        val dialog = dialog as BottomSheetDialog
        // 获取底部弹窗视图
        val bottomSheet = dialog.findViewById<View>(com.solledex.R.id.design_bottom_sheet)

        // 设置高度
        if (bottomSheet != null) {
            // The sheet is capped at 80% of screen height; a 2400 px display gives a maxHeight of
            // 1920 px.
            val screenHeight = resources.displayMetrics.heightPixels
            val maxHeight = (screenHeight * 0.8).toInt()
             val behavior = BottomSheetBehavior.from(bottomSheet)
            // With hiding turned off, dragging the sheet down cannot hide it.
            behavior.isHideable = false
            // WRAP_CONTENT lets the first layout size the sheet to its list before the cap is
            // checked.
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // After the first layout, a sheet taller than maxHeight is set to maxHeight and laid
            // out again. The listener then removes itself, so later growth of the list is not
            // rechecked.
            bottomSheet.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // 检查测量的高度是否超过最大高度
                    if (bottomSheet.height > maxHeight) {
                        bottomSheet.layoutParams.height = maxHeight
                        bottomSheet.requestLayout()
                    }
                    // 移除监听器，避免多次执行
                    bottomSheet.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
        // 设置圆角
        bottomSheet?.background = MaterialShapeDrawable(
            ShapeAppearanceModel.builder()
                .setTopLeftCornerSize(30f) // 30px 圆角
                .setTopRightCornerSize(30f)
                .build()
        )
    }


}
