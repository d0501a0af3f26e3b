/*
 * Declares an empty class with no fields or behavior.
 */
package com.cynolia.android.stat.bean

class BrandTrackData
