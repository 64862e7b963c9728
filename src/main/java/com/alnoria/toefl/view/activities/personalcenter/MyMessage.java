/*
 * Deprecated notification screen that lists messages in a PullListView through InformationAdapter.
 * setNetData checks connectivity and toggles the progress view, the no-network panel and the list.
 * onItemClick routes a tapped message by its scene type and content type to a correction screen,
 * lowers the global unread count, and opens a course web page for content types above 100.
 * onRestart resets the paging fields and reloads with code 0.
 */
package com.alnoria.toefl.view.activities.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrodex.shoppinglib.global.Constant;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.InformData;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.WebActivity;
import com.alnoria.toefl.view.activities.correct.KyXzPgActivity;
import com.alnoria.toefl.view.activities.correct.PiGaiCompletedActivity;
import com.alnoria.toefl.view.adapters.InformationAdapter;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;

/**
 *
 * 个人用户->消息通知界面
 * @deprecated
 */
@Deprecated
public class MyMessage extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullListView.IXListViewListener {

    private PullListView lv;
    private InformationAdapter adapter;
    private List<InformData> infoDatas;
    /**
     * Cleared together with infoDatas and page in onRestart.
     */
    private List<InformData> infoDatasMore;
    private ImageView back;
    private String TAG = "OrderMessage";
    private int page = 1;
    private View pb;
    /**
     * Set true by setNetData once the network is available. After that, onLoadMore stops calling
     * setNetData and only ends the loading indicators.
     */
    private boolean flag;
    private LinearLayout have_no_wifi;

    @Override
    protected void loadViewLayout() {
        setName(TAG);
        setContentView(R.layout.mymessage);
    }

    @Override
    protected void findView() {
        back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        lv = (PullListView) findViewById(R.id.lv);
        pb = findViewById(R.id.pb);
        // The no-network panel is looked up inside the included warning view. Clicking it retries
        // setNetData(0).
        have_no_wifi = (LinearLayout) findViewById(R.id.no_wifi_warning).findViewById(R.id.have_no_wifi);
    }

    @Override
    protected void setListener() {
        have_no_wifi.setOnClickListener(this);
        back.setOnClickListener(this);
        lv.setOnItemClickListener(this);
        lv.setXListViewListener(this);
    }

