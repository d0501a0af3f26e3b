package com.cynolia.library.fragment

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Shows one fragment of [adapter] at a time in the container [containerViewId]: the fragment of the shown
 * position is added once (under the adapter's tag) and then only shown and hidden, so it keeps its state.
 * The current position survives a recreation through [onSaveInstanceState] and [onCreate].
 */
class FragmentNavigator(
    private val fragmentManager: FragmentManager,
    private val adapter: FragmentNavigatorAdapter,
    @IdRes private val containerViewId: Int
) {

    /** The position shown last, or the default one before anything is shown. */
    var currentPosition = 0
        private set

    /** Brings back the position saved by [onSaveInstanceState]. */
    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let { currentPosition = it.getInt(EXTRA_CURRENT_POSITION, currentPosition) }
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(EXTRA_CURRENT_POSITION, currentPosition)
    }

    /** The position that counts as current until something is shown. */
    fun setDefaultPosition(position: Int) {
        currentPosition = position
    }

    /**
     * Shows the fragment of [position] and hides the others. The fragment is created through the adapter and added
     * the first time, or again when [reset] is true (the old one is removed first).
     *
     * @param allowingStateLoss commit even after the activity's state was saved
     */
    fun showFragment(position: Int, reset: Boolean, allowingStateLoss: Boolean) {
        currentPosition = position
        val transaction = fragmentManager.beginTransaction()
        var fragment = fragmentManager.findFragmentByTag(adapter.getTag(position))
        if (fragment != null && reset) {
            transaction.remove(fragment)
            commit(transaction, allowingStateLoss, now = true)
            return showFragment(position, false, allowingStateLoss)
        }
        for (i in 0 until adapter.getCount()) {
            if (i == position) continue
            fragmentManager.findFragmentByTag(adapter.getTag(i))?.let {
                if (!it.isHidden) transaction.hide(it)
            }
        }
        if (fragment == null) {
            fragment = adapter.onCreateFragment(position)
            if (fragment != null) {
                if (fragment.isAdded) transaction.show(fragment)
                else transaction.add(containerViewId, fragment, adapter.getTag(position))
            }
        } else {
            transaction.show(fragment)
        }
        commit(transaction, allowingStateLoss, now = false)
    }

    /** Removes the fragments of every position, then shows [position] with a new fragment. */
    fun resetFragments(position: Int, allowingStateLoss: Boolean) {
        val transaction = fragmentManager.beginTransaction()
        for (i in 0 until adapter.getCount()) {
            fragmentManager.findFragmentByTag(adapter.getTag(i))?.let { transaction.remove(it) }
        }
        commit(transaction, allowingStateLoss, now = true)
        showFragment(position, false, allowingStateLoss)
    }

    private fun commit(transaction: FragmentTransaction, allowingStateLoss: Boolean, now: Boolean) {
        when {
            now && allowingStateLoss -> transaction.commitNowAllowingStateLoss()
            now -> transaction.commitNow()
            allowingStateLoss -> transaction.commitAllowingStateLoss()
            else -> transaction.commit()
        }
    }

    private companion object {
        const val EXTRA_CURRENT_POSITION = "extra_current_position"
    }
}
