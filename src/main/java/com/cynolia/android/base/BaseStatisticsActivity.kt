/*
 * Records a page event on every activity resume, keyed by the subclass's simple class name, with
 * the data returned by onTrackData().
 */
package com.cynolia.android.base

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.cynolia.android.stat.VDEventTrackManager

abstract class BaseStatisticsActivity: AppCompatActivity() {

    abstract fun onTrackData(): HashMap<String, String>?

    override fun onResume() {
        super.onResume()
        // onTrackData() is called on each resume, so it can return data that changes between
        // visits.
        VDEventTrackManager.getInstance().trackPageEvent(javaClass.simpleName,onTrackData())
        Log.d("BaseStatisticsActivity:",localClassName)
    }
}
