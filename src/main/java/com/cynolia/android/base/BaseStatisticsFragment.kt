package com.cynolia.android.base

import android.util.Log
import androidx.fragment.app.Fragment
import com.cynolia.android.stat.VDEventTrackManager

abstract class BaseStatisticsFragment: Fragment() {

    abstract fun onTrackData(): HashMap<String, String>?

    override fun onResume() {
        super.onResume()
        // Every resume records a page event by simple class name with the data supplied by onTrackData().
        VDEventTrackManager.getInstance().trackPageEvent(javaClass.simpleName, onTrackData())
        Log.d("BaseStatisticsFragment:",javaClass.name)
    }
}
