/*
 * Shows an after-sale panel with one entry that opens the whole after-sale list and four category
 * entries, each with a count badge. Every tap opens the Flutter page afterSalePage through
 * FlutterBoost with a tabType argument, and the category entries also pass an afterSaleType. When
 * no token is stored, the open call is not made at once. Instead it is handed to
 * LoginManager.setRunnable, and LoginActivity is started. update passes the four counts in
 * AfterSaleData to the badges.
 */
package com.cynolia.android.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.solledex.util.SP
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.R
import com.cynolia.android.net.response.AfterSaleData
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.common.view.VDBaseView
import com.cynolia.library.view.BubbleView

import java.util.HashMap

class AfterSaleViewInCenter(context: Context?, attrs: AttributeSet?) :
    VDBaseView<AfterSaleData>(context, attrs) {
  override fun initView() {
    LayoutInflater.from(context)
        .inflate(R.layout.view_after_sale_in_center, this)
    // Replaces any layout params from the parent with LinearLayout params of full width and
    // wrapped height.
    layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    // Each badge is attached to the icon of its entry and kept in a field so that update can
    // change its number later.
    iconInstallBubble = BubbleView(context, findViewById<ImageView>(R.id.icon_install))
    iconMaintainBubble = BubbleView(context, findViewById<ImageView>(R.id.icon_maintain))
    iconReturnGoodsBubble = BubbleView(context, findViewById<ImageView>(R.id.icon_return_goods))
    iconReturnInvoicesBubble =
        BubbleView(context, findViewById<ImageView>(R.id.icon_return_invoice))

    // The all entry sends tabType 1 and no afterSaleType.
    findViewById<LinearLayout>(R.id.layout_all)?.setOnClickListener {
      // An empty stored token counts as logged out. The same check is repeated in every handler
      // below.
      if (TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
        // This block is only stored here, not run. It is registered before LoginActivity is
        // started, so it is already in place when the login flow begins.
        LoginManager.setRunnable {
          val map: HashMap<String, Any> = HashMap<String, Any>()
          map["tabType"] = 1
          val options: FlutterBoostRouteOptions =
              FlutterBoostRouteOptions.Builder().pageName("afterSalePage").arguments(map)
                  .build()
          FlutterBoost.instance().open(options)
        }
        // The extra identifies the caller to LoginActivity as CenterFragment.
        context.startActivity(
            Intent(context, LoginActivity::class.java).putExtra(
                "login_page_from",
                "CenterFragment"
            )
        )
      } else {
        // When logged in, the same route is built and opened straight away.
        val map: HashMap<String, Any> = HashMap<String, Any>()
        map["tabType"] = 1
        val options: FlutterBoostRouteOptions =
            FlutterBoostRouteOptions.Builder()
                .pageName("afterSalePage")
                .arguments(map)
                .build()
        FlutterBoost.instance().open(options)
      }
    }

    // The category entries differ only in their arguments. Install sends afterSaleType 0 with
    // tabType 1.
    findViewById<LinearLayout>(R.id.layout_install)?.setOnClickListener {
      if (TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
        LoginManager.setRunnable {
          val map: HashMap<String, Any> = HashMap<String, Any>()
          map["afterSaleType"] = 0
          map["tabType"] = 1
          val options: FlutterBoostRouteOptions =
              FlutterBoostRouteOptions.Builder()
                  .pageName("afterSalePage")
                  .arguments(map)
                  .build()
          FlutterBoost.instance().open(options)
        }
        context.startActivity(
            Intent(context, LoginActivity::class.java).putExtra(
                "login_page_from",
                "CenterFragment"
            )
        )
      } else {
        val map: HashMap<String, Any> = HashMap<String, Any>()
        map["afterSaleType"] = 0
        map["tabType"] = 1
        val options: FlutterBoostRouteOptions =
            FlutterBoostRouteOptions.Builder()
                .pageName("afterSalePage")
                .arguments(map)
                .build()
        FlutterBoost.instance().open(options)
      }
    }

    // Maintain sends afterSaleType 1 with tabType 1.
    findViewById<LinearLayout>(R.id.layout_maintain)?.setOnClickListener {
      if (TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
        LoginManager.setRunnable {
          val map: HashMap<String, Any> = HashMap<String, Any>()
          map["afterSaleType"] = 1
          map["tabType"] = 1
          val options: FlutterBoostRouteOptions =
              FlutterBoostRouteOptions.Builder()
                  .pageName("afterSalePage")
                  .arguments(map)
                  .build()
          FlutterBoost.instance().open(options)
        }
        context.startActivity(
            Intent(context, LoginActivity::class.java).putExtra(
                "login_page_from",
                "CenterFragment"
            )
        )
      } else {
        val map: HashMap<String, Any> = HashMap<String, Any>()
        map["afterSaleType"] = 1
        map["tabType"] = 1
        val options: FlutterBoostRouteOptions =
            FlutterBoostRouteOptions.Builder()
                .pageName("afterSalePage")
                .arguments(map)
                .build()
        FlutterBoost.instance().open(options)
      }
    }

    // Return goods sends afterSaleType 2 with tabType 1.
    findViewById<LinearLayout>(R.id.layout_return_goods)?.setOnClickListener {
      if (TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
        LoginManager.setRunnable {
          val map: HashMap<String, Any> = HashMap<String, Any>()
          map["afterSaleType"] = 2
          map["tabType"] = 1
          val options: FlutterBoostRouteOptions =
              FlutterBoostRouteOptions.Builder()
                  .pageName("afterSalePage")
                  .arguments(map)
                  .build()
          FlutterBoost.instance().open(options)
        }
        context.startActivity(
            Intent(context, LoginActivity::class.java).putExtra(
                "login_page_from",
                "CenterFragment"
            )
        )
      } else {
        val map: HashMap<String, Any> = HashMap<String, Any>()
        map["afterSaleType"] = 2
        map["tabType"] = 1
        val options: FlutterBoostRouteOptions =
            FlutterBoostRouteOptions.Builder()
                .pageName("afterSalePage")
                .arguments(map)
                .build()
        FlutterBoost.instance().open(options)
      }
    }

    // Return invoice is the only entry that sends tabType 2, together with afterSaleType 3.
    findViewById<LinearLayout>(R.id.layout_return_invoice)?.setOnClickListener {
      if (TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
        LoginManager.setRunnable {
          val map: HashMap<String, Any> = HashMap<String, Any>()
          map["afterSaleType"] = 3
          map["tabType"] = 2
          val options: FlutterBoostRouteOptions =
              FlutterBoostRouteOptions.Builder()
                  .pageName("afterSalePage")
                  .arguments(map)
                  .build()
          FlutterBoost.instance().open(options)
        }
        context.startActivity(
            Intent(context, LoginActivity::class.java).putExtra(
                "login_page_from",
                "CenterFragment"
            )
        )
      } else {
        val map: HashMap<String, Any> = HashMap<String, Any>()
        map["afterSaleType"] = 3
        map["tabType"] = 2
        val options: FlutterBoostRouteOptions =
            FlutterBoostRouteOptions.Builder()
                .pageName("afterSalePage")
                .arguments(map)
                .build()
        FlutterBoost.instance().open(options)
      }
    }
  }

  private var iconInstallBubble: BubbleView? = null
  private var iconMaintainBubble: BubbleView? = null
  private var iconReturnGoodsBubble: BubbleView? = null
  private var iconReturnInvoicesBubble: BubbleView? = null

  /**
   * super.update runs first, then each badge gets its count. A null data object or a null count
   * shows 0.
   */
  override fun update(afterSaleData: AfterSaleData?) {
    super.update(afterSaleData)

    // The counts map to the badges as follows: createNum to install, modifyNum to maintain,
    // resetNum to return goods, and invoiceNum to return invoice.
    iconInstallBubble?.setNum(afterSaleData?.createNum ?: 0)
    iconMaintainBubble?.setNum(afterSaleData?.modifyNum ?: 0)
    iconReturnGoodsBubble?.setNum(afterSaleData?.resetNum ?: 0)
    iconReturnInvoicesBubble?.setNum(afterSaleData?.invoiceNum ?: 0)
  }
}
