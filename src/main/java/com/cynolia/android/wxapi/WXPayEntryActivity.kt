/*
 * Activity with no behaviour of its own, declared for WeChat payment callbacks.
 */
package com.cynolia.android.wxapi

import android.app.Activity

class WXPayEntryActivity: Activity()
