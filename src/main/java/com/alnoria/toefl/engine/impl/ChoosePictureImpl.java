/*
 * Implements ChoosePicture with a bottom popup that starts either the gallery picker (request 202)
 * or the camera (request 303) for a result. choosePhotograph and takePhotograph each launch a crop
 * screen with request 102. When the crop returns, readCropImage decodes the cropped Uri, scales it
 * into the ImageView captured by showPopu, and writes a one-third thumbnail into the folder
 * showPopu set. showPopu therefore has to run before the other methods, because it sets
 * defaultpath and take_photos. uploadFile later reads bytes from that same folder.
 */
package com.alnoria.toefl.engine.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.engine.ChoosePicture;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.upyun.UploadTask;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.view.global.GloableParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * 获取本地图片的实现
 *
 */
public class ChoosePictureImpl implements ChoosePicture {

    /**
     * Last decoded crop result; readCropImage only scales and saves it when decoding succeeded.
     */
    private Bitmap photo;

    /**
     * Thumbnail file, its output stream and its bitmap, each overwritten by every setScaleImage
     * call.
     */
    private File myScale;
    private FileOutputStream streamScale;
    private Bitmap photoScale;
    /**
     * Target view set by showPopu; readCropImage draws the scaled crop into it.
     */
    private ImageView take_photos;

    private String ossPath;

    /** 获取一个日历实例 */
    private Calendar cal = Calendar.getInstance();

    /**
     * Uri read from the crop_image_uri extra by the last readCropImage call.
     */
    Uri uri;

    /** 创建我的文件夹 */
    private String defaultpath = null;

    /**********************************************
     * 裁剪图片 功能相关参数
     *********************************************************/

    private static final String TAG = "ChoosePictureImpl";

    /** 定义生成字符串 */
    private UUID uuid;
    private UUID uuid1;

    /**
     * Stream opened in getBitmap and closed in its finally block before getBitmap returns.
     */
    InputStream is = null;
    /**
     * Set by getCameraTempFile when a camera capture starts; takePhotograph passes whatever value
     * it holds to the crop screen.
     */
    private Uri cropUri;// 拍照图片的Uri

    @Override
    public void takePhotograph(Activity activity) {//选择照相
        // Crops the camera output file, whose Uri was fixed when getCameraImage started the
        // capture.
        startPhotoCrop(activity, cropUri, null, 102);// 小马宇宙 裁剪

    }

