/*
 * Builds storage paths under a jalrodex/universalToefl tree and creates, reads, writes, renames
 * and deletes the files kept there. The root is Constant.sdcardRootPath when external storage
 * reports MEDIA_MOUNTED and Constant.dataRootPath otherwise. Several scanners list one folder and
 * key its audio (.wav/.mp3), .txt or .xml files by the integer in each file name; some also parse
 * the contents through Gson or ParseXmlUtilss. downAudio pairs a FinalHttp download with a
 * DownDataSuccessDao record, so a file on disk is reused only when a record for it exists.
 * copyAssets restores HMM.zip from the app assets and unzips it, and the cache clearers call it
 * after deleting files, while the remaining methods report storage or memory sizes and format byte
 * counts as text.
 */
package com.alnoria.toefl.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.google.gson.Gson;
import com.alnoria.toefl.database.DownDataSuccessDao;
import com.alnoria.toefl.entity.ListenVocabulEntity;
import com.alnoria.toefl.entity.YYHBResultDetail;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.exercise.dictation.model.QuestionAnswer;
import com.alnoria.toefl.view.global.Constant;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 本地文件读写
 */
public class FileOperate {

    /**
     * Log tag that isFile, downAudio and getMystr pass to Logger.
     */
    private static final String TAG = "FileOperate";

    /**
     * Static scratch state written by createFolder: it is reset to false on each call and set to
     * the mkdirs result only when the folder was missing.
     */
    private static boolean mkdir = false;

    /**
     * Static scratch File written by createFolder; the other methods declare local file variables
     * that shadow it.
     */
    private static File file = null;

    /**
     * Formats with no fraction digits under DecimalFormat's default HALF_EVEN rounding, so 1536
     * bytes / 1024 = 1.5 prints as "2".
     */
    private static DecimalFormat fileIntegerFormat = new DecimalFormat("#0");

    /**
     * Keeps at most one fraction digit and drops a trailing zero: 1.5 prints as "1.5" and 2.0 as
     * "2".
     */
    private static DecimalFormat fileDecimalFormat = new DecimalFormat("#0.#");

    /**
     * End-of-stream value of InputStream.read, also returned by the external storage size methods
     * when no card is mounted.
     */
    private static final int ERROR = -1;

