/*
 * Glide bitmap transformation that rounds each corner of an image with its own radius through
 * TransformationUtils.roundedCorners. equals, hashCode and updateDiskCacheKey all derive from the
 * four radii, which lets Glide reuse memory- and disk-cached results for identical settings and
 * keep differing ones apart.
 */
package com.cynolia.android.util.glide

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

class CustomRoundedCorners(
        var roundingRadiusTopLeft: Int,//!< 左上角圆角半径
        var roundingRadiusTopRight: Int,//!< 右上角圆角半径
        var roundingRadiusBottomLeft: Int,//!< 左下角圆角半径
        var roundingRadiusBottomRight: Int//!< 右下角圆角半径
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // outWidth and outHeight play no part; the radii apply exactly as given.
        return TransformationUtils.roundedCorners(pool, toTransform, roundingRadiusTopLeft.toFloat(), roundingRadiusTopRight.toFloat(),
                roundingRadiusBottomLeft.toFloat(), roundingRadiusBottomRight.toFloat());
    }

    override fun equals(other: Any?): Boolean {
        when(other){
            is CustomRoundedCorners -> {
                // Radii are compared corner by corner, so the same values at different corners are
                // unequal.
                return roundingRadiusTopLeft == other.roundingRadiusTopLeft && roundingRadiusTopRight == other.roundingRadiusTopRight &&
                        roundingRadiusBottomLeft == other.roundingRadiusBottomLeft && roundingRadiusBottomRight == other.roundingRadiusBottomRight
            }
            else -> {
                return false
            }
        }
    }

    override fun hashCode(): Int {
        // The hash mixes a fixed seed with the sum of the radii, so 8,0,0,0 and 0,8,0,0 hash alike
        // and only equals separates them.
        return Util.hashCode(432621675,
                Util.hashCode(roundingRadiusTopLeft + roundingRadiusTopRight + roundingRadiusBottomLeft + roundingRadiusBottomRight));
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Writing the ID first ties the key to this transformation before the radii are added.
        messageDigest.update(ID_BYTES);

        // The key bytes are the ID followed by the four radii, each as a big-endian int. For
        // example, 8,8,0,0 gives 00 00 00 08 00 00 00 08 00 00 00 00 00 00 00 00.
        val radiusData = ByteBuffer.allocate(16).putInt(roundingRadiusTopLeft).putInt(roundingRadiusTopRight)
                .putInt(roundingRadiusBottomLeft).putInt(roundingRadiusBottomRight).array();
        messageDigest.update(radiusData);
    }

    companion object {
        private const val ID = "com.bumptech.glide.load.resource.bitmap.CustomRoundedCorners"
        /**
         * Encoded once with Glide's key charset so each digest update reuses the same bytes.
         */
        private val ID_BYTES: ByteArray = ID.toByteArray(Key.CHARSET);
    }
}
