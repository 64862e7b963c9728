/*
 * Shows a course's downloaded videos, plays one on tap, and in edit mode lets the user select
 * items and remove them from the list. The list and title come from the starting intent. Removed
 * items gather in deleteInfos and are returned under the key deleteClassName with
 * DELETE_RESULT_CODE when the screen is left by back or by the left title button. The right title
 * button toggles isEditing, which the adapter reads on every bind and tap to choose between
 * marking and playing. Online playback goes through the presenter, whose reply arrives in
 * bindVideoDetail or bindPlayBackDetailFailure with the tapped position.
 */
package com.alnoria.toefl.module.videocache.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.database.VideoCacheDao;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.module.video.view.CCPlayerActivity;
import com.alnoria.toefl.module.videocache.model.DownloadInfo;
import com.alnoria.toefl.module.videocache.model.DownloadedInfo;
import com.alnoria.toefl.module.videocache.presenter.DownloadedDetailPresenter;
import com.alnoria.toefl.module.videocache.presenter.DownloadedDetailPresenterImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadedDetailActivity extends BaseActivity implements DownloadedDetailView {


    @Bind(R.id.edit_list)
    RecyclerView editList;

    @Bind(R.id.delete)
    TextView delete;

    private Context mContext;

    private List<DownloadInfo> downloadedList = new ArrayList<>();

    /**
     * Count of selected items. The item tap handler recounts it, and it is reset to 0 when edit
     * mode toggles or after a delete.
     */
    public int selectNum = 0;

    /**
     * True while in edit mode; both title buttons and the adapter's binding and tap handling
     * branch on it.
     */
    private boolean isEditing = false;

    public static final int DELETE_RESULT_CODE = 22;

    /**
     * Items removed by confirmed deletes, handed back to the caller as the result list when the
     * screen closes.
     */
    private List<DownloadInfo> deleteInfos = new ArrayList<>();

    /**
     * The stored id preference as a string, paired with a ccId to read and write the cache access
     * flag.
     */
    private String userId;

    private VideoCacheDao mVideoCacheDao;

    private DownloadedDetailPresenter presenter;

    private MyAdapter mAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_download_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setRightButton(true,R.string.msg_editext );
        setLeftButton(true, R.drawable.ic_back);
        String title = getIntent().getStringExtra("title");
        setTabTitle(title);

        // Replaces the initial empty list with the caller's list. The adapter reads this field on
        // each call, so later removals show after a refresh.
        downloadedList = getIntent().getParcelableArrayListExtra("downloaded");
        editList.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new MyAdapter();
        editList.setAdapter(mAdapter);

        // The delete bar stays hidden until edit mode is entered.
        delete.setVisibility(View.GONE);

        mVideoCacheDao = new VideoCacheDao(this);
        // The id preference read here is concatenated to a string so it can key the access flag
        // together with a ccId.
        userId = ToolsPreferences.getPreferences("id", 0)+"";

        // The presenter calls back into bindVideoDetail or bindPlayBackDetailFailure; onDestroy
        // detaches it.
        presenter = new DownloadedDetailPresenterImpl(this);
        presenter.attachView(this);
    }


    @OnClick(R.id.delete)
    public void click(View v){
        // Taps are ignored while nothing is selected, matching the delete bar being made
        // unclickable in that state.
        if(selectNum == 0)
            return;

        DialogHelper.showMessageDialog(mContext,
                "",
                getString(R.string.delete_video_downloaded_tip_1),
                new DialogButton[]{
                new DialogButton(getString(R.string.cancle), new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }),
                new DialogButton(getString(R.string.confirm), new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {

                        // Walks from the end so that removing index i does not shift items still
                        // to be checked; with items 0 and 1 both selected, 1 is removed first and
                        // 0 stays in place. deleteInfos therefore receives them in reverse list
                        // order.
                        for (int i = downloadedList.size() - 1; i>=0; i--){
                            if(downloadedList.get(i).isSelect()){
                                deleteInfos.add(downloadedList.get(i));
                                downloadedList.remove(i);
                            }
                        }
                        // A full refresh is used because several rows may have been removed at
                        // once.
                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        // Edit mode stays on after a delete and only the right button label
                        // changes, so the next right tap still leaves edit mode.
                        getRightButton().setText(mContext.getResources().getString(R.string.finished));
                        selectNum = 0;
                        // With nothing selected any more, the delete bar returns to the grey,
                        // unclickable state.
                        deleteButtonStatus("删除",
                                mContext.getResources().getColorStateList(R.color.C_666666),
                                false);
                    }
                })}
        );
    }

    @Override
    protected void onTitleLeftButtonClick() {
        // In edit mode the left button acts as select all: every item is marked and the count is
        // set to the list size, so 5 items give selectNum 5 and an enabled delete bar showing 5.
        if(isEditing){
            if(!downloadedList.isEmpty()){
                for (DownloadInfo info : downloadedList){
                    info.setSelect(true);
                }
                selectNum = downloadedList.size();
                mAdapter.notifyDataSetChanged();

                deleteButtonStatus(String.format(mContext.getResources().getString(R.string.delete_num), selectNum),
                        mContext.getResources().getColorStateList(R.color.C_00B551),
                        true);
            }
        }else{
            // Outside edit mode the left button is back and returns the same result as
            // onBackPressed. The cast relies on deleteInfos being the ArrayList created at its
            // declaration.
            setResult(DELETE_RESULT_CODE, new Intent().putParcelableArrayListExtra("deleteClassName", (ArrayList<DownloadInfo>) deleteInfos));
            finish();
        }
    }

    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
        // Entering edit mode turns the left button into select all and shows the delete bar, which
        // stays disabled until something is picked.
        if(!isEditing){
            setLeftButton(true, R.string.select_all);
            getRightButton().setText(mContext.getResources().getString(R.string.cancle));

            delete.setVisibility(View.VISIBLE);

        } else {
            // Leaving edit mode restores the back icon, hides and resets the delete bar and clears
            // every selection, so none carries into the next edit session.
            setLeftButton(true, R.drawable.ic_back);
            getLeftButton().setText("");
            getRightButton().setText(mContext.getResources().getString(R.string.msg_editext));

            delete.setVisibility(View.GONE);
            deleteButtonStatus("删除",
                    mContext.getResources().getColorStateList(R.color.C_666666),
                    false);

            for(DownloadInfo info : downloadedList)
                info.setSelect(false);
        }
        // Both directions start from zero selections, and the full rebind makes the adapter show
        // or hide the marks for the new mode.
        selectNum = 0;
        isEditing = !isEditing;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Returns deleteInfos, which may be empty, before closing.
        setResult(DELETE_RESULT_CODE, new Intent().putParcelableArrayListExtra("deleteClassName", (ArrayList<DownloadInfo>) deleteInfos));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the DAO and detaches the presenter before the base class teardown runs.
        mVideoCacheDao.close();
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * 把视频文件总大小和总课数计算出来
     */
    private List<DownloadedInfo> sortDownloadList(List<DownloadInfo> downloadedList) {
        List<DownloadedInfo> downloadedInfos = new ArrayList<>();
        String className = "";
        DownloadedInfo downloadedInfo = null;
        int videoCount = 0;
        long totalSize = 0;

        // Sorts the caller's list in place by the hash code of the course name, so entries with
        // equal names end up next to each other, which the single pass below needs.
        Collections.sort(downloadedList, new Comparator<DownloadInfo>() {
            @Override
            public int compare(DownloadInfo lhs, DownloadInfo rhs) {
                return lhs.getVideoCourseName().hashCode() - rhs.getVideoCourseName().hashCode() > 0 ? 1 : lhs.getVideoCourseName().hashCode() - rhs.getVideoCourseName().hashCode() < 0 ? -1 : 0;
            }
        });

        // Each change of course name opens a new summary with count 1 and that video's size, and
        // later items with the same name add to it. Names A, A, B with sizes 10, 20, 5 give A with
        // 2 videos and 30, and B with 1 video and 5.
        for (DownloadInfo info : downloadedList){
            if(!className.equals(info.getVideoCourseName())){
                className = info.getVideoCourseName();
                videoCount = 1;
                totalSize = info.getVideoSize();

                downloadedInfo = new DownloadedInfo();
                downloadedInfo.setCourseName(info.getVideoCourseName());
                downloadedInfo.setCoverImg(info.getVideoClassImg());
                downloadedInfo.setVideoCount(videoCount);
                downloadedInfo.setTotalSize(totalSize);

                downloadedInfos.add(downloadedInfo);
            }else{
                videoCount ++ ;
                totalSize += info.getVideoSize();

                downloadedInfo.setTotalSize(totalSize);
                downloadedInfo.setVideoCount(videoCount);
            }
        }
        return downloadedInfos;
    }

    class MyAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_downloaded_detail, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder)holder;
            viewHolder.videoName.setText(downloadedList.get(position).getVideoClassName());
            // Captured at bind time. The tap handler toggles from this value, and
            // notifyItemChanged rebinds the row so the captured value stays current.
            final boolean isSelect = downloadedList.get(position).isSelect();
            // In edit mode every row shows a mark, filled or empty by selection. Otherwise the
            // mark is hidden and reset to the empty image so a recycled row starts clean.
            if(isEditing){
                if(isSelect){
                    viewHolder.isSelect.setVisibility(View.VISIBLE);
                    viewHolder.isSelect.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xuanze_1));
                }else{
                    viewHolder.isSelect.setVisibility(View.VISIBLE);
                    viewHolder.isSelect.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xuanze_2));
                }
            }else{
                viewHolder.isSelect.setVisibility(View.GONE);
                viewHolder.isSelect.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xuanze_2));
            }
            viewHolder.totalStorage.setText(FileOperate.formatFileSize(downloadedList.get(position).getVideoSize(),false));
            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isEditing){
                        // Recounts every selected item instead of adding or subtracting one, so
                        // the count always matches the flags.
                        selectNum = 0;
                        downloadedList.get(position).setSelect(!isSelect);
                        for(DownloadInfo info : downloadedList){
                            if(info.isSelect()){
                                selectNum ++;
                            }
                        }
                        notifyItemChanged(position);
                        // The delete bar follows the count: 0 greys and disables it, while 3 shows
                        // 3 and enables it.
                        if(selectNum == 0){
                            deleteButtonStatus("删除",
                                    mContext.getResources().getColorStateList(R.color.C_666666),
                                    false);
                        }else{
                            deleteButtonStatus(String.format(mContext.getResources().getString(R.string.delete_num), selectNum),
                                    mContext.getResources().getColorStateList(R.color.C_00B551),
                                    true);
                        }
                    }else{
                        // With a network, playback waits for the presenter's reply, which carries
                        // the position back to bindVideoDetail. Offline, the local file plays only
                        // if the access flag for this user and ccId is set; otherwise an info
                        // dialog is shown.
                        if(NetWork.netIsAvailable(mContext))
                        presenter.getCCPlayDetail(downloadedList.get(position).getVideoId(), downloadedList.get(position).getVideoCourseId(),position);
                        else if(mVideoCacheDao.findAccessable(userId, downloadedList.get(position).getCcId())){
                            // 播放本地视频
                            Intent intent = new Intent(mContext, CCPlayerActivity.class);
                            intent.putExtra("titleName", downloadedList.get(position).getVideoClassName());
                            // The local path is the download directory plus the ccId with .mp4, so
                            // ccId abc gives the directory, a separator and abc.mp4.
                            intent.putExtra("path", Constant.VIDEO_DOWNLOAD_PATH + File.separator + downloadedList.get(position).getCcId() +".mp4");
                            intent.putExtra("isLocalPlay", true);
                            startActivity(intent);
                        }else{
                            DialogHelper.showMessageDialog(mContext, mContext.getResources().getString(R.string.dialog_title_info), mContext.getResources().getString(R.string.video_course_tip));
                        }
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return downloadedList.size();
        }

        /**
         * Holds the row's selection mark, title, size text and clickable container, looked up once
         * for each created view.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView isSelect;

            TextView videoName;
            TextView totalStorage;

            RelativeLayout item;

            public ViewHolder(View itemView){
                super(itemView);
                isSelect = (ImageView)itemView.findViewById(R.id.is_select);
                videoName  = (TextView)itemView.findViewById(R.id.video_name);
                totalStorage = (TextView)itemView.findViewById(R.id.total_storage);
                item = (RelativeLayout)itemView.findViewById(R.id.item);
            }

        }
    }

    /**
     * Failures reported here are ignored.
     */
    @Override
    public void isFailure(int code, int eventType, BaseInfo result) {

    }

    @Override
    public void bindVideoDetail(PlayBackDetailResp data, int position) {
        // Sets the access flag for this user and ccId, the pair the offline branch checks with
        // findAccessable, then plays the downloaded file. position indexes the list as it stands
        // when the reply arrives.
        mVideoCacheDao.updateAccessable("1", userId, downloadedList.get(position).getCcId());
        Intent intent = new Intent(mContext, CCPlayerActivity.class);
        intent.putExtra("titleName", downloadedList.get(position).getVideoClassName());
        intent.putExtra("path", Constant.VIDEO_DOWNLOAD_PATH + File.separator + downloadedList.get(position).getCcId() +".mp4");
        intent.putExtra("isLocalPlay", true);
        startActivity(intent);
    }

    @Override
    public void bindPlayBackDetailFailure(BaseInfo errorResult, int position) {
        // Shows the same info dialog as the offline branch does when a video is not marked
        // accessible.
        DialogHelper.showMessageDialog(mContext, mContext.getResources().getString(R.string.dialog_title_info), mContext.getResources().getString(R.string.video_course_tip));
    }

    /**
     * Sets the delete bar's label, colour and whether it takes taps. Callers pair grey with
     * disabled and green with enabled.
     */
    private void deleteButtonStatus(String title, ColorStateList state, boolean clickable){
        delete.setText(title);
        delete.setTextColor(state);
        delete.setClickable(clickable);
    }
}
