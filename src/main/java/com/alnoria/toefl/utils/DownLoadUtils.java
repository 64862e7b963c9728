/*
 * Fetches remote audio files into local folders and reports where each one lives, reusing a file
 * already on disk instead of downloading it again. Each method derives a local path from the URL
 * (or from an id) and checks it with FileOperate.isFile. If the file is not there, it starts a
 * download on the shared FinalHttp instance from SingleInstance, whose callback reports the path
 * on success, or deletes whatever was written and reports failure. Three callback styles are
 * served: CallBackInterfaceZdy with the AVAILABLE/UNAVAILABLE codes, CallBackResponse with
 * separate already-exists, success and failure calls, and CallBackDown, which adds percentage
 * progress. The static http field holds the handler of the latest download started by
 * downFileBaofen or downFileTPOListen.
 */
package com.alnoria.toefl.utils;

import com.alnoria.toefl.http.CallBackDown;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.http.CallBackResponse;
import com.alnoria.toefl.view.global.GloableParameters;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 文件下载
 *
 */
public class DownLoadUtils {
    /**
     * Handler of the most recent download started by downFileBaofen or downFileTPOListen; each
     * such call overwrites it, and the same handler is also passed to the caller with code 3.
     */
    private static HttpHandler<File> http;
    private static final String TAG="DownLoadUtils";
    /**
     * Status codes passed as the first argument of CallBackInterfaceZdy.callBack; the calls that
     * hand over an HttpHandler use 3, which is neither of these.
     */
    public static  final int AVAILABLE=1;//可用
    public static  final int UNAVAILABLE=2;//不可用

    /**
     * Folder names passed to FileOperate.createAudioFolder; getMicroCourseAudioFilePath and
     * existsMicroCourseAudio use the micro-course one, so they agree with downMicroCourseAudioFile
     * on where a file lives.
     */
    public static final String LISTENNING_EXERCISES_FILE_PATH = "listenningExercises";//听力训练文件路径

    public static final String AUDIO_COURSE_FILE_PATH = "audioCourse";//音频课程文件路径

    public static final String MICRO_COURSE_AUDIO_FILE_PATH = "microCourseAudio";//微课音频文件路径

