/*
 * Shows one grammar question and lets the user mark a contiguous run of its words as the answer.
 * The passage is parsed into a title, a space-separated sentence and the indices of the correct
 * words, and each word becomes a tappable TextView in a FlowLayout. The first tap fixes one end of
 * the run and the second tap fixes the other. The chosen indices go into
 * GloableParameters.grammerAnswers under "unitName fmNum", and the correct ones go into
 * grammerRList under fmNum. Submitting grades every question in gIds against those shared maps,
 * posts the outcome and opens the report screen when the server accepts it.
 */
package com.alnoria.toefl.baofen.read.grammar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.database.GrammarDao;
import com.alnoria.toefl.database.HistoryDao;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ParseXmlUtils;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsFile;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.FlowLayout;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GrammerBaoImFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "GrammerBaoImFragment";
    private LinearLayout layout;
    private RelativeLayout view;
    private LinearLayout layout2;
    private FlowLayout mLayout;
    private boolean isConnectFinish = true;
    private TextView num;
    private String questionResult = "";
    private ImageView clickanswer;
    private JalrodexProgressDialog pd;
    private TextView grammar_stem;
    private ImageView reset;
    private TextView tv_submit;
    private TextView submit;
    private int fmNum;
    private int fmCount;
    private String mTitle;
    /**
     * Word views in sentence order; a view's position here is the word index stored in thisAnswer
     * and compared with the correct indices in values.
     */
    private List<TextView> tvList;
    /**
     * With firstClick, tracks selection progress: neither set means nothing is chosen, only
     * firstClick means one end is chosen, and both mean the run is complete.
     */
    private boolean secondClick;
    private boolean firstClick;
    /**
     * Selected word indices, sorted ascending once the run is complete; this same list object is
     * what gets stored in grammerAnswers.
     */
    private List<Integer> thisAnswer;
    /**
     * Correct word indices kept as strings and converted with Integer.parseInt wherever they are
     * used.
     */
    private List<String> values;
    private String content;
    private int userPlanId;
    private int dateSeq;
    private int unitId;
    private String imordi;
    private RequestQueue requestQueue;
    private String speed;
    private HistoryDao dao;
    private String unitName;
    private String passage;
    /**
     * Blocks a second submit while one is in flight; cleared on every outcome except success,
     * which finishes the activity.
     */
    private boolean isResubmi;
    /**
     * Set once a run is complete or the key has been shown; while set, word taps only show a toast
     * asking for the eraser.
     */
    private boolean isGray;
    private ArrayList<String> list;
    private boolean isBrush;
    private GrammarDoExerActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.i(TAG, "GrammerFragment的view被创建了");
        // initData must run first because createLoadedView builds one view per entry of list, and
        // findView must precede setListener and initView, which use the found views.
        initData();
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_im_grammar, null);
        findView();
        setListener();
        initView();
        layout.addView(createLoadedView());
        return view;
    }

    private void initView() {
        // Evaluated left to right, so fmNum + 1 is added as numbers before the text is joined:
        // fmNum 0 of 10 shows "1/10".
        num.setText(fmNum + 1 + "/" + fmCount);
        grammar_stem.setText(mTitle);
    }

    private void setListener() {
        clickanswer.setOnClickListener(this);
        reset.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    // 找到视图中的所有控件，并赋值
    private void findView() {
        layout = (LinearLayout) view.findViewById(R.id.grammar_third_title);
        num = (TextView) view.findViewById(R.id.num);
        clickanswer = (ImageView) view.findViewById(R.id.clickanswer);
        grammar_stem = (TextView) view.findViewById(R.id.grammar_stem);
        reset = (ImageView) view.findViewById(R.id.grammar_reset);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
    }

    private String getRate() {
        // gwIds is only filled by reSubmit, so this rate is meaningful only after that grading
        // loop has run.
        double rem = ((double) GloableParameters.gwIds.size()) / fmCount;
        // The wrong share is rounded to a whole percent and subtracted from 100.
        // Example: 1 wrong of 4 gives 0.25, so the rate is 75.
        int rate = (int) (100 - Math.round(rem * 100));
        return rate + "";
    }


    private void initData() {
        mActivity = (GrammarDoExerActivity) getActivity();
        GrammarDao grammarDao = new GrammarDao(mActivity);
        dao = new HistoryDao(mActivity);
        // An existing list is kept, so a recreated view keeps the same selection object.
        if (thisAnswer == null) {
            thisAnswer = new ArrayList<>();
        }
        fmNum = getArguments().getInt("fmNum");
        fmCount = getArguments().getInt("fmCount");
        userPlanId = getArguments().getInt("userPlanId");
        dateSeq = getArguments().getInt("dateSeq");
        unitId = getArguments().getInt("UnitId");
        imordi = getArguments().getString("IMORDI");
        unitName = getArguments().getString("UnitName");
        passage = getArguments().getString("Passage");
        String gId = getArguments().getString("GID");
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        pd = new JalrodexProgressDialog(mActivity, "正在提交答案，请稍后");
        grammarDao.add(GloableParameters.userInfo.getId(), imordi, unitId, gId, passage);
        tvList = new ArrayList<>();
        try {
            // list is created before parsing, so if parsing throws, createLoadedView receives an
            // empty list and shows no words.
            list = new ArrayList<String>();
            Grammar grammar = ParseXmlUtils.parseGrammer(ToolsFile.String2InputStream(passage));
            mTitle = grammar.getTitle();
            values = grammar.getValues();
            content = grammar.getContent();
            // Correct indices are published under fmNum so that imIsRight and getWordAmount can
            // read every question of the unit, not just this one.
            GloableParameters.grammerRList.put(fmNum, values);
            // Splitting on single spaces makes each word's position in list the index the correct
            // answers refer to; two spaces in a row produce an empty word view.
            String[] split = content.split(" ");
            for (int i = 0; i < split.length; i++) {
                list.add(split[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private View createLoadedView() {
        int dp15 = ((GrammarDoExerActivity) mActivity).dip2px(15);
        LinearLayout globlaLayout = new LinearLayout(mActivity);
        globlaLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout = new FlowLayout(mActivity);
        int dp0 = ((GrammarDoExerActivity) mActivity).dip2px(0);
        int dp10 = ((GrammarDoExerActivity) mActivity).dip2px(10);
        mLayout.setPadding(dp0, dp0, dp0, dp10);
        mLayout.setHorizontalSpacing(dp0);
        mLayout.setVerticalSpacing(((GrammarDoExerActivity) mActivity).dip2px(10));
        LinearLayout.LayoutParams layoutmLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutmLayout.setMargins(dp15, dp15, dp15, 0);
        mLayout.setLayoutParams(layoutmLayout);
        int padding2 = ((GrammarDoExerActivity) mActivity).dip2px(1);
        int padding3 = ((GrammarDoExerActivity) mActivity).dip2px(2);
        // 为每个单词创建可点击的文本
        for (int i = 0; i < list.size(); i++) {
            TextView mTvTags = new TextView(mActivity);
            final String name = list.get(i);
            mTvTags.setText(name);
            mTvTags.setTextColor(Color.BLACK);
            mTvTags.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.f);
            mTvTags.setGravity(Gravity.CENTER);
            mTvTags.setPadding(padding3, padding2, padding3, padding2);
            mTvTags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every tap switches the eraser to its active image, even a tap refused below.
                    reset.setImageResource(R.drawable.tx_btn2);
                    if (!isGray) {
                        if (!firstClick) {
                            ((TextView) view).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            ((TextView) view).setTextColor(getResources().getColor(R.color.tv_color_green));
                            // indexOf gives the tapped word's index, which becomes the anchor at
                            // thisAnswer.get(0).
                            thisAnswer.add(tvList.indexOf((TextView) view));
                            firstClick = true;
                        } else if (!secondClick) {

                            // Fills in every index between the anchor and the tapped word.
                            // Example: anchor 5, tap 2 adds 2, 3 and 4, and sorting gives [2, 3,
                            // 4, 5]. Tapping the anchor again adds nothing, so the run is just
                            // [5].
                            if (thisAnswer.get(0) < tvList.indexOf((TextView) view)) {
                                for (int i = thisAnswer.get(0) + 1; i <= tvList.indexOf((TextView) view); i++) {
                                    thisAnswer.add(i);
                                }
                            } else if (thisAnswer.get(0) > tvList.indexOf((TextView) view)) {
                                for (int i = tvList.indexOf((TextView) view); i < thisAnswer.get(0); i++) {
                                    thisAnswer.add(i);
                                }
                                Collections.sort(thisAnswer);
                            }
                            // The list reference is stored, so later changes to thisAnswer are
                            // seen through grammerAnswers until reset removes the key.
                            GloableParameters.grammerAnswers.put(unitName + " " + fmNum, thisAnswer);
                            // Repaints every word: indices from the first to the last entry of the
                            // sorted list are underlined in green, and all others return to the
                            // default colour. The second condition only matches a single-word run,
                            // where first equals last.
                            for (int i = 0; i < tvList.size(); i++) {
                                if (thisAnswer.get(0) <= i && i <= thisAnswer.get(thisAnswer.size() - 1)) {
                                    tvList.get(i).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                    tvList.get(i).setTextColor(getResources().getColor(R.color.tv_color_green));
                                } else if (thisAnswer.get(0) >= i && i >= thisAnswer.get(thisAnswer.size() - 1)) {
                                    tvList.get(i).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                    tvList.get(i).setTextColor(getResources().getColor(R.color.tv_color_green));

                                } else {
                                    tvList.get(i).setTextColor(getResources().getColor(R.color.default_tv_color));
                                }
                            }
                            secondClick = true;
                            // Locks further selection until the eraser resets the state.
                            isGray = true;
                        }
                    } else {
                        Toast.makeText(mActivity, "请您点击橡皮后重新选择", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tvList.add(mTvTags);
            mLayout.addView(mTvTags);
        }
        globlaLayout.addView(mLayout);
        return globlaLayout;
    }

    private void pressKey() {
        // Showing the key also locks word taps until the eraser is used.
        isGray = true;
        reset.setImageResource(R.drawable.tx_btn2);
        // The outer loop only repeats the same highlighting tvList.size() times; only the last
        // branch uses i.
        for (int i = 0; i < tvList.size(); i++) {
            for (int j = 0; j < values.size(); j++) {
                if (firstClick && secondClick) {
                    tvList.get(Integer.parseInt(values.get(j))).setBackgroundColor(getResources().getColor(R.color.tv_bg_yellow));
                } else if (firstClick) {
                    tvList.get(Integer.parseInt(values.get(j))).setBackgroundColor(getResources().getColor(R.color.tv_bg_yellow));
                    for (int k = 0; k < tvList.size(); k++) {
                        if (k != thisAnswer.get(0)) {
                            tvList.get(k).setTextColor(getResources().getColor(R.color.default_tv_color));
                        }
                    }

                } else {
                    tvList.get(Integer.parseInt(values.get(j))).setBackgroundColor(getResources().getColor(R.color.tv_bg_yellow));
                    tvList.get(i).setTextColor(getResources().getColor(R.color.default_tv_color));
                }
            }
        }
    }

    /**
     * Grades the question at position by walking its correct indices and requiring the user's
     * answer to hold the same value at each slot. It also requires the answer to be no longer than
     * the correct list. It reads only the shared maps, so it can grade questions shown by other
     * fragments of the same unit.
     */
    public boolean imIsRight(int position) {
        boolean anw;
        List<Boolean> booleanList = new ArrayList<>();
        if (GloableParameters.grammerRList.get(position) != null) {
            for (int i = 0; i < GloableParameters.grammerRList.get(position).size(); i++) {
                if (GloableParameters.grammerAnswers.get(unitName + " " + position) != null && GloableParameters.grammerAnswers.get(unitName + " " + position).size() > i) {
                    // Example: correct ["3","4"] with answer [3, 4] passes both slots. Answer [3,
                    // 4, 5] fails the size check, and answer [3] fails the second slot because it
                    // has no entry there.
                    if (Integer.parseInt(GloableParameters.grammerRList.get(position).get(i)) == GloableParameters.grammerAnswers.get(unitName + " " + position).get(i)
                            && GloableParameters.grammerRList.get(position).size() >= GloableParameters.grammerAnswers.get(unitName + " " + position).size()) {
                        booleanList.add(true);
                    } else {
                        booleanList.add(false);
                    }
                } else {
                    booleanList.add(false);
                }
            }
            // A question is right only if no slot failed; an empty correct list adds no entries
            // and therefore counts as right.
            anw = !booleanList.contains(false);
        } else {
            // Without stored correct indices for this position, the question is counted wrong.
            anw = false;
        }

        return anw;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clickanswer:
                pressKey();
                break;
            case R.id.tv_submit:
                ((GrammarDoExerActivity) getActivity()).removeCallbacks();
                if (!isResubmi) {
                    isResubmi = true;
                    reSubmit();
                }
                break;
            case R.id.grammar_reset:
                // Rebuilding the word views also drops all underline and colour changes made by
                // earlier taps.
                tvList.clear();
                layout.removeAllViews();
                layout.addView(createLoadedView());
                // Removing the key makes imIsRight grade this question as wrong until a new run is
                // chosen.
                GloableParameters.grammerAnswers.remove(unitName + " " + fmNum);
                firstClick = false;
                secondClick = false;
                thisAnswer.clear();
                reset.setImageResource(R.drawable.tx_btn1);
                isGray = false;
                break;
        }
    }

    private void reSubmit() {
        questionResult = "";
        // Both id lists are rebuilt from scratch so a repeated submit does not count questions
        // twice.
        GloableParameters.gwIds.clear();
        GloableParameters.grIds.clear();
        if (mActivity != null) {
            // Position i is used both as the grammerRList key and in the answer key, so the i-th
            // id in gIds is graded with the question whose fmNum is i. Each id is appended as
            // "id:1," when right or "id:2," when wrong.
            for (int i = 0; i < GloableParameters.gIds.size(); i++) {
                boolean imIsRight = imIsRight(i);
                if (!imIsRight) {
                    GloableParameters.gwIds.add(GloableParameters.gIds.get(i));
                    questionResult += GloableParameters.gIds.get(i) + ":2,";
                } else {
                    GloableParameters.grIds.add(GloableParameters.gIds.get(i));
                    questionResult += GloableParameters.gIds.get(i) + ":1,";
                }
            }
            submit();
            dao.add(GloableParameters.userInfo.getId(), System.currentTimeMillis(), "语法", "重点练习" + "/" + unitName);
        }
    }

    private void submit() {
        // The progress dialog is only shown while the activity is not finishing.
        if (!mActivity.isFinishing()) {
            pd.show();
        }
        Map<String, String> submit = new HashMap<String, String>();
        submit.put("userPlanId", "" + userPlanId);
        submit.put("dateSeq", "" + dateSeq);
        submit.put("rate", "" + getRate());
        submit.put("wordAmount", "" + getWordAmount());
        // startTime is sent as stored, without any subtraction here.
        submit.put("spendTime", GloableParameters.startTime + "");
        submit.put("groupId", unitId + "");
        // The trailing comma is cut off, e.g. "12:1,13:2," becomes "12:1,13:2"; when nothing was
        // graded, the field is left out.
        if (!TextUtils.isEmpty(questionResult)) {
            submit.put("questionResult", questionResult.substring(0, questionResult.length() - 1));
        }
        JSONObject json = new JSONObject(submit);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                Constant.GRAMMAR_SUBMIT,
                json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pd.dismiss();
                        GrammarBaoResult bean = new Gson().fromJson(response.toString(), GrammarBaoResult.class);
                        // Status 0 opens the report with the server's result and closes this
                        // activity. Status 1 shows the server's message and re-enables submitting.
                        // Any other status only re-enables submitting.
                        switch (bean.getStatus()) {
                            case 0:
                                Intent intent = new Intent(mActivity, GrammarBaoReportActivity.class);
                                intent.putExtra("ImOrDi", imordi);
                                intent.putExtra("UnitId", unitId);
                                intent.putExtra("dateSeq", dateSeq);
                                intent.putExtra("userPlanId", userPlanId);
                                intent.putExtra("fromIm", true);
                                intent.putExtra("ResultEntity", bean.getResult());
                                startActivity(intent);
                                mActivity.finish();
                                break;
                            case 1:
                                ToastUtil.show(mActivity, bean.getMessage());
                                if (getActivity() != null) {
                                    ((GrammarDoExerActivity) getActivity()).restartCallbacks();
                                }
                                isResubmi = false;
                                break;
                            default:
                                isResubmi = false;
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        if (getActivity() != null) {
                            ((GrammarDoExerActivity) getActivity()).restartCallbacks();
                        }
                        // On a network or server error the dialog closes and submitting is allowed
                        // again.
                        isResubmi = false;
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Every request carries the user's token and marks its origin as android.
                headers.put("token", GloableParameters.userInfo.getToken());
                headers.put("fromType", "android");
                return headers;
            }
        };
        // Ten-second timeout with one retry, using the library's default backoff multiplier.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    private int getWordAmount() {
        // Counts correct words across every question stored so far, summing the lengths of all
        // correct-index lists; for example, lists of sizes 2 and 3 give 5.
        Set<Integer> integers = GloableParameters.grammerRList.keySet();
        int size = 0;
        for (Integer integer : integers) {
            size += GloableParameters.grammerRList.get(integer).size();
        }
        return size;
    }
}
