/*
 * Thin public facade over the FastLoginManager singleton for operator-based quick login and phone
 * number checks. Each method logs start and end and forwards its arguments unchanged. Any
 * exception the manager throws synchronously is caught and reported through the caller's callback
 * as ERR_INNER_EXCEPTION, with the exception message and two nulls. Callers therefore see those
 * failures in onResult rather than as a throw. The public constants give the codes and messages
 * for reading onResult.
 */
package com.dortefen.xxzl.ianus.fastlogin;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.xxzl.ianus.fastlogin.d.IanusLogger;

public class IanusV2 {
    private static final String TAG = "IanusV2";

    /**
     * Level values for the two capabilities. The funcMode arguments below are not checked here and
     * go straight to FastLoginManager.
     */
    public static final int LEVEL_QUIK_LOGIN = 460;
    public static final int LEVEL_PHONE_VERIFY = 470;

    public static final int OP_TYPE_CTC = 1;
    public static final int OP_TYPE_CMC = 2;
    public static final int OP_TYPE_CUC = 3;

    public static final int ERR_SUCC = 0;
    public static final int ERR_GET_CFG_FROM_SRV_FAILED = 1;
    public static final int ERR_UNSPORT_METHOD = 2;
    public static final int ERR_CTC_NO_RESPONSE = 3;
    public static final int ERR_CTC_MISS_ACCESS_CODE = 4;
    public static final int ERR_UNICOM_HANDLE_RESPONSE_FAILED = 5;
    public static final int ERR_CTC_FAILD_HANDLE_RESPONSE = 6;
    public static final int ERR_MOBILE_RESPONSE_HANDLE_FAILD = 7;
    public static final int ERR_MOBILE_NO_RESPONSE = 8;
    public static final int ERR_MOBILE_SDK_EXCEPTION = 9;
    public static final int ERR_PERMATION_DENY = 10;
    public static final int ERR_CTC_SDK_EXCEPTION = 11;
    public static final int ERR_UNICOM_EXCETION = 12;
    public static final int ERR_INIT_EXCEPTION = 13;
    public static final int ERR_UNICOM_RESPONSE_HANDLE_FAILED = 14;
    /**
     * Negative codes are the general failures, and zero is success. ERR_INNER_EXCEPTION is the
     * only code this class reports itself, from its catch blocks.
     */
    public static final int ERR_UNKNOW_OPERATOR = -1;
    public static final int ERR_INNER_EXCEPTION = -2;
    public static final int ERR_CHANEL_DISABLE = -3;


    public static final String MSG_SUCC = "suc";
    public static final String MSG_GET_CFG_FROM_SRV_FAILED = "拉取服务配置失败，请检查网络与服务器是否正常";
    public static final String MSG_CTC_NO_RESPONSE = "电信SDK返回数据为空";
    public static final String MSG_CTC_ERR_ACCESS_TOKEN_NULL = "缺少电信access code，请先预取号";
    public static final String MSG_MOBILE_NO_NET_RESPONSE = "移动SDK返回数据为空";
    public static final String MSG_ERR_UNSPORT_METHOD = "暂不支持该能力";
    public static final String MSG_NO_PERMATION = "运营商SDK权限不足，请检查网络和读取手机状态的权限";

    public void canQuikLogin(final Context context, final String url, final IanusV2CallBack mCallBack, final int funcMode){

        // The end log line is written only if the manager returns without throwing. If it throws,
        // mCallBack must be non-null, or the catch block throws in turn.
        try{
            IanusLogger.log(TAG,"canQuikLogin: start");
            FastLoginManager.getInstance().canQuickLogin(context, url, mCallBack, funcMode);
            IanusLogger.log(TAG,"canQuikLogin: end");
        }catch (Exception ex){
            ex.printStackTrace();
            mCallBack.onResult(ERR_INNER_EXCEPTION, ex.getMessage(),null, null);
        }
    }


    public void quickLogin(final Context context, final String url, final IanusV2CallBack mCallBack, final Bundle requestData, final int funcMode){

        try{
            IanusLogger.log(TAG,"quikLogin: start");
            FastLoginManager.getInstance().quickLogin(context, url, mCallBack,requestData, funcMode);
            IanusLogger.log(TAG,"quikLogin: end");
        }catch (Exception ex){
            ex.printStackTrace();
            mCallBack.onResult(ERR_INNER_EXCEPTION, ex.getMessage(),null, null);
        }
    }

    public void checkPhoneNumber(final Context context, final String phoneNumber,
                                 final IanusV2CallBack mCallBack,
                                 final Bundle requestDataParams, final int funcMode) {

        // Same wrapping as the other two methods: phoneNumber and requestDataParams are passed on
        // without checks.
        try{
            IanusLogger.log(TAG,"checkPhoneNumber: start");
            FastLoginManager.getInstance().checkPhoneNumber(context, phoneNumber, mCallBack, requestDataParams,funcMode);
            IanusLogger.log(TAG,"checkPhoneNumber: end");
        }catch (Exception ex){
            ex.printStackTrace();
            mCallBack.onResult(ERR_INNER_EXCEPTION, ex.getMessage(),null, null);
        }


    }
}
