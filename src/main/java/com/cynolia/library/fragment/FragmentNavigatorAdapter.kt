package com.cynolia.library.fragment

import androidx.fragment.app.Fragment

/**
 * The fragments that a [FragmentNavigator] shows, one per position.
 */
interface FragmentNavigatorAdapter {
    /** The fragment for the position, or null where the position has none. */
    fun onCreateFragment(position: Int): Fragment?

    /** The tag that the fragment of the position is added under; unique per position. */
    fun getTag(position: Int): String

    /** The number of positions. */
    fun getCount(): Int
}
