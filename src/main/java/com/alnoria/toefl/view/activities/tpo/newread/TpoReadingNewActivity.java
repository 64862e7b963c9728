/*
 * Shows one reading passage fetched from a web service, and lets the user show or hide every
 * paragraph's translation, recolour the header and start the matching exercise. init reads the
 * Intent extras into fields and then starts the request; the success callback stores the
 * TPOQuestion and calls initView, which builds a per-paragraph visibility map and the list
 * adapter. The translation toggle rewrites that map and notifies the adapter, and the exercise
 * button forwards the stored ids and question. The back arrow and the back key both end this
 * screen and open ReadMain, and an OK result from the exercise closes it.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.TPOListenServiceContract;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TPOQuestion;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.widgets.NoScrollListView;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TpoReadingNewActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_show_translate;
    private TextView tv_start_exersice;
    private ImageView tporead_iv_back;
    private NoScrollListView lv_passage;
    private LinearLayout ll_title;
    private TextView Passage,tv_title_en;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the exercise screen's result.
     */
    public static final int EXERSICE_REQUEST_CODE=100;
    private int passage, question_id, groupId, custom_exercise_id;
    private String OriginName, XMLCONTENT;
    private int mPAmount;
    /**
     * Static, so a colour picked here is still applied by later instances of this activity in the
     * same process; the default 0xFFFFFFFF is opaque white in ARGB.
     */
    static int colorBg = 0xFFFFFFFF;
    /**
     * Keys are paragraph indices 0 to mPAmount-1, and values say whether that paragraph's
     * translation is shown; it is created only in initView, after a successful load.
     */
    private Map<Integer, Boolean> mVisiableMap;
    /**
     * Stays null until the service call succeeds; it is then read by initView and sent as an extra
     * to the exercise screen.
     */
    private TPOQuestion mTPOQuestion;
    private int from;
    /**
     * Sent to the service as a string; from is only forwarded to the exercise screen.
     */
    private int fromType;


    @Override
    protected void loadViewLayout() {

        setContentView(R.layout.activity_tpo_reading_new);
    }

    @Override
    protected void findView() {
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        tporead_iv_back = (ImageView) findViewById(R.id.tporead_iv_back);
        Passage = (TextView) findViewById(R.id.Passage);
        tv_title_en= (TextView) findViewById(R.id.tv_title_en);
        tv_show_translate = (TextView) findViewById(R.id.tv_show_translate);
        tv_start_exersice = (TextView) findViewById(R.id.tv_start_exersice);
        lv_passage = (NoScrollListView) findViewById(R.id.lv_passage);
    }

    @Override
    protected void setListener() {
        tporead_iv_back.setOnClickListener(this);
        tv_show_translate.setOnClickListener(this);
        tv_start_exersice.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_color, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the colour-picker item is handled here; every item still reaches the superclass
        // call at the end.
        if (R.id.iv_pick_color == item.getItemId()) {
            ColorPickerDialogBuilder
                    .with(this)
                    .setTitle("设置背景色")
                    .initialColor(colorBg)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        // Live selection while dragging is ignored; the colour is applied only
                        // when the positive button is pressed.
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("确定", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Written to the static field so the next instance starts with this
                            // colour in init.
                            colorBg = selectedColor;
                            ll_title.setBackgroundColor(colorBg);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void init() {
        // The stored colour is applied before any data loads, so the header keeps the last pick.
        ll_title.setBackgroundColor(colorBg);
        // revMsg must run first, because loadDate reads passage, fromType and OriginName.
        revMsg();
        loadDate();
    }

    private void revMsg() {
        // Missing int extras fall back to 0, and a missing OriginName leaves the title text null.
        passage = getIntent().getIntExtra("Passage", 0);
        question_id = getIntent().getIntExtra("QUESTION_ID", 0);
        groupId = getIntent().getIntExtra("GROUP_ID", 0);
        // Read from the "questions_id" extra but later forwarded under the key "id".
        custom_exercise_id = getIntent().getIntExtra("questions_id", 0);
        OriginName = getIntent().getStringExtra("OriginName");
        from=getIntent().getIntExtra("from",0);
        fromType=getIntent().getIntExtra("fromType",0);
    }

    /**
     * The Intent's title is shown at once, before the request. On failure only a toast appears, so
     * adapter stays null and the translate button does nothing.
     */
    private void loadDate() {
        Passage.setText(OriginName);
        // 开始请求 Web Service
        showLoading(getString(R.string.loading));
        ServiceApi.getInstance().getServiceContract(TPOListenServiceContract.class)
                .getListenContent(passage, String.valueOf(fromType), new Callback<TPOQuestion>() {
                    @Override
                    public void success(TPOQuestion entity, Response response) {
                        mTPOQuestion = entity;
                        stopLoading();
                        initView();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        stopLoading();
                        String errorMessage = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                        ToastUtil.showToast(TpoReadingNewActivity.this, errorMessage);
                    }
                });
    }

    /**
     * Starts false, which matches initView filling the map with false; it flips only when the
     * translate button is handled.
     */
    private boolean mIsShowing;
    private MyReadingListAdapter adapter;

    private void initView() {
        mVisiableMap = new HashMap<>();
        // With three paragraphs, mPAmount is 3 and the loop stores keys 0, 1 and 2, all set to
        // false.
        mPAmount=mTPOQuestion.getTpo_question().size();
        for (int i = 0; i < mPAmount; i++) {
            mVisiableMap.put(i, false);
        }
        // The adapter receives the same map object that onClick later rewrites before calling
        // notifyDataSetChanged.
        adapter = new MyReadingListAdapter(TpoReadingNewActivity.this, mTPOQuestion, mVisiableMap, null,false,null);
        lv_passage.setAdapter(adapter);
        lv_passage.setFocusable(false);
        tv_title_en.setText(mTPOQuestion.getTitle());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tporead_iv_back:
                finish();
                // The back arrow finishes this screen and then opens ReadMain, the same route
                // onBackPressed takes.
                Intent in = new Intent(getApplicationContext(), ReadMain.class);
                startActivity(in);
                break;
            case R.id.tv_show_translate:
                // The adapter is null until the load succeeds, so a tap before then changes
                // neither the map nor mIsShowing.
                if (adapter == null) {
                    break;
                }
                // All paragraphs are switched together, and the button label changes between the
                // hide-translation and view-translation texts.
                if (!mIsShowing) {
                    for (int i = 0; i < mPAmount; i++) {
                        mVisiableMap.put(i, true);
                    }
                    mIsShowing = true;
                    tv_show_translate.setText("隐藏翻译");
                } else {
                    for (int i = 0; i < mPAmount; i++) {
                        mVisiableMap.put(i, false);
                    }
                    mIsShowing = false;
                    tv_show_translate.setText("查看翻译");
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_start_exersice:
                // Sends the ids taken from this screen's Intent, plus the loaded question object
                // under the key "XMLCONTENT".
                Intent intent = new Intent(this, TpoExersiceActivity.class);
                intent.putExtra("Passage", passage);
                intent.putExtra("QUESTION_ID", question_id);
                intent.putExtra("XMLCONTENT", mTPOQuestion);
                intent.putExtra("GROUP_ID", groupId);
                intent.putExtra("id", custom_exercise_id);
                intent.putExtra("OriginName", OriginName);
                intent.putExtra("from", from);
                startActivityForResult(intent,EXERSICE_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the exercise request closes this screen; a cancel leaves the
        // passage open.
        if(EXERSICE_REQUEST_CODE==requestCode&&RESULT_OK==resultCode){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish is called and ReadMain is started, so the back
        // key behaves like the back arrow.
        super.onBackPressed();
        finish();
        Intent in = new Intent(getApplicationContext(), ReadMain.class);
        startActivity(in);
    }
}