    /**
     * Only builds the string and never touches the disk. content follows the trailing slash as
     * given, so "retell" gives <root>/jalrodex/universalToefl/audio/retell.
     */
    public static String getFolderPath(String content) {
        String folderPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            folderPath = Constant.sdcardRootPath +   "/jalrodex/universalToefl/audio/"
                    + content;
        } else {
            folderPath = Constant.dataRootPath +   "/jalrodex/universalToefl/audio/"
                    + content;
        }
        return folderPath;
    }

    /**
     * Makes sure Constant.VIDEO_DOWNLOAD_PATH exists and returns it. createFolder's result is
     * ignored, so the path is returned even when mkdirs fails.
     */
    public static String createVideoCacheFolder() {
        createFolder(Constant.VIDEO_DOWNLOAD_PATH);
        return Constant.VIDEO_DOWNLOAD_PATH;
    }

    /**
     * Removes the partial download <videoId>.cache; deleteFile skips paths that are missing or are
     * folders.
     */
    public static void deleteVideoCache(String videoId) {
        String path = Constant.VIDEO_DOWNLOAD_PATH + File.separator + videoId
                + ".cache";

        deleteFile(path);
    }

    /**
     * Removes the finished <videoId>.mp4, which is the name renameVideoFile gives a completed
     * cache file.
     */
    public static void deleteVideo(String videoId) {
        String path = Constant.VIDEO_DOWNLOAD_PATH + File.separator + videoId
                + ".mp4";

        deleteFile(path);
    }

    /**
     * 获取父目录
     */
    public static String getParentDirectory() {
        // Chooses the root with externalMemoryAvailable, which applies the same MEDIA_MOUNTED test
        // that other path builders here write inline.
        String folderPath = "";
        if (externalMemoryAvailable()) {
            folderPath = Constant.sdcardRootPath +   "/jalrodex";
        } else {

            folderPath = Constant.dataRootPath +   "/jalrodex";
        }
        return folderPath;
    }


    /**
     * Returns a path only, with no trailing slash, and creates no folder.
     */
    public static String getDownApkFilePath() {
        String folderPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            folderPath = Constant.sdcardRootPath +   "/jalrodex/universalToefl/apk";
        } else {

            folderPath = Constant.dataRootPath +   "/jalrodex/universalToefl/apk";
        }
        return folderPath;
    }

    /**
     * 获取配置目录
     */
    public static String getUniversalToeflDirectory() {
        // Same root choice as getParentDirectory, one level deeper; getAvailaleSizeJalrodex and
        // clearCache build this same path inline.
        String folderPath = "";
        if (externalMemoryAvailable()) {
            folderPath = Constant.sdcardRootPath +   "/jalrodex/universalToefl";
        } else {

            folderPath = Constant.dataRootPath +   "/jalrodex/universalToefl";
        }
        return folderPath;
    }


    /**
     * 创建audio文件夹
     */
    public static String createAudioFolder(String content) {
        // The two branches differ only in the root. mkdirs also makes missing parents. The result
        // has no trailing slash, so downAudio passes "pigai" and appends a segment that begins
        // with "/".
        String folderPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            folderPath = Constant.sdcardRootPath +   "/jalrodex/universalToefl/audio/"
                    + content;
            createFolder(folderPath);
        } else {
            folderPath = Constant.dataRootPath +   "/jalrodex/universalToefl/audio/"
                    + content;
            createFolder(folderPath);
        }
        return folderPath;
    }

    /**
     * 获取audio文件夹
     */
    public static String getAudioFolder(String content,
                                        boolean isCreateIfNotExists) {
        // With isCreateIfNotExists false this returns the same string as getFolderPath(content)
        // and leaves the disk alone.
        String folderPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            folderPath = Constant.sdcardRootPath +   "/jalrodex/universalToefl/audio/"
                    + content;
            if (isCreateIfNotExists) {
                createFolder(folderPath);
            }
        } else {
            folderPath = Constant.dataRootPath +   "/jalrodex/universalToefl/audio/"
                    + content;
            if (isCreateIfNotExists) {
                createFolder(folderPath);
            }
        }
        return folderPath;
    }

    /**
     * 清空Audio文件夹中的内容
     */
    public static void deleteAudioFolder() {
        // The audio folder is emptied but kept, because deleteCache deletes only what it lists
        // inside the folder. Any exception is printed, not thrown.
        String folderPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            folderPath = Constant.sdcardRootPath +   "/jalrodex/universalToefl/audio";
        } else {

            folderPath = Constant.dataRootPath +   "/jalrodex/universalToefl/audio";
        }
        try {
            deleteCache(new File(folderPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建picture文件夹
     */
    public static String createPictureFolder(String content) {
        // Creates the folder with its parents and returns the path without a trailing slash.
        String folderPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            folderPath = Constant.sdcardRootPath +   "/jalrodex/universalToefl/uploads/profile/avatar/"
                    + content;
            createFolder(folderPath);
        } else {
            folderPath = Constant.dataRootPath +   "/jalrodex/universalToefl/uploads/profile/avatar/"
                    + content;
            createFolder(folderPath);
        }
        return folderPath;
    }

    /**
     * 创建文件夹 /jalrodex/universalToefl/
     */
    public static String createFolder1(String content) {
        // A null content maps to the universalToefl folder itself. Otherwise a slash is appended,
        // so the result ends with a separator: "xml" gives <root>/jalrodex/universalToefl/xml/.
        String folderPath = "";
        if (content != null) {
            content = content + "/";
        } else {
            content = "";
        }
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            folderPath = Constant.sdcardRootPath +   "/jalrodex/universalToefl/"
                    + content;
            createFolder(folderPath);
        } else {
            folderPath = Constant.dataRootPath +   "/jalrodex/universalToefl/"
                    + content;
            createFolder(folderPath);
        }
        return folderPath;
    }

    // 创建xml文件夹
    public static String createXMLFolder() {
        // Unlike createFolder1("xml"), the returned path has no trailing slash.
        String folderPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            folderPath = Constant.sdcardRootPath +   "/jalrodex/universalToefl/xml";
            createFolder(Constant.sdcardRootPath +   "/jalrodex/universalToefl/xml");
        } else {
            folderPath = Constant.dataRootPath +   "/jalrodex/universalToefl/xml";
            createFolder(Constant.dataRootPath +   "/jalrodex/universalToefl/xml");
        }
        return folderPath;
    }

    /**
     * 创建文件夹（不存在时）
     *
     * @param path 文件夹路径
     * @return 是否新建成功
     */
    public static boolean createFolder(String path) {
        // Returns true only when this call created the folder. An existing path, whether folder or
        // plain file, gives false, and so does a failed mkdirs.
        mkdir = false;
        file = new File(path);
        if (!file.exists()) {
            mkdir = file.mkdirs();
        }

        return mkdir;

    }

    /**
     * Builds the File for <fileName>.cache but does not create it; only its folder is made,
     * through createVideoCacheFolder.
     */
    public static File createVideoFile(String fileName) {
        String filePath = createVideoCacheFolder() + File.separator + fileName + ".cache";
        File file = new File(filePath);
        return file;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFile(String path) {
        File file = null;
        // new File(null) throws NullPointerException; it is caught and logged, file stays null and
        // the method returns false.
        try {
            file = new File(path);
        } catch (Exception e) {
            Logger.w(TAG, "" + e);
        }

        // Folders are rejected here, whereas fileIsExist accepts them.
        if (file != null && file.exists() && !file.isDirectory()) {
            return true;
        } else
            return false;
    }

    /**
     * 删除单个文件
     */
    public static void deleteFile(String path) {
        // Only plain files are removed. A folder or missing path is skipped silently, and the
        // boolean returned by delete is dropped.
        try {
            if (isFile(path)) {
                File file = new File(path);
                file.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件到字节
     */
    public static byte[] fileToBytes(String path) throws IOException {
        // Reads 1 KB chunks until read returns ERROR (-1). A missing file throws
        // FileNotFoundException to the caller. If read throws, the exception leaves before
        // bis.close() runs.
        InputStream in = new FileInputStream(path);
        BufferedInputStream bis = new BufferedInputStream(in);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
        byte[] temp = new byte[1024];
        int size = 0;
        while ((size = bis.read(temp)) != ERROR) {
            bos.write(temp, 0, size);
        }
        bis.close();
        byte[] content = bos.toByteArray();
        return content;
    }

    /**
     * 字符串到文件
     */
    public static void stringToFile(String content, String path) {
        // getBytes uses the platform default charset, UTF-8 on Android, and byteToFile replaces
        // any file already at path.
        byte[] data = content.getBytes();
        byteToFile(data, path);
    }

    /**
     * 字节数组到文件
     */
    public static void byteToFile(byte[] data, String path) {
        // An existing file is deleted and created again, so the write replaces the old content.
        // The parent folder must already exist; otherwise the IOException is printed and nothing
        // is written.
        if (fileIsExist(path)) {
            deleteFile(path);
        }
        File file = new File(path);
        try {
            file.createNewFile();
            // The finally block closes the stream even when write throws.
            FileOutputStream fs = new FileOutputStream(path);
            try {
                fs.write(data);
            } finally {
                fs.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A file already on disk with a record is reported before this method returns. In every other
     * case the result reaches obj later, from the FinalHttp callbacks.
     */
    public static void downAudio(final String filePath, final CallBackInterfaceZdy obj) {
        final String finalFilePath = FileOperate.createAudioFolder("pigai") + filePath.substring(filePath.lastIndexOf("/"), filePath.lastIndexOf(".")) + ".mp3";
        Logger.v(TAG, "filePath = " + finalFilePath);
        // Callback codes: 2 means the file was already on disk, 1 means it was just downloaded, 0
        // means the download failed. An existing file is reported with 2 only if the database has
        // a record for it; one without a record is an unfinished download and is fetched again.
        if (FileOperate.isFile(finalFilePath)) {
            if (DownDataSuccessDao.getInstance().find(finalFilePath)) {
                obj.callBack(2, finalFilePath);
            } else {

                Logger.v(TAG, "文件不在数据库中");
                FileOperate.deleteFile(finalFilePath);
                DownDataSuccessDao.getInstance().delete(finalFilePath);
                // With the partial file gone, the call below downloads it again.
                downAudio(filePath, obj);
            }
        } else {
            FinalHttp fh = new  FinalHttp();
            // The false argument is FinalHttp's resume flag, so each attempt writes the file from
            // the start.
            fh.download(filePath, finalFilePath, false, new AjaxCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(File t) {

                    super.onSuccess(t);
                    // The record is written before callBack, so a later call to downAudio for the
                    // same URL finds it and reports code 2.
                    DownDataSuccessDao.getInstance().add(finalFilePath, "1");
                    obj.callBack(1, finalFilePath);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {

                    Logger.v(TAG, "errorNo = " + errorNo);
                    Logger.v(TAG, "t = " + t.toString());
                    super.onFailure(t, errorNo, strMsg);
                    // Code 0 is sent before the cleanup below and carries no path, unlike codes 1
                    // and 2.
                    obj.callBack(0);
                    Logger.v(TAG, "obj.callBack(errorNo)");

                    // The database record and any file left at finalFilePath are removed here,
                    // so a later call downloads again.
                    if (FileOperate.isFile(finalFilePath)) {
                        DownDataSuccessDao.getInstance().delete(
                                finalFilePath);
                        FileOperate.deleteFile(finalFilePath);
                        Logger.v(TAG, "delete");
                    }

                }
            });
        }
    }

    public static String getOutputFileName(String remoteFilePath,
                                           String localPath) {
        String tempPath = remoteFilePath.substring(remoteFilePath
                .lastIndexOf("/") + 1);
        final String outputFile = localPath + File.separator + tempPath;
        return outputFile;
    }

    /**
     * The only instance method in the class. A file longer than Integer.MAX_VALUE bytes returns
     * null because one array cannot hold it. read is called in a loop because one call may return
     * fewer bytes than asked, and -1 stops the loop.
     */
    public byte[] getContent(String filePath) throws IOException {
        File file = new  File(filePath);
        long fileSize = file.length();
        if (fileSize > Integer.MAX_VALUE) {
            return null;
        }
        FileInputStream fi = new  FileInputStream(file);
        byte[] buffer = new byte[(int) fileSize];
        int offset = 0;
        int numRead = 0;
        while (offset < buffer.length
                && (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {
            offset += numRead;
        }
        // 确保所有数据均被读取
        if (offset != buffer.length) {
            // If the file became shorter after length() was read, end of stream is reached early
            // and this exception is thrown.
            throw new IOException("Could not completely read file "
                    + file.getName());
        }
        fi.close();
        return buffer;
    }

    // 读取内容
    public static byte[] getContent2(String filePath) throws IOException {
        // Same chunked read as fileToBytes, without buffering. getFileDir and getFileDir1 use it
        // to read the .txt files.
        InputStream in = new  FileInputStream(filePath);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
        byte[] temp = new byte[1024];
        int size = 0;
        while ((size = in.read(temp)) != ERROR) {
            byteArrayOutputStream.write(temp, 0, size);
        }
        in.close();
        byte[] bytes = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return bytes;
    }

    /**
     * Pairs numbered audio and text files from one folder, such as 1.mp3 with 1.txt and 2.wav with
     * 2.txt, and returns [audioPaths, sentences] ordered from 1. It returns null when the folder
     * cannot be listed, holds no .txt file, or a .txt read fails. Every name before its extension
     * must parse as an int; otherwise NumberFormatException leaves the method.
     */
    public static List<List<String>> getFileDir(String filePath) {

        Map<Integer, String> audio = new HashMap<>();
        Map<Integer, String> setenceMap = new HashMap<>();
        List<String> sound = new ArrayList<>();
        List<String> setence = new ArrayList<>();
        File f = new File(filePath);
        File[] files = f.listFiles();
        List<List<String>> data = null;
        if (files != null) {
            for (File file : files) {
                // A .wav and an .mp3 with the same number share one key, and the one listed later
                // wins. listFiles gives no fixed order.
                if (file.getPath().endsWith(".wav")) {
                    String path = file.getName().substring(0,
                            file.getName().indexOf(".wav"));
                    audio.put(Integer.parseInt(path), file.getPath());
                } else if (file.getPath().endsWith(".mp3")) {
                    String path = file.getName().substring(0,
                            file.getName().indexOf(".mp3"));
                    audio.put(Integer.parseInt(path), file.getPath());
                } else if (file.getPath().endsWith(".txt")) {
                    byte[] b = null;
                    try {
                        b = FileOperate.getContent2(file.getPath());
                        String filName1 = file.getName().substring(0,
                                file.getName().indexOf(".txt"));
                        String setenceString = new String(b, "utf-8");
                        int number = 0;
                        // If any \r\n is present, only those pairs become spaces and a lone \n
                        // stays; otherwise every \n becomes a space. For example, "a\r\nb\nc"
                        // becomes "a b\nc".
                        number = setenceString.indexOf("\r\n");
                        if (number == -1) {
                            number = setenceString.indexOf("\n");
                            if (number != -1) {
                                setenceString = setenceString.replace("\n",
                                        " ");
                            }
                        } else {

                            setenceString = setenceString.replace("\r\n", " ");
                        }
                        setenceMap.put(Integer.parseInt(filName1),
                                setenceString);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }

                }
            }
            // The number of sentences sets the range 1..n, so the numbers must run from 1 without
            // gaps. With 1.txt, 2.txt and 4.txt, n is 3: index 3 puts null in both lists and file
            // 4 is dropped. A number that has text but no audio puts null in sound.
            int length = setenceMap.size();
            for (int i = 1; i <= length; i++) {
                sound.add(audio.get(i));
                setence.add(setenceMap.get(i));
            }

            audio.clear();
            setenceMap.clear();
            // sound and setence have the same length here, so entry k of one matches entry k of
            // the other.
            if (setence.size() > 0) {
                data = new ArrayList<List<String>>();
                data.add(sound);
                data.add(setence);
            } else {
                data = null;
            }
        } else {
            data = null;
        }

        return data;
    }

    /**
     * Same scan as getFileDir, but each .txt holds JSON for QuestionAnswer, and the result is
     * [audio, sample, stem]. A gap in the numbering gives setenceMap.get a null string; Gson
     * returns null for it, so the getSample call throws NullPointerException.
     */
    public static List<List<String>> getFileDir1(String filePath) {

        Map<Integer, String> audio = new HashMap<>();
        Map<Integer, String> setenceMap = new HashMap<>();
        List<String> sound = new ArrayList<>();
        List<String> setence = new ArrayList<>();
        List<String> stem = new ArrayList<>();
        File f = new File(filePath);
        File[] files = f.listFiles();
        List<List<String>> data = null;
        if (files != null) {
            for (File file : files) {
                if (file.getPath().endsWith(".wav")) {
                    String path = file.getName().substring(0,
                            file.getName().indexOf(".wav"));
                    audio.put(Integer.parseInt(path), file.getPath());
                } else if (file.getPath().endsWith(".mp3")) {
                    String path = file.getName().substring(0,
                            file.getName().indexOf(".mp3"));
                    audio.put(Integer.parseInt(path), file.getPath());
                } else if (file.getPath().endsWith(".txt")) {
                    byte[] b = null;
                    try {
                        b = FileOperate.getContent2(file.getPath());
                        String filName1 = file.getName().substring(0,
                                file.getName().indexOf(".txt"));
                        String setenceString = new String(b, "utf-8");
                        int number = 0;
                        number = setenceString.indexOf("\r\n");
                        if (number == -1) {
                            number = setenceString.indexOf("\n");
                            if (number != -1) {
                                setenceString = setenceString.replace("\n",
                                        " ");
                            }
                        } else {

                            setenceString = setenceString.replace("\r\n", " ");
                        }
                        setenceMap.put(Integer.parseInt(filName1),
                                setenceString);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }

                }
            }
            int length = setenceMap.size();
            Gson gson = new Gson();
            for (int i = 1; i <= length; i++) {
                sound.add(audio.get(i));
                // Gson fills a QuestionAnswer from the file's JSON, and only its sample and stem
                // are kept.
                QuestionAnswer questionAnswer = gson.fromJson(
                        setenceMap.get(i), QuestionAnswer.class);
                setence.add(questionAnswer.getSample());
                stem.add(questionAnswer.getStem());
            }

            audio.clear();
            setenceMap.clear();
            if (setence.size() > 0) {
                data = new ArrayList<List<String>>();
                data.add(sound);
                data.add(setence);
                data.add(stem);
            } else {
                data = null;
            }
        } else {
            data = null;
        }

        return data;
    }

    /**
     * Reads input to its end in 4 KB chunks and does not close it; closing is left to the caller.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    /**
     * Checks the finished <videopath>.mp4, not the .cache file, and any existing path counts,
     * folders included.
     */
    public static boolean videoCacheIsExist(String videopath) {
        String path = Constant.VIDEO_DOWNLOAD_PATH + File.separator + videopath
                + ".mp4";

        File file = new File(path);
        if (file.exists() || file.isDirectory()) {
            return true;
        } else
            return false;
    }

    /**
     * Turns a finished download <old>.cache into <new>.mp4 in the same folder. The result of
     * renameTo is dropped, so a missing source or a failed move gives the caller no signal.
     */
    public static void renameVideoFile(String oldfilePath, String newFilePath) {

        String oldfilePathString = Constant.VIDEO_DOWNLOAD_PATH
                + File.separator + oldfilePath + ".cache";
        String newfilePathString = Constant.VIDEO_DOWNLOAD_PATH
                + File.separator + newFilePath + ".mp4";
        File oleFile = new File(oldfilePathString);
        File newFile = new File(newfilePathString);
        oleFile.renameTo(newFile);

    }

    /**
     * True for any existing path, file or folder. byteToFile uses it before deleteFile, which
     * removes plain files only.
     */
    public static boolean fileIsExist(String path) {
        File file = new File(path);
        if (file.exists() || file.isDirectory()) {
            return true;
        } else
            return false;
    }

    /**
     * @param filePath
     * @param i        1听音辨词2看词辨音3听音辨句4看句辨音
     */
    public static List<ListenVocabulEntity> getFileDirXML(String filePath,
                                                          int i, int group, List<Integer> wrongidlist) {
        // Parses each numbered .xml with the ParseXmlUtilss method chosen by i (1 to 4 here) and
        // marks entities whose id is in wrongidlist. Files are parsed in listFiles order, not in
        // number order, because num keeps the listing order. An i outside 1..4 adds the previous
        // entity again, or null for the first file.
        Map<Integer, String> audio = new HashMap<Integer, String>();
        File f = new File(filePath);
        File[] files = f.listFiles();
        List<ListenVocabulEntity> data = new ArrayList<>();
        ListenVocabulEntity pronResponseEntity = null;
        List<Integer> num = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.getPath().endsWith(".xml")) {
                    String path = file.getName().substring(0,
                            file.getName().indexOf(".xml"));
                    // A file name that is not numeric throws NumberFormatException, which is not
                    // caught.
                    num.add(Integer.parseInt(path));
                    audio.put(Integer.parseInt(path), file.getPath());
                }
            }
            for (Integer id : num) {
                File file = new File(audio.get(id));
                InputStream in = null;
                try {
                    in = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A file that disappears between listing and opening ends the whole scan with
                    // null instead of being skipped.
                    return null;
                }
                if (i == 1) {
                    pronResponseEntity = ParseXmlUtilss
                            .parseHearSoundDistinguishWord(in);
                } else if (i == 2) {
                    pronResponseEntity = ParseXmlUtilss
                            .parseLookWordDistinguishSound(in);
                } else if (i == 3) {
                    pronResponseEntity = ParseXmlUtilss
                            .parseHearSoundDistinguishSetence(in);
                } else if (i == 4) {
                    pronResponseEntity = ParseXmlUtilss
                            .parseLookSetenceDistinguishSound(in);
                }
                // A null wrongidlist skips marking. A listed id sets the flag to 1, and other
                // entities keep the value the parser gave them.
                if (wrongidlist != null) {
                    if (wrongidlist.contains(pronResponseEntity.getId())) {
                        pronResponseEntity.setRightorWrong(1);
                    }
                }

                data.add(pronResponseEntity);
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            audio.clear();

        } else {
            data = null;
        }

        return data;
    }

    /**
     * Same scan with no marking, but i is shifted by one: 2 selects parseHearSoundDistinguishWord,
     * which the four-argument form selects with 1, and so on up to 5. getFileDirXMLFromContent
     * uses the same 2..5 mapping.
     */
    public static List<ListenVocabulEntity> getFileDirXML(String filePath,
                                                          int i) {
        Map<Integer, String> audio = new HashMap<Integer, String>();
        File f = new File(filePath);
        File[] files = f.listFiles();
        List<ListenVocabulEntity> data = new ArrayList<>();
        ListenVocabulEntity pronResponseEntity = null;
        List<Integer> num = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.getPath().endsWith(".xml")) {
                    String path = file.getName().substring(0,
                            file.getName().indexOf(".xml"));
                    num.add(Integer.parseInt(path));
                    audio.put(Integer.parseInt(path), file.getPath());
                }
            }
            for (Integer id : num) {
                File file = new File(audio.get(id));
                InputStream in = null;
                try {
                    in = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
                if (i == 2) {
                    pronResponseEntity = ParseXmlUtilss
                            .parseHearSoundDistinguishWord(in);
                } else if (i == 3) {
                    pronResponseEntity = ParseXmlUtilss
                            .parseLookWordDistinguishSound(in);
                } else if (i == 4) {
                    pronResponseEntity = ParseXmlUtilss
                            .parseHearSoundDistinguishSetence(in);
                } else if (i == 5) {
                    pronResponseEntity = ParseXmlUtilss
                            .parseLookSetenceDistinguishSound(in);
                }

                data.add(pronResponseEntity);
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            audio.clear();

        } else {
            data = null;
        }

        return data;
    }

    /**
     * Returns audio paths in number order from 1 up to the largest number found and skips gaps, so
     * 1.mp3, 3.wav and 7.mp3 give three paths in that order. Numbers 0 and below are never reached
     * by the loop. An empty result comes back as null.
     */
    public static List<String> getFileDirContainCHinese(String filePath) {
        Map<Integer, String> audio = new HashMap<>();
        List<String> sound = new ArrayList<String>();
        File f = new File(filePath);
        File[] files = f.listFiles();
        List<String> data = null;
        int max = 0;
        if (files != null) {
            for (File file : files) {
                if (file.getPath().endsWith(".wav")) {
                    String path = file.getName().substring(0,
                            file.getName().indexOf(".wav"));
                    if (max < Integer.parseInt(path)) {
                        max = Integer.parseInt(path);
                    }
                    audio.put(Integer.parseInt(path), file.getPath());
                } else if (file.getPath().endsWith(".mp3")) {
                    String path = file.getName().substring(0,
                            file.getName().indexOf(".mp3"));
                    if (max < Integer.parseInt(path)) {
                        max = Integer.parseInt(path);
                    }
                    audio.put(Integer.parseInt(path), file.getPath());
                }
            }
            for (int i = 1; i <= max; i++) {
                if (audio.get(i) != null) {
                    sound.add(audio.get(i));
                }
            }
            audio.clear();
            if (sound.size() > 0) {
                data = sound;
            } else {
                data = null;
            }
        } else {
            data = null;
        }
        return data;
    }

    /**
     * Returns the number-to-path map itself. It is empty, not null, when the folder has no .wav or
     * .mp3, and null only when the folder cannot be listed.
     */
    public static Map<Integer, String> getFileDirMap(String filePath) {
        Map<Integer, String> audio = new HashMap<Integer, String>();
        List<String> sound = new ArrayList<String>();
        File f = new File(filePath);
        File[] files = f.listFiles();
        Map<Integer, String> data = null;
        int max = 0;
        if (files != null) {
            for (File file : files) {
                if (file.getPath().endsWith(".wav")) {
                    String path = file.getName().substring(0,
                            file.getName().indexOf(".wav"));
                    if (max < Integer.parseInt(path)) {
                        max = Integer.parseInt(path);
                    }
                    audio.put(Integer.parseInt(path), file.getPath());
                } else if (file.getPath().endsWith(".mp3")) {
                    String path = file.getName().substring(0,
                            file.getName().indexOf(".mp3"));
                    if (max < Integer.parseInt(path)) {
                        max = Integer.parseInt(path);
                    }
                    audio.put(Integer.parseInt(path), file.getPath());
                }
            }
            for (int i = 1; i <= max; i++) {
                if (audio.get(i) != null) {
                    sound.add(audio.get(i));
                }
            }
            data = audio;
        } else {
            data = null;
        }
        return data;
    }

    /**
     * Collects .wav as well as .mp3 paths, in listFiles order and unsorted. The numeric parse
     * still runs, so a non-numeric audio name throws NumberFormatException.
     */
    public static List<String> getMp3FileNames(String filePath) {

        List<String> sound = new ArrayList<String>();
        File f = new File(filePath);
        File[] files = f.listFiles();
        List<String> data = null;
        int max = 0;
        if (files != null) {
            for (File file : files) {
                if (file.getPath().endsWith(".wav")) {
                    String path = file.getName().substring(0,
                            file.getName().indexOf(".wav"));
                    if (max < Integer.parseInt(path)) {
                        max = Integer.parseInt(path);
                    }
                    sound.add(file.getPath());
                } else if (file.getPath().endsWith(".mp3")) {
                    String path = file.getName().substring(0,
                            file.getName().indexOf(".mp3"));
                    if (max < Integer.parseInt(path)) {
                        max = Integer.parseInt(path);
                    }
                    sound.add(file.getPath());
                }

            }

            data = sound;

        } else {
            data = null;
        }
        return data;
    }

    /**
     * Reinstalls the retell HMM data when preference "so" is absent or not 12, or when HMM.zip or
     * the HMM folder is missing. It deletes the old zip, makes hmms and marks, copies HMM.zip from
     * the asset root and unzips it into audio/retell. The preference is set only after the unzip
     * succeeds, so a failed unzip is tried again on the next call. Paths always use dataRootPath,
     * whatever the storage state.
     */
    public static void copyAssets(Context context) {
        File fl = new  File(Constant.dataRootPath +   "/jalrodex/universalToefl/audio/retell/HMM.zip");
        File fmm = new  File(Constant.dataRootPath +  
                "/jalrodex/universalToefl/audio/retell/HMM");
        File file = new File(Constant.dataRootPath +  
                "/jalrodex/universalToefl/audio/retell/HMM/hmms");
        File file2 = new File(Constant.dataRootPath +  
                "/jalrodex/universalToefl/audio/retell/HMM/marks");
        String[] files = null;
        if (!ToolsPreferences.isContainKey("so")
                || ToolsPreferences.getPreferences("so", 0) != 12
                || !fl.exists() || !fmm.exists()) {
            if (fl.exists()) {
                fl.delete();
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!file2.exists()) {
                file2.mkdirs();
            }
            File outFile = null;
            AssetManager assetManager = context.getAssets();
            try {
                // If listing the assets fails, files stays null and the loop below throws
                // NullPointerException, which this method does not catch.
                files = assetManager.list("");
            } catch (IOException e) {

            }
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    // Only the top-level asset HMM.zip is copied; every other asset name is
                    // skipped.
                    if ("HMM.zip".equals(filename)) {
                        in = assetManager.open(filename);
                        createFolder(Constant.dataRootPath +  "/jalrodex/universalToefl/audio/retell");
                        outFile = new File(Constant.dataRootPath +  
                                "/jalrodex/universalToefl/audio/retell",
                                filename);
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);
                        in.close();
                        out.flush();
                        out.close();
                    }

                } catch (IOException e) {
                    Logger.i("FileOperate", e.toString());
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ignored) {
                    }
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
            // outFile is set only when HMM.zip was found among the assets. Otherwise the
            // NullPointerException is caught here and logged, and the preference stays unchanged.
            try {
                DecompressionZIP.UnZipFolder(outFile.getAbsolutePath(), Constant.dataRootPath +  
                        "/jalrodex/universalToefl/audio/retell");
                ToolsPreferences.setPreferences("so", 12);
            } catch (Exception e) {
                Logger.i("fwr", e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies until end of stream and leaves both streams open; copyAssets closes them.
     */
    private static void copyFile(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != ERROR) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Keeps the last path segment with its leading slash: "a/b/c.mp3" gives "/c.mp3". With no
     * slash, substring(-1) throws; the exception is logged and str comes back unchanged. Null and
     * empty strings are also returned as given.
     */
    public static String getMystr(String str) {
        try {
            if (str != null && !"".equals(str)) {
                str = str.substring(str.lastIndexOf("/"));
            }
        } catch (Exception e) {
            Logger.w(TAG, "忽略" + e);
        }

        return str;
    }

    /* 获取存储卡的剩余容量，单位为MB */
    public static long getAvailaleSize() {
        // Free space in whole megabytes, rounded down by integer division: 3,000 free blocks of
        // 4,096 bytes are 12,288,000 bytes, so the result is 11. Both StatFs values are held as
        // long before they are multiplied, so the product cannot overflow int.
        File path = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        } else {
            path = Environment.getDataDirectory();
        }

        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / 1024 / 1024;
    }

    /* 获取/jalrodex/universalToefl目录占用的大小，格式化后的字符串 */
    public static String getAvailaleSizeJalrodex(Context c) {
        // Adds up every file under universalToefl with getFileSizes, and Formatter adds the unit.
        // Any exception, a missing folder included, leaves "0M".
        File path = null;
        String SIZE = "0M";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path = new  File(  Constant.sdcardRootPath +   "/jalrodex/universalToefl");
        } else {
            path = new  File(  Constant.dataRootPath +   "/jalrodex/universalToefl");
        }
        try {
            SIZE = Formatter
                    .formatFileSize(c, FileOperate.getFileSizes(path));// 目录下文件总大小，格式化后的字符串（大小+单位）
        } catch (Exception e) {
            e.printStackTrace();
            SIZE = "0M";
        }
        return SIZE;
    }

    /**
     * 检查SD卡是否存在
     */
    public static boolean externalMemoryAvailable() {
        // Only MEDIA_MOUNTED counts, so a card mounted read-only is treated as absent.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取手机内部剩余存储空间
     */
    public static long getAvailableInternalMemorySize() {
        // Returns bytes, not megabytes as getAvailaleSize does, and the multiply is done in long.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 获取手机内部总的存储空间
     */
    public static long getTotalInternalMemorySize() {
        // Total size in bytes: the block count times the block size, both held as long.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 获取SDCARD剩余存储空间
     */
    public static long getAvailableExternalMemorySize() {
        // Returns ERROR (-1) when no card is mounted, so callers must check for a negative value
        // before treating the result as a size.
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    /**
     * 获取SDCARD总的存储空间
     */
    public static long getTotalExternalMemorySize() {
        // Like getAvailableExternalMemorySize, it returns -1 when no card is mounted.
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    /**
     * 获取手机内存
     *
     * @param context
     * @return 单位byte
     */
    public static long getTotalMemorySize(Context context) {
        // Reads only the first line of /proc/meminfo, for example "MemTotal: 3857652 kB", strips
        // every non-digit to get 3857652 and converts kB to bytes. If that line lacks "MemTotal:",
        // indexOf gives -1 and substring throws an exception that is not caught, since only
        // IOException is.
        String dir = "/proc/meminfo";
        try {
            FileReader fr = new  FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = br.readLine();
            String subMemoryLine = memoryLine.substring(memoryLine
                    .indexOf("MemTotal:"));
            br.close();
            // The 1024l literal makes the multiply long, so 3857652 * 1024 = 3,950,235,648 does
            // not wrap around as an int would.
            return Integer.parseInt(subMemoryLine.replaceAll("\\D+", "")) * 1024l;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取当前可用内存，返回数据以字节为单位。
     *
     * @param context 可传入应用程序上下文。
     * @return 当前可用内存。
     */
    public static long getAvailableMemory(Context context) {
        // Available RAM for the whole device, in bytes, as reported by
        // ActivityManager.getMemoryInfo.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 格式化单位
     */
    public static String formatFileSize(long size, boolean isInteger) {
        // The unit comes from the limits 1024, 1048576 (1024²) and 1073741824 (1024³). With
        // isInteger false, 1536 gives "1.5K" and 5,242,880 gives "5M". Zero and negative sizes
        // fail the first test and fall into the K branch, so 0 prints "0K".
        DecimalFormat df = null;
        if (isInteger) {
            df = fileIntegerFormat;
        } else {
            df = fileDecimalFormat;
        }
        String fileSizeString = "";
        if (size < 1024 && size > 0) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 下载速度
     */
    public static String formatDownloadFileSpeed(long size, boolean isInteger) {
        // Each label is one step above the one formatFileSize would use, so a size under 1024 is
        // labeled KB/s and 2048 prints "2MB/s". Zero falls into the middle branch as "0MB/s", and
        // GB/s is the largest unit.
        DecimalFormat df = null;
        if (isInteger) {
            df = fileIntegerFormat;
        } else {
            df = fileDecimalFormat;
        }
        String fileSizeString = "";
        if (size < 1024 && size > 0) {
            fileSizeString = df.format((double) size) + "KB/s";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "MB/s";
        } else {
            fileSizeString = df.format((double) size / 1048576) + "GB/s";
        }
        return fileSizeString;
    }


    /**
     * A path that is not a readable directory gives a null list and throws. getAvailaleSizeJalrodex
     * catches this and shows "0M".
     */
    private static long getFileSizes(File f) throws Exception {
        // The recursion adds every plain file at any depth; folders add nothing themselves.
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * The size comes from FileInputStream.available, which for a plain file is its remaining
     * length, capped at Integer.MAX_VALUE. A path that does not exist is created as an empty file
     * and counts as 0.
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new  FileInputStream(f);
            size = fis.available();
            fis.close();
        } else {
            f.createNewFile();
        }
        return size;
    }


    // 默认清除整个universalToefl目录
    public static void clearCache(Context c) {
        // Passing null makes the two-argument form empty the whole universalToefl folder.
        clearCache(c, null);
    }

    /**
     * 清除缓存
     *
     * @param file 要清除的子目录，为空时清除整个universalToefl目录
     */
    public static void clearCache(Context c, String file) {
        // Empties <root>/jalrodex/universalToefl, or its subfolder named by file, while keeping
        // that folder, then calls copyAssets so the HMM data is put back if its checks find it
        // removed. Delete errors are printed, and copyAssets runs anyway.
        String path = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path = Constant.sdcardRootPath +   "/jalrodex/universalToefl"
                    + (TextUtils.isEmpty(file) ? "" : ("/" + file));
            File fl = new  File(path);
            try {
                deleteCache(fl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            FileOperate.copyAssets(c);
        } else {
            path = Constant.dataRootPath +   "/jalrodex/universalToefl"
                    + (TextUtils.isEmpty(file) ? "" : ("/" + file));
            File fl = new  File(path);
            try {
                deleteCache(fl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            FileOperate.copyAssets(c);
        }

    }

    /**
     * Depth-first: a subfolder is emptied before it is deleted, because File.delete fails on a
     * folder that still has content. f itself is never deleted, and a null listing (missing path,
     * plain file or unreadable folder) ends the call quietly.
     */
    private static void deleteCache(File f) throws Exception {

        File flist[] = f.listFiles();
        if (flist == null) {
            return;
        }

        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                FileOperate.deleteCache(flist[i]);
                flist[i].delete();
            } else {
                if (flist[i].exists()) {
                    flist[i].delete();
                }
            }
        }

    }

    public static void clearCacheAll(Context c) {
        // Empties the HMM folder under dataRootPath but keeps the folder. copyAssets then
        // reinstalls only if the preference check or the HMM.zip check asks for it.
        String path = Constant.dataRootPath +  
                "/jalrodex/universalToefl/audio/retell/HMM";
        File fl = new  File(path);
        try {
            if (fl.exists()) {
                deleteCache(fl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileOperate.copyAssets(c);

    }

    public static List<ListenVocabulEntity> getFileDirXMLFromContent(
            List<YYHBResultDetail.ResultMessagesEntity> resultMsg, int i) throws IOException {
        // Parses XML held as strings in the result messages, converted to streams by
        // ToolsFile.String2InputStream, and uses the same 2..5 parser choice as the two-argument
        // getFileDirXML. A null or empty list gives an empty list, not null.
        List<ListenVocabulEntity> data = new ArrayList<>();
        ListenVocabulEntity pronResponseEntity = null;
        List<Integer> num = new ArrayList<>();
        if (resultMsg != null && resultMsg.size() != 0) {
            for (YYHBResultDetail.ResultMessagesEntity resultMessagesEntity : resultMsg) {
                InputStream in = null;
                in = ToolsFile.String2InputStream(resultMessagesEntity
                        .getContent());
                if (i == 2) {
                    pronResponseEntity = ParseXmlUtilss
                            .parseHearSoundDistinguishWord(in);
                } else if (i == 3) {
                    pronResponseEntity = ParseXmlUtilss
                            .parseLookWordDistinguishSound(in);
                } else if (i == 4) {
                    pronResponseEntity = ParseXmlUtilss
                            .parseHearSoundDistinguishSetence(in);
                } else if (i == 5) {
                    pronResponseEntity = ParseXmlUtilss
                            .parseLookSetenceDistinguishSound(in);
                }
                data.add(pronResponseEntity);
                // The stream is closed only after parsing returns, and an IOException from close
                // is thrown to the caller.
                in.close();
            }
        }
        return data;
    }

    /**
     * Like getFileDirContainCHinese, but gaps are kept as "", so entry j-1 always belongs to
     * number j: 1.mp3 and 3.wav give [path1, "", path3]. With no audio files max stays 0 and the
     * result is null.
     */
    public static List<String> getOnLineReadafter(String filePath) {
        List<String> sound = new ArrayList<String>();
        Map<Integer, String> audio = new HashMap<Integer, String>();
        File f = new File(filePath);
        File[] files = f.listFiles();
        List<String> data = null;
        int max = 0;
        if (files != null) {
            for (File file : files) {
                if (file.getPath().endsWith(".wav")) {
                    String path = file.getName().substring(0, file.getName().indexOf(".wav"));
                    if (max < Integer.parseInt(path)) {
                        max = Integer.parseInt(path);
                    }
                    audio.put(Integer.parseInt(path), file.getPath());
                } else if (file.getPath().endsWith(".mp3")) {
                    String path = file.getName().substring(0, file.getName().indexOf(".mp3"));
                    if (max < Integer.parseInt(path)) {
                        max = Integer.parseInt(path);
                    }
                    audio.put(Integer.parseInt(path), file.getPath());
                }
            }
            for (int j = 1; j <= max; j++) {
                if (audio.get(j) == null) {
                    sound.add("");
                } else {
                    sound.add(audio.get(j));
                }
            }
            audio.clear();
            if (sound.size() > 0) {
                data = sound;
            } else {
                data = null;
            }
        } else {
            data = null;
        }
        return data;
    }
}