    @Override
    protected void init() {
        // Pull-to-refresh is disabled, so onRefresh is reached only if something else calls it;
        // load-more stays enabled.
        lv.setPullRefreshEnable(false);
        adapter = new InformationAdapter(this);
        lv.setAdapter(adapter);
        setNetData(0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.have_no_wifi:
                setNetData(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no message list loaded, a tap does nothing: no navigation, no unread change and no
        // call to msgRead.
        if (infoDatas == null) {
            return;
        }
        // The tapped position is one higher than the message index: list position 1 reads
        // infoDatas.get(0). For scene type 1, the even content types 2, 4, 6, 8 and also 1 open
        // KyXzPgActivity with CODE 1, while 3, 5, 7 and 9 use CODE 2. Other types open nothing
        // here, and this branch never lowers the unread count.
        if (infoDatas.get(position - 1).getScene_type() == 1) {
            switch (infoDatas.get(position - 1).getContent_type()) {
            case 1:
            case 2:
            case 4:
            case 6:
            case 8:
                // The intent uses the application context, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start the activity.
                Intent intent1 = new Intent(getApplicationContext(), KyXzPgActivity.class);
                intent1.putExtra("CODE", 1).putExtra("CURRENT_POSITION", 2)
                        .putExtra("ID", "" + infoDatas.get(position - 1).getId()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;
            case 3:
            case 5:
            case 7:
            case 9:
                Intent intent2 = new Intent(getApplicationContext(), KyXzPgActivity.class);
                intent2.putExtra("CODE", 2).putExtra("CURRENT_POSITION", 2)
                        .putExtra("ID", "" + infoDatas.get(position - 1).getId())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                break;
            }
        } else if (infoDatas.get(position - 1).getContent_type() == 3) {
            startActivity(
                    new Intent(this, PiGaiCompletedActivity.class)
                    .putExtra("ANSWER_ID", "" + infoDatas.get(position - 1).getContent_id())
                    .putExtra("ID", "" + infoDatas.get(position - 1).getId())
                    .putExtra("myAllType", infoDatas.get(position - 1).getContent_type()));
            // The count drops only for an unread message while it is above zero, so repeated taps
            // or a zero count never push it negative.
            if (GloableParameters.msgNumber > 0 && !infoDatas.get(position - 1).isIs_readed())
                GloableParameters.msgNumber--;

        } else if (infoDatas.get(position - 1).getContent_type() == 2) {
            Intent intent4 = new Intent(this, PiGaiCompletedActivity.class);
            intent4.putExtra("myAllType", infoDatas.get(position - 1).getContent_type()).putExtra("ID",
                    "" + infoDatas.get(position - 1).getId());
            intent4.putExtra("ANSWER_ID", "" + infoDatas.get(position - 1).getContent_id());

            startActivity(intent4);

            if (GloableParameters.msgNumber > 0 && !infoDatas.get(position - 1).isIs_readed())
                GloableParameters.msgNumber--;
        } else if (infoDatas.get(position - 1).getContent_type() == 1) {
            Intent intent4 = new Intent(this, PiGaiCompletedActivity.class);
            intent4.putExtra("myAllType", infoDatas.get(position - 1).getContent_type()).putExtra("ID",
                    "" + infoDatas.get(position - 1).getId());
            intent4.putExtra("ANSWER_ID", "" + infoDatas.get(position - 1).getContent_id());

            startActivity(intent4);

            if (GloableParameters.msgNumber > 0 && !infoDatas.get(position - 1).isIs_readed())
                GloableParameters.msgNumber--;
        } else if (infoDatas.get(position - 1).getContent_type() == 5) {
            // Types 5 and 9 also carry the "ZHXZ" extra, which the other types omit.
            startActivity(new Intent(this, PiGaiCompletedActivity.class).putExtra("ZHXZ", "ZHXZ")
                    .putExtra("ANSWER_ID", "" + infoDatas.get(position - 1).getContent_id())
                    .putExtra("ID", "" + infoDatas.get(position - 1).getId())
                    .putExtra("myAllType", infoDatas.get(position - 1).getContent_type()));
            if (GloableParameters.msgNumber > 0 && !infoDatas.get(position - 1).isIs_readed())
                GloableParameters.msgNumber--;

        } else if (infoDatas.get(position - 1).getContent_type() == 4) {
            Intent intent4 = new Intent(this, PiGaiCompletedActivity.class);
            intent4.putExtra("myAllType", infoDatas.get(position - 1).getContent_type()).putExtra("ID",
                    "" + infoDatas.get(position - 1).getId());
            intent4.putExtra("ANSWER_ID", "" + infoDatas.get(position - 1).getContent_id());

            startActivity(intent4);

            if (GloableParameters.msgNumber > 0 && !infoDatas.get(position - 1).isIs_readed())
                GloableParameters.msgNumber--;
        } else if (infoDatas.get(position - 1).getContent_type() == 6
                || infoDatas.get(position - 1).getContent_type() == 8) {
            Intent intent4 = new Intent(this, PiGaiCompletedActivity.class);
            intent4.putExtra("myAllType", infoDatas.get(position - 1).getContent_type()).putExtra("ID",
                    "" + infoDatas.get(position - 1).getId());
            intent4.putExtra("ANSWER_ID", "" + infoDatas.get(position - 1).getContent_id());

            startActivity(intent4);

            if (GloableParameters.msgNumber > 0 && !infoDatas.get(position - 1).isIs_readed())
                GloableParameters.msgNumber--;
        } else if (infoDatas.get(position - 1).getContent_type() == 7) {
            startActivity(new Intent(this, PiGaiCompletedActivity.class)
                    .putExtra("ANSWER_ID", "" + infoDatas.get(position - 1).getContent_id())
                    .putExtra("ID", "" + infoDatas.get(position - 1).getId()).putExtra("myAllType", 7));
            if (GloableParameters.msgNumber > 0 && !infoDatas.get(position - 1).isIs_readed())
                GloableParameters.msgNumber--;

        } else if (infoDatas.get(position - 1).getContent_type() == 9) {
            startActivity(new Intent(this, PiGaiCompletedActivity.class).putExtra("ZHXZ", "ZHXZ")
                    .putExtra("ANSWER_ID", "" + infoDatas.get(position - 1).getContent_id())
                    .putExtra("ID", "" + infoDatas.get(position - 1).getId()).putExtra("myAllType", 9));
            if (GloableParameters.msgNumber > 0 && !infoDatas.get(position - 1).isIs_readed())
                GloableParameters.msgNumber--;
        }
        // Reached after any branch above, including types that opened nothing.
        msgRead(infoDatas.get(position - 1).getId());
        //类型大于100时跳转到课程网页
        if (infoDatas.get(position - 1).getContent_type() > 100) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("URL",com.jalrodex.shoppinglib.global.Constant.H5_PATH +
                    "/html/mycourse.html?token=" + GloableParameters.userInfo.getToken() + "&systemId=1&fromType=android#/all_list/0");
            startActivity(intent);

        }
        dealMsg();

    }

    private void dealMsg() {

    }

    /**
     * Code 0 is a full reload: it shows the spinner and hides the list and the warning. Code 1
     * comes from onLoadMore and leaves the views as they are.
     */
    public void setNetData(int code) {
        if (!NetWork.netIsAvailable(this)) {
            // 判断有无网络
            ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
            // Without a network, the spinner is hidden and the tappable no-network panel is shown
            // instead. flag stays false, so a later load-more tries again.
            pb.setVisibility(View.GONE);
            have_no_wifi.setVisibility(View.VISIBLE);
        } else {
            if (code == 0) {
                pb.setVisibility(View.VISIBLE);
                have_no_wifi.setVisibility(View.GONE);
                lv.setVisibility(View.GONE);
            }
            flag = true;
        }
    }

    /**
     * Ends both the refresh and load-more indicators and stamps the header with the current time
     * from TimeUtil.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime(TimeUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        if (!flag) {
            setNetData(1);
        }
        // The indicators are stopped even when setNetData is skipped, so the footer never stays in
        // its loading state.
        onLoad();
    }

    public void msgRead(int id) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        infoDatas = null;
        infoDatasMore = null;
        page = 1;
        setNetData(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
