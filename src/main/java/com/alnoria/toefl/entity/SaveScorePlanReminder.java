/*
 * Reminder response with its own status, message and error fields, since it does not extend
 * ApiResponse.
 */
package com.alnoria.toefl.entity;

import android.text.TextUtils;

import com.alnoria.toefl.view.global.Constant;

import java.io.Serializable;
import java.util.List;

public class SaveScorePlanReminder implements Serializable{

    /**
     * status : 0
     * result : [{"userPlanId":644,"planId":24,"planName":"高分计划1","planTypeId":1,"openDate":691,"currentDateSeq":14,"currentModuleType":3,"progressStatus":1,"percent":64},{"userPlanId":644,"planId":24,"planName":"高分计划2","planTypeId":1,"openDate":601,"currentDateSeq":14,"currentModuleType":3,"progressStatus":1,"percent":64}]
     */
    public String error = Constant.SERVER_WRONG;
    /**
     * 0 means success, and isSuccess() checks only this field.
     */
    public int status;
    public String message;

    public List<SaveScorePlanReminderDetailInfo> result;

    public boolean isSuccess() {
        return status == 0;
    }

    /**
     * Returns message when it has text, otherwise the preset error value. A null or empty message
     * therefore falls back to the default server error.
     */
    public String getErrorMessage() {
        return (!TextUtils.isEmpty(this.message)) ? this.message : this.error;
    }
}
