/*
 * Shows one teacher's profile and lets the user confirm that teacher for a submitted answer. The
 * teacher entity either arrives ready-made in the MyGrapTeacherList extra or is fetched by
 * netService using the teacher_id extra. While it loads, xm_pg_pb, have_no_wifi and rl_content are
 * toggled so that a loading view, a retry view or the content is showing. initTeacherInfo fills
 * the header views and passes the comment and teacher id to the two pager fragments through their
 * argument bundles. Confirming calls netService1, which on success returns the caller's POSITION
 * with result code 1 and closes the screen.
 */
package com.alnoria.toefl.view.activities.correct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.PigaiService;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.ContentBean;
import com.alnoria.toefl.entity.MyGrapTeacherList;
import com.alnoria.toefl.entity.TeacherInfo;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.adapters.ContentFragmentPagerAdapter;
import com.alnoria.toefl.view.fragment.TeacherJianJieFragment;
import com.alnoria.toefl.view.fragment.TeacherPingJiaFragment;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CustomImageView;
import com.alnoria.toefl.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*
* 老师简介和老师评价
*/
public class TeacherInfoActivity extends FragmentActivity {
    public static final String TAG="TeacherInfoActivity";
    String teacher_id;
    TeacherJianJieFragment teacherJianJieFragment;
    TeacherPingJiaFragment teacherPingJiaFragment;
    /**
     * Holds the teacher currently shown: the intent extra, or the result of a successful
     * netService call. The confirm button and the success toast both read it.
     */
    MyGrapTeacherList.ResultEntity myGrapTeacherList;
    @ViewInject( parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_back)
    TextView xm_pg_rl_iv_back;
    @ViewInject( parentId = R.id.il_title, value = R.id.xm_pg_tv_title )
    TextView xm_pg_tv_title;
    @ViewInject( R.id.xm_toefl_tv_composition )
    TextView xm_toefl_tv_composition;
    @ViewInject( R.id.xm_toefl_tv_speaking )
    TextView xm_toefl_tv_speaking;
    @ViewInject( R.id.vp )
    MyViewPager mViewPager;
    private ContentFragmentPagerAdapter mAdapter;
    /**
     * Paired by index with mLists in initPager, so both lists must have the same length: titles[0]
     * goes with the intro fragment and titles[1] with the review fragment.
     */
    private String[] titles = {"简介", "评价"};
    private List<ContentBean> list = new ArrayList<ContentBean>();
    private List<Fragment> mLists = new ArrayList<Fragment>();
    @ViewInject( R.id.iv_header )
    CustomImageView iv_header;
    @ViewInject( R.id.ratingbar )
    RatingBar ratingbar;
    @ViewInject( R.id.tv_pg_num )
    TextView tv_pg_num;
    @ViewInject( R.id.tv_name )
    TextView tv_name;
    @ViewInject( R.id.tv_telnumber )
    TextView tv_telnumber;
    @ViewInject( R.id.tv_type )
    TextView tv_type;
    @ViewInject( R.id.have_no_wifi )
    private LinearLayout have_no_wifi;