    /**
     * 下载文件，已存在则直接返回路径
     */
    public static void downFile(String path, final CallBackInterfaceZdy callBack) {
        String fileName = path.substring(path.lastIndexOf("/"));
        // Records the pigai folder in GloableParameters.audioPigaiPath as a side effect, even when
        // the file turns out to be cached already.
        GloableParameters.audioPigaiPath= FileOperate.createAudioFolder("pigai");
        final String filePath = FileOperate.createAudioFolder("pigai") + fileName;
        // A file already at the path counts as complete, and the callback then runs before this
        // method returns; in the download branch it runs later, from the download callback.
        if (FileOperate.isFile(filePath)) {
            Logger.i(TAG,"文件存在");
            callBack.callBack(AVAILABLE,filePath);
        } else {
            SingleInstance.getFinalHttpInstance().download(path, filePath, false, new AjaxCallBack<File>() {

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    Logger.i(TAG, "下载成功" + t.getAbsolutePath());
                    callBack.callBack(AVAILABLE,filePath);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Logger.i(TAG, "下载失败" + strMsg);
                    // The path is passed even on failure. Any partial file is removed first,
                    // so a later isFile check does not report it as present.
                    FileOperate.deleteFile(filePath);
                    callBack.callBack(UNAVAILABLE,filePath);

                }
            });
        }
    }

    /**
     * 下载文件，已存在则直接返回路径
     */
    public static void downFile( String audioUrl, final CallBackResponse call) {
        // Same path scheme and cache check as the method above, but the outcome goes to
        // CallBackResponse, so callers can tell a cached file (fileAlreadyExists) from a fresh
        // download (success); failure forwards the library's throwable, error number and message
        // instead of a path.
        String fileName = audioUrl.substring(audioUrl.lastIndexOf("/"));
        GloableParameters.audioPigaiPath= FileOperate.createAudioFolder("pigai");
        final String filePath = FileOperate.createAudioFolder("pigai") + fileName;
        if (FileOperate.isFile(filePath)) {
            call.fileAlreadyExists(filePath);
        } else {
            FinalHttp finalHttp=SingleInstance.getFinalHttpInstance();
            finalHttp.download(audioUrl, filePath, false, new AjaxCallBack<File>() {

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    call.success(filePath);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Logger.i(TAG, "下载失败" + strMsg);
                    FileOperate.deleteFile(filePath);
                    call.failure(t,errorNo,strMsg);
                }
            });
        }

    }

    /**
     * 下载听力训练文件
     *
     */
    public static void downLisningEserciseFile(int exerciseId,String audioUrl, final CallBackResponse call) {
        // Names the file by exercise id rather than by URL, so a second call with the same id
        // reuses the cached file even if audioUrl differs; id 12 gives the listening folder plus
        // "/12.mp3". The explicit "/" is needed because no URL segment supplies the separator
        // here.
        final String filePath = FileOperate.createAudioFolder(LISTENNING_EXERCISES_FILE_PATH) + "/" + exerciseId +".mp3";
        if (FileOperate.isFile(filePath)) {
            call.fileAlreadyExists(filePath);
        } else {
            SingleInstance.getFinalHttpInstance().download(audioUrl, filePath, false, new AjaxCallBack<File>() {

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    call.success(filePath);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Logger.i(TAG, "下载失败" + strMsg);
                    FileOperate.deleteFile(filePath);
                    call.failure(t, errorNo, strMsg);
                }
            });
        }
    }

    /**
     * 下载音频课程文件
     *
     */
    public static void downAudioCourseFile(String audioUrl, final CallBackResponse call) {
        // Path is the audio-course folder plus the URL's last segment with its leading slash;
        // otherwise the flow matches the CallBackResponse variant of downFile, without touching
        // GloableParameters.
        String fileName = audioUrl.substring(audioUrl.lastIndexOf("/"));
        final String filePath = FileOperate.createAudioFolder(AUDIO_COURSE_FILE_PATH) + fileName;
        if (FileOperate.isFile(filePath)) {
            call.fileAlreadyExists(filePath);
        } else {
            SingleInstance.getFinalHttpInstance().download(audioUrl, filePath, false, new AjaxCallBack<File>() {

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    call.success(filePath);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Logger.i(TAG, "下载失败" + strMsg);
                    FileOperate.deleteFile(filePath);
                    call.failure(t, errorNo, strMsg);
                }
            });
        }
    }

    /**
     * 下载微课音频文件
     *
     */
    public static void downMicroCourseAudioFile(String audioUrl, final CallBackDown call) {
        String fileName = audioUrl.substring(audioUrl.lastIndexOf("/"));
        // Same path derivation that getMicroCourseAudioFilePath and existsMicroCourseAudio repeat;
        // besides the results, progress reaches CallBackDown.onLoading as whole percentages.
        final String filePath = FileOperate.createAudioFolder(MICRO_COURSE_AUDIO_FILE_PATH) + fileName;
        if (FileOperate.isFile(filePath)) {
            call.fileAlreadyExists(filePath);
        } else {
            SingleInstance.getFinalHttpInstance().download(audioUrl, filePath, false, new AjaxCallBack<File>() {
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    // Multiplying before dividing, in long arithmetic, keeps the percentage: 500
                    // of 2000 gives 500*100/2000 = 25, whereas 500/2000 alone is 0 in integer
                    // division. A count of 0 would throw ArithmeticException.
                    int iProgress=(int)(current*100/count);
                    call.onLoading(iProgress);
                }

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    call.success(filePath);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Logger.i(TAG, "下载失败" + strMsg);
                    FileOperate.deleteFile(filePath);
                    call.failure(t, errorNo, strMsg);
                }
            });
        }
    }

    /**
     * 获取微课音频文件路径
     *
     */
    public static String getMicroCourseAudioFilePath(String audioUrl) {
        // Rebuilds exactly the path downMicroCourseAudioFile writes to, so callers can locate a
        // downloaded file without starting a download.
        String fileName = audioUrl.substring(audioUrl.lastIndexOf("/"));
        String filePath = FileOperate.createAudioFolder(MICRO_COURSE_AUDIO_FILE_PATH) + fileName;
        return filePath;
    }

    /**
     * 得到本地微课文件是否存在
     *
     */
    public static boolean existsMicroCourseAudio(String audioUrl) {
        String fileName = audioUrl.substring(audioUrl.lastIndexOf("/"));
        String filePath = FileOperate.createAudioFolder(MICRO_COURSE_AUDIO_FILE_PATH) + fileName;
        // True when FileOperate.isFile reports a file at the path downMicroCourseAudioFile uses; a
        // failed download deletes its file, so it does not count here afterwards.
        return FileOperate.isFile(filePath);
    }

    /**
     * 得到微课音频文件大小
     *
     */
    public static int getMicroCourseAudioFileSize(String filePath) {
        // Stays 0 when FileOperate.getFileSize throws; the long result is narrowed to int, so
        // values above Integer.MAX_VALUE wrap around.
        int iFileSize=0;
        try {
            File f= new File(filePath);
            iFileSize = (int)FileOperate.getFileSize(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iFileSize;
    }

    /**
     * 下载文件到指定目录，已存在则直接返回路径
     */
    public static void downFile(String path,final String nativepath,final CallBackInterfaceZdy callBack) {
        // Like the first downFile, but the folder comes from nativepath, which also becomes
        // GloableParameters.audioPigaiPath; its failure branch deletes the file through
        // java.io.File instead of FileOperate.
        String fileName = path.substring(path.lastIndexOf("/"));
        GloableParameters.audioPigaiPath= FileOperate.createAudioFolder(nativepath);
        final String filePath = FileOperate.createAudioFolder(nativepath) + fileName;
        if (FileOperate.isFile(filePath)) {
            Logger.i(TAG,"文件存在");
            callBack.callBack(AVAILABLE,filePath);
        } else {
            SingleInstance.getFinalHttpInstance().download(path, filePath, false, new AjaxCallBack<File>() {

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    Logger.i(TAG, "下载成功" + t.getAbsolutePath());
                    callBack.callBack(AVAILABLE,filePath);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Logger.i(TAG, "下载失败" + strMsg);
                    File file = new File(filePath);
                    if (file.exists()) {//下载失败了且不是这个的有效数据，删除
                        file.delete();
                    }
                    callBack.callBack(UNAVAILABLE,filePath);
                }
            });
        }
    }

    /**
     * Starts a download without checking for an existing file, so this method never takes the
     * cached shortcut the others use.
     */
    public static void downFileBaofen(String path,final String nativepath,final CallBackInterfaceZdy callBack) {
        String fileName = path.substring(path.lastIndexOf("/"));
        GloableParameters.audioPigaiPath= FileOperate.createAudioFolder(nativepath);
        final String filePath = FileOperate.createAudioFolder(nativepath) + fileName;
         // Kept in the static field so the handler outlives this call.
         http =SingleInstance.getFinalHttpInstance().download(path, filePath, false, new AjaxCallBack<File>() {

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    Logger.i(TAG, "下载成功" + t.getAbsolutePath());
                    callBack.callBack(AVAILABLE,filePath);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Logger.i(TAG, "下载失败" + strMsg);
                    File file = new File(filePath);
                    if (file.exists()) {//下载失败了且不是这个的有效数据，删除
                        file.delete();
                    }
                    callBack.callBack(UNAVAILABLE,filePath);
                }
            });

        // Runs right after the download is started, before either result arrives, so the caller
        // gets the HttpHandler with code 3 first and AVAILABLE or UNAVAILABLE afterwards.
        callBack.callBack(3,http);
    }


    public static void downFileTPOListen(String path, final String nativepath, final CallBackInterfaceZdy callBack) {

        // The file name comes from DataProcess.getAudioChangePath rather than from the URL's last
        // segment, and a "/" is appended to the folder name before the folder is created.
        String fileName = DataProcess.getAudioChangePath(path);
        final String filePath = FileOperate.createAudioFolder(nativepath+"/") + fileName;
        // When the file is cached, only AVAILABLE is reported; code 3 with a handler is sent only
        // from the download branch, so callers cannot rely on receiving it.
        if (FileOperate.isFile(filePath)) {
            Logger.i(TAG,"文件存在");
            callBack.callBack(AVAILABLE,filePath);
        } else {
         http=SingleInstance.getFinalHttpInstance().download(path, filePath, false, new AjaxCallBack<File>() {
                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    Logger.i(TAG, "下载成功" + t.getAbsolutePath());
                    callBack.callBack(AVAILABLE,filePath);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Logger.i(TAG, "下载失败" + strMsg);
                    File file = new File(filePath);
                    if (file.exists()) {//下载失败了且不是这个的有效数据，删除
                        file.delete();
                    }
                    callBack.callBack(UNAVAILABLE,filePath);
                }
            });
         // Sent once the download has been started, so a caller that keeps the handler holds it
         // for this transfer before the outcome arrives.
         callBack.callBack(3,http);

        }
    }




}
