/*
 * Shows one writing prompt, passed in as the PIGAIDATA extra, and lets the user start writing it,
 * check a result or open extra material. initData reads the extras and chooses between two
 * layouts: the start button, or the not_corrected block that holds the check button. The top-right
 * icon opens a full-screen popup with a sample-answer entry and an analysis-video entry, and
 * checkView shows each entry only when its data exists. One click handler serves both the screen
 * and the popup, so every navigation path goes through onClick, which routes by view id.
 */
package com.alnoria.toefl.view.activities.correct;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.CCPlayerActivity;

public class StartComposition extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "StartComposition";
    private ImageView xm_pg_rl_iv_right,xm_pg_rl_iv_back;
    private TextView tv_title,tv_content,tv_start,tv_fanli,tv_check;
    private PiGaiData pigaiData;
    private PopupWindow popShareWindow;
    private View popShareView;
    private LinearLayout fl_pp_ll_close,ll_answer,ll_mingshi,ll_share;
    private Intent intent;
    /**
     * Both values come from the intent. number is passed on to Composition unchanged, and a
     * MaryHome value of "MaryHome" forces the start-writing layout whatever the correct type is.
     */
    private String number,MaryHome;
    private RelativeLayout not_corrected;
    /**
     * Shared scratch Bundle: each click branch that builds an Intent replaces it, as those
     * branches also replace the intent field.
     */
    Bundle bundle;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.start_composition);
    }

    @Override
    protected void findView() {
        xm_pg_rl_iv_right = (ImageView)findViewById( R.id.xm_pg_rl_iv_right );
        not_corrected = (RelativeLayout)findViewById( R.id.not_corrected );
        xm_pg_rl_iv_back = (ImageView)findViewById( R.id.xm_pg_rl_iv_back );
        tv_title = (TextView)findViewById( R.id.tv_title );
        tv_content = (TextView)findViewById( R.id.tv_content );
        tv_start = (TextView)findViewById( R.id.tv_start );
        tv_fanli = (TextView)findViewById( R.id.tv_fanli );
        tv_check = (TextView)findViewById( R.id.tv_check );
    }

    @Override
    protected void setListener() {
         xm_pg_rl_iv_right.setOnClickListener( this );
         xm_pg_rl_iv_back.setOnClickListener( this );
        tv_fanli.setOnClickListener( this );
        tv_start.setOnClickListener( this );
        tv_check.setOnClickListener( this );
    }

    @Override
    protected void init() {
        GlobalApplication.getInstance().addActivity( this );
        // initSharePopWindow must run before initData, because checkView, called from initData,
        // sets visibility on ll_mingshi and ll_answer. Those views exist only after the popup
        // layout is inflated, so swapping the two calls would throw a NullPointerException.
        initSharePopWindow();
        initData();
    }

    private void initData() {
        intent = getIntent();
        number = intent.getStringExtra( "NUMBER" );
        MaryHome = intent.getStringExtra( "MaryHome" );
        // PIGAIDATA must be present, because every later step uses pigaiData without a null check.
        pigaiData = (PiGaiData) intent.getSerializableExtra( "PIGAIDATA" );
        tv_title.setText(""+pigaiData.getTitle());
        tv_content.setText(""+pigaiData.getContent());
        // Example: correct type "0" shows the start button and hides not_corrected. Type "2" with
        // no MaryHome extra hides the start button and shows not_corrected, so tv_check becomes
        // the only action.
        if("0".equals( pigaiData.getCorrectType() )||"MaryHome".equals( MaryHome )){
            setName( "StartComposition" );
            not_corrected.setVisibility( View.GONE );
            tv_start.setVisibility( View.VISIBLE );

        }else {
            setName( "StartComposition_not" );
            not_corrected.setVisibility( View.VISIBLE );
            tv_start.setVisibility( View.GONE );
        }
        checkView();
    }


    /**
     * Each popup entry appears only when its field is non-null. If both the analysis and the
     * sample answer are null, the right icon is hidden too, so an empty popup can never be opened.
     */
    private void checkView() {
        if(pigaiData.getAnalysis()!=null){
            ll_mingshi.setVisibility(View.VISIBLE);
        }else {
            ll_mingshi.setVisibility(View.GONE);
        }
        if(pigaiData.getSimpleAnswer()!=null){
            ll_answer.setVisibility(View.VISIBLE);
        }else {
            ll_answer.setVisibility(View.GONE);
        }
        if(pigaiData.getAnalysis()==null&&pigaiData.getSimpleAnswer()==null){
            xm_pg_rl_iv_right.setVisibility(View.GONE);
        }else {
            xm_pg_rl_iv_right.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.xm_pg_rl_iv_right:
                showSharePop();
                break;
            case R.id.tv_start:
                 MobclickAgent.onEvent( this, "写作批改", "开始写作" );
                // The prompt goes to Composition under PIGAIDATA together with NUMBER. The
                // MaryHome extra is added only when non-null, and its key is its own value.
                intent = new Intent( StartComposition.this,Composition.class );
                 bundle = new Bundle();
                bundle.putSerializable( "PIGAIDATA",pigaiData);
                intent.putExtras( bundle);
                intent.putExtra( "NUMBER",number );
                if(MaryHome!=null){
                    intent.putExtra(MaryHome,MaryHome);
                }
                startActivity( intent );
                // finish removes this screen, so pressing back in Composition does not return
                // here.
                finish();
                break;
            case R.id.tv_check:
              // Type "1" reopens Composition with the data under PIGAIDATA_HAS_DONE instead of
              // PIGAIDATA. Type "2" opens the completed view by answer id. Any other type makes
              // the button do nothing.
              if("1".equals( pigaiData.getCorrectType())){
                  intent = new Intent( StartComposition.this,Composition.class );
                  bundle = new Bundle();
                  bundle.putSerializable( "PIGAIDATA_HAS_DONE",pigaiData);
                  intent.putExtras( bundle);
                  startActivity( intent );
            }else if("2".equals( pigaiData.getCorrectType() )){
                  startActivity( new Intent( StartComposition.this , PiGaiCompletedActivity.class ).putExtra( "ANSWER_ID",pigaiData.getAnswer_id() ) );
              }
                break;
            case R.id.ll_answer:
                // The popup is dismissed before navigating, so it is not still covering the screen
                // when the user comes back.
                hideSharePop();
                 MobclickAgent.onEvent( this, "写作批改", "答题范例" );
                intent = new Intent( this,SampleAnswer.class );
                 bundle = new Bundle();
                bundle.putSerializable( "PIGAIDATA",pigaiData);
                intent.putExtras( bundle);
                startActivity( intent );
                break;
            case R.id.fl_pp_ll_close:
                hideSharePop();
                break;
            case R.id.ll_mingshi:
                hideSharePop();
                // The analysis value is handed to the player as its mId1 extra.
                startActivity(new Intent( StartComposition.this,CCPlayerActivity.class).putExtra( "mId1",pigaiData.getAnalysis() ));//明师精讲
                break;
        }
    }
    private void initSharePopWindow() {
        popShareView = View.inflate(getApplicationContext(), R.layout.pop_window_share, null);
        fl_pp_ll_close = (LinearLayout) popShareView.findViewById(R.id.fl_pp_ll_close);
        ll_answer = (LinearLayout) popShareView.findViewById(R.id.ll_answer);
        ll_mingshi= (LinearLayout) popShareView.findViewById(R.id.ll_mingshi);
        ll_share= (LinearLayout) popShareView.findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);
        ll_mingshi.setOnClickListener(this);
        ll_answer.setOnClickListener(this);
        fl_pp_ll_close.setOnClickListener(this);
        // The popup is focusable and fills the whole screen, so while it is showing it receives
        // all touches and key events.
        popShareWindow = new PopupWindow(popShareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popShareWindow.setBackgroundDrawable(new BitmapDrawable());
    }
    private void showSharePop() {

        // The popup is anchored below the back icon.
        popShareWindow.showAsDropDown(xm_pg_rl_iv_back);
    }
    private void hideSharePop() {

        popShareWindow.dismiss();
    }

}
