/*
 * Builds a soft rounded shadow by stacking solid rounded rectangles in a LayerDrawable. One layer
 * is made per step across the shadow width, each with a smaller radius and more opacity, and the
 * background goes on top. Each layer is then inset further so the layers nest inward.
 */
package com.cynolia.library.util

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape

/**
 * Drawable 工具
 */
object DrawableUtil {
    /**
     * 创建多层 Shadow
     *
     * @param bgColor 背景颜色值
     * @param shadowColor 阴影颜色值
     * @param shadowCorner 背景圆角
     * @param shadowWidth 阴影宽度
     * @return 多层阴影的 Drawable
     */
    fun createLayerShadow(
        bgColor: Int,
        shadowColor: Int,
        shadowCorner: Int,
        shadowWidth: Int,
        stepLevel: Int = 4
    ): Drawable {
        val drawables = mutableListOf<Drawable>()
        val step = stepLevel

        require(step > 0) { "Step must be positive, was: $step." }

        // Example with shadowWidth 8 and step 4: i takes 0, 4 and 8, giving radii corner+8,
        // corner+4 and corner with alpha 0, 127 and 255 (integer division).
        for (i in 0..shadowWidth step step) {
            drawables.add(
                createSolidDrawable(
                    (shadowCorner + shadowWidth - i).toFloat(),
                    ColorUtil.getAlphaColor(
                        shadowColor,
                        i * 255 / shadowWidth
                    )
                )
            )
        }

        drawables.add(createSolidDrawable(shadowCorner.toFloat(), bgColor))

        val drawable = LayerDrawable(drawables.toTypedArray())

        // Layer 0 keeps full bounds and layer i is inset i*step on every side. With four layers
        // and step 4, the insets are 0, 4, 8 and 12.
        for (i in 1 until drawables.size) {
            drawable.setLayerInset(i, i * step, i * step, i * step, i * step)
        }

        return drawable
    }

    private fun createSolidDrawable(radius: Float, color: Int): Drawable {
        // RoundRectShape takes an x and y radius for each of the four corners. The null inner
        // arguments mean no hollow centre.
        val outR = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        return ShapeDrawable(RoundRectShape(outR, null, null))
            .apply { paint.color = color }
    }
}
