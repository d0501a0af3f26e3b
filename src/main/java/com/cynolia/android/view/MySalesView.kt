/*
 * Embeds a Flutter screen in a native view. It inflates a layout, creates a FlutterView, and
 * attaches it to an engine fetched from the global engine cache. Calls arriving from Dart on a
 * method channel are relayed to a registered callback. That callback must be set through
 * setOnClickListenerCus before Dart sends pushDetail, because the lateinit field is read at that
 * point.
 */
package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cynolia.android.R
import com.cynolia.common.view.VDBaseView
import io.flutter.embedding.android.FlutterSurfaceView
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel

class MySalesView(
    context: Context,
    attrs: AttributeSet?
) : VDBaseView<String>(context, attrs) {
    private lateinit var listener: CustomViewCallback

    fun setOnClickListenerCus(listener: CustomViewCallback) {
        this.listener = listener
    }

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_my_sales_layout, this)

        val flutterView =
            FlutterView(context, FlutterSurfaceView(context, true))
        flutterView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // If no engine is cached under this id, the FlutterView is still added to the container
        // but is never attached to an engine, and no channel handler is registered.
        val engine = FlutterEngineCache.getInstance().get("my_sales_engine_id")

        engine?.let {
            // 配置双向通信通道
            val channel = MethodChannel(engine.dartExecutor.binaryMessenger, "my_sales_channel")

            // 设置消息处理器
            channel.setMethodCallHandler { call, result ->
                if (call.method == "pushDetail") {
                    // 数据推送处理
                    val data = call.argument<String>("data")
                    // A missing data argument skips the callback, but Dart still receives a
                    // success reply whose text contains null.
                    data?.let { listener.onButtonClicked(it) }
                    result.success("数据接收到: $data")
                } else if (call.method == "receiveData") {
                    // 数据接收处理
                    result.success("来自 Android 的数据")
                } else {
                    result.notImplemented()
                }
            }

            // 绑定 FlutterView 到引擎
            flutterView.attachToFlutterEngine(engine)
        }
        // containerView belongs to the layout inflated at the top of initView, so that inflation
        // must come first.
        val container = findViewById<FrameLayout>(R.id.containerView)
        container.addView(flutterView)
    }
}
