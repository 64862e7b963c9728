// Stand-in for the Gensee SDK (com.gensee.taskret.OnTaskRet): the answer to an asynchronous SDK call.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean ret, int id, String desc);
}
