/*
 * Fetches the current user's chat credentials through RongCloudService and stores them in
 * ToolsPreferences. It then either connects the RongIM client or opens a private chat with the
 * teacher. Both fetches are asynchronous Retrofit callbacks, so the public methods return before
 * anything is saved. skipToChat reads "rong_teacher_id" from preferences, and within this class
 * only changeTeacher writes that key.
 */
package com.alnoria.toefl.module.chat.utils;

import android.content.Context;
import android.util.Log;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.module.personal.model.RongUserInfo;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RongCloudHelper {

    /**
     * Log tag used by connect for its progress messages.
     */
    public static final String TAG = "RongCloudHelper";

    //等待发送
    public static final int SENDSTATUS_WAITING = 0;
    public static final int SENDSTATUS_FAILURE = 2;//发送失败
    public static final int SENDSTATUS_SUCCESS = 1; //发送成功

    /**
     * Only the token is saved on this path, not the teacher fields or rong_teacher_id. An
     * unsuccessful response or a network failure is silently ignored.
     */
    public static void initRongCloud(final Context context) {
        ServiceApi.getInstance()
                .getServiceContract(RongCloudService.class)
                .getRongUserInfo(new Callback<RongUserInfo>() {
                    @Override
                    public void success(RongUserInfo rongUserInfo, Response response) {
                        if (rongUserInfo.isSuccess()) {
                            // The token is persisted before connecting, so it is kept even if
                            // connect throws.
                            ToolsPreferences.setPreferences("rong_cloud_token", rongUserInfo.getRongUserToken());
                            try {
                                connect(rongUserInfo.getRongUserToken());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }


    /***
     * 更换老师
     */
    public static void changeTeacher(final Context context) {
        // Refreshes every chat field in preferences and then opens the chat. An unsuccessful
        // response and a network failure both end in the same not_good_net toast.
        ServiceApi.getInstance()
                .getServiceContract(RongCloudService.class)
                .getRongUserInfo(new Callback<RongUserInfo>() {
                    @Override
                    public void success(RongUserInfo rongUserInfo, Response response) {
                        if (rongUserInfo.isSuccess()) {
                            //1. 保存融云token
                            ToolsPreferences.setPreferences("rong_cloud_token", rongUserInfo.getRongUserToken());
                            //2. 保存融云id
                            ToolsPreferences.setPreferences("rong_user_id", rongUserInfo.getRongUserId());
                            //3.保存老师头像
                            ToolsPreferences.setPreferences("teacher_headimg", rongUserInfo.getTeacherAvatar());
                            //4. 保存当前老师名字
                            ToolsPreferences.setPreferences("teacher_name", rongUserInfo.getTeacherNickname());
                            // Must be written before skipToChat on the next line, because
                            // skipToChat reads the teacher id back from preferences rather than
                            // taking it as an argument.
                            ToolsPreferences.setPreferences("rong_teacher_id", rongUserInfo.getRongTeacherId());
                            RongCloudHelper.skipToChat(context, "");
                        } else {
                            ToastUtil.show(context.getApplicationContext(), context.getString(R.string.not_good_net));

                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtil.show(context.getApplicationContext(), context.getString(R.string.not_good_net));
                    }
                });
    }

    public static void skipToChat(Context context, String sendMessage) {
        // If RongIM has no instance, the call does nothing and gives no feedback.
        if (RongIM.getInstance() != null) {
        RongIM.getInstance().startPrivateChat(context, ToolsPreferences.getPreferences("rong_teacher_id"), sendMessage);   // 打开一个私聊会话
        }
    }

    /**
     * The connection outcome is only logged in the three callbacks, so callers are never told
     * whether it succeeded, and an incorrect token is not retried.
     */
    public static void connect(String token) {
        Log.d(TAG, "connect");
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.d(TAG, "connect  onTokenIncorrect");
                }

                /**
                 * 连接融云成功
                 *
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    Log.d(TAG, "connect  onSuccess");
                }

                /**
                 * 连接融云失败
                 *
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d(TAG, "connect  onError");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
