/*
 * Lists the user's downloads, starts a new download when a FileBean arrives under "data_key",
 * opens finished files, and deletes tasks one at a time by long press or in bulk in edit mode.
 * doLogic builds the adapter and then calls insertDao. insertDao registers this activity as the UI
 * download handler, loads tasks for the login phone, and fills `data` in a posted callback. The
 * download callbacks either update one row in place or call loadData, which rebuilds `data` from
 * RxDownLoadCenter. Both the EventBus registration and the handler registration are undone in
 * onDestroy.
 */
package com.cynolia.android.ui.goods.download

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.SP
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.NetworkChangeEvent
import com.cynolia.android.net.response.FileBean
import com.cynolia.android.ui.goods.GoodsDataActivity
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.android.view.empty.EmptyView
import com.cynolia.net.download.client.DLClientFactory
import com.cynolia.net.download.content.DownLoadInfo
import com.cynolia.net.download.core.Download
import com.cynolia.net.download.core.Priority
import com.cynolia.net.download.core.RxDownLoadCenter
import com.cynolia.net.download.core.RxDownloadManager
import com.cynolia.net.download.listener.IUIDownHandler

import java.io.File
import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyDownloadActivity : BaseActivity(), IUIDownHandler {

    private var mFileBean: FileBean? = null
    /**
     * insertDao and loadData both fill this list and hand it to the adapter through replaceData;
     * loadData clears it first, while insertDao only appends to it.
     */
    val data: ArrayList<DownLoadInfo> = arrayListOf()
    private var mAdapter: MyDownloadAdapter? = null
    /**
     * The adapter's mIsInEditMode mirrors this flag; while it is true, a long press shows no
     * dialog and tapping a row does not open the file.
     */
    private var mIsEditMode = false   //是否是编辑模式

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registration is required for onNetworkChangeEvent to be delivered, and onDestroy
        // undoes it.
        EventBus.getDefault().register(this)
    }

    override fun loadView() {
        setContentView(R.layout.activity_my_download)
    }

    override fun initId() {
    }

    override fun initListener() {
        findViewById<TextView>(R.id.deleteTv)?.setOnClickListener {
            //删除选中的item
            deleteItems()
        }

        findViewById<AppCompatCheckBox>(R.id.selectAllCk)?.setOnClickListener {
            // If every item is already checked this unchecks them all; otherwise it checks them
            // all. The delete label is then recounted.
            mAdapter?.setAllChecked(!(mAdapter?.isAllItemsChecked() ?: false))
            setDeletedCount()
        }


    }


    /**
     * Toggling also shows or hides the bottom bar with the delete and select-all controls.
     * notifyDataSetChanged lets the adapter redraw its rows for the new mode.
     */
    override fun clickRight() {
        //点击编辑选中和未选中状态之间切换
        mIsEditMode = !mIsEditMode
        if (mIsEditMode) {
            setRightText("完成")
            findViewById<LinearLayout>(R.id.bottomLl)?.visibility = View.VISIBLE
        } else {
            setRightText("编辑")
            findViewById<LinearLayout>(R.id.bottomLl)?.visibility = View.GONE
        }

        mAdapter?.mIsInEditMode = mIsEditMode
        mAdapter?.notifyDataSetChanged()
    }


    override fun clickEvent(v: View) {
    }


    override fun doLogic() {
        initTitleBar("我的下载")
        //初始状态就是显示编辑这两个字
        setRightText(getString(R.string.edit_text))
        setRightTextColor(R.color.color_000)
        setRightTextSize(SizeUtils.px2sp(this.resources.getDimension(R.dimen.pxt_30)))
        // This is null when no "data_key" extra was passed, and in that case insertDao starts no
        // new task.
        mFileBean = intent.getParcelableExtra("data_key")

        mAdapter = MyDownloadAdapter()

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                    HorizontalRecyclerViewDividerItem.Builder(context)
                            .color(0)
                            .sizeResId(R.dimen.px_10)
                            .showFirstDivider()
                            .showLastDivider()
                            .build()
            )
            adapter = mAdapter
        }

        val footView = LayoutInflater.from(this).inflate(R.layout.foot_my_download, null)

        mAdapter?.addFooterView(footView)

        // This runs after the adapter is attached, so the replaceData call in insertDao's posted
        // block fills the visible list.
        insertDao()


        //点击删除选中按钮(checkBox)
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.selectIv -> {
                    val check = (view as AppCompatCheckBox).isChecked
                    // This flips the item's stored flag instead of reading the checkbox state.
                    // Then the select-all box is synced to whether every item is now checked.
                    mAdapter?.data?.get(position)?.mIsChecked = !(mAdapter?.data?.get(position)?.mIsChecked
                                    ?: false)
                    findViewById<AppCompatCheckBox>(R.id.selectAllCk)?.isChecked =
                            mAdapter?.isAllItemsChecked() ?: false
                    setDeletedCount()
                }
            }
        }

        //长按删除整个item
        mAdapter?.setOnItemLongClickListener { adapter, view, position ->
            //长按弹出对话框
            if (!mIsEditMode) {
                // Only the pressed item's key is offered for deletion, wrapped in a single-element
                // list. Returning true consumes the long press.
                showDeleteDialog(arrayListOf<String>().apply { add(mAdapter?.data?.get(position)?.mKey
                        ?: "") })
            }
            true
        }


        mAdapter?.setOnItemClickListener { adapter, view, position ->
            //判断文件是否存在
            val info = mAdapter?.data?.get(position)
            // The row opens only if the file exists, the status is SUCCESS and edit mode is off.
            // If the file is missing but the status is SUCCESS, the task is deleted. Any other
            // state does nothing.
            val file = File(info?.mSavepath, info?.mFilename)
            if (file.exists()) {
                //不是在编辑模式下则可以打开
                if (!mIsEditMode && info?.mStatus == DownLoadInfo.Status.SUCCESS) {
                    val intent = Intent(this@MyDownloadActivity, GoodsDataActivity::class.java).apply {
                        putExtra("download_content_title", info?.mGoodName)
                        putExtra("downloaded_file_path", file.absolutePath)
                        putExtra("is_pdf", info?.suffixIsPDF() as Serializable?)
                    }
                    startActivity(intent)
                }

            } else if (info?.mStatus == DownLoadInfo.Status.SUCCESS) {
                //文件不存在则删除该任务,需要包裹成list
                deleteByKey(arrayListOf<String>().apply { add(info?.mKey ?: "") })
            }

        }
    }




    /***
     * 网络变化时通知列表
    */
    @Subscribe
    fun onNetworkChangeEvent(networkChangeEvent: NetworkChangeEvent){
        val newWork = networkChangeEvent.netType
        // A null netType is ignored, so the adapter keeps its previous network state.
        if(newWork!=null ){
            mAdapter?.setNetError(newWork)
        }

    }

    /**
     * The label is reset to the plain text and then rebuilt from the checked count: 3 checked
     * items give "删除(3)", and 0 leaves it plain.
     */
    private fun setDeletedCount() {
        findViewById<TextView>(R.id.deleteTv)?.text = "删除"
        mAdapter?.data?.let {
            val deletedCount = it.sumBy { info ->
                if (info?.mIsChecked == true) 1 else 0
            }

            if (deletedCount != 0) {
                findViewById<TextView>(R.id.deleteTv)?.text = "删除($deletedCount)"
            }
        }
    }

    private fun insertDao() {
        // The handler is registered before any task starts, so progress and completion callbacks
        // reach this activity.
        RxDownloadManager.getInstance().setUiDownHandler(this)
        RxDownLoadCenter.getInstance(this)
                .loadTaskByKey(SP.getString("flutter.loginPhone", ""))

        // The posted block runs on the current thread's looper after the current call stack
        // returns, so it comes after doLogic finishes.
        Handler().post {

            mFileBean?.let { addTask(it) }

            val allInfo = RxDownLoadCenter.getInstance(this@MyDownloadActivity).getAllInfoWithType("normal")
            //如果查询为空就直接显示空view
            if (allInfo != null && allInfo.size == 0) {
                showEmptyView()
            }

            data.addAll(allInfo)
            //排序
            sort()

            // After sorting, one entry is dropped from the end and its task deleted: 51 entries
            // become 50, and 53 become 52.
            if (allInfo.size > DOWNLOAD_MAX_NUM) {
                //清空最后一条
                RxDownLoadCenter.getInstance(this@MyDownloadActivity)
                        .deleteDownloadedTask(data.last().mKey, true)
                data.removeLast()
            }

            mAdapter?.replaceData(data)
        }
    }

    private fun showEmptyView(){
        mAdapter?.setEmptyView(getEmptyView())
        //隐藏编辑
        setRightText("")

    }

    private fun getEmptyView(): EmptyView {
        val emptyView = EmptyView(this)
        // 数据为空展示的Icon
        emptyView.setEmptyIcon(R.mipmap.icon_search_empty)
        // 数据为空展示的提示语
        emptyView.setEmptyTip(R.string.noContent)
        // 设置空View背景
        emptyView.setBackground(R.color.color_edf0f2)
        return emptyView
    }

    private fun addTask(fileBean: FileBean) {
        // The saved file name is the goods name plus "." plus the suffix, so "manual" and "pdf"
        // give "manual.pdf". goodName keeps the bare name for the title passed to
        // GoodsDataActivity.
        Download.Builder()
                .userId(SP.getString("flutter.loginPhone", ""))
                .url(fileBean.dataDownloadUrl)   //下载地址
                .name(fileBean.dataDownloadName + "." + fileBean.fileSuffix)
                .goodName(fileBean.dataDownloadName)
                .setFileSize(fileBean.fileSizeByte)
                .fileSizeDes(fileBean.fileSize)
                .priority(Priority.HIGH)
                .isImplicit(false)
                .channel(3000)
                .client(DLClientFactory.createClient("normal", this))  //创建
                .build(this)
                .start()   //开启下载
    }




    /**
     * A local notice is created for the finished task, and then the whole list is redrawn.
     */
    override fun notifyComplete(info: DownLoadInfo) {
        createAppLocalNotice(info)
        mAdapter?.notifyDataSetChanged()
    }

    override fun notifyRefresh() {
    }

    /**
     * Only the first row whose key matches is updated, and only when its view holder is currently
     * on screen. The loop returns after the first match either way.
     */
    override fun notifyRefresh(info: DownLoadInfo?) {
        mAdapter?.data?.forEachIndexed { index, downLoadInfo ->
            if (downLoadInfo?.mKey == info?.mKey) {
                val holder = findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(index)
                if (holder != null && holder is BaseViewHolder) {
                    // The progress bar receives the raw downloaded byte count converted to Int.
                    holder.itemView?.findViewById<ProgressBar>(R.id.progressBar)?.progress = (downLoadInfo?.mDownloadedbytes
                            ?: 0L).toInt()
                    // Integer percentage, truncated: 512000 of 1024000 bytes gives 50%, and 999 of
                    // 1000 gives 99%. A total of 0 shows 0% instead of dividing.
                    val percent = if ((downLoadInfo?.mTotalbytes ?: 0L) != 0L) (downLoadInfo?.mDownloadedbytes ?: 0L) * 100 / (downLoadInfo?.mTotalbytes ?: 1L) else 0L
                    holder.itemView?.findViewById<TextView>(R.id.downloadPercentageTv)?.text = "$percent%"
                }
                return
            }
        }
    }

    override fun notifyNewTask(info: DownLoadInfo?) {
        // Each new task triggers a full reload from the download center.
        loadData()
    }

    private fun loadData() {
        // `data` is rebuilt from scratch here. If no tasks remain, edit mode is reset and the
        // empty view is shown before the adapter gets the list.
        Handler().post {
            val infos = RxDownLoadCenter.getInstance(this@MyDownloadActivity).getAllInfoWithType("normal")

            data.clear()
            data.addAll(infos)
            sort()
            if(infos?.size==0){
                initState()
                showEmptyView()
            }

            mAdapter?.replaceData(data)
        }

    }

    private fun sort() {
        // The order comes from DownLoadInfo's own compareTo, which ArrayList.sort requires.
        data.sort()
    }


    private fun deleteItems() {
        val deletedItemList = mAdapter?.getDeletedItemList()
        // With nothing selected only a toast appears; otherwise the selected keys go to the
        // confirm dialog.
        if (deletedItemList?.size == 0) {
            ToastUtils.showShort("您还没有选择资料")
        } else {
            showDeleteDialog(deletedItemList)
        }
    }

    /**
     * @param keys 需要删除的list
     */
    private fun showDeleteDialog(keys: List<String?>?) {
        // Deletion happens only when the user confirms. Confirming also resets the delete label to
        // its uncounted text.
        XDialog(this@MyDownloadActivity)
                .setTitle("确定删除?")
                .setEnterTextColor(ColorUtils.getColor(R.color.c_e64545))
                .setEnterText("删除")
                .setListener(object : DialogListener {
                    override fun doEnter(view: Dialog) {
                        deleteByKey(keys)
                        findViewById<TextView>(R.id.deleteTv)?.text = "删除"
                    }
                }).build()
    }

    private fun deleteByKey(keys: List<String?>?) {
        // The tasks are cancelled first and then the list is reloaded, so the deleted rows
        // disappear.
        RxDownLoadCenter.getInstance(this).cancelTasks(keys, true)
        loadData()
    }

    /**
     * 初始化列表状态
     */
    private fun initState() {
        // This leaves edit mode in both the activity and the adapter and hides the bottom bar;
        // loadData calls it when the list becomes empty.
        setRightText("编辑")
        mIsEditMode = false
        mAdapter?.mIsInEditMode = false
        findViewById<LinearLayout>(R.id.bottomLl)?.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clearing the handler stops download callbacks from reaching this destroyed activity.
        RxDownloadManager.getInstance().setUiDownHandler(null)
    }


}
