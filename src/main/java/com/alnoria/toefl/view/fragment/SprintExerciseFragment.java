/*
 * A tab of four tiles, two of which open correction pages and two open practice pages.
 * onCreateView injects the views, creates the progress dialog in findView and styles the tiles in
 * init. The reading and listening tiles open TpoRepeatMainActivity at once. The writing and
 * speaking tiles set pigaiType and call getCorrectCount, which fetches marked and unmarked counts
 * with a Volley GET and then calls startToPigaiHomePage. The fields pigaiType, Url, pd,
 * markedCount and unmarkCount are shared between the tap handler and the async callbacks, so pd
 * must exist (findView) before any tap reaches getCorrectCount.
 */
package com.alnoria.toefl.view.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.correct.CompositionHome;
import com.alnoria.toefl.view.activities.correct.CorrectHomePage;
import com.alnoria.toefl.view.activities.tporeadrepeat.TpoRepeatMainActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.RecordView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SprintExerciseFragment extends Fragment {

    /**
     * Log tag, used when the counts request fails.
     */
    private static final String TAG = SprintExerciseFragment.class.getSimpleName();

    /**
     * The four included tile layouts. Each tile reuses the same child ids (iv, iv_red, tv, tv_des,
     * my_shape_view, my_view), so the fields below use parentId to say which tile's copy they are
     * bound to.
     */
    @ViewInject(R.id.il_basis_1)
    View il_basis_1;
    @ViewInject(R.id.il_basis_2)
    View il_basis_2;
    @ViewInject(R.id.il_basis_3)
    View il_basis_3;
    @ViewInject(R.id.il_basis_4)
    View il_basis_4;

    /**
     * Set from getActivity() in onCreateView, before findView, because the ProgressDialog, the
     * intents and the analytics calls all need it.
     */
    private FragmentActivity context;
    /**
     * Request URL for the counts, chosen in getCorrectCount from pigaiType.
     */
    private String Url;
    /**
     * Created in findView, shown before the counts request and dismissed in both the success and
     * error listeners.
     */
    private ProgressDialog pd;
    /**
     * 1 means the writing tile and 2 the speaking tile. startToPigaiHomePage sends 1 to
     * CompositionHome and every other value to CorrectHomePage.
     */
    private int pigaiType;
    /**
     * Analytics event id sent with every tile tap; the tile's label is passed as the event value.
     */
    private String eventName = "冲刺练习";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sprint_exercise, container, false);
        // Injection must come before init, which dereferences every tile field bound here.
        ViewUtils.inject(this, rootView);
        context = getActivity();
        findView(rootView);
        setListener();
        init();
        return rootView;
    }

    @ViewInject(parentId = R.id.il_basis_1, value = R.id.iv)
    ImageView iv1;
    @ViewInject(parentId = R.id.il_basis_2, value = R.id.iv)
    ImageView iv2;
    @ViewInject(parentId = R.id.il_basis_3, value = R.id.iv)
    ImageView iv3;
    @ViewInject(parentId = R.id.il_basis_4, value = R.id.iv)
    ImageView iv4;
    @ViewInject(parentId = R.id.il_basis_1, value = R.id.iv_red)
    ImageView iv_red1;
    @ViewInject(parentId = R.id.il_basis_2, value = R.id.iv_red)
    ImageView iv_red2;
    @ViewInject(parentId = R.id.il_basis_3, value = R.id.iv_red)
    ImageView iv_red3;
    @ViewInject(parentId = R.id.il_basis_4, value = R.id.iv_red)
    ImageView iv_red4;
    @ViewInject(parentId = R.id.il_basis_1, value = R.id.tv)
    TextView tv1;
    @ViewInject(parentId = R.id.il_basis_2, value = R.id.tv)
    TextView tv2;
    @ViewInject(parentId = R.id.il_basis_3, value = R.id.tv)
    TextView tv3;
    @ViewInject(parentId = R.id.il_basis_4, value = R.id.tv)
    TextView tv4;
    @ViewInject(parentId = R.id.il_basis_1, value = R.id.tv_des)
    TextView tv_des1;
    @ViewInject(parentId = R.id.il_basis_2, value = R.id.tv_des)
    TextView tv_des2;
    @ViewInject(parentId = R.id.il_basis_3, value = R.id.tv_des)
    TextView tv_des3;
    @ViewInject(parentId = R.id.il_basis_4, value = R.id.tv_des)
    TextView tv_des4;
    @ViewInject(parentId = R.id.il_basis_1, value = R.id.my_shape_view)
    RelativeLayout my_shape_view1;
    @ViewInject(parentId = R.id.il_basis_2, value = R.id.my_shape_view)
    RelativeLayout my_shape_view2;
    @ViewInject(parentId = R.id.il_basis_3, value = R.id.my_shape_view)
    RelativeLayout my_shape_view3;
    @ViewInject(parentId = R.id.il_basis_4, value = R.id.my_shape_view)
    RelativeLayout my_shape_view4;
    @ViewInject(parentId = R.id.il_basis_1, value = R.id.my_view)
    RecordView my_view1;
    @ViewInject(parentId = R.id.il_basis_2, value = R.id.my_view)
    RecordView my_view2;
    @ViewInject(parentId = R.id.il_basis_3, value = R.id.my_view)
    RecordView my_view3;
    @ViewInject(parentId = R.id.il_basis_4, value = R.id.my_view)
    RecordView my_view4;

    /**
     * Gives each of the four tiles its own icon, label, text colour, background selector and
     * RecordView ring colour. Index n of every field group belongs to tile il_basis_n.
     */
    private void init() {
        my_view1.setBackGroudId(R.drawable.transparent);
        my_view2.setBackGroudId(R.drawable.transparent);
        my_view3.setBackGroudId(R.drawable.transparent);
        my_view4.setBackGroudId(R.drawable.transparent);
        my_shape_view1.setBackgroundResource(R.drawable.selector_home3_basis1);
        my_shape_view2.setBackgroundResource(R.drawable.selector_home3_basis2);
        my_shape_view3.setBackgroundResource(R.drawable.selector_home3_basis3);
        my_shape_view4.setBackgroundResource(R.drawable.selector_home3_basis4);
        iv1.setImageResource(R.drawable.home_icon_xiezuo_1);
        tv_des1.setText("写作批改");
        // Resources.getColor(int) resolves the colour resource to an ARGB int. The same colour is
        // used for the count text and the label of each tile.
        tv1.setTextColor(getResources().getColor(R.color.home3_basis_text_color1));
        tv_des1.setTextColor(getResources().getColor(R.color.home3_basis_text_color1));
        iv2.setImageResource(R.drawable.home_icon_kouyu_1);
        tv_des2.setText("口语批改");
        tv2.setTextColor(getResources().getColor(R.color.home3_basis_text_color2));
        tv_des2.setTextColor(getResources().getColor(R.color.home3_basis_text_color2));
        iv3.setImageResource(R.drawable.home_icon_yuedust);
        tv_des3.setText("阅读刷题");
        tv3.setTextColor(getResources().getColor(R.color.home3_basis_text_color3));
        tv_des3.setTextColor(getResources().getColor(R.color.home3_basis_text_color3));
        iv4.setImageResource(R.drawable.home_icon_tinglist);
        tv_des4.setText("听力刷题");
        tv4.setTextColor(getResources().getColor(R.color.home3_basis_text_color4));
        tv_des4.setTextColor(getResources().getColor(R.color.home3_basis_text_color4));
        my_view1.setColor(getResources().getColor(R.color.home3_basis_outer_color1));
        my_view2.setColor(getResources().getColor(R.color.home3_basis_outer_color2));
        my_view3.setColor(getResources().getColor(R.color.home3_basis_outer_color3));
        my_view4.setColor(getResources().getColor(R.color.home3_basis_outer_color4));

        {//不需要显示数字
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);

        }
    }

    /**
     * The annotation routes taps on all four tiles to this one method, and the view id selects the
     * branch.
     */
    @OnClick({R.id.il_basis_1, R.id.il_basis_2, R.id.il_basis_3, R.id.il_basis_4})
    public void onClicked(View v) {
        // Only tiles 1 and 2 set pigaiType; they open their page once getCorrectCount has the
        // user's marked and unmarked counts.
        switch (v.getId()) {
            case R.id.il_basis_1:
                pigaiType = 1;
                MobclickAgent.onEvent(context, eventName, "写作批改");
                getCorrectCount();
                break;
            case R.id.il_basis_2:
                MobclickAgent.onEvent(context, eventName, "口语批改");
                pigaiType = 2;
                getCorrectCount();
                break;
            case R.id.il_basis_3:
                MobclickAgent.onEvent(context, eventName, "阅读刷题");
                // Reading and listening share one activity and are told apart only by the "from"
                // extra, "read" or "listen". Neither needs a network call.
                startActivity(new Intent(context, TpoRepeatMainActivity.class).putExtra("from", "read"));
                break;
            case R.id.il_basis_4:
                MobclickAgent.onEvent(context, eventName, "听力刷题");
                startActivity(new Intent(context, TpoRepeatMainActivity.class).putExtra("from", "listen"));
                break;
            default:
                break;
        }
    }

    private void setListener() {
    }

    private void findView(View rootView) {
        // pd is built here, so getCorrectCount can only run after onCreateView has finished.
        pd = new ProgressDialog(context);
        // The dialog and a loading message are handed to MyDialog.showPd.
        MyDialog mph = new MyDialog(context);
        mph.showPd("正在初始化题目，请稍后", pd);
    }

    /**
     * Counts are kept in fields rather than reset per request. A failed request therefore passes
     * on the last fetched values: if the first tap got 3 and 5 and a later one fails, the page
     * still opens with 3 and 5 (or 0 and 0 if nothing was ever fetched).
     */
    private int markedCount = 0;
    private int unmarkCount = 0;

    /**
     * Shows pd, then picks Url from pigaiType (any value other than 1 or 2 leaves Url as it was)
     * and asks it for the marked and unmarked counts.
     */
    private void getCorrectCount() {
        // Shown before the request goes out, and dismissed in whichever listener Volley calls.
        pd.show();
        switch (pigaiType) {
            case 1:
                Url = Constant.ARTICLES_CTCOUNT;
                break;
            case 2:
                Url = Constant.SPEECHERCORRECTCOUNT;
                break;
            default:
                break;
        }
        // 已批改和未批改的数量
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pd.dismiss();
                        // optInt returns 0 when a key is missing or not numeric, so a reply
                        // without these fields opens the page with zero counts.
                        markedCount = response.optInt("marked_count");
                        unmarkCount = response.optInt("unmark_count");
                        startToPigaiHomePage();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        Logger.e(TAG, "getCorrectCount: " + error);
                        // The error path still opens the page, just with the stored counts.
                        startToPigaiHomePage();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", GloableParameters.userInfo.getToken());
                map.put("fromType", "android");
                return map;
            }
        };
        // Queued on the app-wide queue held by GlobalApplication.
        GlobalApplication.getInstance().getRequestQueue().add(request);

    }


    /** The page of the tile tapped (pigaiType), with the counts as they stand. */
    private void startToPigaiHomePage() {
        if (pigaiType == 1) {
            startToXieZuoHomePage(markedCount, unmarkCount);
        } else {
            startToCorrectHomePage(markedCount, unmarkCount);
        }
    }

    /**
     * The counts travel as int extras under MARKCOUNT and UNMARKCOUNT, and CorrectHomePage gets
     * them under the same keys.
     */
    private void startToXieZuoHomePage(int markCount, int unmarkCount) {
        Intent intent = new Intent(context, CompositionHome.class);
        intent.putExtra("MARKCOUNT", markCount);
        intent.putExtra("UNMARKCOUNT", unmarkCount);
        startActivity(intent);
    }

    private void startToCorrectHomePage(int markCount, int unmarkCount) {
        Intent intent = new Intent(context, CorrectHomePage.class);
        intent.putExtra("MARKCOUNT", markCount);
        intent.putExtra("UNMARKCOUNT", unmarkCount);
        startActivity(intent);
    }

    /**
     * onPageStart here and onPageEnd in onPause keep the analytics page timing paired, keyed by
     * the host activity's class name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getActivity().getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getName());
    }
}
