/*
 * Fragment whose root view is inflated from R.layout.fragment_cart against the given container for
 * layout params, but not attached to it, since the fragment manager attaches it.
 */
package com.cynolia.android.ui.brand_center.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment

class BrandHomeFragment : BaseFragment() {
    override fun getRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cart, container, false)
    }

    override fun initListener() {
        TODO("Not yet implemented")
    }

    override fun doLogic() {
        TODO("Not yet implemented")
    }
}