    @Override
    public void choosePhotograph(Activity context, Intent intent) {//选择图库 时intent 必须
        // A null intent, or one without data, does nothing; no crop is started and nothing is
        // reported.
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri == null) {
            } else
                startPhotoCrop(context, uri, null, 102);
        }
    }

    @Override
    public void setStatus() {
    }

    @Override
    public void cancel() {

    }


    /**
     * 小马宇宙裁剪图片再设置图片
     *
     * @param uri
     *          :需要裁剪的图片的Uri
     * @param clipImageUri
     *          :未使用
     * @param flag
     *          :请求码
     */
    private void startPhotoCrop(Activity activity, Uri uri, String clipImageUri, int flag) {
        // Starts the crop screen through a custom action string, so an activity must be declared
        // for that action or startActivityForResult throws; the result comes back with flag as its
        // request code.
        Intent intent = new Intent("android.intent.action.JALRODEX_UNIVERSE_CROP");
        intent.putExtra("iamge_uri", uri);
        activity.startActivityForResult(intent, flag);
    }

    /**
     * 用当前时间给取得的图片命名
     */
    @SuppressLint("SimpleDateFormat")
    private Uri getCameraTempFile(Activity activity) {

        String filename;
        // The name is a 14-digit local timestamp plus .jpg, so two captures within the same second
        // map to the same file.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        filename = timeStampFormat.format(new Date());
        filename += ".jpg";

        File mFileTemp;

        // Relies on defaultpath having been set by showPopu.
        String path = defaultpath + "/" + filename;
        mFileTemp = new File(path);

        // Before Android N a plain file Uri can be handed to the camera app; from N on, passing a
        // file Uri to another app throws, so a FileProvider content Uri is used whose authority,
        // packageName + .fileProvider, must match the provider declared for the app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cropUri = Uri.fromFile(mFileTemp);
        } else {
            cropUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", mFileTemp);
        }

        return cropUri;
    }

    private void getCameraImage(Activity context, int flag) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size photo to the EXTRA_OUTPUT Uri rather than returning it
        // in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile(context));
        context.startActivityForResult(intent, flag);
    }

    @Override
    public void showPopu(final Activity activity, View v, final ImageView square_ll_add_photos, int tag) {
        // Stores the folder path from FileOperate.createPictureFolder; getCameraTempFile,
        // setScaleImage and uploadFile all build their paths from it.
        defaultpath = FileOperate.createPictureFolder("square");
        take_photos = square_ll_add_photos;

        // 1.获取底部控件
        View popupView = LayoutInflater.from(activity).inflate(R.layout.square_choose_picture, null);
        // 2.初始化popupWindow
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the focusable popup receive outside touches and the back key
        // on older Android versions, so it can be dismissed.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // 铺满屏幕
        popup.setWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
        // Display width and full screen height make the popup cover the whole screen.
        popup.setHeight(SmartScale.getScreenHeight(activity));
        // 显示在底部
        popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        TextView photograph = (TextView) popupView.findViewById(R.id.photograph);
        LinearLayout all_cancel = (LinearLayout) popupView.findViewById(R.id.all_cancel);
        TextView select_photos = (TextView) popupView.findViewById(R.id.select_photos);
        TextView cancel = (TextView) popupView.findViewById(R.id.cancel);

        // Both all_cancel and cancel only dismiss; no picture request is started.
        all_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        select_photos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取本地图片
                getLocalImage(activity, 202);
                // The popup closes right after the picker is launched; the gallery result arrives
                // later under request code 202.
                popup.dismiss();
            }
        });
        photograph.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取摄像头照片
                getCameraImage(activity, 303);

                // A result under request code 303 means the camera has already written the photo
                // to the file behind cropUri.
                popup.dismiss();
            }
        });

    }


    @Override
    public void readCropImage(Activity context, Intent data) {
        // A null result intent leaves every field unchanged.
        if (data != null) {
            uri = data.getParcelableExtra("crop_image_uri");
            // 获取裁剪出的图片
            photo = getBitmap(context, uri);// 返回原图,截图至imageview size
            uuid = UUID.randomUUID();// 本地截图命名
            // getBitmap yields null for an unreadable Uri, and then neither the view nor the
            // thumbnail is touched.
            if (photo != null) {
                // 更改bitmap大小并显示
                setBitMapSize(take_photos, photo);
                // 设置缩略图
                setScaleImage(photo);
            }

        }
    }

    /**
     * 从相册中获取图片
     */
    private void getLocalImage(Activity context, int flag) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            context.startActivityForResult(intent, flag);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                context.startActivityForResult(intent, flag);
            } catch (Exception e2) {

            }
        }
    }

    /**
     * 读取Uri对应的图片
     *
     * @param contenturi
     * @return 图片，读取失败时为null
     */
    private Bitmap getBitmap(final Activity context, Uri contenturi) {
        Bitmap bitmap = null;
        try {
            is = getInputStream(context, contenturi);
            // The Uri is recorded globally before decoding, so GloableParameters.uri changes even
            // when decoding fails.
            GloableParameters.uri = contenturi;
            // decodeStream returns null for a null or undecodable stream, which readCropImage
            // treats as no image.
            bitmap = BitmapFactory.decodeStream(is);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return bitmap;
    }

    /**
     * 保存缩略图到本地 存放目录为defaultpath
     *
     * @param the_Bitmap
     */
    private void setScaleImage(Bitmap the_Bitmap) {
        // The thumbnail keeps one third of each side, so a 900x600 crop gives 300x200. It is saved
        // as JPEG at quality 100 under defaultpath with the GloableParameters.picturePath name, so
        // each call overwrites the previous file of that name.
        try {
            // 获取截图大小
            int width = the_Bitmap.getWidth();
            int height = the_Bitmap.getHeight();

            // 生成三分之一大小的缩略图
            photoScale = ThumbnailUtils.extractThumbnail(the_Bitmap, width / 3, height / 3);
            myScale = new File(defaultpath + "/" + GloableParameters.picturePath + ".jpg");
            streamScale = new FileOutputStream(myScale);

            // compress writes into the stream and reports success; the finally block closes the
            // stream whether or not it succeeded.
            boolean result1 = photoScale.compress(Bitmap.CompressFormat.JPEG, 100, streamScale);

            if (result1) {
                streamScale.flush();
                streamScale.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (streamScale != null) {
                try {
                    streamScale.close();
                } catch (IOException e) {
                }
            }
        }

    }

    private InputStream getInputStream(Activity context, Uri mUri) throws IOException {
        InputStream is = null;
        // file: Uris are opened directly by path, and all other schemes such as content: go
        // through the ContentResolver; a file that cannot be opened yields null instead of an
        // exception.
        try {
            is = mUri.getScheme().equals("file") ? new FileInputStream(mUri.getPath()) : context.getContentResolver().openInputStream(mUri);

        } catch (FileNotFoundException e) {

        }
        return is;
    }

    public void setBitMapSize(ImageView image, Bitmap bitmap) {

        Bitmap BitmapOrg = bitmap;
        // 获取截图大小
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();

        // Each side is scaled toward 800 px on its own, so the aspect ratio can change: 1600x1000
        // gives factors 0.5 and 0.8 and an 800x800 result.
        float scaleWidth = 800f / width;
        float scaleHeight = 800f / height;

        Matrix matrix = new Matrix();
        // If either factor would enlarge by more than 2.5, both sides use 2.5 instead: 200x400
        // gives 4.0 and 2.0, so the output is 500x1000.
        if (scaleWidth > 2.5 || scaleHeight > 2.5) {
            matrix.postScale(2.5f, 2.5f); // 长和宽放大缩小的比例
        } else {
            matrix.postScale(scaleWidth, scaleHeight);
        }
        // The matrix is applied with filtering into a new bitmap; the view receives that scaled
        // bitmap.
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
        image.setImageBitmap(resizedBitmap);
    }// setBitMapSize Method END


    @Override
    public String uploadFile(String imagePath) {
        // Returns the ossPath field; imagePath is not read and nothing is uploaded here.
        return ossPath;

    }

    @Override

    public void uploadFile(String b, String key, String mFormApi, CallBackInterfaceZdy callBackInterfaceZdy, int position) {

        byte[] image = null;
        try {
            // b is appended to defaultpath with no separator, so it must begin with one, e.g.
            // /thumb.jpg, and defaultpath must already have been set by showPopu.
            image = FileOperate.fileToBytes(defaultpath + b);
            if (image != null) {
                // UploadTask runs asynchronously through execute, so this method returns before
                // the upload ends and the outcome reaches the callback later.
                new UploadTask(image, key, mFormApi, callBackInterfaceZdy, position).execute();

                Logger.v(TAG, "uploadFile UploadTask ");
            } else {
                // Status 2 with null data means the file was empty or unreadable. An IOException
                // is logged and reported with the same status.
                callBackInterfaceZdy.callBack(position, 2, null);
                Logger.v(TAG, "uploadFile b null ");
            }

        } catch (IOException e) {
            e.printStackTrace();
            Logger.v(TAG, "uploadFile IOException =  " + e.toString());
            callBackInterfaceZdy.callBack(position, 2, null);
        }

    }

}
