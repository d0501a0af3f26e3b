/*
 * Opens a one-to-one customer-service chat: it gets an IM identity for the current app user or
 * anonymous visitor, logs it in through TUIKit, looks up the assigned consultant and then hosts a
 * ChatFragment. onCreate and onNewIntent call imUserLogin, which either signs a new IM user
 * (imUserSign, then tencentLogin) or reuses the stored one. Both paths fetch consultant, heartbeat
 * and keyword data in chained async callbacks and end in chat(), which builds the fragment. A
 * java.util.Timer then repeats the heartbeat, which can post blacklist events, insert evaluation
 * prompts or switch the salesperson and run the login again. Login token changes seen in onResume
 * or returned through onActivityResult restart the activity so the chat belongs to the current
 * user.
 */
package com.cynolia.android.tencent.qcloud.tim.demo.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solledex.util.SP;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.KeywordsData;
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImCustomMessageType;
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.VdChatData;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.cynolia.android.R;
import com.cynolia.android.base.BaseApp;
import com.cynolia.android.config.VDConfig;
import com.cynolia.android.dialog.CommonDialogNew;
import com.cynolia.android.eventbus.ImEvaluateEvent;
import com.cynolia.android.eventbus.ImUserBlackEvent;
import com.cynolia.android.net.request.ImConsultantGetRequest;
import com.cynolia.android.net.request.ImEntranceLogRequest;
import com.cynolia.android.net.request.ImExistEvaluateRequest;
import com.cynolia.android.net.request.ImHeartbeatIntervalRequest;
import com.cynolia.android.net.request.ImHeartbeatRequest;
import com.cynolia.android.net.request.ImKeywordsRequest;
import com.cynolia.android.net.request.ImUserSignRequest;
import com.cynolia.android.net.request.ImUserStatusRequest;
import com.cynolia.android.net.request.ImVisitorRequest;
import com.cynolia.android.net.response.ImConsultantGetResponse;
import com.cynolia.android.net.response.ImEntranceLogResponse;
import com.cynolia.android.net.response.ImExistEvaluateResponse;
import com.cynolia.android.net.response.ImHeartbeatIntervalResponse;
import com.cynolia.android.net.response.ImHeartbeatResponse;
import com.cynolia.android.net.response.ImKeywordsData;
import com.cynolia.android.net.response.ImKeywordsResponse;
import com.cynolia.android.net.response.ImUserSignResponse;
import com.cynolia.android.net.response.ImUserStatusData;
import com.cynolia.android.net.response.ImUserStatusResponse;
import com.cynolia.android.net.response.ImVisitorResponse;
import com.cynolia.android.net.response.UserCore;
import com.cynolia.android.net.tool.BaseCallback;
import com.cynolia.android.tencent.qcloud.tim.demo.BaseActivity;
import com.cynolia.android.tencent.qcloud.tim.demo.bean.ImUserBean;
import com.cynolia.android.tencent.qcloud.tim.demo.helper.VdEvaluateMessage;
import com.cynolia.android.tencent.qcloud.tim.demo.login.UserInfo;
import com.cynolia.android.tencent.qcloud.tim.demo.thirdpush.OfflineMessageDispatcher;
import com.cynolia.android.tencent.qcloud.tim.demo.thirdpush.ThirdPushTokenMgr;
import com.cynolia.android.tencent.qcloud.tim.demo.utils.DemoLog;
import com.cynolia.android.ui.dialog.EvaluateDialog;
import com.cynolia.android.util.DialogManager;
import com.cynolia.android.util.im.ImUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends BaseActivity {

    private static final String TAG = ChatActivity.class.getSimpleName();
    private ChatInfo mChatInfo;
    private ChatFragment mChatFragment;
    /**
     * Shared by every heartbeat schedule of this instance; onStop cancels it, and a cancelled
     * Timer accepts no further tasks, which is why mTimerIsCanceled guards each schedule call.
     */
    private Timer timer=new Timer();
    /**
     * Holds the scheduled heartbeat; null means none is running, and both login paths only start a
     * heartbeat when it is null, so a salesperson switch nulls it before logging in again.
     */
    private TimerTask heartBeatTask;
    private String skuNo;
    private String skuInformation;
    /**
     * Null when the launching intent had no skuSource extra (read as -1 in onCreate); the entrance
     * log after a fresh sign-in is only sent when this is positive.
     */
    private Integer skuSource;
    private String appUserLoginFlag;
    private Integer fromSource=10;
    public boolean hasSendProduct = false;
    /**
     * Static so other classes can read the entrance name of the open chat; it is reset in
     * onDestroy, and a later ChatActivity overwrites it in onCreate.
     */
    public static String mPageFrom;
    /**
     * Set once in onStop and never reset; besides blocking timer scheduling, it stops the visitor
     * dialog from being shown once the activity has stopped.
     */
    private boolean mTimerIsCanceled=false;
    /**
     * JSON form of the optional im_entrance_track_data extra, sent with the entrance log; empty
     * when the extra is absent.
     */
    public static String mTrackData = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled here; any other result is ignored after the superclass
        // sees it.
        if (requestCode != 1){
            return;
        }
        if (resultCode == Activity.RESULT_OK){
            if (data != null && data.getExtras() != null){
                // A missing isLogin key reads as false, so only an explicit successful login
                // restarts the chat.
                boolean isLoginSuccess = data.getExtras().getBoolean("isLogin");
                if (isLoginSuccess){
                    finish();
                    // The stored account IM user is removed before relaunch, so the relaunched
                    // chat does not keep the previous account's saved IM identity and salesperson;
                    // the new instance reads the new token in onCreate.
                    SP.INSTANCE.deleteKey("account_imUser");
                    ActivityUtils.startActivity(new Intent(BaseApp.Companion.obtain(), ChatActivity.class));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static entrance data so a later chat that passes no entrance extras does not
        // report this chat's values.
        mPageFrom = "";
        mTrackData = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate and before any request, because imUserLogin and
        // its callbacks use skuNo, fromSource, skuSource and mPageFrom.
        skuNo=getIntent().getStringExtra("goods_id");
        skuSource=getIntent().getIntExtra("skuSource",-1);
        fromSource=getIntent().getIntExtra("im_entrance",10);
        mPageFrom=getIntent().getStringExtra("im_entrance_name");

        // The extra is serialized with Gson as given; when absent, mTrackData keeps its previous
        // static value, which onDestroy resets to empty.
        if (getIntent().hasExtra("im_entrance_track_data")) {
            mTrackData = new Gson().toJson(getIntent().getSerializableExtra("im_entrance_track_data"));
        }

        // getIntExtra returns the default -1 when the extra is missing, so -1 is treated as "no
        // source" and turned into null.
        if(skuSource.equals(-1)){
            skuSource=null;
        }
        skuInformation=getIntent().getStringExtra("skuInformation");
        // Registered here as well as in onStart; onStart checks isRegistered first because
        // EventBus throws when the same subscriber registers twice.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        imUserLogin();

        // The token is captured after login has started; onResume compares against it to detect
        // that the user logged in or switched accounts while this chat was open.
        appUserLoginFlag = SP.INSTANCE.getString("flutter.token");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        DemoLog.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // A new intent reruns the whole login flow, but the fields read from extras in onCreate
        // keep their old values.
        imUserLogin();
    }

    @Override
    protected void onResume() {
        DemoLog.i(TAG, "onResume");
        super.onResume();

        // If the stored token is set and differs from the one seen in onCreate, the chat is closed
        // and a fresh ChatActivity is started so the IM identity matches the newly logged-in user.
        String currentLoginFlag = SP.INSTANCE.getString("flutter.token");
        if (currentLoginFlag != "" && !currentLoginFlag.equals(appUserLoginFlag)){//当前登录状态token值同当前页面不一致 (用户重新登录)
            finish();//关闭IM
            ActivityUtils.startActivity(new Intent(BaseApp.Companion.obtain(), ChatActivity.class));//打开IM以确保用户为当前登录用户
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-registers after a stop/start cycle, because onStop unregisters; without this the
        // activity would miss ImEvaluateEvent after returning to the foreground.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling the Timer discards all scheduled heartbeats; it cannot be rescheduled
        // afterwards, so the flag below is set to keep executeTimerTask from calling schedule on
        // it.
        timer.cancel();
        mTimerIsCanceled = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Asks the server for the customer heartbeat interval and, when one is given, schedules a
     * repeating task that reports this IM user and salesperson and reacts to the server's reply.
     * The first run is delayed 5 seconds; an interval of 30 gives a period of 30 × 1000 = 30000
     * ms.
     */
    private void executeTimerTask(String imUserId,String salerImUserId) {
        ImHeartbeatIntervalRequest heartbeatIntervalRequest=new ImHeartbeatIntervalRequest();
        heartbeatIntervalRequest.requestAsync(null, new BaseCallback<ImHeartbeatIntervalResponse>() {
            @Override
            public void onSuccess(ImHeartbeatIntervalResponse response, UserCore headers) {
                Integer customerTimeInterval = response.getData().getCustomerTimeInterval();
                // A null or -1 interval means no heartbeat is scheduled, and heartBeatTask stays
                // unchanged.
                if (customerTimeInterval == null || customerTimeInterval == -1) {
                    return;
                }
                // Runs on the Timer's background thread, so each run fires its own async heartbeat
                // request and returns without waiting for it.
                heartBeatTask=new TimerTask() {
                    @Override
                    public void run() {
                        new ImHeartbeatRequest().requestAsync(new ImHeartbeatRequest.Param(imUserId, 2,salerImUserId), new BaseCallback<ImHeartbeatResponse>() {
                            @Override
                            public void onSuccess(ImHeartbeatResponse response, UserCore headers) {
                                if (response.getData() == null) {
                                    return;
                                }
                                //黑名单标记
                                if(response.getData().getBlackFlag()!=null){
                                    // The blacklist flag is handed to subscribers through EventBus
                                    // instead of being applied here.
                                    EventBus.getDefault().post(new ImUserBlackEvent(response.getData().getBlackFlag()));
                                }
                                //本次对话评价
                                if(response.getData().getEvaluateId()!=null){
                                    Gson gson = new Gson();
                                    VdEvaluateMessage evaluateMessage=new VdEvaluateMessage();
                                    evaluateMessage.setEvaluateId(response.getData().getEvaluateId());
                                    // The evaluation id is wrapped in a VdEvaluateMessage JSON
                                    // body and shown as a custom message that is only inserted
                                    // locally, not sent to the other party.
                                    MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(gson.toJson( evaluateMessage));
                                    // Marked as not from self so the prompt is displayed on the
                                    // consultant's side of the conversation.
                                    messageInfo.setSelf(false);
                                    // The chat layout is found through the fragment's host
                                    // activity, so this depends on mChatFragment having been
                                    // created by chat() before a heartbeat reply carries an
                                    // evaluation id.
                                    ChatLayout chatLayout=mChatFragment.getActivity().findViewById(R.id.chat_layout);
                                    chatLayout.getChatManager().sendLocalMessage(messageInfo);
                                }
                                //切换销售
                                if(response.getData().getCustomerToSalerImUserId()!=null){
                                    // The new salesperson is written into the stored IM user; the
                                    // key is chosen by whether an app token exists, with
                                    // visitor_imUser for anonymous users and account_imUser for
                                    // logged-in ones, matching how tencentLogin saves it.
                                    ImUserBean imUser=ImUtil.INSTANCE.getImUser();
                                    imUser.setSalerImUserId(response.getData().getCustomerToSalerImUserId());
                                    imUser.setSalerImUserName(response.getData().getCustomerToSalerImUserName());
                                    String appToken = SP.INSTANCE.getString("flutter.token");
                                    if (appToken == null || "".equals(appToken)) {
                                        SP.INSTANCE.save("visitor_imUser", GsonUtils.toJson(imUser));
                                    }else {
                                        SP.INSTANCE.save("account_imUser", GsonUtils.toJson(imUser));

                                    }
                                    // The current heartbeat is stopped and cleared so the login
                                    // below sees heartBeatTask as null and schedules a heartbeat
                                    // for the new salesperson.
                                    if (heartBeatTask != null) {
                                        heartBeatTask.cancel();
                                        heartBeatTask = null;
                                    }
                                    // Rerunning login rebuilds the chat for the switched
                                    // salesperson, using the IM user just saved.
                                    imUserLogin();
                                }

                            }
                        });
                        // Each heartbeat tick also refreshes the salesperson's online status,
                        // independent of the heartbeat reply.
                        getImServeUserStatus();
                    }
                };
                if (!mTimerIsCanceled) {
                    // The period is in milliseconds, hence the multiplication by 1000 of the
                    // interval in seconds.
                    timer.schedule(heartBeatTask, 5000, customerTimeInterval*1000);
                }

            }
        });
    }

    /**
     * Queries the online status of the stored salesperson and saves the first result's flag as an
     * int under im_serve_status; it does nothing when there is no stored IM user or salesperson
     * id.
     */
    private void getImServeUserStatus(){
        ImUserStatusRequest imUserStatusRequest = new ImUserStatusRequest();
        List<String> ids = new ArrayList<>();
        if (ImUtil.INSTANCE.getImUser() == null || ImUtil.INSTANCE.getImUser().getSalerImUserId() == null){
            return;
        }
        ids.add(ImUtil.INSTANCE.getImUser().getSalerImUserId());
        if (CollectionUtils.isEmpty(ids)){
            return;
        }
        imUserStatusRequest.requestAsync(new ImUserStatusRequest.Param(ids), new BaseCallback<ImUserStatusResponse>() {
            @Override
            public void onSuccess(ImUserStatusResponse response, UserCore headers) {
                List<ImUserStatusData> imUserStatusData = response.getData();
                // Only the first entry is read because the request carries a single id.
                if (imUserStatusData == null || imUserStatusData.size() == 0){
                    return;
                }
                ImUserStatusData data = imUserStatusData.get(0);
                if (data.getImOnlineFlag() != null){
                    SP.INSTANCE.save("im_serve_status",data.getImOnlineFlag().intValue());
                }
            }
        });
    }

    /**
     * Decides how to get a usable IM session: with no stored IM user, or when the IM SDK login
     * status is not 1, it signs a new IM user (by phone for a logged-in app user, by visitor id
     * otherwise); with both present it reuses the stored user and goes straight to consultant
     * lookup, heartbeat, keywords and chat.
     */
    private void imUserLogin() {
        ImUserBean imUserBean=ImUtil.INSTANCE.getImUser();
        //以前没有im
        if(null==imUserBean||V2TIMManager.getInstance().getLoginStatus()!=1){
            String phone = SP.INSTANCE.getString("flutter.loginPhone");
            String appToken = SP.INSTANCE.getString("flutter.token");
            //用户已登陆
            if(null!=appToken && !"".equals(appToken)){
                imUserSign(new ImUserSignRequest.Param(phone,2,1,"",3,mPageFrom));
            } else {
                //用户是匿名游客
                String anonImUserIdFlag = SP.INSTANCE.getString("visitor_id");
                // The visitor id is created once and kept in preferences, so later chats reuse the
                // same anonymous identity.
                if(StringUtils.isEmpty(anonImUserIdFlag)){
                    ImVisitorRequest visitorRequest=new ImVisitorRequest();
                    visitorRequest.requestAsync(new ImVisitorRequest.Param(1), new BaseCallback<ImVisitorResponse>() {
                        @Override
                        public void onSuccess(ImVisitorResponse response, UserCore headers) {
                            String visitorId=response.getData().getVisitorId();
                            // Saved before signing, so a second imUserLogin run does not request
                            // another visitor id.
                            SP.INSTANCE.save("visitor_id", visitorId);
                            ImUserSignRequest.Param param=new ImUserSignRequest.Param("",2,0,visitorId,3,mPageFrom);
                            imUserSign(param);
                        }
                    });
                } else {
                    imUserSign(new ImUserSignRequest.Param("",2,0,anonImUserIdFlag,3,mPageFrom));
                }
            }
        } else {
            //以前有im,只需获取im客服人员信息，对话即可
            ChatInfo chatInfo = new ChatInfo();

            // Filled by the heartbeat (blacklist flag) and keyword callbacks below and attached to
            // chatInfo before chat() is called; this request passes false to BaseCallback, and
            // business errors are handled by the override below.
            VdChatData vdChatData = new VdChatData();
            //获取客服人员信息
            new ImConsultantGetRequest().requestAsync(new ImConsultantGetRequest.Param( imUserBean.getImUserId(),1),new BaseCallback<ImConsultantGetResponse>(false) {
                @Override
                public void onBusinessException(BaseCallback.Exception e, ImConsultantGetResponse response) {
                    // On a business error the server's message is shown in a dialog; the cancel
                    // button closes the chat and the other button dials the configured service
                    // number.
                    super.onBusinessException(e, response);
                    new CommonDialogNew.Builder(ChatActivity.this).setMessage(response.getMessage())
                            .setPositiveButton("取消").setNegativeButton("联系客服")
                            .setMessageGravity(17).setDialogBg(R.drawable.bg_fff_solid_24_radius)
                            .setPositiveButtonTextColor(R.color.color_fff)
                            .setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PhoneUtils.dial(VDConfig.INSTANCE.getSERVICE_NUMBER());
                                }
                            }).setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setDialogBg(R.drawable.bg_fff_solid_16_radius).create().show();
                }

                @Override
                public void onSuccess(ImConsultantGetResponse response, UserCore headers) {
                    // A one-element array lets the nested heartbeat callback replace the name,
                    // since anonymous classes can only capture effectively final locals. For
                    // example, rolesName "Advisor" and erpUserCnName "Li" give the display name
                    // "AdvisorLi".
                    String[] chatSalerUserName = {response.getData().getRolesName() + response.getData().getErpUserCnName()};
                    chatInfo.setType(1);
                    chatInfo.setId(response.getData().getImUserId());
                    chatInfo.setChatName(chatSalerUserName[0] +"正在为您服务");
                    chatInfo.setAvatarUrl(response.getData().getHeadPicture());
                    //从心跳获取黑名单标记
                    new ImHeartbeatRequest().requestAsync(new ImHeartbeatRequest.Param( imUserBean.getImUserId(), 2,imUserBean.getSalerImUserId()), new BaseCallback<ImHeartbeatResponse>() {
                        @Override
                        public void onSuccess(ImHeartbeatResponse response, UserCore headers) {
                            if (response.getData() == null) {
                                return;
                            }
                            // The first heartbeat here runs only to get the blacklist flag and any
                            // salesperson switch before the chat opens.
                            vdChatData.setBlackFlag(response.getData().getBlackFlag());
                            //切换销售
                            if(response.getData().getCustomerToSalerImUserId()!=null){
                                //用户id
                                chatInfo.setId(response.getData().getCustomerToSalerImUserId());
                                // On a switch, the chat target and title move to the new
                                // salesperson, and the stored name becomes just that salesperson's
                                // name without the role prefix.
                                chatInfo.setChatName(response.getData().getCustomerToSalerImUserName()+"正在为您服务");
                                chatSalerUserName[0] =response.getData().getCustomerToSalerImUserName();
                            }

                            // The stored IM user is updated with the final salesperson id and
                            // name, under the visitor or account key depending on whether an app
                            // token exists.
                            ImUserBean imUser=ImUtil.INSTANCE.getImUser();
                            //用户id
                            imUser.setSalerImUserId(chatInfo.getId());
                            //用户名
                            imUser.setSalerImUserName(chatSalerUserName[0]);
                            String appToken = SP.INSTANCE.getString("flutter.token");
                            if (appToken == null || "".equals(appToken)) {
                                SP.INSTANCE.save("visitor_imUser", GsonUtils.toJson(imUser));
                            }else {
                                SP.INSTANCE.save("account_imUser", GsonUtils.toJson(imUser));
                            }

                            //获取关键词信息
                            new ImKeywordsRequest().requestAsync(new ImKeywordsRequest.Param(1, 3), new BaseCallback<ImKeywordsResponse>() {
                                @Override
                                public void onSuccess(ImKeywordsResponse response, UserCore headers) {
                                    // Opening the chat is nested inside this callback, so in this
                                    // path the chat, heartbeat and entrance log only happen when
                                    // the keyword list is non-empty.
                                    ArrayList<ImKeywordsData> keywordsDataList = response.getData();
                                    if (CollectionUtils.isNotEmpty(keywordsDataList)) {
                                        List<KeywordsData> keywordsData = new ArrayList<>();
                                        for (ImKeywordsData keywordObject : keywordsDataList) {
                                            keywordsData.add(new KeywordsData(
                                                    keywordObject.getKeyWordsId(),
                                                    keywordObject.getKeyWordsName(),
                                                    keywordObject.getKeyWordsLink(),
                                                    keywordObject.getKeyWordsContent(),
                                                    keywordObject.getKeyWordsType()));
                                        }
                                        // Keyword DTOs from the server are copied one-to-one into
                                        // the UI kit's KeywordsData type with the same five
                                        // fields.
                                        vdChatData.setKeywordsDataList(keywordsData);

                                        chatInfo.setVdChatData(vdChatData);
                                        Intent intent=new Intent();
                                        intent.putExtra("chatInfo", chatInfo);
                                        //执行心跳
                                        if (heartBeatTask==null){
                                            // Starts the repeating heartbeat only if none is
                                            // running, so reruns of imUserLogin do not stack tasks
                                            // on the Timer.
                                            executeTimerTask(imUser.getImUserId(),chatInfo.getId());
                                        }

                                        //记录IM入口日志
                                        ImEntranceLogRequest imEntranceLogRequest=new ImEntranceLogRequest( mPageFrom);
                                        // Unlike the fresh sign-in path, this entrance log is sent
                                        // whether or not skuSource is set; the response is
                                        // ignored.
                                        imEntranceLogRequest.requestAsync(new ImEntranceLogRequest.Param(
                                                imUser.getImUserId(),
                                                1,skuSource,skuInformation,2, mTrackData, mPageFrom, DeviceUtils.getUniqueDeviceId()), new BaseCallback<ImEntranceLogResponse>() {

                                            @Override
                                            public void onSuccess(ImEntranceLogResponse response, UserCore headers) {
                                            }
                                        });
                                        boolean sendProduct = true;
                                        // For an anonymous user with the saved
                                        // visitor_enquiry_flag equal to 1, a visitor dialog is
                                        // shown instead of sending the product to the chat, unless
                                        // the activity has already stopped.
                                        if (SP.INSTANCE.getInt("visitor_enquiry_flag") == 1 && TextUtils.isEmpty(appToken)){
                                            if (!mTimerIsCanceled) {
                                                sendProduct = false;
                                                DialogManager.INSTANCE.showChatVisitorDialog(skuNo, fromSource, getSupportFragmentManager());
                                            }
                                        }
                                        // The chatInfo extra travels through this Intent so chat()
                                        // can read it from the bundle like a launching intent.
                                        chat(intent, sendProduct);
                                    }

                                }
                            });

                        }
                    });

                }

            });
        }
    }

    /**
     * Requests IM credentials for the given param, decides whether the visitor dialog replaces
     * sending the product, and passes the user id and signature to tencentLogin.
     */
    private void imUserSign(ImUserSignRequest.Param param) {
        ImUserSignRequest imUserSignRequest = new ImUserSignRequest();
        imUserSignRequest.requestAsync(param, new BaseCallback<ImUserSignResponse>() {
            @Override
            public void onSuccess(ImUserSignResponse response, UserCore headers) {
                Integer visitorEnquiryFlag = response.getData().getVisitorEnquiryFlag();
                // The visitor dialog is only used when the param carries a visitor id, the
                // server's visitorEnquiryFlag is 1 and the activity has not stopped; a logged-in
                // user always sends the product.
                boolean sendProduct = true;
                //非登陆用户验证
                if (!TextUtils.isEmpty(param.getVisitorId()) && visitorEnquiryFlag != null && visitorEnquiryFlag == 1
                        && !mTimerIsCanceled){
                    sendProduct = false;
                    DialogManager.INSTANCE.showChatVisitorDialog(skuNo, fromSource, getSupportFragmentManager());
                }
                // The login flag from the param is passed through so tencentLogin can pick the
                // preference key for saving the IM user.
                tencentLogin(response.getData().getImUserId(), response.getData().getImUserSign(), param.getLoginFlag(), sendProduct);
            }
        });
    }

    /**
     * Logs into the IM SDK and, on success, builds the chat target from the consultant lookup and
     * a first heartbeat, opens the chat, saves the IM user, starts the repeating heartbeat,
     * registers the push token and logs the entrance.
     */
    private void tencentLogin(String imUserId, String imUserSign, Integer loginFlag, boolean sendProduct) {
        TUIKit.login(imUserId, imUserSign, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                ChatInfo chatInfo = new ChatInfo();
                VdChatData vdChatData = new VdChatData();
                // The keyword request runs alongside the consultant request and writes into the
                // same VdChatData object that is later attached to chatInfo.
                new ImKeywordsRequest().requestAsync(new ImKeywordsRequest.Param(1, 3), new BaseCallback<ImKeywordsResponse>() {
                    @Override
                    public void onSuccess(ImKeywordsResponse response, UserCore headers) {
                        ArrayList<ImKeywordsData> keywordsDataList = response.getData();
                        if (CollectionUtils.isNotEmpty(keywordsDataList)) {
                            List<KeywordsData> keywordsData = new ArrayList<>();
                            for (ImKeywordsData keywordObject : keywordsDataList) {
                                keywordsData.add(new KeywordsData(
                                        keywordObject.getKeyWordsId(),
                                        keywordObject.getKeyWordsName(),
                                        keywordObject.getKeyWordsLink(),
                                        keywordObject.getKeyWordsContent(),
                                        keywordObject.getKeyWordsType()));
                            }
                            vdChatData.setKeywordsDataList(keywordsData);
                        }
                    }
                });
                new ImConsultantGetRequest().requestAsync(new ImConsultantGetRequest.Param( imUserId,1),new BaseCallback<ImConsultantGetResponse>(false) {
                    @Override
                    public void onBusinessException(BaseCallback.Exception e, ImConsultantGetResponse response) {
                        super.onBusinessException(e, response);
                        new CommonDialogNew.Builder(ChatActivity.this).setMessage(response.getMessage())
                                .setPositiveButton("取消").setNegativeButton("联系客服")
                                .setMessageGravity(17).setDialogBg(R.drawable.bg_fff_solid_24_radius)
                                .setPositiveButtonTextColor(R.color.color_fff)
                                .setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Here the contact button closes the chat before dialing,
                                        // while the cancel button only closes it.
                                        finish();
                                        PhoneUtils.dial(VDConfig.INSTANCE.getSERVICE_NUMBER());
                                    }
                                }).setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setDialogBg(R.drawable.bg_fff_solid_16_radius).create().show();
                    }

                    @Override
                    public void onSuccess(ImConsultantGetResponse response, UserCore headers) {
                        // Role name and staff name are joined without a separator to form the
                        // display name, which is also saved as the salesperson name below.
                        String chatSalerUserName = response.getData().getRolesName() + response.getData().getErpUserCnName();
                        chatInfo.setType(1);
                        chatInfo.setId(response.getData().getImUserId());
                        chatInfo.setChatName(chatSalerUserName +"正在为您服务");
                        chatInfo.setAvatarUrl(response.getData().getHeadPicture());
                        // The first heartbeat is sent before the chat opens to read the blacklist
                        // flag and any salesperson switch; a reply without data stops the flow, so
                        // the chat is not opened.
                        new ImHeartbeatRequest().requestAsync(new ImHeartbeatRequest.Param( imUserId, 2,chatInfo.getId()), new BaseCallback<ImHeartbeatResponse>() {
                            @Override
                            public void onSuccess(ImHeartbeatResponse response, UserCore headers) {
                                if (response.getData() == null) {
                                    return;
                                }
                                //黑名单标记
                                vdChatData.setBlackFlag(response.getData().getBlackFlag());
                                chatInfo.setVdChatData(vdChatData);

                                //切换销售
                                if(!StringUtils.isEmpty(response.getData().getCustomerToSalerImUserId())){
                                    //用户id
                                    chatInfo.setId(response.getData().getCustomerToSalerImUserId());
                                    // A switch changes the chat target and title, while the saved
                                    // salesperson name below still comes from the consultant
                                    // lookup.
                                    chatInfo.setChatName(response.getData().getCustomerToSalerImUserName()+"正在为您服务");
                                }

                                Intent intent=new Intent();
                                intent.putExtra("chatInfo", chatInfo);
                                // The chat is opened before the IM user is saved and the heartbeat
                                // started, so the fragment exists before heartbeat replies look up
                                // the chat layout.
                                chat(intent, sendProduct);

                                // The IM user is saved with the final salesperson id, so later
                                // imUserLogin runs can take the reuse path.
                                UserInfo.getInstance().setAutoLogin(true);
                                //保存账号
                                ImUserBean userBean=new ImUserBean(
                                    imUserId,
                                    chatInfo.getId(),
                                    chatSalerUserName,
                                    chatInfo.getAvatarUrl()
                                );
                                //登录用户im登陆
                                if(loginFlag==1){
                                    // A login flag of 1 saves under account_imUser; any other
                                    // value saves under visitor_imUser, the same keys the
                                    // heartbeat uses when a salesperson changes.
                                    SP.INSTANCE.save("account_imUser", GsonUtils.toJson(userBean));
                                //匿名用户im登陆
                                }else{
                                    SP.INSTANCE.save("visitor_imUser", GsonUtils.toJson(userBean));
                                }
                                //执行心跳
                                if (heartBeatTask==null){
                                    // Only one heartbeat is kept; a running task is left as it is.
                                    executeTimerTask(userBean.getImUserId(),chatInfo.getId());
                                }
                                // The device token saved in preferences is handed to the push
                                // manager and then registered with the IM service now that the SDK
                                // is logged in.
                                ThirdPushTokenMgr.getInstance().setThirdPushToken(SP.INSTANCE.getString("device_token"));
                                ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                                getImServeUserStatus();
                                //记录IM入口日志
                                ImEntranceLogRequest imEntranceLogRequest=new ImEntranceLogRequest( mPageFrom);
                                // After a fresh sign-in the entrance is only logged for a positive
                                // skuSource; a null skuSource skips it.
                                if(skuSource!=null&&skuSource>0){
                                    imEntranceLogRequest.requestAsync(new ImEntranceLogRequest.Param(
                                            imUserId,
                                            1,skuSource,skuInformation,2,mTrackData,mPageFrom,DeviceUtils.getUniqueDeviceId()), new BaseCallback<ImEntranceLogResponse>() {

                                        @Override
                                        public void onSuccess(ImEntranceLogResponse response, UserCore headers) {

                                        }
                                    });
                                }

                            }
                        });
                    }

                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Login failure only shows a toast with the SDK message; no chat fragment is
                // created.
                ToastUtils.showShort("服务器异常："+errMsg);
            }
        });
    }

    /**
     * Resolves the chat target, preferring an offline push payload in the intent over the chatInfo
     * extra, and hosts a new ChatFragment when the IM SDK reports it is logged in. sendProduct
     * decides whether the fragment is given the SKU and entry source.
     */
    private void chat(final Intent intent, boolean sendProduct) {
        Bundle bundle = intent.getExtras();
        DemoLog.i(TAG, "bundle: " + bundle + " intent: " + intent);

        // With no extras or no chatInfo the fragment is not created and startSplashActivity is
        // called.
        if (bundle == null) {
            startSplashActivity(null);
            return;
        }

        // An offline push payload overrides the target: its sender and chat type are put back into
        // the bundle as chatInfo so the fragment reads the same key either way.
        OfflineMessageBean entity = OfflineMessageDispatcher.parseOfflineMessage(intent);
        if (entity != null) {
            mChatInfo = new ChatInfo();
            mChatInfo.setType(entity.chatType);
            mChatInfo.setId(entity.sender);
            bundle.putSerializable("chatInfo", mChatInfo);
            DemoLog.i(TAG, "offline mChatInfo: " + mChatInfo);
        } else {
            mChatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
            if (mChatInfo == null) {
                startSplashActivity(null);
                return;
            }
        }

        // The SDK login status is checked again because the chat fragment needs a logged-in
        // session; otherwise the bundle goes to startSplashActivity instead.
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            startSplashActivity(bundle);
        } else {
            mChatFragment = new ChatFragment();
            // Without the SKU the fragment is not given a product, which is how the visitor dialog
            // path avoids sending it.
            if (sendProduct){
                mChatFragment.setSkuNo(skuNo);
                mChatFragment.setFromSource(fromSource);
            }
            mChatFragment.setArguments(bundle);
            // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws if
            // these async callbacks finish after the activity has saved its state.
            getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, mChatFragment).commitAllowingStateLoss();
        }
    }


    /**
     * Only shows a toast; the bundle argument is not read.
     */
    private void startSplashActivity(Bundle bundle) {
        ToastUtils.showShort("去Splash了");
    }

    /**
     * Handles evaluation requests posted on EventBus, on the main thread so dialogs and local
     * messages can be shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEvaluate(ImEvaluateEvent imEvaluateEvent){
        ImExistEvaluateRequest imEvaluateRequest=new ImExistEvaluateRequest();
        ImUserBean imUserBean=ImUtil.INSTANCE.getImUser();
        // Needs a stored IM user with both its own id and a salesperson id; otherwise the event is
        // dropped without a request.
        if (imUserBean==null||imUserBean.getImUserId()==null||imUserBean.getSalerImUserId()==null){
            return;
        }
        imEvaluateRequest.requestAsync(new ImExistEvaluateRequest.Param(1,imUserBean.getImUserId(),imUserBean.getSalerImUserId()), new BaseCallback<ImExistEvaluateResponse>() {
            @Override
            public void onSuccess(ImExistEvaluateResponse response, UserCore headers) {

                // A successful check means no evaluation exists yet, so the dialog opens for the
                // event's evaluation id.
                EvaluateDialog dialog = new EvaluateDialog(0, imEvaluateEvent.getEvaluateId());
                dialog.show(getSupportFragmentManager(), "Evaluate");


            }

            @Override
            public void onBusinessException(BaseCallback.Exception e, ImExistEvaluateResponse response) {
                // Only the already_evaluate code is handled; it inserts a local system message
                // thanking the user instead of opening the dialog, and other business errors show
                // nothing here.
                if ("already_evaluate".equals(response.getCode())) {
                    Gson gson = new Gson();
                    ImCustomMessageType toastImCustomMessageType = new ImCustomMessageType("SYSTEM", "您已提交评价，感谢您的评价，祝您生活愉快");
                    String extra = gson.toJson(toastImCustomMessageType);
                    MessageInfo toastMessageInfo = MessageInfoUtil.buildTextMessage(null);
                    toastMessageInfo.setExtra(extra);
                    // The text message is built with null text; the shown content comes from the
                    // JSON extra together with message type 134.
                    toastMessageInfo.setMsgType(134);
                    C2CChatManagerKit.getInstance().sendLocalMessage(toastMessageInfo);
                }
            }

        });
    }

}
