package com.cynolia.android.base

import android.util.Log
import androidx.fragment.app.Fragment
import com.cynolia.android.stat.VDEventTrackManager

abstract class BaseStatisticsFragment: Fragment() {

    abstract fun onTrackData(): HashMap<String, String>?

    override fun onResume() {
        super.onResume()
        // Every resume records a page event by simple class name with no extra data attached.
        VDEventTrackManager.getInstance().trackPageEvent(javaClass.simpleName, null)
        Log.d("BaseStatisticsFragment:",javaClass.name)
    }
}
