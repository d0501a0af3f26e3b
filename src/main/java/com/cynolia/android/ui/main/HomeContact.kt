/*
 * Declares the home screen's view callbacks: an update dialog, starting the ad popup, and showing
 * popup ad data.
 */
package com.cynolia.android.ui.main

import com.cynolia.android.net.response.AppUpdateData
import com.cynolia.android.net.response.PopupAdData

interface HomeContact {

    interface View {
        fun showUpdateDialog(updateData: AppUpdateData?)
        fun startAdPopup()
        fun showHomeAdPopup(popupEntity: PopupAdData?)
    }
}