    @ViewInject( R.id.xm_pg_pb )
    private RelativeLayout xm_pg_pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // The layout and the injection must come before init, because init writes to injected
        // views such as xm_pg_tv_title and mViewPager.
        loadViewLayout();
        init();
    }
    protected void loadViewLayout() {
        setContentView( R.layout.activity_teacher_info );
        // Injection runs after setContentView, so the annotated fields can be found in the
        // inflated layout.
        ViewUtils.inject( this );
    }
    @ViewInject( R.id.rl_try_again)
    RelativeLayout rl_try_again;
    @ViewInject( R.id.rl_content)
    RelativeLayout rl_content;


    @OnClick({ R.id.xm_pg_rl_iv_back, R.id.tv_confirm,R.id.xm_toefl_tv_speaking,R.id.xm_toefl_tv_composition,R.id.have_no_wifi})
    public void onClicked(View v){
        switch (v.getId()){
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;

            case R.id.tv_confirm:
                progressDialog.show();
                // Relies on the MyGrapTeacherList extra or on the entity loaded by netService,
                // which is stored in myGrapTeacherList. answerType and answerId are -1
                // when absent from the intent and are sent as they are.
                netService1(myGrapTeacherList.getTeacherId(),answerType,answerId);
                break;
                // The two tab labels only restyle themselves through clickLeft and clickRight. The
                // page itself changes through setCurrentItem, with the left tab going to page 0
                // and the right tab to page 1, without animation.
                case R.id.xm_toefl_tv_speaking:
                clickLeft();
                    mViewPager.setCurrentItem(0,false);
                break;
                case R.id.xm_toefl_tv_composition:
                clickRight();
                    mViewPager.setCurrentItem(1,false);
                break;
            // Retry: shows the loading view, hides the retry and content views, and fetches again
            // with the teacher_id from the intent.
            case R.id.have_no_wifi:
                xm_pg_pb.setVisibility( View.VISIBLE );
                have_no_wifi.setVisibility( View.GONE );
                rl_content.setVisibility( View.GONE );
                netService(teacher_id);
                break;
        }
    }
    @ViewInject( R.id.tv_confirm )
    TextView tv_confirm;
    @ViewInject( R.id.tv_des )
    TextView tv_des;
    Intent intent;
    /**
     * position is read from the caller and returned unchanged in the result intent. answerType and
     * answerId default to -1.
     */
    int position,answerType,answerId;
    ProgressDialog progressDialog;

    /**
     * Reads every extra first, then builds the pager, then either shows the passed teacher or
     * starts a fetch.
     */
    protected void init(){
        intent = getIntent();
        position  = intent.getIntExtra( "POSITION",0 );
        answerType  = intent.getIntExtra( "answerType",-1 );
        answerId  = intent.getIntExtra( "answerId",-1 );
        teacher_id = intent.getStringExtra( "teacher_id" );
        myGrapTeacherList = (MyGrapTeacherList.ResultEntity)intent.getSerializableExtra( "MyGrapTeacherList" );
        xm_pg_tv_title.setText( "老师信息" );
        progressDialog = new ProgressDialog( this );
        progressDialog.setMessage( "正在确认老师..." );
        // initPager must run before initTeacherInfo, because initTeacherInfo writes into the
        // argument bundles of mLists.get(0) and mLists.get(1).
        initPager();
        // With the extra present, the content shows at once and no request is made. Without it,
        // only the loading view stays visible until netService answers.
        if(myGrapTeacherList!=null){
            xm_pg_pb.setVisibility( View.GONE );
            have_no_wifi.setVisibility( View.GONE );
            rl_content.setVisibility( View.VISIBLE );
            initTeacherInfo(myGrapTeacherList);
        }else {
            xm_pg_pb.setVisibility( View.VISIBLE );
            have_no_wifi.setVisibility( View.GONE );
            rl_content.setVisibility( View.GONE );
            rl_try_again.setVisibility( View.GONE );
            netService(teacher_id);
        }

    }

    private void clickRight() {
        xm_toefl_tv_composition.setTextColor(Color.WHITE);
        xm_toefl_tv_composition.setBackgroundResource(R.drawable.tab2_hl);
        xm_toefl_tv_speaking.setTextColor(this.getResources().getColor(R.color.micro_title_color));
        xm_toefl_tv_speaking.setBackgroundResource(R.drawable.tab1_nor);
    }

    private void clickLeft() {
        xm_toefl_tv_composition.setTextColor(this.getResources().getColor(R.color.micro_title_color));
        xm_toefl_tv_composition.setBackgroundResource(R.drawable.tab2_nor);
        xm_toefl_tv_speaking.setTextColor(Color.WHITE);
        xm_toefl_tv_speaking.setBackgroundResource(R.drawable.tab1_hl);
    }

    /**
     * Builds one ContentBean per title, pairing title i with fragment i, and hands the list to the
     * adapter. Page 0 is the intro fragment and page 1 the review fragment.
     */
    private void initPager() {
        teacherJianJieFragment = new  TeacherJianJieFragment();
        teacherPingJiaFragment = new  TeacherPingJiaFragment();
        mLists.add(teacherJianJieFragment);
        mLists.add(teacherPingJiaFragment);
        for (int i = 0; i < titles.length; i++) {
            ContentBean cb = new ContentBean();
            cb.setTitle(titles[i]);
            cb.setmFragment(mLists.get(i));
            list.add(cb);
        }
        mAdapter = new ContentFragmentPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setScrollble(false);
        mViewPager.setAdapter(mAdapter);
         mViewPager.setPageMargin(0);
        mViewPager.setCurrentItem(0,false);
        // With only two pages, any offscreen limit of 1 or more keeps both fragments alive, so
        // switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(2);
    }
    /**
     * Fills the header views from the entity and passes data to the two fragments. A null entity
     * changes nothing.
     */
    private   void  initTeacherInfo(MyGrapTeacherList.ResultEntity myGrapTeacherList){
        try {

            if(myGrapTeacherList!=null){
                ratingbar.setRating( myGrapTeacherList.getScoreFinal() );
                tv_pg_num.setText( "批改数量："+myGrapTeacherList.getCorrectTotal() );
                tv_name.setText( myGrapTeacherList.getNickName()  );
                tv_telnumber.setText( "联系电话："+myGrapTeacherList.getPhone() );
                // Type 1 shows 口语 and type 2 shows 写作. Any other value leaves tv_type as it was.
                switch (myGrapTeacherList.getType()) {
                    case 1:
                        tv_type.setText( "口语" );
                        break;
                    case 2:
                        tv_type.setText( "写作" );
                        break;
                    default:
                        break;
                }
                // A null or empty comment becomes the placeholder 未填写.
                String des ="未填写";
                if(!TextUtils.isEmpty( myGrapTeacherList.getComment() )){
                    des = myGrapTeacherList.getComment();
                }
                // If a fragment already has an arguments bundle, the value is put into that
                // bundle; otherwise a new bundle is set. So a second call, after a retry,
                // overwrites COMMENT and TEACHER_ID.
                if(mLists.get( 0 ).getArguments()!=null){
                      mLists.get( 0 ).getArguments().putString( "COMMENT",des );
                }else {
                    Bundle bundle=new Bundle();
                    bundle.putString( "COMMENT",des );
                    mLists.get( 0 ).setArguments( bundle );
                }
                if(mLists.get( 1 ).getArguments()!=null){
                    mLists.get( 1 ).getArguments().putInt( "TEACHER_ID",myGrapTeacherList.getTeacherId() );
                }else {
                    Bundle bundle=new Bundle();
                    bundle.putInt( "TEACHER_ID",myGrapTeacherList.getTeacherId() );
                    mLists.get( 1 ).setArguments( bundle );
                }
                iv_header.setColor( getResources().getColor( R.color.vertical_moulding ));
                iv_header.setShowStroke( true );
                ImageLoader.getInstance().displayImage( myGrapTeacherList.getAvatar(),iv_header, ImageLoaderUtil.getOptions() );
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Fetches the teacher with the stored user token. Both callbacks end by hiding the loading
     * view.
     */
    private void netService(final String teacherId) {
        String token = GloableParameters.userInfo.getToken();
        ServiceApi.getInstance().getServiceContract( PigaiService.class ).myMarkTeacherDetail( token, teacherId, new Callback<TeacherInfo>() {
            @Override
            public void success(TeacherInfo teacherInfo, Response response) {
                // Status 0 means success. Any other status shows the server message as a toast and
                // switches to the retry view.
                if (teacherInfo.getStatus()!=0) {
                    ToastUtil.show(TeacherInfoActivity.this, ""+teacherInfo.getMessage());
                    xm_pg_pb.setVisibility( View.GONE );
                    have_no_wifi.setVisibility( View.VISIBLE );
                    rl_content.setVisibility( View.GONE );
                } else {
                    // The fetched entity replaces myGrapTeacherList, so a later confirm sends this
                    // teacher's id.
                    myGrapTeacherList = teacherInfo.getResult();
                    initTeacherInfo(myGrapTeacherList);
                    xm_pg_pb.setVisibility( View.GONE );
                    have_no_wifi.setVisibility( View.GONE );
                    rl_content.setVisibility( View.VISIBLE );
                }

            }

            @Override
            public void failure(RetrofitError error) {
                xm_pg_pb.setVisibility( View.GONE );
                have_no_wifi.setVisibility( View.VISIBLE );
                rl_content.setVisibility( View.GONE );
            }
        } );
    }
    /**
     * Submits the chosen teacher for the answer. The progress dialog shown by the confirm click is
     * dismissed on both the success and the failure path.
     */
    private void netService1(final int teacherId,int answerType,int answerId) {
        String token = GloableParameters.userInfo.getToken();
        ServiceApi.getInstance().getServiceContract( PigaiService.class ).submitTeacherChecked(token, teacherId, answerType, answerId, new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                if(progressDialog!=null) progressDialog.dismiss();
                // On an unsuccessful response the screen stays open and the server's error message
                // is shown, so the user can confirm again.
                if(apiResponse.isSuccess()){
                    ToastUtil.showToastShort(TeacherInfoActivity.this,"您已选中"+myGrapTeacherList .getNickName()+"老师，\n"+"请耐心等待老师批改吧");
                    intent = new Intent(  );
                    intent.putExtra( "POSITION",position );
                    Logger.i(TAG,"position=="+position );
                    // Result code 1 with POSITION tells the caller which entry it opened this
                    // screen for.
                    setResult( 1,intent );
                    finish();
                }else {
                    ToastUtil.showToastShort( TeacherInfoActivity.this, apiResponse.getErrorMessage() );
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(progressDialog!=null) progressDialog.dismiss();
                ToastUtil.showToastShort(TeacherInfoActivity.this,"当前无网络或者网络不给力，请检查网络或稍候再试");
            }
        } );

    }

}
