/*
 * Lists the user's plans in a SlideAndDragListView and lets the right title text toggle an edit
 * mode. MyPlanPresenterImpl loads the plans in init and calls back through getMyPlanData and
 * deleteResult. The same plans list is handed to the adapter and the drag list, so changes to it
 * show in both. In edit mode rows can be dragged and slid open to a delete button that asks for
 * confirmation, and leaving edit mode sends the current order as comma-separated ids. Outside edit
 * mode, tapping a row opens NewPlanActivity for that plan.
 */
package com.alnoria.toefl.module.home.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.home.model.MyPlanResp;
import com.alnoria.toefl.module.home.presenter.MyPlanPresenter;
import com.alnoria.toefl.module.home.presenter.MyPlanPresenterImpl;
import com.alnoria.toefl.module.home.view.dragview.DragListView;
import com.alnoria.toefl.module.home.view.dragview.Menu;
import com.alnoria.toefl.module.home.view.dragview.MenuItem;
import com.alnoria.toefl.module.home.view.dragview.SlideAndDragListView;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.view.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyPlanActivity extends BaseActivity implements MyPlanView,SlideAndDragListView.OnListItemLongClickListener,
        DragListView.OnDragListener,
        SlideAndDragListView.OnListItemClickListener,
        SlideAndDragListView.OnMenuItemClickListener,
        SlideAndDragListView.OnItemDeleteListener, SlideAndDragListView.OnListScrollListener{
    private SlideAndDragListView dragListView;
    private Context mContext;
    private MyPlanPresenter mMyPlanPresenterImpl;
    /**
     * Edit mode flag, read by the adapter to show drag handles and by onListItemClick to ignore
     * taps while editing.
     */
    private boolean isEdit = false;
    /**
     * Shared list: the adapter and, after a load, the drag list hold this same object. That is why
     * onItemDelete's remove shows up in the adapter without a new setData.
     */
    private List<MyPlanResp.RowsBean> plans = new ArrayList<>();
    private MyBaseAdapter mAdapter;
    /**
     * Menu view last passed to onMenuItemClick. deleteResult clicks it again; it is always set by
     * then, because deleteMyPlan is only called from the dialog that onMenuItemClick opens.
     */
    private View menuView;
    /**
     * Value that onMenuItemClick returns. It is 0 normally and set to 2 only for the duration of
     * deleteResult's click.
     */
    private int itemNothing = 0;
    /**
     * When false, onMenuItemClick skips the confirmation dialog. deleteResult clears it around its
     * own click so the dialog does not reopen.
     */
    private boolean isOpenDialog = true;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_myallplan);
        setTitle(R.string.my_plan);
        setLeftBackVisible(true);
        setRightTitle(R.string.msg_editext);
        mContext = this;
        getTextRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode swaps the plain item click for drag, long click and menu
                // handling and enables the slide menu. notifyDataSetChanged redraws the rows so
                // the drag handles appear.
                isEdit = !isEdit;
                if (isEdit){
                    setRightTitle(R.string.finished);
                    dragListView.setOnDragListener(MyPlanActivity.this,plans);
                    dragListView.setOnListItemLongClickListener(MyPlanActivity.this);
                    dragListView.setOnListItemClickListener(null);
                    dragListView.setOnMenuItemClickListener(MyPlanActivity.this);
                    dragListView.setDisableMenu(false);
                    mAdapter.notifyDataSetChanged();

                }else{
                    setRightTitle(R.string.msg_editext);
                    dragListView.setOnDragListener(null,null);
                    dragListView.setOnListItemLongClickListener(null);
                    dragListView.setOnMenuItemClickListener(null);
                    dragListView.setDisableMenu(true);
                    dragListView.setOnListItemClickListener(MyPlanActivity.this);
                    mAdapter.notifyDataSetChanged();
                    // Leaving edit mode joins plan ids in current list order with no trailing
                    // comma; for example, ids 7, 3 and 9 give "7,3,9" for sortMyPlan.
                    StringBuilder sb = new StringBuilder();
                    for(int i = 0 ; i < plans.size(); i ++) {
                        if(i == plans.size() - 1) {
                            sb.append(plans.get(i).getId());
                        } else {
                            sb.append(plans.get(i).getId()+",");
                        }
                    }
                    mMyPlanPresenterImpl.sortMyPlan(sb.toString());
                }
            }
        });

    }

    /**
     * Uses the theme-aware getDrawable overload on API 21 and later, and the single-argument form
     * below that.
     */
    public static Drawable getDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(id, context.getTheme()) ;
        } else {
            return context.getResources().getDrawable(id) ;
        }
    }
    @Override
    protected void init() {
        initDragListView();
        // The list and adapter are set up before the presenter requests data, so getMyPlanData
        // finds mAdapter and dragListView ready.
        mMyPlanPresenterImpl = new MyPlanPresenterImpl(this);
        mMyPlanPresenterImpl.attachView(this);
        mMyPlanPresenterImpl.requestMyPlanData(1,100);
    }
    private void initDragListView() {
        dragListView = (SlideAndDragListView) this.findViewById(R.id.other_drag_list);
        // init menu
        Menu menu = new Menu(true,true,0);
        // A single delete button of width 220 with direction -1. onMenuItemClick matches that
        // direction with button position 0.
        MenuItem delItem = new MenuItem.Builder().setWidth(220)
                .setBackground(getDrawable(this,R.drawable.btn_left0))
                .setText(getString(R.string.delete))
                .setTextColor(getResources().getColor(R.color.white))
                .setTextSize(ViewUtils.dip2px(mContext,6))
                .setDirection(-1)
                .build();
        menu.addItem(delItem);
        dragListView.setMenu(menu);
        mAdapter = new MyBaseAdapter(plans);
        dragListView.setAdapter(mAdapter);
        // set listener
        dragListView.setDisableMenu(true);
        dragListView.setOnItemDeleteListener(this);
        dragListView.setOnListScrollListener(this);
        dragListView.setOnListItemClickListener(this);
    }
    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in init.
        mMyPlanPresenterImpl.detachView();
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {

    }

    @Override
    public void getMyPlanData(MyPlanResp info) {
        // Replaces plans with the received rows and hands that same list to the adapter and the
        // drag list, keeping all three references identical. The rows must not be null, because
        // getCount calls size on them.
        plans = info.getRows();
        mAdapter.setData(info.getRows());
        mAdapter.notifyDataSetChanged();
        dragListView.updateDataList(plans);
    }

    @Override
    public void deleteResult(BaseResp resp) {
        // Runs after the server confirms a delete. It clicks the stored menu view with the dialog
        // disabled and itemNothing set to 2, so onMenuItemClick, if reached, returns 2 without
        // reopening the dialog; both flags are restored right after.
        itemNothing = 2;
        isOpenDialog = false;
        menuView.performClick();
        itemNothing = 0;
        isOpenDialog = true;
    }

    @Override
    public void onDragViewStart(int i) {
        Log.d("onDragView", "onDragViewStart");
    }

    @Override
    public void onDragViewMoving(int i) {
        Log.d("onDragView", "onDragViewMoving");
    }

    @Override
    public void onDragViewDown(int i) {
        Log.d("onDragView", "onDragViewDown");
    }

    @Override
    public void onItemDelete(View view, int i) {
        // The list position counts header rows, so the header count is subtracted to get the plans
        // index; for example, position 3 with one header removes plans[2].
        plans.remove(i - dragListView.getHeaderViewsCount());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(View v, int position) {
        // Ignored in edit mode. Otherwise it passes the row's planId, relatingModules and status
        // to NewPlanActivity, using position directly as the plans index.
        if (!isEdit){
            Intent intent = new Intent(mContext,NewPlanActivity.class);
            intent.putExtra("planId",plans.get(position).getPlanId());
            intent.putExtra("relatingModules",plans.get(position).getRelatingModules());
            intent.putExtra("status",plans.get(position).getStatus());
            startActivity(intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onListItemLongClick(View view, int position) {

    }

    @Override
    public int onMenuItemClick(View v, final int itemPosition, int buttonPosition, int direction) {
        // Saved so deleteResult can click this menu view again after the server responds.
        menuView = v;
        if (isOpenDialog){
            switch (direction){
                case -1:
                    switch (buttonPosition){
                        case 0:{
                            // Shows a confirmation dialog with the delete tip. It does not block,
                            // so the method returns itemNothing, normally 0, before the user
                            // chooses.
                            DialogHelper.showMessageDialog(
                                    mContext,
                                    "",getString(R.string.delete_plan_tip),
                                    false,
                                    0,
                                    false,
                                    0,
                                    false,
                                    new DialogButton[]{
                                    new DialogButton(getString(R.string.cancle), new OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(final Dialog dialog) {
                                            // Cancel closes the slid-open row and resets
                                            // itemNothing.
                                            dialog.dismiss();
                                            dragListView.closeSlidedItem();
                                            itemNothing = 0;
                                        }
                                    }),
                                    new DialogButton(getString(R.string.confirm), new OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(final Dialog dialog) {
                                            // Confirm asks the presenter to delete by the row's
                                            // id, with itemPosition used directly as the plans
                                            // index. The outcome arrives later in deleteResult.
                                            mMyPlanPresenterImpl.deleteMyPlan(plans.get(itemPosition).getId());
                                            dialog.dismiss();
                                        }
                                    })}
                            );

                        }
                        return itemNothing;
                    }
                    break;
            }
        }
        // Every path returns itemNothing, including other directions, other buttons and calls made
        // while isOpenDialog is false.
        return itemNothing;
    }

    /**
     * Adapter over a plans list that it keeps by reference. setData only swaps the reference, so
     * callers must call notifyDataSetChanged themselves.
     */
    class MyBaseAdapter extends BaseAdapter {
        List<MyPlanResp.RowsBean> plansList;
        public MyBaseAdapter(List<MyPlanResp.RowsBean> plansList) {
            this.plansList = plansList;
        }

        public void setData(List<MyPlanResp.RowsBean> plansList) {
            this.plansList = plansList;
        }

        @Override
        public int getCount() {
            return plansList.size();
        }

        @Override
        public Object getItem(int i) {
            return plansList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions, so they change when rows are removed or reordered.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycles rows: a holder is created once per inflated view and read back from the tag
            // afterwards.
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_editplan,null);
                viewHolder.layoutEdit = (RelativeLayout) convertView.findViewById(R.id.layout_edit);
                viewHolder.planName = (TextView) convertView.findViewById(R.id.tv_pos_plan);
                viewHolder.delete = (ImageView) convertView.findViewById(R.id.img_delete);
                viewHolder.plan = (ImageView) convertView.findViewById(R.id.img_edit_plan);
                viewHolder.move = (ImageView) convertView.findViewById(R.id.img_move);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The move handle shows only in edit mode, which is why toggling edit mode calls
            // notifyDataSetChanged.
            viewHolder.move.setVisibility(isEdit? View.VISIBLE : View.GONE);
            viewHolder.planName.setText(plansList.get(position).getName());
            // Loads the plan image through ImageLoader, using options built around the default
            // plan drawable.
            ImageLoader.getInstance().displayImage(plansList.get(position).getImageAppDetail(),viewHolder.plan, ImageLoaderUtil.getOptions(R.drawable.ic_homepage_image_plan_default));
            return convertView;
        }
        class ViewHolder{
            RelativeLayout layoutEdit;
            TextView planName;
            ImageView delete;
            ImageView plan;
            ImageView move;
        }
    }

}
