/*
 * Starts and tracks file and zip downloads through FinalHttp for several study sections, recording
 * state and progress in ToolsPreferences, refreshing shared adapters held in GloableParameters and
 * posting results on EventBus. Queued downloads (downloadRT, downloadBfky, downloadRTNew) keep a
 * running count per type in Constant through addThread/cutThread or their BF variants. When one
 * finishes, fails or cannot start for lack of space, the matching continueDown, continueDownBF or
 * continueDownRT takes the next item from a GloableParameters wait list and calls the download
 * method again. Finished archives are extracted by zipToFile or zipToFilePath, and most handlers
 * are added to GloableParameters.downHttp. Row progress goes to the view holder given by
 * setviewHolder or onEvent, but only when its position equals the one set by setDownLoadPosition,
 * and the instance stays registered with EventBus until finalize runs.
 */
package com.alnoria.toefl.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.baofen.listen.Dictation.DictationListActivity;
import com.alnoria.toefl.database.Recorddownload;
import com.alnoria.toefl.entity.DownEntity;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.exercise.dictation.view.DictationMainActivity;
import com.alnoria.toefl.utils.DecompressionZIP;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.MainActivity;
import com.alnoria.toefl.view.activities.tpo.write.TiankongListAcitvity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class FileDownloadTask {
    /**
     * Name taken from the current URL or path, used as a preference key and as an extraction
     * subfolder. Every download method overwrites it, and callbacks read the field when they fire,
     * not when their own download began.
     */
    private String key;
    /**
     * Only the one-argument constructor creates this client. download(path, filePath, pb, tpoNum,
     * position, callback) and download(Context, path, callback) use it as it stands. The other
     * download methods assign a fresh FinalHttp before each request.
     */
    private FinalHttp fh;
    /**
     * Created by initProgressDg and dismissed only in the callbacks of download(Context, path,
     * callback).
     */
    private ProgressDialog pd;
    private Activity context;
    private String filePath;
    private String fileDownloadUrl;
    /**
     * Percentage from whichever onLoading ran last on this instance; every running download writes
     * to this one field.
     */
    private int myCurrent;
    /**
     * Row index compared against each holder's position before any row view is touched. It starts
     * at -1, so only a holder whose position is -1 matches until setDownLoadPosition is called.
     */
    private int currentDownloadPosition=-1;
    /**
     * Row views updated by downloadDictation; replaced by setviewHolder or by onEvent when the
     * posted holder's position matches.
     */
    private DictationMainActivity.ViewHolder viewHolder ;
    /**
     * Row views updated by downloadTpoWrite, set the same way as viewHolder.
     */
    private TiankongListAcitvity.ViewHolder tiankongviewHolder;
    /**
     * Row views updated by downloadBaoDictation. Whether it is null also decides which dictation
     * queue continueDown drains.
     */
    private DictationListActivity.ViewHolder dictationBaoViewHolder;
    private static String TAG = "FileDownloadTask";
    /**
     * Static, so it is shared by all instances. Only downloadOnLine assigns it and cancelDown
     * reads it. The local variables named handler in the other methods hide it and never reach it.
     */
    private static HttpHandler<File> handler;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     * Registering with EventBus lets the onEvent methods receive posted view holders. The instance
     * stays registered until finalize unregisters it.
     */
    public FileDownloadTask(Context context) {
        this.context = (Activity)context;
        fh = new FinalHttp();
        EventBus.getDefault().register(this);
    }

    /**
     * The boolean is ignored. fh stays null here, so only the methods that build their own
     * FinalHttp can be used on an instance made this way.
     */
    public FileDownloadTask(Context context,boolean b){
        this.context = (Activity)context;
        EventBus.getDefault().register(this);
    }
    public void setMyCurrent(int myCurrent) {
        this.myCurrent = myCurrent;
    }
    public int getMyCurrent() {
        return myCurrent;
    }

    /**
     * Hands the last stored percentage to the callback. The download callbacks call it right after
     * setting myCurrent, so the callback gets the same value a second time.
     */
    public void executePercent(CallBackInterfaceZdy callback){
        callback.callBack(myCurrent);
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public String getFilePath() {
        return filePath;
    }
    public void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
    }

    public String getFileDownloadUrl() {
        return fileDownloadUrl;
    }

    /**
     * 根据路径下载文件
     * @param path String 文件网络路径
     * @param filePath String 下载到本地的文件存放路径
     */
    public void down(String path, final String filePath, final ProgressBar pb, final CallBackInterfaceZdy callback){
        // Example: for "/sdcard/a/lesson12.mp3" the slash and dot positions give key "lesson12".
        // If the path has no dot after its last slash, end is smaller than start+1 and substring
        // throws.
        int start = filePath.lastIndexOf("/");
        int end = filePath.lastIndexOf(".");
        key = filePath.substring(start+1, end);
        fh = new FinalHttp();

        // The null is the request parameters, and true is passed as afinal's resume flag, so an
        // existing partial file at filePath is continued, not replaced.
        final HttpHandler<File> handler =fh.download(path, null, filePath,true,new AjaxCallBack<File>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // When the activity is finishing, nothing is reset and the callback is never told.
                // The preference flag and any partial file stay as they were.
                if(!context.isFinishing()){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Clearing the flag and deleting the partial file keeps a broken
                            // download from counting as present, so the next attempt starts from
                            // scratch.
                            ToolsPreferences.setPreferences(key, false);

                            if (filePath != null) {
                                File finFile = new File(filePath);
                                if (finFile.exists()) {
                                    finFile.delete();
                                }
                            }
                            Toast.makeText(GlobalApplication.getInstance(), "音频下载失败......请检查你的网络", Toast.LENGTH_SHORT).show();
                            // 101 means failure here. Progress values from onLoading top out at
                            // 99, so they never equal this code.
                            callback.callBack(101);
                        }
                    });

                    super.onFailure(t, errorNo, strMsg);
                }
            }

            @Override
            public void onSuccess(File t) {
                // The flag is set on the callback thread and again on the UI thread. No callback
                // is made on success, so callers only see progress up to 99 and this flag.
                ToolsPreferences.setPreferences(key, true);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GlobalApplication.getInstance(), "音频下载成功......", Toast.LENGTH_SHORT).show();
                        ToolsPreferences.setPreferences(key,true);
                    }
                });
                super.onSuccess(t);
            }

            @Override
            public void onLoading(long count, long current) {
                // Scaled to 99, not 100. For example, 50 of 200 bytes gives 50*99.0/200 = 24.75,
                // which the cast truncates to 24.
                myCurrent = (int) ((current * 99.0) / count);
                if(!context.isFinishing()){
                    callback.callBack(myCurrent);
                }
                super.onLoading(count, current);
            }
        });
        // Adding the handler to the shared list is what gives other code access to this request.
        GloableParameters.downHttp.add(handler);
    }
    /**
     * 根据路径下载文件
     * @param path String 文件网络路径
     * @param filePath String 下载到本地的文件存放路径
     */
    public void download(String path, final String filePath, ProgressBar pb,final String tpoNum,final int position,final CallBackInterfaceZdy callback){
        // Builds the preference key from the TPO number, a literal "0" and the 1-based position.
        // For example, tpoNum "5" with position 2 gives "503".
        key = tpoNum+"0"+(position+1);

        // Incremented before the request starts. It is decremented in onFailure, clamped at 0, and
        // in onSuccess, unclamped.
        Constant.threadNum++;
        final HttpHandler<File> handler = fh.download(path, null, filePath, true, new AjaxCallBack<File>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToolsPreferences.setPreferences(key, false);
                if (filePath != null) {
                    File finFile = new File(filePath);
                    if (finFile.exists()) {
                        finFile.delete();
                    }
                }
                // path must already be in tpo_Listen_state. If it is missing, indexOf returns -1
                // and remove(-1) throws before the cleanup below runs.
                Constant.tpo_Listen_state.remove(Constant.tpo_Listen_state.indexOf(path));
                Toast.makeText(GlobalApplication.getInstance(), "音频下载失败......请检查你的网络", Toast.LENGTH_SHORT).show();
                // 101 signals failure and 100 success in this method. Progress values are on a 0
                // to 100 scale.
                callback.callBack(101);
                Constant.threadNum--;
                if (Constant.threadNum < 0) {
                    Constant.threadNum = 0;
                }
                // The base class is called when context is null or the activity is still running.
                // The preference, the file and the counters have already been updated either way.
                if(context==null||!context.isFinishing()){
                    super.onFailure(t, errorNo, strMsg);
                }

            }

            @Override
            public void onSuccess(File t) {
                // Same precondition as in onFailure: path must still be listed in
                // tpo_Listen_state.
                Constant.tpo_Listen_state.remove(Constant.tpo_Listen_state.indexOf(path));
                ToolsPreferences.setPreferences(key, true);
                Toast.makeText(GlobalApplication.getInstance(), "音频下载成功......", Toast.LENGTH_SHORT).show();
                Constant.threadNum--;
                // 100 is also what onLoading produces on the last chunk, so a receiver can see 100
                // once from progress and once from completion.
                callback.callBack(100);
                if(!context.isFinishing()){
                    super.onSuccess(t);
                }
            }

            @Override
            public void onLoading(long count, long current) {

                // Full 0 to 100 scale, so 150 of 300 bytes reports 50. The value goes to the
                // callback directly and then again through executePercent.
                myCurrent = (int) ((current * 100.0) / count);
                callback.callBack(myCurrent);
                setMyCurrent(myCurrent);
                executePercent(callback);
                super.onLoading(count, current);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Resets the reported progress to 0 when the request actually starts. This may
                // come after the 0 that was sent when the download was queued.
                callback.callBack(0);
                setMyCurrent(0);

                executePercent(callback);
            }
        });
        GloableParameters.downHttp.add(handler);
        // Reports 0 as soon as the request is queued, so the row can show a started state before
        // onStart runs.
        callback.callBack(0);
        setMyCurrent(0);
        executePercent(callback);
    }
    /**
     * 根据路径下载文件，已存在时直接回调本地路径
     * @param c Context 上下文
     * @param path String 文件网络路径
     * @param callback CallBackInterfaceZdy 结果回调
     */
    public void download(final Context c, String path, final CallBackInterfaceZdy callback){
        // The local target is the "square" audio folder plus the URL's last segment, slash
        // included. For example, ".../x/a.mp3" yields audioPath + "/a.mp3".
        final String audioPath = FileOperate.createAudioFolder("square");
        int start = path.lastIndexOf("/");
        String lastname = path.substring(start, path.length());
        final String filePath = audioPath + lastname;

        if (filePath != null) {
            File finFile = new File(filePath);
            // A file already at the target is treated as complete. It is returned with code 1 and
            // no network check or request.
            if (finFile.exists()) {
                callback.callBack(1,filePath);
                return;
            }
        }

        // With no network, the method shows a toast and returns without calling the callback.
        boolean aa = NetWork.netIsAvailable(c);
        if(!aa){
            ToastUtil.showToast(c,"当前无网络或者网络不给力，请检查网络或稍候再试");
            return;
        }
        // The dialog cannot be cancelled, so it stays until onSuccess or onFailure dismisses it.
        initProgressDg("正在缓冲音频,请稍候……");
        fh.download(path, null, filePath, true, new AjaxCallBack<File>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // If the activity is finishing, the dialog is not dismissed, the partial file is
                // kept and the callback receives nothing.
                if (!context.isFinishing()) {
                    pd.dismiss();
                    if (filePath != null) {
                        File finFile = new File(filePath);
                        if (finFile.exists()) {
                            finFile.delete();
                        }
                    }
                    Toast.makeText(GlobalApplication.getInstance(), "音频下载失败......请检查你的网络", Toast.LENGTH_SHORT).show();
                    // Code 2 means failure here. Code 1, with the local path, means the file is
                    // ready.
                    callback.callBack(2);
                    super.onFailure(t, errorNo, strMsg);
                }
            }

            @Override
            public void onSuccess(File t) {
                if (!context.isFinishing()) {
                    pd.dismiss();
                    // On success the file path is returned, not the File object from the library.
                    callback.callBack(1,filePath);
                    super.onSuccess(t);
                }
            }
            @Override
            public void onLoading(long count, long current) {

                super.onLoading(count, current);
            }
        });
    }

    private void initProgressDg(String message) {
        // Spinner style with no percentage; the message is fixed for the whole download.
        pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(message);
        pd.show();
    }
    /**
     * Refreshes the list adapter for a download type if it exists: 0, 2, 3, 4, 5 and 6 each map to
     * one adapter. Type 1 and any other value do nothing.
     */
    private void dealDifferentResource(int gId) {
        switch (gId) {
            case 0:
                if (GloableParameters.adapterRetell != null) {
                    GloableParameters.adapterRetell.notifyDataSetChanged();
                }
                break;
            case 2:
                if (GloableParameters.adapterIntegratedWriting != null) {
                    GloableParameters.adapterIntegratedWriting.notifyDataSetChanged();
                }
                break;
            case 3:
                if (GloableParameters.adapter_Zhkypg != null){
                    GloableParameters.adapter_Zhkypg.notifyDataSetChanged();
                }
                break;
            case 4:
                if (GloableParameters.adapter_Zhpg != null) {
                    GloableParameters.adapter_Zhpg.notifyDataSetChanged();
                }
                break;
            case 5:
                if (GloableParameters.adapter_listen != null) {
                    GloableParameters.adapter_listen.notifyDataSetChanged();
                }
                break;
            case 6:
                if(GloableParameters.adapter_Zhkylxpg !=null){
                    GloableParameters.adapter_Zhkylxpg.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 从等待队列中取出下一个任务继续下载
     */
    public void continueDown(int typeall, int group_id, String fileName) {
        // Nothing is dequeued while clickClearCache is true, so a queued item stays queued until a
        // later call comes in with the flag cleared.
        if (GloableParameters.clickClearCache == false) {
            Logger.i(TAG, "等待变成功");
            // typeall picks the wait list. Each branch reads the head entry, removes it, starts it
            // and then removes the finished item's "typeall_group_id" key from onWaitDataAll.
            if (typeall == 0) {
                //复述
                if (GloableParameters.onWaitData_Retell != null) {
                    if (GloableParameters.onWaitData_Retell.size() > 0) {
                        String downFile = GloableParameters.onWaitData_Retell.get(0).getZip_url();
                        int id = GloableParameters.onWaitData_Retell.get(0).getGroup_id();
                        int type = GloableParameters.onWaitData_Retell.get(0).getType();
                        String itemPath = GloableParameters.onWaitData_Retell.get(0).getFilePath();
                        // The head is removed before downloadRT runs, so anything it triggers
                        // synchronously, including another continueDown on the low-space path,
                        // finds the next entry at index 0.
                        GloableParameters.onWaitData_Retell.remove(0);
                        // The type stored in the entry is passed on, not typeall, so the started
                        // download counts against and refreshes whatever type the entry holds.
                        downloadRT(downFile, itemPath, id, fileName, type);
                        if (GloableParameters.onWaitDataAll != null) {
                            // The key uses the finished item's group_id, not the id just started.
                            // For example, finishing group 12 of type 0 removes "0_12".
                            if (GloableParameters.onWaitDataAll.contains(typeall + "_" + group_id)) {
                                GloableParameters.onWaitDataAll.remove(typeall + "_" + group_id);
                            }
                        }
                    }
                }
            }else if (typeall == 1){
                // 听写下载
                if (dictationBaoViewHolder != null) {
                    // The queue depends on this instance's state. With a DictationListActivity
                    // holder set, the Bao queue is used. Without one, onWaitData_Dictation is
                    // used.
                    if (GloableParameters.onWaitData_Dictation_Bao != null) {
                        if (GloableParameters.onWaitData_Dictation_Bao.size() > 0) {
                            String downFile = GloableParameters.onWaitData_Dictation_Bao.get(0).getUrl();
                            int id = GloableParameters.onWaitData_Dictation_Bao.get(0).getUnitId();
                            // The entry gives only its URL and unit id. The target is the shared
                            // dictation folder, type is fixed at 1, and onWaitDataAll is not
                            // touched in this branch.
                            String fileDirectoriesName = FileOperate.createAudioFolder(Constant.DICTATION);
                            GloableParameters.onWaitData_Dictation_Bao.remove(0);
                            downloadRT(downFile, fileDirectoriesName, id,fileName,1);
                        }
                    }
                } else {
                    if (GloableParameters.onWaitData_Dictation != null) {
                        if (GloableParameters.onWaitData_Dictation.size() > 0) {
                            // Same pattern as type 0, reading the zip URL, group id, type and file
                            // path from the head entry.
                            String downFile = GloableParameters.onWaitData_Dictation.get(0).getZip_url();
                            int id = GloableParameters.onWaitData_Dictation.get(0).getGroup_id();
                            int type = GloableParameters.onWaitData_Dictation.get(0).getType();
                            String itemPath = GloableParameters.onWaitData_Dictation.get(0).getFilePath();
                            GloableParameters.onWaitData_Dictation.remove(0);
                            downloadRT(downFile, itemPath, id, fileName, type);
                            if (GloableParameters.onWaitDataAll != null) {
                                if (GloableParameters.onWaitDataAll.contains(typeall + "_" + group_id)) {
                                    GloableParameters.onWaitDataAll.remove(typeall + "_" + group_id);
                                }
                            }
                        }
                    }
                }
            } else if (typeall == 2) {
                // tpo 写作
                if (GloableParameters.onWaitData_TPOWrite != null) {
                    if (GloableParameters.onWaitData_TPOWrite.size() > 0) {
                        // Same pattern for the TPO writing queue; the entry's own type is passed
                        // on.
                        String downFile = GloableParameters.onWaitData_TPOWrite.get(0).getZip_url();
                        int id = GloableParameters.onWaitData_TPOWrite.get(0).getGroup_id();
                        int type = GloableParameters.onWaitData_TPOWrite.get(0).getType();
                        String itemPath = GloableParameters.onWaitData_TPOWrite.get(0).getFilePath();
                        GloableParameters.onWaitData_TPOWrite.remove(0);
                        downloadRT(downFile, itemPath, id, fileName, type);
                        if (GloableParameters.onWaitDataAll != null) {
                            if (GloableParameters.onWaitDataAll.contains(typeall + "_" + group_id)) {
                                GloableParameters.onWaitDataAll.remove(typeall + "_" + group_id);
                            }
                        }
                    }
                }
            } else if (typeall == 3) {
                //口语 同步开口说
                if (GloableParameters.onWaitData_SynTongue != null) {
                    if (GloableParameters.onWaitData_SynTongue.size() > 0) {
                        String downFile = GloableParameters.onWaitData_SynTongue.get(0).getAudio_url();
                        // getId is a String here and is parsed. A non-numeric id throws
                        // NumberFormatException after nothing has been dequeued.
                        int id = Integer.parseInt(GloableParameters.onWaitData_SynTongue.get(0).getId());
                        String itemPath = GloableParameters.onWaitData_SynTongue.get(0).getFilePath();
                        GloableParameters.onWaitData_SynTongue.remove(0);
                        // typeall (3) is passed as the type, so the counter and adapter for type 3
                        // are used.
                        downloadRT(downFile, itemPath, id, fileName,typeall);
                        if (GloableParameters.onWaitDataAll != null) {
                            if (GloableParameters.onWaitDataAll.contains(typeall + "_" + group_id)) {
                                GloableParameters.onWaitDataAll.remove(typeall + "_" + group_id);
                            }
                        }
                    }
                }
            } else if (typeall == 4) {
                //口语 同步写作
                if (GloableParameters.onWaitData_SynWriting != null) {
                    if (GloableParameters.onWaitData_SynWriting.size() > 0) {
                        String downFile = GloableParameters.onWaitData_SynWriting.get(0).getAudio_url();
                        // Same parsing and the same NumberFormatException risk as the type 3
                        // branch; type 4 is passed on.
                        int id = Integer.parseInt(GloableParameters.onWaitData_SynWriting.get(0).getId());
                        String itemPath = GloableParameters.onWaitData_SynWriting.get(0).getFilePath();
                        GloableParameters.onWaitData_SynWriting.remove(0);
                        downloadRT(downFile, itemPath, id, fileName,typeall);
                        if (GloableParameters.onWaitDataAll != null) {
                            if (GloableParameters.onWaitDataAll.contains(typeall + "_" + group_id)) {
                                GloableParameters.onWaitDataAll.remove(typeall + "_" + group_id);
                            }
                        }
                    }
                }
            } else if (typeall == 5) {
                //听力
                if (GloableParameters.onWaitData_TPOListen != null) {
                    if (GloableParameters.onWaitData_TPOListen.size() > 0) {
                        String downFile = GloableParameters.onWaitData_TPOListen.get(0).getZip_url();
                        // Listen entries have no type of their own, so typeall (5) is passed and
                        // the shared threadNum counter is used.
                        int id = GloableParameters.onWaitData_TPOListen.get(0).getGroup_id();
                        String itemPath = GloableParameters.onWaitData_TPOListen.get(0).getFilePath();
                        GloableParameters.onWaitData_TPOListen.remove(0);
                        downloadRT(downFile, itemPath, id, fileName, typeall);
                        if (GloableParameters.onWaitDataAll != null) {
                            if (GloableParameters.onWaitDataAll.contains(typeall + "_" + group_id)) {
                                GloableParameters.onWaitDataAll.remove(typeall + "_" + group_id);
                            }
                        }
                    }
                }
            } else if (typeall == 6) {
                //口语练习 同步开口说
                if (GloableParameters.onWaitData_SynTongueLx != null) {
                    if (GloableParameters.onWaitData_SynTongueLx.size() > 0) {
                        String downFile = GloableParameters.onWaitData_SynTongueLx.get(0).getAudio_url();
                        // Same as type 3 but for the Lx queue; type 6 maps to
                        // synTongueLxThreadNunm and adapter_Zhkylxpg.
                        int id = Integer.parseInt(GloableParameters.onWaitData_SynTongueLx.get(0).getId());
                        String itemPath = GloableParameters.onWaitData_SynTongueLx.get(0).getFilePath();
                        GloableParameters.onWaitData_SynTongueLx.remove(0);
                        downloadRT(downFile, itemPath, id, fileName, typeall);
                        if (GloableParameters.onWaitDataAll != null) {
                            if (GloableParameters.onWaitDataAll.contains(typeall + "_" + group_id)) {
                                GloableParameters.onWaitDataAll.remove(typeall + "_" + group_id);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Starts one queued download, typed by type, with its state under fileName+id. State goes to 1
     * on start, to 3 after extraction, and back to 0 on any failure. Each end path calls
     * continueDown, so one finished download starts the next.
     */
    public void downloadRT(String path, String filePath, final int id, final String fileName,final int type) {
         Logger.i(TAG,path+"-----------path----------"+filePath);
        int start = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");
        key = path.substring(start + 1, end);

        final String saveFilePath = FileOperate.createAudioFolder(fileName + "/" + key);

        // A download only starts when the stored state is 0 or 4. With state 1 or 3, or any other
        // value, the call does nothing: no counter change, no dequeue, no refresh.
        if (ToolsPreferences.getPreferences(type,fileName + id + "state", 0) == 0 ||ToolsPreferences.getPreferences(type,fileName+id+"state",0) ==4) {
            // The low-space branch resets this item and still calls cutThread. No addThread ran
            // for it, and the clamp in cutThread keeps the counter from going below 0.
            long size =FileOperate.getAvailaleSize();
            if (size<=20){
                ToastUtil.showToast(context,"设备没有剩余空间，请先清理一部分");
                ToolsPreferences.setPreferences(type, fileName + id + "state",0);
                ToolsPreferences.setPreferences(type, fileName + id + "pro",0);
                cutThread(type);
                // Moves the queue on even though this item did not start. If space is still low,
                // each dequeued item lands here in turn, emptying the list by recursion.
                continueDown(type, id, fileName);
                dealDifferentResource(type);

            }else {
                fh = new FinalHttp();
                // This overload has no resume flag, unlike the calls in down() and download().
                final HttpHandler<File> handler = fh.download(path, filePath, new AjaxCallBack<File>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Logger.i("xiazai", "失败"+Constant.RTthreadNum);
                        // State and progress go back to 0, so the item passes the 0-or-4 gate if
                        // the user retries.
                        ToolsPreferences.setPreferences(type,fileName + id +"state", 0);
                        ToolsPreferences.setPreferences(type,fileName + id +"pro", 0);
                        if(filePath!=null){
                            File finFile = new File(filePath);
                            if (finFile.exists()) {
                                finFile.delete();
                            }
                        }

                        // Listeners receive a DownEntity with status 0, keyed by the same state
                        // key used in preferences, for example "retell7state".
                        DownEntity entity = new DownEntity();
                        entity.setStatus(0);
                        entity.setKey(fileName+id+"state");
                        EventBus.getDefault().post(entity);
                        if(!context.isFinishing()){
                            Toast.makeText(GlobalApplication.getInstance(),"文件下载失败......",Toast.LENGTH_SHORT).show();
                        }
                        // Removing the entry from isCurrentDown_Retell marks the item as no longer
                        // running. The state reset inside repeats the one above.
                        if(GloableParameters.isCurrentDown_Retell.containsKey(fileName + id)){
                            ToolsPreferences.setPreferences(type,fileName + id+ "state", 0);
                            ToolsPreferences.setPreferences(type,fileName + id +"pro", 0);
                            GloableParameters.isCurrentDown_Retell.remove(fileName + id);
                        }
                        // The counter is lowered before continueDown, so the next item's addThread
                        // brings it back up and the running count for the type stays steady.
                        cutThread(type);
                        continueDown(type,id,fileName);
                        dealDifferentResource(type);
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(File t) {
                        Logger.d(TAG, "成功");
                        Logger.i("xiazai", "成功"+Constant.RTthreadNum);
                        if(!context.isFinishing()){
                            Toast.makeText(GlobalApplication.getInstance(),"文件下载成功......",Toast.LENGTH_SHORT).show();
                        }
                        // Status 3 is posted before extraction starts. The catch below resets only
                        // the preference, not this event.
                        DownEntity entity = new DownEntity();
                        entity.setStatus(3);
                        entity.setKey(fileName+id+"state");
                        EventBus.getDefault().post(entity);
                        try {
                            // zipToFile passes extraction errors on with their message, which is
                            // what lets the ENOSPC check in the catch match.
                            zipToFile(path,fileName,saveFilePath,filePath);

                            // State 3 is written only after extraction returns. A failed
                            // extraction leaves 0 so the archive can be fetched again.
                            ToolsPreferences.setPreferences(type,fileName + id +"state", 3);
                            ToolsPreferences.setPreferences(type, fileName + id + "pro",0);
                            if(GloableParameters.isCurrentDown_Retell.containsKey(fileName + id)){
                                GloableParameters.isCurrentDown_Retell.remove(fileName + id);
                            }
                            cutThread(type);
                        }catch (Exception e){
                            // Only this exact exception message gets the out-of-space toast. Any
                            // failure resets the state so the item can be downloaded again.
                            if("write failed: ENOSPC (No space left on device)".equals(e.getMessage())){
                                ToastUtil.show(context,"设备没有剩余空间，请先清理一部分");
                            }
                            ToolsPreferences.setPreferences(type,fileName + id +"state", 0);
                            ToolsPreferences.setPreferences(type, fileName + id + "pro",0);
                            cutThread(type);
                            e.printStackTrace();
                        }
                        // Runs after both a good extraction and a failed one, so the queue keeps
                        // moving either way.
                        continueDown(type, id, fileName);
                        dealDifferentResource(type);

                        super.onSuccess(t);
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        // For example, 30 of 120 bytes gives 25.
                        myCurrent = (int) ((current * 100.0) / count);
                        Logger.d(TAG, myCurrent + "-----------myCurrent");
                        try {
                            // When MainActivity is finishing, state and progress are written back
                            // to 0 so the item can start again later. If getInstance returns null,
                            // the catch logs the exception and super.onLoading is skipped.
                            if(MainActivity.getInstance().isFinishing()){
                                ToolsPreferences.setPreferences(type,fileName + id +"state", 0);
                                ToolsPreferences.setPreferences(type,fileName + id + "pro", 0);
                            }else{
                                ToolsPreferences.setPreferences(type, fileName + id + "state", 1);
                                ToolsPreferences.setPreferences(type, fileName + id + "pro", myCurrent);
                            }
                            dealDifferentResource(type);
                            super.onLoading(count, current);
                        }catch (Exception e){
                            Logger.w(TAG,""+e);
                        }
                    }

                    // onStart repeats the state written right after the request was queued, then
                    // refreshes the list so the row shows progress.
                    @Override
                    public void onStart() {
                        super.onStart();
                        Logger.d(TAG, "-----------onStart");
                        ToolsPreferences.setPreferences(type, fileName + id + "state", 1);
                        ToolsPreferences.setPreferences(type,fileName + id + "pro", 0);
                        dealDifferentResource(type);
                    }
                });
                GloableParameters.downHttp.add(handler);
                // Maps fileName+id to the type, for example "retell7" to 0. The failure and
                // success callbacks remove this entry.
                GloableParameters.isCurrentDown_Retell.put(fileName + id,type);
                // Counted up only on this path. Every end path of the request calls cutThread
                // once.
                addThread(type);
                // State 1 is written immediately. A second call for the same item before onStart
                // then fails the 0-or-4 gate and starts nothing.
                ToolsPreferences.setPreferences(type,fileName + id +"state", 1);
                ToolsPreferences.setPreferences(type,fileName + id+"pro", 0);
                dealDifferentResource(type);
            }
        }
    }
    /**
     *  听写专项 --- 下载
     * @param path
     * @param filePath
     * @param id
     * @param fileName
     * @param type     0 （复述）    1 （听写）
     */
    public void downloadDictation(String path,String filePath,final int id,final String fileName,final int type) {
        Logger.i(TAG,path+"-----------path----------"+filePath);
        int start = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");
        key = path.substring(start + 1, end);

        final String saveFilePath = FileOperate.createAudioFolder(fileName + "/" + key);

            // In the low-space branch the list is not refreshed, unlike downloadRT.
            long size =FileOperate.getAvailaleSize();
            if (size<=20){
                ToastUtil.showToast(context,"设备没有剩余空间，请先清理一部分");
                ToolsPreferences.setPreferences(type, fileName + id + "state", 0);
                ToolsPreferences.setPreferences(type, fileName + id + "pro",0);
                cutThread(type);
                continueDown(type, id, fileName);
            }else {
                fh = new FinalHttp();
                final HttpHandler<File> handler = fh.download(path, filePath, new AjaxCallBack<File>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // Posts the current row position (boxed as Integer) so subscribers can
                        // update that row whatever the outcome.
                        EventBus.getDefault().post(currentDownloadPosition);
                        Logger.i("xiazai", "失败"+Constant.RTthreadNum);
                        ToolsPreferences.setPreferences(type,fileName + id +"state", 0);
                        ToolsPreferences.setPreferences(type,fileName + id +"pro", 0);
                        if(filePath!=null){
                            File finFile = new File(filePath);
                            if (finFile.exists()) {
                                finFile.delete();
                            }
                        }
                        if(!context.isFinishing()){
                            Toast.makeText(GlobalApplication.getInstance(),"文件下载失败......",Toast.LENGTH_SHORT).show();
                        }
                        if(GloableParameters.isCurrentDown_Retell.containsKey(fileName + id)){
                            ToolsPreferences.setPreferences(type,fileName + id+ "state", 0);
                            ToolsPreferences.setPreferences(type,fileName + id +"pro", 0);
                            GloableParameters.isCurrentDown_Retell.remove(fileName + id);
                        }
                        cutThread(type);
                        continueDown(type,id,fileName);
                        dealDifferentResource(type);
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(File t) {
                        EventBus.getDefault().post(currentDownloadPosition);
                        Logger.d(TAG, "成功");
                        Logger.i("xiazai", "成功"+Constant.RTthreadNum);
                        if(!context.isFinishing()){
                            Toast.makeText(GlobalApplication.getInstance(),"文件下载成功......",Toast.LENGTH_SHORT).show();
                        }
                        try {
                            // The row switches to its finished look only when this holder shows
                            // the row being downloaded.
                            if(currentDownloadPosition == viewHolder.position){
                                viewHolder.topicImg.setVisibility(View.GONE);
                                viewHolder.topicText.setTextColor(0xff232323);
                                viewHolder. unitLayout.setBackgroundResource(R.drawable.grammar_topic_selector);
                                viewHolder.initJiangBei();
                            }
                            // The row styling happens before extraction. If extraction then fails,
                            // the row looks finished while the state goes back to 0.
                            zipToFile(path,fileName,saveFilePath,filePath);
                            ToolsPreferences.setPreferences(type,fileName + id +"state", 3);
                            ToolsPreferences.setPreferences(type, fileName + id + "pro",0);
                            if(GloableParameters.isCurrentDown_Retell.containsKey(fileName + id)){
                                GloableParameters.isCurrentDown_Retell.remove(fileName + id);
                            }
                            cutThread(type);
                        }catch (Exception e){
                            if("write failed: ENOSPC (No space left on device)".equals(e.getMessage())){
                                ToastUtil.show(context,"设备没有剩余空间，请先清理一部分");
                            }
                            ToolsPreferences.setPreferences(type,fileName + id +"state", 0);
                            ToolsPreferences.setPreferences(type, fileName + id + "pro",0);
                            cutThread(type);
                            e.printStackTrace();
                        }
                        continueDown(type, id, fileName);
                        super.onSuccess(t);
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        myCurrent = (int) ((current * 100.0) / count);
                        Logger.d(TAG, myCurrent + "-----------DictationCurrent");
                        try {
                            // Same MainActivity check as downloadRT: a finishing activity resets
                            // the item, and a null instance ends up in the catch.
                            if(MainActivity.getInstance().isFinishing()){
                                ToolsPreferences.setPreferences(type,fileName + id +"state", 0);
                                ToolsPreferences.setPreferences(type,fileName + id + "pro", 0);
                            }else{
                                ToolsPreferences.setPreferences(type, fileName + id + "state", 1);
                                ToolsPreferences.setPreferences(type, fileName + id + "pro", myCurrent);
                                // Percent text and the progress ring are updated only when the
                                // current holder shows the downloading row. A recycled holder sent
                                // through onEvent takes over once its position matches.
                                if(viewHolder!=null){
                                    if(currentDownloadPosition == viewHolder.position){
                                        // setPercent takes a fraction, so 40 becomes 0.4f.
                                        viewHolder.progressNum.setPercent(myCurrent/100f);
                                        viewHolder.topicImg.setVisibility(View.VISIBLE);
                                        viewHolder.topicImg.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
                                        viewHolder.topicImg.setText(myCurrent+"%");
                                        viewHolder.topicImg.setBackgroundDrawable(null);
                                    }

                                }
                            }
                            dealDifferentResource(type);
                            super.onLoading(count, current);
                        }catch (Exception e){
                            Logger.w(TAG,""+e);
                        }
                    }
                    @Override
                    public void onStart() {
                        super.onStart();
                        Logger.d(TAG, "-----------onStart");
                        // No list refresh here, unlike downloadRT's onStart.
                        ToolsPreferences.setPreferences(type, fileName + id + "state", 1);
                        ToolsPreferences.setPreferences(type,fileName + id + "pro", 0);
                    }
                });
                GloableParameters.downHttp.add(handler);
                GloableParameters.isCurrentDown_Retell.put(fileName + id,type);
                addThread(type);
                ToolsPreferences.setPreferences(type,fileName + id +"state", 1);
                ToolsPreferences.setPreferences(type,fileName + id+"pro", 0);
                dealDifferentResource(type);
            }

    }

    /**
     *  听写包|听写真题 --- 下载
     * @param path
     * @param filePath
     * @param id
     * @param fileName
     * @param type
     */
    public void downloadBaoDictation(String path,String filePath,final int id,final String fileName,final int type) {
        Logger.i(TAG,path+"-----------path----------"+filePath);
        int start = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");
        key = path.substring(start + 1, end);

        final String saveFilePath = FileOperate.createAudioFolder(fileName + "/" + key);

        long size =FileOperate.getAvailaleSize();
        if (size<=20){
            ToastUtil.showToast(context,"设备没有剩余空间，请先清理一部分");
            ToolsPreferences.setPreferences(type, fileName + id + "state", 0);
            ToolsPreferences.setPreferences(type, fileName + id + "pro",0);
            cutThread(type);
            continueDown(type, id, fileName);
        }else {
            fh = new FinalHttp();
            final HttpHandler<File> handler = fh.download(path, filePath, new AjaxCallBack<File>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // Posts the boxed row position so subscribers learn this row's download ended.
                    EventBus.getDefault().post(currentDownloadPosition);
                    Logger.i("xiazai", "失败"+Constant.RTthreadNum);
                    ToolsPreferences.setPreferences(type,fileName + id +"state", 0);
                    ToolsPreferences.setPreferences(type,fileName + id +"pro", 0);
                    if(filePath!=null){
                        File finFile = new File(filePath);
                        if (finFile.exists()) {
                            finFile.delete();
                        }
                    }
                    if(!context.isFinishing()){
                        Toast.makeText(GlobalApplication.getInstance(),"文件下载失败......",Toast.LENGTH_SHORT).show();
                    }
                    if(GloableParameters.isCurrentDown_Retell.containsKey(fileName + id)){
                        ToolsPreferences.setPreferences(type,fileName + id+ "state", 0);
                        ToolsPreferences.setPreferences(type,fileName + id +"pro", 0);
                        GloableParameters.isCurrentDown_Retell.remove(fileName + id);
                    }
                    cutThread(type);
                    continueDown(type,id,fileName);
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(File t) {
                    EventBus.getDefault().post(currentDownloadPosition);
                    Logger.d(TAG, "成功");
                    Logger.i("xiazai", "成功"+Constant.RTthreadNum);
                    if(!context.isFinishing()){
                        Toast.makeText(GlobalApplication.getInstance(),"文件下载成功......",Toast.LENGTH_SHORT).show();
                    }
                    try {
                        // Finished-row styling for the Bao holder, done before extraction, as in
                        // downloadDictation.
                        if(currentDownloadPosition == dictationBaoViewHolder.position){
                            dictationBaoViewHolder.topicImg.setVisibility(View.GONE);
                            dictationBaoViewHolder.topicText.setTextColor(0xff232323);
                            dictationBaoViewHolder. unitLayout.setBackgroundResource(R.drawable.grammar_topic_selector);
                            dictationBaoViewHolder.initJiangBei();
                        }

                        zipToFile(path,fileName,saveFilePath,filePath);
                        ToolsPreferences.setPreferences(type,fileName + id +"state", 3);
                        ToolsPreferences.setPreferences(type, fileName + id + "pro",0);
                        if(GloableParameters.isCurrentDown_Retell.containsKey(fileName + id)){
                            GloableParameters.isCurrentDown_Retell.remove(fileName + id);
                        }
                        cutThread(type);
                    }catch (Exception e){
                        if("write failed: ENOSPC (No space left on device)".equals(e.getMessage())){
                            ToastUtil.show(context,"设备没有剩余空间，请先清理一部分");
                        }
                        ToolsPreferences.setPreferences(type,fileName + id +"state", 0);
                        ToolsPreferences.setPreferences(type, fileName + id + "pro",0);
                        cutThread(type);
                        e.printStackTrace();
                    }
                    continueDown(type, id, fileName);
                    super.onSuccess(t);
                }

                @Override
                public void onLoading(long count, long current) {
                    myCurrent = (int) ((current * 100.0) / count);
                    Logger.d(TAG, myCurrent + "-----------DictationCurrent");
                    try {
                        if(MainActivity.getInstance().isFinishing()){
                            ToolsPreferences.setPreferences(type,fileName + id +"state", 0);
                            ToolsPreferences.setPreferences(type,fileName + id + "pro", 0);
                        }else{
                            ToolsPreferences.setPreferences(type, fileName + id + "state", 1);
                            ToolsPreferences.setPreferences(type, fileName + id + "pro", myCurrent);
                            if(dictationBaoViewHolder!=null){
                                // Same position match as downloadDictation. The percent text color
                                // is left unchanged here.
                                if(currentDownloadPosition == dictationBaoViewHolder.position){
                                    dictationBaoViewHolder.progressNum.setPercent(myCurrent/100f);
                                    dictationBaoViewHolder.topicImg.setVisibility(View.VISIBLE);
                                    dictationBaoViewHolder.topicImg.setText(myCurrent+"%");
                                    dictationBaoViewHolder.topicImg.setBackgroundDrawable(null);
                                }

                            }
                        }
                        dealDifferentResource(type);
                        super.onLoading(count, current);
                    }catch (Exception e){
                        Logger.w(TAG,""+e);
                    }
                }
                @Override
                public void onStart() {
                    super.onStart();
                    Logger.d(TAG, "-----------onStart");
                    ToolsPreferences.setPreferences(type, fileName + id + "state", 1);
                    ToolsPreferences.setPreferences(type,fileName + id + "pro", 0);
                }
            });
            GloableParameters.downHttp.add(handler);
            GloableParameters.isCurrentDown_Retell.put(fileName + id,type);
            addThread(type);
            ToolsPreferences.setPreferences(type,fileName + id +"state", 1);
            ToolsPreferences.setPreferences(type,fileName + id+"pro", 0);
            dealDifferentResource(type);
        }

    }

    /**
     *  Tpo下载写作附件
     * @param path    文件路径
     * @param filePath
     * @param fileName
     */
    public void downloadTpoWrite(String path,String filePath,final String fileName) {

        Logger.i(TAG,path+"-----------path----------"+filePath);
        int start = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");
        key = path.substring(start + 1, end);

        final String saveFilePath = FileOperate.createAudioFolder(fileName + "/" + key);

        // The position is posted even when no request is made, so the row can leave its waiting
        // state.
        long size =FileOperate.getAvailaleSize();
        if (size<=20){
            EventBus.getDefault().post(currentDownloadPosition);
            ToastUtil.showToast(context,"设备没有剩余空间，请先清理一部分");

        }else {
            fh = new FinalHttp();
            final HttpHandler<File> handler = fh.download(path, filePath, new AjaxCallBack<File>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // The position is posted here and again inside the check below when the
                    // activity is still running.
                    EventBus.getDefault().post(currentDownloadPosition);

                    if(filePath!=null){
                        File finFile = new File(filePath);
                        if (finFile.exists()) {
                            finFile.delete();
                        }
                    }
                    if(!context.isFinishing()){
                        EventBus.getDefault().post(currentDownloadPosition);
                        Toast.makeText(GlobalApplication.getInstance(),"文件下载失败......",Toast.LENGTH_SHORT).show();
                    }

                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(File t) {
                    EventBus.getDefault().post(currentDownloadPosition);
                    // Subscribers to String events get this fixed text on success, besides the
                    // position.
                    EventBus.getDefault().post("下载成功");
                    Logger.d(TAG, "成功");
                    Logger.i("xiazai", "成功"+Constant.RTthreadNum);
                    if(!context.isFinishing()){
                        Toast.makeText(GlobalApplication.getInstance(),"文件下载成功......",Toast.LENGTH_SHORT).show();
                    }
                    try {
                        // A null tiankong holder skips the row styling instead of throwing.
                        if(tiankongviewHolder!=null){
                            if(currentDownloadPosition == tiankongviewHolder.position){
                                tiankongviewHolder.topicImg.setVisibility(View.GONE);
                                tiankongviewHolder.topicText.setTextColor(0xff232323);
                                tiankongviewHolder. unitLayout.setBackgroundResource(R.drawable.grammar_topic_selector);
                                tiankongviewHolder.initJiangBei();
                            }
                        }


                        // Extraction failures are only logged, with the no-space toast for ENOSPC;
                        // no state is kept to show they happened.
                        zipToFile(path,fileName,saveFilePath,filePath);

                    }catch (Exception e){
                        if("write failed: ENOSPC (No space left on device)".equals(e.getMessage())){
                            ToastUtil.show(context,"设备没有剩余空间，请先清理一部分");
                        }
                        e.printStackTrace();
                    }

                    super.onSuccess(t);
                }

                @Override
                public void onLoading(long count, long current) {
                    myCurrent = (int) ((current * 100.0) / count);
                    Logger.d(TAG, myCurrent + "-----------DictationCurrent");
                    try {
                        // Row progress is drawn only while MainActivity is alive. A null instance
                        // ends up in the catch and skips super.onLoading.
                        if(!MainActivity.getInstance().isFinishing()){
                            if(tiankongviewHolder!=null){
                                if(currentDownloadPosition == tiankongviewHolder.position){
                                    tiankongviewHolder.progressNum.setPercent(myCurrent/100f);
                                    tiankongviewHolder.topicImg.setVisibility(View.VISIBLE);
                                    tiankongviewHolder.topicImg.setText(myCurrent+"%");
                                    tiankongviewHolder.topicImg.setBackgroundDrawable(null);
                                }

                            }


                        }

                        super.onLoading(count, current);
                    }catch (Exception e){
                        Logger.w(TAG,""+e);
                    }
                }
                @Override
                public void onStart() {
                    super.onStart();
                    Logger.d(TAG, "-----------onStart");
                }
            });
            GloableParameters.downHttp.add(handler);

        }

    }

    /**
     * 听力真题 声音下载
     * @param path
     * @param filePath
     */
    public void downloadListenVocal(String path,String filePath,final int position,final String type,final int id) {
        // The space check runs before the key is derived, so on low space the key field keeps its
        // previous value.
        long size =FileOperate.getAvailaleSize();
        if (size<=20){
            ToastUtil.showToast(context,"设备没有剩余空间，请先清理一部分");
            ToolsPreferences.setPreferences(type+id+"state", 0);
            ToolsPreferences.setPreferences(type+id+"pro", 0);
        }else {
            Logger.d(TAG,path+"-----------path----------"+filePath);
            int start = path.lastIndexOf("/");
            int end = path.lastIndexOf(".");
            key = path.substring(start + 1, end);

            // Extraction target is LIS_VOC/type/key.
            final String saveFilePath = FileOperate.createAudioFolder(com.alnoria.toefl.view.global.Constant.LIS_VOC + "/" + type + "/" + key);

            // Only state 0 starts a request. Unlike downloadRT, state 4 does not.
            if (ToolsPreferences.getPreferences(type+id+"state",0) == 0) {
                // Recorddownload gets the same state value as the preference, together with the
                // local path.
                Recorddownload.save(type+id+"state",1,filePath);
                ToolsPreferences.setPreferences(type+id+"state", 1);
                ToolsPreferences.setPreferences(type+id+"pro", 0);
                // Incremented here. It is decremented in onFailure (clamped at 0) and in both the
                // try and catch of onSuccess.
                Constant.ListenVocalthreadNum ++;
                fh = new FinalHttp();

                final HttpHandler<File> handler = fh.download(path, filePath, new AjaxCallBack<File>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {

                                // Preference and Recorddownload state both go back to 0 so a retry
                                // passes the gate.
                                ToolsPreferences.setPreferences(type + id + "state", 0);
                                ToolsPreferences.setPreferences(type + id + "pro", 0);
                                Recorddownload.save(type+id+"state",0,filePath);
                        if(filePath!=null){
                            File finFile = new File(filePath);
                            if (finFile.exists()) {
                                finFile.delete();
                            }
                        }
                            if(!context.isFinishing()){
                                Toast.makeText(GlobalApplication.getInstance(),"文件下载失败......",Toast.LENGTH_SHORT).show();
                            }
                        Constant.ListenVocalthreadNum--;
                        if (Constant.ListenVocalthreadNum < 0) {
                            Constant.ListenVocalthreadNum = 0;
                        }
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(File t) {
                        Logger.i(TAG,"下载成功");
                            if(!context.isFinishing()){

                            }
                        // Recorddownload gets 3 before extraction runs. The catch overwrites it
                        // with 0 if extraction fails.
                        Recorddownload.save(type+id+"state",3,filePath);
                        try {
                            // Recreates the target folder before extraction, in case it was
                            // removed after the request started.
                            FileOperate.createAudioFolder(com.alnoria.toefl.view.global.Constant.LIS_VOC + "/" + type + "/" + key);
                            DecompressionZIP.UnZipFolder(filePath, saveFilePath);

                            ToolsPreferences.setPreferences(type+id+"state", 3);
                            ToolsPreferences.setPreferences(type+id+"pro", 0);

                            // ListenVocalthreadNum is decremented here when extraction succeeds
                            // and in the catch below when it fails.
                            Constant.ListenVocalthreadNum--;
                            // Also sets a boolean flag under key, which holds whatever value the
                            // field has when this callback runs.
                            ToolsPreferences.setPreferences(key, true);
                        }catch (Exception e) {
                            ToolsPreferences.setPreferences(type+id+"state", 0);
                            ToolsPreferences.setPreferences(type+id+"pro", 0);
                            Recorddownload.save(type+id+"state",0,filePath);
                            Constant.ListenVocalthreadNum--;
                            e.printStackTrace();
                        }

                        super.onSuccess(t);
                    }


                    @Override
                    public void onLoading(long count, long current) {
                        // Progress is stored before the finishing check, so a finishing
                        // MainActivity immediately overwrites it with 0.
                        myCurrent = (int) ((current * 100.0) / count);
                        ToolsPreferences.setPreferences(type+id+"pro", myCurrent);
                        Logger.i("ListenVocalUnitAdapter", "下载==" + myCurrent);
                        Logger.i("ListenVocalUnitAdapter", "下载==" +type+id+"pro");
                        Logger.i("ListenVocalUnitAdapter", "下载==" + ToolsPreferences.getPreferences(type+id+"pro", 0));
                        // This method checks getInstance for null; the other onLoading handlers
                        // rely on a catch instead.
                        if(MainActivity.getInstance() !=null){
                            if(MainActivity.getInstance().isFinishing()){
                                ToolsPreferences.setPreferences(type+id+"state", 0);
                                ToolsPreferences.setPreferences(type+id+"pro", 0);
                            }
                        }

                        super.onLoading(count, current);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        Logger.d(TAG, "首次下载-=---" + myCurrent + "-----------myCurrent");
                        ToolsPreferences.setPreferences(type+id+"state", 1);
                        ToolsPreferences.setPreferences(type+id+"pro", 0);
                    }

                });


                GloableParameters.downHttp.add(handler);
            }
        }

    }

    /**
     * 对文件进行解压操作
     *
     * @param netpath
     * @param saveFilePath
     * @param filePath
     */
    private void zipToFile(final String netpath,final String fileName,String saveFilePath,String filePath) {

        // Only URLs ending in .zip or .rar are extracted, and both go through
        // DecompressionZIP.UnZipFolder. Other files stay where they were downloaded. Exceptions
        // from extraction are printed here and passed on, with their message, to the caller's catch.
        if (netpath != null) {
            // 下载后先解压zip
            if (netpath.endsWith(".zip") || netpath.endsWith(".rar")) {
                try {
                    String fileDirectoriesName = FileOperate.createAudioFolder(fileName+"/"+key);
                    DecompressionZIP.UnZipFolder(filePath, saveFilePath);
                    if(FileOperate.fileIsExist(fileDirectoriesName+"/"+key)){
                        FileOperate.getFileDir(fileDirectoriesName+"/"+key);
                    }else{
                        FileOperate.getFileDir(fileDirectoriesName);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        }
    }
    private void addThread(int type) {
        switch (type) {
            case 0://复述
                Constant.RTthreadNum++;
                break;
            case 1://听写专项
                Constant.dictation++;
                break;
            case 2://tpo写作
                Constant.tpoThreadNum++;
                break;
            case 3://口语同步开口说
                Constant.synTongueThreadNunm++;
                break;
            case 4://口语同步写作
                Constant.synWritingThreadNunm++;
                break;
            case 5:
                //听力
                Constant.threadNum ++;
                break;
            case 6:
                //口语练习同步学说
                Constant.synTongueLxThreadNunm++;
                break;
        }
    }

    private void cutThread(int type) {
        switch (type) {
            case 0:
                Constant.RTthreadNum--;
                if (Constant.RTthreadNum < 0) {
                    Constant.RTthreadNum = 0;
                }
                break;
            case 1:
                Constant.dictation--;
                if (Constant.dictation < 0) {
                    Constant.dictation = 0;
                }
                break;
            case 2:
                Constant.tpoThreadNum--;
                if (Constant.tpoThreadNum < 0) {
                    Constant.tpoThreadNum = 0;
                }
                break;
            case 3:
                Constant.synTongueThreadNunm--;
                if (Constant.synTongueThreadNunm < 0) {
                    Constant.synTongueThreadNunm = 0;
                }
                break;
            case 4:
                Constant.synWritingThreadNunm--;
                if (Constant.synWritingThreadNunm < 0) {
                    Constant.synWritingThreadNunm = 0;
                }
                break;
            case 5:
                //听力
                Constant.threadNum--;
                if (Constant.threadNum < 0) {
                    Constant.threadNum = 0;
                }
                break;
            case 6:
                //口语练习同步学说
                Constant.synTongueLxThreadNunm--;
                if (Constant.synTongueLxThreadNunm < 0) {
                    Constant.synTongueLxThreadNunm = 0;
                }
                break;
        }
    }

    public void setviewHolder(DictationMainActivity.ViewHolder vh){
        viewHolder =vh;
    }
    public void setviewHolder(TiankongListAcitvity.ViewHolder vh){
        tiankongviewHolder =vh;

    }
    public void setviewHolder(DictationListActivity.ViewHolder vh){
        dictationBaoViewHolder =vh;

    }
    public void setDownLoadPosition(int position){

        currentDownloadPosition =position;
    }
    public void onEvent(DictationMainActivity.ViewHolder vh){
        if(currentDownloadPosition == vh.position){
            viewHolder =vh;
        }

    }
    public void onEvent(DictationListActivity.ViewHolder vh){
        if(currentDownloadPosition == vh.position){
            dictationBaoViewHolder =vh;
        }

    }
    public void onEvent(TiankongListAcitvity.ViewHolder vh){
        if(currentDownloadPosition == vh.position){
            tiankongviewHolder=vh;

        }
    }

    @Override
    protected void finalize() throws Throwable {
        EventBus.getDefault().unregister(this);
        super.finalize();
    }

    /**
     * Like downloadListenVocal, but the caller supplies the state and progress keys, and the
     * callback is only nudged with 0. The receiver must read the keys to learn the actual state.
     */
    public void downloadListenVocal1(String path,String filePath,final String keyState,final String keyPro,final String type,final CallBackInterfaceZdy call) {
        long size =FileOperate.getAvailaleSize();
        // Both keys are reset even though nothing was running, so the row goes back to its
        // not-downloaded state.
        if (size<=20){
            ToastUtil.showToast(context,"设备剩余空间不足，请先清理一部分");
            ToolsPreferences.setPreferences(keyState, 0);
            ToolsPreferences.setPreferences(keyPro, 0);
        }else {
            Logger.d(TAG,path+"-----------path----------"+filePath);
            int start = path.lastIndexOf("/");
            int end = path.lastIndexOf(".");
            key = path.substring(start + 1, end);

            final String saveFilePath = FileOperate.createAudioFolder(com.alnoria.toefl.view.global.Constant.LIS_VOC + "/" + type + "/" + key);

            // Only state 0 starts a request; the state is set to 1 before the request so repeated
            // taps do nothing.
            if (ToolsPreferences.getPreferences(keyState, 0) == 0) {
                ToolsPreferences.setPreferences(keyState, 1);
                ToolsPreferences.setPreferences(keyPro, 0);
                Recorddownload.save(keyState,1,filePath);
                fh = new FinalHttp();

                final HttpHandler<File> handler = fh.download(path, filePath, new AjaxCallBack<File>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                            ToolsPreferences.setPreferences(keyState, 0);
                            ToolsPreferences.setPreferences(keyPro, 0);
                            if(filePath!=null){
                            File finFile = new File(filePath);
                            if (finFile.exists()) {
                                finFile.delete();
                            }
                        }
                        Recorddownload.save(keyState,0,filePath);
                        DownEntity entity = new DownEntity();
                        entity.setStatus(0);
                        entity.setKey(keyState);
                        EventBus.getDefault().post(entity);
                        // 0 is sent whatever the outcome, so receivers tell failure from success
                        // by the DownEntity status or by the stored state.
                        call.callBack(0);
                        if(!context.isFinishing()){
                            Toast.makeText(GlobalApplication.getInstance(),"文件下载失败......",Toast.LENGTH_SHORT).show();
                        }
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(File t) {
                        Logger.i(TAG,"下载成功");
                        // Extraction happens only while the activity is alive. Otherwise the
                        // downloaded archive is left unextracted and the state goes back to 0.
                        if(context != null && !context.isFinishing()){
                            try {
                                FileOperate.createAudioFolder(com.alnoria.toefl.view.global.Constant.LIS_VOC + "/" + type + "/" + key);
                                DecompressionZIP.UnZipFolder(filePath, saveFilePath);

                                ToolsPreferences.setPreferences(keyState, 3);
                                ToolsPreferences.setPreferences(keyPro, 0);
                                call.callBack(0);
                                DownEntity entity = new DownEntity();
                                entity.setStatus(3);
                                entity.setKey(keyState);
                                Logger.i("ceshi","222222222222222");
                                EventBus.getDefault().post(entity);
                                Recorddownload.save(keyState,3,filePath);
                            }catch (Exception e) {
                                ToolsPreferences.setPreferences(keyState, 0);
                                ToolsPreferences.setPreferences(keyPro, 0);
                                e.printStackTrace();
                            }
                        }else{
                            ToolsPreferences.setPreferences(keyState, 0);
                            ToolsPreferences.setPreferences(keyPro, 0);
                        }

                        super.onSuccess(t);
                    }


                    @Override
                    public void onLoading(long count, long current) {
                        myCurrent = (int) ((current * 100.0) / count);
                        // For example, 60 of 80 bytes stores 75 before the callback is nudged.
                        ToolsPreferences.setPreferences(keyPro, myCurrent);
                        call.callBack(0);
                        if(context != null){
                            // A finishing activity resets both keys on every chunk while the
                            // request keeps running.
                            if(context.isFinishing()){
                                ToolsPreferences.setPreferences(keyState, 0);
                                ToolsPreferences.setPreferences(keyPro, 0);
                            }
                        }
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        Logger.d(TAG, "首次下载-=---" + myCurrent + "-----------myCurrent");
                        ToolsPreferences.setPreferences(keyState, 1);
                        ToolsPreferences.setPreferences(keyPro, 0);
                    }

                });


                // Stored by URL, not appended to downHttp, so this request can be looked up by its
                // path. A later call for the same URL replaces the entry.
                GloableParameters.baofenHttp.put(path,handler);
            }
        }

    }

    /**
     * Same flow as downloadRT, but counted with addThreadBF/cutThreadBF and chained through
     * continueDownBF. Only types 3 and 4 have BF counters and queues.
     */
    public void downloadBfky(String path,String filePath,final int id,final String fileName,final int type) {
        Logger.i(TAG,path+"-----------path----------"+filePath);
        int start = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");
        key = path.substring(start + 1, end);

        final String saveFilePath = FileOperate.createAudioFolder(fileName + "/" + key);

        // Same 0-or-4 gate as downloadRT, over fileName+id state keys.
        if (ToolsPreferences.getPreferences(type,fileName + id + "state", 0) == 0 ||ToolsPreferences.getPreferences(type,fileName+id+"state",0) ==4) {
            long size =FileOperate.getAvailaleSize();
            if (size<=20){
                ToastUtil.showToast(context,"设备没有剩余空间，请先清理一部分");
                ToolsPreferences.setPreferences(type, fileName + id + "state",0);
                ToolsPreferences.setPreferences(type, fileName + id + "pro",0);
                // No addThreadBF ran for this item. The clamp in cutThreadBF keeps the counter at
                // 0 or more.
                cutThreadBF(type);
                continueDownBF(type, id, fileName);
                dealDifferentResource(type);

            }else {
                fh = new FinalHttp();
                final HttpHandler<File> handler = fh.download(path, filePath, new AjaxCallBack<File>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Logger.i("xiazai", "失败"+Constant.RTthreadNum);
                        ToolsPreferences.setPreferences(type,fileName + id +"state", 0);
                        ToolsPreferences.setPreferences(type,fileName + id +"pro", 0);
                        if(filePath!=null){
                            File finFile = new File(filePath);
                            if (finFile.exists()) {
                                finFile.delete();
                            }
                        }
                        if(!context.isFinishing()){
                            Toast.makeText(GlobalApplication.getInstance(),"文件下载失败......",Toast.LENGTH_SHORT).show();
                        }
                        if(GloableParameters.isCurrentDown_Retell.containsKey(fileName + id)){
                            ToolsPreferences.setPreferences(type,fileName + id+ "state", 0);
                            ToolsPreferences.setPreferences(type,fileName + id +"pro", 0);
                            GloableParameters.isCurrentDown_Retell.remove(fileName + id);
                        }
                        // No DownEntity is posted by this method, on failure or success.
                        cutThreadBF(type);
                        continueDownBF(type,id,fileName);
                        dealDifferentResource(type);
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(File t) {
                        Logger.d(TAG, "成功");
                        Logger.i("xiazai", "成功"+Constant.RTthreadNum);
                        if(!context.isFinishing()){
                            Toast.makeText(GlobalApplication.getInstance(),"文件下载成功......",Toast.LENGTH_SHORT).show();
                        }
                        try {
                            // Same extraction path as downloadRT. State 3 is written only if
                            // zipToFile returns.
                            zipToFile(path,fileName,saveFilePath,filePath);

                            ToolsPreferences.setPreferences(type,fileName + id +"state", 3);
                            ToolsPreferences.setPreferences(type, fileName + id + "pro",0);
                            if(GloableParameters.isCurrentDown_Retell.containsKey(fileName + id)){
                                GloableParameters.isCurrentDown_Retell.remove(fileName + id);
                            }
                            cutThreadBF(type);
                        }catch (Exception e){
                            if("write failed: ENOSPC (No space left on device)".equals(e.getMessage())){
                                ToastUtil.show(context,"设备没有剩余空间，请先清理一部分");
                            }
                            ToolsPreferences.setPreferences(type,fileName + id +"state", 0);
                            ToolsPreferences.setPreferences(type, fileName + id +"pro",0);
                            cutThreadBF(type);
                            e.printStackTrace();
                        }
                        // Runs after success or extraction failure, so the BF queue keeps moving.
                        continueDownBF(type, id, fileName);
                        dealDifferentResource(type);
                        super.onSuccess(t);
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        myCurrent = (int) ((current * 100.0) / count);
                        Logger.d(TAG, myCurrent + "-----------myCurrent");
                        try {
                            // Same MainActivity check as downloadRT, with a null instance ending
                            // up in the catch.
                            if(MainActivity.getInstance().isFinishing()){
                                ToolsPreferences.setPreferences(type,fileName + id +"state", 0);
                                ToolsPreferences.setPreferences(type,fileName + id + "pro", 0);
                            }else{
                                ToolsPreferences.setPreferences(type, fileName + id + "state", 1);
                                ToolsPreferences.setPreferences(type, fileName + id + "pro", myCurrent);
                            }
                            dealDifferentResource(type);
                            super.onLoading(count, current);
                        }catch (Exception e){
                            Logger.w(TAG,""+e);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        Logger.d(TAG, "-----------onStart");
                        ToolsPreferences.setPreferences(type, fileName + id + "state", 1);
                        ToolsPreferences.setPreferences(type,fileName + id + "pro", 0);
                        dealDifferentResource(type);
                    }
                });
                GloableParameters.downHttp.add(handler);
                // Shares the isCurrentDown_Retell map with downloadRT, keyed the same way, so
                // fileName+id must not clash between the two flows.
                GloableParameters.isCurrentDown_Retell.put(fileName + id,type);
                // Types other than 3 and 4 change no counter here.
                addThreadBF(type);
                ToolsPreferences.setPreferences(type,fileName + id +"state", 1);
                ToolsPreferences.setPreferences(type,fileName + id+"pro", 0);
                dealDifferentResource(type);
            }
        }
    }

    /**
     * Drains onWaitData_SynTongue_bf when clickClearCache is false. Other typeall values do
     * nothing.
     */
    public void continueDownBF(int typeall, int group_id, String fileName) {
        if (GloableParameters.clickClearCache == false) {
            Logger.i(TAG, "等待变成功");
            if (typeall == 3) {
                //口语 同步开口说
                if (GloableParameters.onWaitData_SynTongue_bf != null) {
                    if (GloableParameters.onWaitData_SynTongue_bf.size() > 0) {
                        // The head entry's question id and file path are passed to downloadBfky
                        // with typeall as the type.
                        String downFile = GloableParameters.onWaitData_SynTongue_bf.get(0).getAudioUrl();
                        int id = GloableParameters.onWaitData_SynTongue_bf.get(0).getQuestionId();
                        String bfPath = GloableParameters.onWaitData_SynTongue_bf.get(0).getFilePath();
                        GloableParameters.onWaitData_SynTongue_bf.remove(0);
                        downloadBfky(downFile, bfPath, id, fileName,typeall);

                        if (GloableParameters.onWaitDataAll != null) {
                            if (GloableParameters.onWaitDataAll.contains(typeall + "_" + group_id)) {
                                GloableParameters.onWaitDataAll.remove(typeall + "_" + group_id);
                            }
                        }
                    }
                }
            } else if (typeall == 4) {
                //口语 同步写作
                if (GloableParameters.onWaitData_SynTongue_bf != null) {
                    // This branch reads the same onWaitData_SynTongue_bf list as type 3 but passes
                    // type 4, so the entry is counted under synWritingThreadNunm_bf.
                    if (GloableParameters.onWaitData_SynTongue_bf.size() > 0) {
                        String downFile = GloableParameters.onWaitData_SynTongue_bf.get(0).getAudioUrl();
                        int id = GloableParameters.onWaitData_SynTongue_bf.get(0).getQuestionId();
                        String bfPath = GloableParameters.onWaitData_SynTongue_bf.get(0).getFilePath();
                        GloableParameters.onWaitData_SynTongue_bf.remove(0);
                        downloadBfky(downFile, bfPath, id, fileName,typeall);
                        if (GloableParameters.onWaitDataAll != null) {
                            if (GloableParameters.onWaitDataAll.contains(typeall + "_" + group_id)) {
                                GloableParameters.onWaitDataAll.remove(typeall + "_" + group_id);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Lowers the BF counter for type 3 or 4 and clamps it at 0; other types are ignored.
     */
    private void cutThreadBF(int type) {
        switch (type) {
            case 3:
                Constant.synTongueThreadNunm_bf--;
                if (Constant.synTongueThreadNunm_bf < 0) {
                    Constant.synTongueThreadNunm_bf = 0;
                }
                break;
            case 4:
                Constant.synWritingThreadNunm_bf--;
                if (Constant.synWritingThreadNunm_bf < 0) {
                    Constant.synWritingThreadNunm_bf = 0;
                }
                break;
        }
    }
    /**
     * Raises the BF counter for type 3 or 4; other types are ignored.
     */
    private void addThreadBF(int type) {
        switch (type) {

            case 3:
                Constant.synTongueThreadNunm_bf++;
                break;
            case 4:
                Constant.synWritingThreadNunm_bf++;
                break;
        }
    }
    /**
     * Same flow as downloadRT with type fixed at 0, but state is keyed by the URL itself. The zip
     * target comes from Tools.getFilePathRA on the extraction folder plus ".zip", and running
     * items are tracked in newRtAndRa_Down.
     */
    public void downloadRTNew(String path,String fileName) {
        // This log line reads the filePath field set by setFilePath, since the local filePath is
        // declared further down.
        Logger.i(TAG,path+"-----------path----------"+filePath);
        int start = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");
        key = path.substring(start + 1, end);

        final String saveFilePath = FileOperate.createAudioFolder(fileName + "/" + key);
        // For example, with saveFilePath ".../retell/grp7" the archive path is derived from
        // ".../retell/grp7.zip".
        final String filePath = Tools.getFilePathRA(saveFilePath+".zip");

        // Keys are path+"state" and path+"pro" under type 0, so two URLs never share a state. Only
        // 0 or 4 lets a download start.
        if (ToolsPreferences.getPreferences(0,path + "state", 0) == 0 ||ToolsPreferences.getPreferences(0,path+"state",0) ==4) {
            long size =FileOperate.getAvailaleSize();
            if (size<=20){
                ToastUtil.showToast(context,"设备没有剩余空间，请先清理一部分");
                ToolsPreferences.setPreferences(0, path + "state",0);
                ToolsPreferences.setPreferences(0, path + "pro",0);
                cutThread(0);
                // On low space the next URL is started at once through continueDownRT.
                continueDownRT(path, fileName);
                dealDifferentResource(0);

            }else {
                fh = new FinalHttp();
                final HttpHandler<File> handler = fh.download(path, filePath, new AjaxCallBack<File>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Logger.i("xiazai", "失败"+Constant.RTthreadNum);
                        ToolsPreferences.setPreferences(0,path + "state", 0);
                        ToolsPreferences.setPreferences(0,path + "pro", 0);
                        if(filePath!=null){
                            File finFile = new File(filePath);
                            if (finFile.exists()) {
                                finFile.delete();
                            }
                        }

                        DownEntity entity = new DownEntity();
                        entity.setStatus(0);
                        entity.setKey(path+"state");
                        // The event key is path+"state", matching the preference key, so listeners
                        // compare against the URL.
                        EventBus.getDefault().post(entity);
                        if(!context.isFinishing()){
                            Toast.makeText(GlobalApplication.getInstance(),"文件下载失败......",Toast.LENGTH_SHORT).show();
                        }
                        // Removing the URL from newRtAndRa_Down marks it as no longer running.
                        if(GloableParameters.newRtAndRa_Down.contains(path)){
                            ToolsPreferences.setPreferences(0,path + "state", 0);
                            ToolsPreferences.setPreferences(0,path + "pro", 0);
                            GloableParameters.newRtAndRa_Down.remove(path);
                        }
                        cutThread(0);
                        continueDownRT(path,fileName);
                        dealDifferentResource(0);
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(File t) {
                        Logger.d(TAG, "成功");
                        if(!context.isFinishing()){
                            Toast.makeText(GlobalApplication.getInstance(),"文件下载成功......",Toast.LENGTH_SHORT).show();
                        }
                        DownEntity entity = new DownEntity();
                        entity.setStatus(3);
                        entity.setKey(path+"state");
                        EventBus.getDefault().post(entity);
                        try {
                            // The URL's extension decides whether zipToFile extracts. A
                            // non-archive URL leaves the file at filePath and still reaches state
                            // 3.
                            zipToFile(path,fileName,saveFilePath,filePath);

                            ToolsPreferences.setPreferences(0,path + "state", 3);
                            ToolsPreferences.setPreferences(0,path + "pro",0);
                            if(GloableParameters.newRtAndRa_Down.contains(path)){
                                GloableParameters.newRtAndRa_Down.remove(path);
                            }
                            cutThread(0);
                        }catch (Exception e){
                            if("write failed: ENOSPC (No space left on device)".equals(e.getMessage())){
                                ToastUtil.show(context,"设备没有剩余空间，请先清理一部分");
                            }
                            ToolsPreferences.setPreferences(0,path + "state", 0);
                            ToolsPreferences.setPreferences(0,path + "pro",0);
                            cutThread(0);
                            e.printStackTrace();
                        }
                        // Runs after both outcomes, so the next waiting URL starts.
                        continueDownRT(path, fileName);
                        dealDifferentResource(0);
                        super.onSuccess(t);
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        myCurrent = (int) ((current * 100.0) / count);
                        Logger.d(TAG, myCurrent + "-----------myCurrent");
                        try {
                            // Same MainActivity check as downloadRT, with a null instance ending
                            // up in the catch.
                            if(MainActivity.getInstance().isFinishing()){
                                ToolsPreferences.setPreferences(0,path + "state", 0);
                                ToolsPreferences.setPreferences(0,path + "pro", 0);
                            }else{
                                ToolsPreferences.setPreferences(0, path + "state", 1);
                                ToolsPreferences.setPreferences(0, path + "pro", myCurrent);
                            }
                            dealDifferentResource(0);
                            super.onLoading(count, current);
                        }catch (Exception e){
                            Logger.w(TAG,""+e);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        Logger.d(TAG, "-----------onStart");
                        ToolsPreferences.setPreferences(0, path + "state", 1);
                        ToolsPreferences.setPreferences(0,path + "pro", 0);
                        dealDifferentResource(0);
                    }
                });
                GloableParameters.downHttp.add(handler);
                // The URL is recorded as running before onStart, and counted with addThread(0),
                // sharing RTthreadNum with downloadRT.
                GloableParameters.newRtAndRa_Down.add(path);
                addThread(0);
                ToolsPreferences.setPreferences(0,path + "state", 1);
                ToolsPreferences.setPreferences(0,path + "pro", 0);
                dealDifferentResource(0);
            }
        }
    }

    /**
     * Removes the head of newRtAndRa_Wait, then starts it with the same fileName. The finished
     * path is also removed if it is still waiting.
     */
    public void continueDownRT(String path, String fileName) {
        // Nothing is dequeued while clickClearCache is true.
        if (!GloableParameters.clickClearCache) {
            Logger.i(TAG, "等待变成功");
            //复述
            if (GloableParameters.newRtAndRa_Wait != null) {
                if (GloableParameters.newRtAndRa_Wait.size() > 0) {
                    String downFile = GloableParameters.newRtAndRa_Wait.get(0);
                    GloableParameters.newRtAndRa_Wait.remove(0);
                    // downloadRTNew may call continueDownRT again on low space before this call
                    // returns, so the list can be shorter by the time the check below runs.
                    downloadRTNew(downFile, fileName);
                    if (GloableParameters.newRtAndRa_Wait != null) {
                        if (GloableParameters.newRtAndRa_Wait.contains(path)) {
                            GloableParameters.newRtAndRa_Wait.remove(path);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches one file and reports through the callback: progress as 0 to 100, 101 with the
     * extracted folder name on success, 102 on failure. The handler goes into the static field, so
     * cancelDown stops the most recent request started this way.
     */
    public void downloadOnLine(String path, String filePath, final String fileName, final CallBackInterfaceZdy callBackInterfaceZdy) {
        Logger.i(TAG, path + "-----------path----------" + filePath);
        // The extraction target is the fileName folder itself, with no key subfolder.
        final String saveFilePath = FileOperate.createAudioFolder(fileName);
        long size = FileOperate.getAvailaleSize();
        // On low space the callback is never called, so the caller gets no code.
        if (size <= 20) {
            ToastUtil.showToast(context, "设备没有剩余空间，请先清理一部分");
        } else {
            fh = new FinalHttp();
            // Assigns the static field, replacing any earlier handler; an earlier request keeps
            // running but cancelDown can no longer reach it.
            handler = fh.download(path, filePath, new AjaxCallBack<File>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if (filePath != null) {
                        File finFile = new File(filePath);
                        if (finFile.exists()) {
                            finFile.delete();
                        }
                    }
                    if (!context.isFinishing()) {
                        Toast.makeText(GlobalApplication.getInstance(), "文件下载失败......", Toast.LENGTH_SHORT).show();
                    }
                    // Clearing the static handler makes a later cancelDown do nothing.
                    FileDownloadTask.handler = null;
                    callBackInterfaceZdy.callBack(102);
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(File t) {
                    Logger.d(TAG, "成功");
                    try {
                        // mFile is null when the URL is not .zip or .rar, and that null is still
                        // delivered with code 101. Extraction errors reach the catch below.
                        String mFile = zipToFilePath(path, fileName, saveFilePath, filePath);
                        callBackInterfaceZdy.callBack(101, mFile);
                    } catch (Exception e) {
                        if ("write failed: ENOSPC (No space left on device)".equals(e.getMessage())) {
                            ToastUtil.show(context, "设备没有剩余空间，请先清理一部分");
                        }
                        FileDownloadTask.handler = null;
                        // An extraction error is reported as 102, the same code as a failed
                        // download.
                        callBackInterfaceZdy.callBack(102);
                        e.printStackTrace();
                    }
                    super.onSuccess(t);
                }

                @Override
                public void onLoading(long count, long current) {
                    myCurrent = (int) ((current * 100.0) / count);
                    Logger.d(TAG, myCurrent + "-----------myCurrent");
                    super.onLoading(count, current);
                    // Progress is sent after the base class runs. 101 and 102 lie outside the 0 to
                    // 100 range used here.
                    callBackInterfaceZdy.callBack(myCurrent);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    Logger.d(TAG, "-----------onStart");
                }
            });

        }
    }

    /**
     * Cancels only the handler stored by the latest downloadOnLine, and only if it isn't already
     * cancelled. true is passed on to the handler's cancel call.
     */
    public static void cancelDown(){
        if(handler!=null&&!handler.isCancelled()){
            handler.cancel(true);
        }
    }
    /**
     * 对文件进行解压操作，返回解压结果
     *
     * @param netpath
     * @param saveFilePath
     * @param filePath
     */
    private String zipToFilePath(final String netpath,final String fileName,String saveFilePath,String filePath) {
        // Stays null for a null URL or one not ending in .zip or .rar, and null is what the caller
        // passes on.
        String fileDirectoriesName = null;
        if (netpath != null) {
            // 下载后先解压zip
            if (netpath.endsWith(".zip") || netpath.endsWith(".rar")) {
                try {
                     // 返回 zip 里那个文件夹的名字，跟读、复述页在 onLine/readafter 下按这个名字找音频
                     fileDirectoriesName = new File(DecompressionZIP.UnZipFolder(filePath, saveFilePath)).getName();

                } catch (Exception e) {
                    e.printStackTrace();
                    // The message is kept on the wrapper so the caller's ENOSPC string check still
                    // matches.
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        }
        return fileDirectoriesName;
    }

}
