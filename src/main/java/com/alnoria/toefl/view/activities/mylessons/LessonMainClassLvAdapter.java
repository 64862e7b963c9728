/*
 * Renders a user's purchased courses as a list of cards, each card holding its own nested list of
 * individual lessons with status-driven actions. The outer adapter binds one course record per row
 * and builds a fresh inner adapter for that course's lessons. The inner adapter picks which
 * buttons and texts a lesson row shows from the lesson's numeric status and feedback flag. It also
 * starts the screens for editing, rebooking and evaluating lessons, and posts cancel and appeal
 * requests through the app-wide Volley queue. A successful request changes the lesson's status in
 * memory and triggers a redraw, so the row moves to its new layout without a reload.
 */
package com.alnoria.toefl.view.activities.mylessons;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.mylessons.mylessonsbean.ClassMessage;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonMainClassLvAdapter extends BaseAdapter {

    private Context context;
    /**
     * Course records backing the outer list; a null list is treated as empty rather than rejected.
     */
    private List<ClassMessage.ResultEntity> result;
    /**
     * Read only when an evaluation button is styled: the evaluate and view-evaluation buttons stay
     * visible only when this equals 2; it defaults to 0, which hides them.
     */
    private int typeId;
    /**
     * Lives on the outer adapter, so one pending cancel request blocks cancel taps in every
     * course's lesson list until that request answers or fails.
     */
    private boolean isDoubleReFund;

    public LessonMainClassLvAdapter(Context context, List<ClassMessage.ResultEntity> result) {
        this.context = context;
        this.result = result;
    }

    /**
     * Takes effect only on rows bound after the call, since the value is read during binding; call
     * notifyDataSetChanged afterwards if rows are already on screen.
     */
    public void setType(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list so the ListView draws nothing instead of failing.
        return result != null ? result.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return result != null ? result.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reassigned on every getView call to whichever holder belongs to the row being bound.
     */
    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With a null list, convertView is returned exactly as it was passed in.
        if (result != null) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_myclass_choose_lv, null);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.course_title = (TextView) convertView.findViewById(R.id.course_title);
                holder.course_situation = (TextView) convertView.findViewById(R.id.course_situation);
                holder.teacher = (TextView) convertView.findViewById(R.id.teacher);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.schedule = (TextView) convertView.findViewById(R.id.schedule);
                holder.no_scroll_lv = (NoScrollListView) convertView.findViewById(R.id.no_scroll_lv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Joins the start and end dates around the separator character into one range string.
            holder.time.setText(result.get(position).startDate + "至"+result.get(position).endDate);
            holder.course_title.setText(result.get(position).productName);
            // Concatenates the three counters into one label; lessonCount 20, alreadyCount 5 and
            // notCount 15 yield a label carrying 20, 5 and 15 in that order.
            holder.course_situation.setText("共" + result.get(position).lessonCount + "课时 已上完" + result.get(position).alreadyCount +
                    "课时 剩余" + result.get(position).notCount + "课时 ");
            holder.teacher.setText(result.get(position).nickName);
            holder.phone.setText("联系方式:"+result.get(position).phone);
            // A new inner adapter is built on each bind, so the nested list always reflects the
            // current detailList of this course and the course's row index.
            MyAdatper adapter = new MyAdatper(result.get(position).detailList, position);
            holder.no_scroll_lv.setAdapter(adapter);
            // The listener is replaced on each bind; it needs no row data because it only opens
            // the schedule screen.
            holder.schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //我的课时表
                    Intent intent = new Intent(context, MySchedual.class);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }


    /**
     * Inner adapter for one course's lessons; it shares the outer context, typeId and cancel guard
     * flag, and writes status changes straight into detailList entries.
     */
    class MyAdatper extends BaseAdapter {
        private ViewHolder holder;
        private List<ClassMessage.ResultEntity.DetailListEntity> detailList;
        /**
         * Set at the start of each getView and read by the rest of that call; click handlers use
         * detailList.get(position) to find their lesson instead.
         */
        private ClassMessage.ResultEntity.DetailListEntity currentDetail;
        /**
         * Indexed by timeSpotId - 1, so timeSpotId 1 is the first slot and 10 the last; timeSpotId
         * 3 selects index 2, "10:40-11:40".
         */
        private String[] timeSpots = new String[]{"8:30-9:30", "9:30-10:30", "10:40-11:40", "11:40-12:40",
                "13:30-14:30", "14:30-15:30", "15:40-16:40", "16:40-17:40", "18:30-19:30", "19:30-20:30"};
        /**
         * Indexed by schoolId - 1, so only schoolId 1 to 3 map to a campus name.
         */
        private String[] schoolNames = new String[]{"北京国贸校区", "北京中关村校区", "上海黄浦校区"};
        Intent intent;

        private RequestQueue requestQueue;
        /**
         * Row index of the owning course in the outer result list, used to look up that course's
         * teacherId.
         */
        private int parentPosition;

        public MyAdatper(List<ClassMessage.ResultEntity.DetailListEntity> detailList, int position) {
            this.detailList = detailList;
            // Requests go through the queue shared by the whole app rather than one per adapter.
            requestQueue = GlobalApplication.getInstance().getRequestQueue();
            this.parentPosition = position;
        }

        @Override
        public int getCount() {
            return detailList.size();
        }

        @Override
        public Object getItem(int position) {
            return detailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            currentDetail = detailList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_detail_class, null);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.day = (TextView) convertView.findViewById(R.id.day);
                holder.school = (TextView) convertView.findViewById(R.id.school);

                holder.ll_two_button = (LinearLayout) convertView.findViewById(R.id.ll_two_button);
                holder.cancel = (TextView) convertView.findViewById(R.id.cancel);
                holder.modify = (TextView) convertView.findViewById(R.id.modify);

                holder.rl_two_text = (RelativeLayout) convertView.findViewById(R.id.rl_two_text);
                holder.reback = (TextView) convertView.findViewById(R.id.reback);
                holder.tv_gray_pro = (TextView) convertView.findViewById(R.id.tv_gray_pro);
                holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
                holder.tv_accuse = (TextView) convertView.findViewById(R.id.tv_accuse);
                holder.tv_single_modify = (TextView) convertView.findViewById(R.id.tv_single_modify);
                holder.tv_pingjia = (TextView) convertView.findViewById(R.id.tv_pingjia);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }


            // A lessonDate of "2020-01-06" with timeSpotId 1 is shown as that date, a space, then
            // "8:30-9:30".
            holder.time.setText(currentDetail.lessonDate + " " + timeSpots[currentDetail.timeSpotId - 1]);
            // Converts the 1-to-7 day number to its weekday label; see switchDayOfWeek for the
            // mapping.
            holder.day.setText(switchDayOfWeek(currentDetail.dayOfWeek));
            // The classroom is appended straight after the campus name when present; otherwise
            // only the campus name is shown.
            if (!TextUtils.isEmpty(currentDetail.classroom)) {
                holder.school.setText(schoolNames[currentDetail.schoolId - 1] + currentDetail.classroom);
            } else {
                holder.school.setText(schoolNames[currentDetail.schoolId - 1]);
            }
            // Each branch sets the visibility of every optional block explicitly because recycled
            // rows keep whatever a previous lesson left visible.
            switch (currentDetail.status) {
                case 0:
                    holder.ll_two_button.setVisibility(View.GONE);
                    holder.rl_two_text.setVisibility(View.GONE);
                    holder.tv_detail.setVisibility(View.GONE);
                    holder.tv_accuse.setVisibility(View.GONE);
                    holder.tv_single_modify.setVisibility(View.GONE);
                    // Status 0 passes the real feedback flag, so an evaluation button can appear;
                    // branches passing -1 hide it.
                    switchPingjiaStatus(holder.tv_pingjia, currentDetail.isFeedback, currentDetail);
                    break;
                case 1:
                    holder.ll_two_button.setVisibility(View.GONE);
                    // Status 1 is the layout a successful cancel switches to, showing the two
                    // comment strings the server may return.
                    holder.rl_two_text.setVisibility(View.VISIBLE);
                    holder.tv_detail.setVisibility(View.GONE);
                    holder.tv_accuse.setVisibility(View.GONE);
                    holder.tv_single_modify.setVisibility(View.GONE);
                    holder.tv_gray_pro.setVisibility(View.VISIBLE);
                    // Empty comments are written as "" so text from a recycled row never leaks
                    // into this one.
                    if (!TextUtils.isEmpty(currentDetail.comment)) {
                        holder.reback.setText(currentDetail.comment);
                    } else {
                        holder.reback.setText("");
                    }
                    if (!TextUtils.isEmpty(currentDetail.commentTwo)) {
                        holder.tv_gray_pro.setText(currentDetail.commentTwo);
                    } else {
                        holder.tv_gray_pro.setText("");
                    }

                    switchPingjiaStatus(holder.tv_pingjia, -1, currentDetail);
                    break;
                case 2:
                    // Statuses 2 and 3 share the two-button layout; only the modify label differs,
                    // while both buttons call the same cancel and modify methods.
                    holder.ll_two_button.setVisibility(View.VISIBLE);
                    holder.rl_two_text.setVisibility(View.GONE);
                    holder.tv_detail.setVisibility(View.GONE);
                    holder.tv_accuse.setVisibility(View.GONE);
                    holder.tv_single_modify.setVisibility(View.GONE);


                    holder.modify.setText("修改课时");

                    // Listeners are rebound on each bind and capture the final position, so a
                    // recycled button acts on the lesson it now shows.
                    holder.cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancel(detailList.get(position).lessonId, position);
                        }
                    });

                    holder.modify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The teacher comes from the parent course row, not from the lesson
                            // entry.
                            modify(detailList.get(position).lessonId, result.get(parentPosition).teacherId);
                        }
                    });
                    switchPingjiaStatus(holder.tv_pingjia, -1, currentDetail);
                    break;
                case 3:
                    holder.ll_two_button.setVisibility(View.VISIBLE);
                    holder.rl_two_text.setVisibility(View.GONE);
                    holder.tv_detail.setVisibility(View.GONE);
                    holder.tv_accuse.setVisibility(View.GONE);
                    holder.tv_single_modify.setVisibility(View.GONE);


                    holder.modify.setText("重选课程");

                    holder.cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancel(detailList.get(position).lessonId, position);
                        }
                    });

                    holder.modify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            modify(detailList.get(position).lessonId, result.get(parentPosition).teacherId);

                        }
                    });
                    switchPingjiaStatus(holder.tv_pingjia, -1, currentDetail);
                    break;
                // Status 4 shows only a fixed notice in tv_detail and offers no action.
                case 4:
                    holder.ll_two_button.setVisibility(View.GONE);
                    holder.rl_two_text.setVisibility(View.GONE);
                    holder.tv_detail.setVisibility(View.VISIBLE);
                    holder.tv_accuse.setVisibility(View.GONE);
                    holder.tv_single_modify.setVisibility(View.GONE);
                    holder.tv_detail.setText("已经修改过一次");
                    switchPingjiaStatus(holder.tv_pingjia, -1, currentDetail);
                    break;
                case 5:
                    holder.ll_two_button.setVisibility(View.GONE);
                    holder.rl_two_text.setVisibility(View.GONE);
                    holder.tv_detail.setVisibility(View.GONE);
                    holder.tv_single_modify.setVisibility(View.GONE);
                    // Status 5 offers an appeal; the listener is bound before the visibility
                    // decision, so it is in place whenever the button shows.
                    holder.tv_accuse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAccuse(detailList.get(position).lessonId, position);
                        }
                    });
                    // Once feedback exists (isFeedback 1) the appeal button is hidden; the click
                    // path in switchPingjiaStatus warns about this before evaluating.
                    if (currentDetail.isFeedback == 1) {
                        holder.tv_accuse.setVisibility(View.GONE);
                    } else {
                        holder.tv_accuse.setVisibility(View.VISIBLE);
                    }
                    switchPingjiaStatus(holder.tv_pingjia, currentDetail.isFeedback, currentDetail);

                    break;
                case 6:
                    holder.ll_two_button.setVisibility(View.GONE);
                    holder.rl_two_text.setVisibility(View.GONE);
                    holder.tv_detail.setVisibility(View.VISIBLE);
                    holder.tv_accuse.setVisibility(View.GONE);
                    holder.tv_single_modify.setVisibility(View.GONE);
                    // Status 6 is the state a successful appeal sets; it shows a waiting notice
                    // and the evaluation button is drawn gray.
                    holder.tv_detail.setText("申诉中，等待老师确认");
                    switchPingjiaStatus(holder.tv_pingjia, currentDetail.isFeedback, currentDetail);
                    break;
                case 7:
                    holder.ll_two_button.setVisibility(View.GONE);
                    holder.rl_two_text.setVisibility(View.GONE);
                    holder.tv_detail.setVisibility(View.GONE);
                    holder.tv_accuse.setVisibility(View.GONE);
                    // Status 7 shows a single modify button wired to the same modify call as
                    // statuses 2 and 3.
                    holder.tv_single_modify.setVisibility(View.VISIBLE);
                    holder.tv_single_modify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            modify(detailList.get(position).lessonId, result.get(parentPosition).teacherId);
                        }
                    });
                    switchPingjiaStatus(holder.tv_pingjia, -1, currentDetail);
                    break;
                case 8:
                    holder.ll_two_button.setVisibility(View.GONE);
                    holder.rl_two_text.setVisibility(View.GONE);
                    holder.tv_detail.setVisibility(View.VISIBLE);
                    holder.tv_accuse.setVisibility(View.GONE);
                    holder.tv_single_modify.setVisibility(View.GONE);
                    // Status 8 shows a rejection notice; the evaluation button still follows the
                    // real feedback flag.
                    holder.tv_detail.setText("申诉已被驳回");
                    holder.tv_gray_pro.setVisibility(View.GONE);
                    switchPingjiaStatus(holder.tv_pingjia, currentDetail.isFeedback, currentDetail);
                    break;
                // Any unlisted status hides every optional block and the evaluation button.
                default:
                    holder.ll_two_button.setVisibility(View.GONE);
                    holder.rl_two_text.setVisibility(View.GONE);
                    holder.tv_detail.setVisibility(View.GONE);
                    holder.tv_accuse.setVisibility(View.GONE);
                    holder.tv_single_modify.setVisibility(View.GONE);
                    switchPingjiaStatus(holder.tv_pingjia, -1, currentDetail);
                    break;
            }
            return convertView;
        }

        /**
         * Configures the evaluation button: -1 hides it, 0 makes it an evaluate action, 1 makes it
         * a view-evaluation action; any other value leaves its text and visibility as they were.
         */
        private void switchPingjiaStatus(TextView view, final int status, final ClassMessage.ResultEntity.DetailListEntity currentDetail) {

            // A click listener is attached only for 0 or 1; status and currentDetail are captured
            // as finals, so the handler uses the values from this bind.
            if (status == 1 || status == 0) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (status == 1) {
                            intent = new Intent(context, PingJiaCompleteActivity.class);
                            intent.putExtra("lessonId", currentDetail.lessonId);
                            context.startActivity(intent);
                        } else if (status == 0) {
                            // For an unevaluated lesson, the lesson status decides whether the
                            // click confirms, blocks or goes straight to the evaluation screen.
                            switch (currentDetail.status) {
                                case 5:
                                    // Status 5 still allows an appeal, so the user must confirm
                                    // that evaluating gives up the appeal before the evaluation
                                    // screen opens.
                                    MyDialog.showBackDialog(context, "评价老师后，无法申诉老师缺席，是否继续评价?", new CallBackInterfaceZdy() {
                                        @Override
                                        public Object callBack(Object... arg) {
                                            intent = new Intent(context, PingJiaActivity.class);
                                            intent.putExtra("lessonId", currentDetail.lessonId);
                                            context.startActivity(intent);
                                            return null;
                                        }
                                    });
                                    break;
                                case 6:
                                    // Status 6 blocks evaluation; the dialog's button only
                                    // dismisses the shared dialog, and the null check avoids
                                    // failing when none is held.
                                    MyDialog.showTopicLocked(context, "申诉中无法评价老师哦，\n请等待老师确认。", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (MyDialog.dlgHomeWork != null) {
                                                MyDialog.dlgHomeWork.dismiss();
                                            }
                                        }
                                    });

                                    break;
                                default:
                                    intent = new Intent(context, PingJiaActivity.class);
                                    intent.putExtra("lessonId", currentDetail.lessonId);
                                    context.startActivity(intent);
                                    break;
                            }

                        }
                    }
                });
            }

            // Styling runs after the listener setup and applies whether or not a listener was
            // attached.
            switch (status) {
                case -1:
                    view.setVisibility(View.GONE);
                    break;
                case 0:

                    view.setText("评价老师");
                    view.setVisibility(View.VISIBLE);
                    // During an appeal (status 6) the button keeps its place but uses the gray
                    // text and background, matching the blocked click path.
                    if (currentDetail.status == 6) {
                        view.setTextColor(context.getResources().getColor(R.color.tv_gray));
                        view.setBackgroundResource(R.drawable.btn_bottom_middle_5);
                    } else {
                        view.setTextColor(context.getResources().getColor(R.color.tv_green));
                        view.setBackgroundResource(R.drawable.selector_btn_click);
                    }

                    // This typeId check overrides the VISIBLE set a few lines above, so for any
                    // typeId other than 2 the button is hidden after all.
                    if (typeId == 2) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    break;
                case 1:

                    view.setText("查看评价");
                    view.setVisibility(View.VISIBLE);
                    view.setTextColor(context.getResources().getColor(R.color.tv_green));
                    view.setBackgroundResource(R.drawable.selector_btn_click);
                    if (typeId == 2) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        /**
         * Maps 1 to Sunday through 7 to Saturday, the same numbering as java.util.Calendar; any
         * other number yields an empty string.
         */
        private String switchDayOfWeek(int day) {
            String result = "";
            switch (day) {
                case 1:
                    result = "周日";
                    break;
                case 2:
                    result = "周一";
                    break;
                case 3:
                    result = "周二";
                    break;
                case 4:
                    result = "周三";
                    break;
                case 5:
                    result = "周四";
                    break;
                case 6:
                    result = "周五";
                    break;
                case 7:
                    result = "周六";
                    break;
            }
            return result;
        }

        /**
         * Shows a confirmation dialog; its first click handler runs refund for this lesson and its
         * second cancels the shared MyDialog.dlgHomeWork.
         */
        private void cancel(final int lessonId, final int position) {
            MyDialog.showDg(context, "提示", "您确定要取消课程？", "", "取消", "确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refund(lessonId, position);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDialog.dlgHomeWork.cancel();
                }
            });
        }

        /**
         * Opens the rebooking screen with the lesson and teacher ids; no local state changes here,
         * so the row updates only when the list is reloaded.
         */
        private void modify(int lesson, int teacherId) {
            Intent intent = new Intent(context, ReChooseLessonActivity.class);
            intent.putExtra("lessonId", lesson);
            intent.putExtra("teacherId", teacherId);
            context.startActivity(intent);
        }

        /**
         * Gson target for the cancel response; only status, message and the optional result
         * comments are read.
         */
        class ReFund {
            int status;
            String message;
            Result result;
        }

        /**
         * Comment strings that, when non-empty, replace the lesson's own comment and commentTwo
         * after a successful cancel.
         */
        class Result {
            String comment;
            String commentTwo;
        }

        /**
         * Posts a cancel request for one lesson and, on server status 0, moves the row into status
         * 1 in memory.
         */
        private void refund(final int lessonId, final int position) {
            // Taps that arrive while a request is in flight are dropped silently; the flag is
            // cleared in both the response and error listeners.
            if (!isDoubleReFund) {
                isDoubleReFund = true;
                String url = Constant.JAVA_PATH + "/sws/v2/cancelLesson.action";
                Map<String, String> params = new HashMap<>();
                // The request carries the logged-in user's token taken from the global user info.
                params.put("token", GloableParameters.userInfo.getToken());
                params.put("lessonId", lessonId + "");
                NormalPostRequest request = new NormalPostRequest(url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Cleared before parsing, so later taps can send a new request once this
                        // response arrives.
                        isDoubleReFund = false;
                        final ReFund refund = new Gson().fromJson(jsonObject.toString(), ReFund.class);
                        // Status 0 means success; the local row changes only when the user presses
                        // the button on the result dialog, not when the response arrives.
                        if (refund.status == 0) {
                            MyDialog.showSingleButton(context, "提示", refund.message, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyDialog.dlgHomeWork.cancel();
                                    // Status 1 selects the comment layout in getView, so the
                                    // buttons disappear and the returned comments show.
                                    detailList.get(position).status = 1;
                                    if (refund.result != null) {
                                        if (!TextUtils.isEmpty(refund.result.comment)) {
                                            detailList.get(position).comment = refund.result.comment;
                                        }
                                        if (!TextUtils.isEmpty(refund.result.commentTwo)) {
                                            detailList.get(position).commentTwo = refund.result.commentTwo;
                                        }
                                    }
                                    // Triggers a rebind of this inner list, which rereads the
                                    // changed entry.
                                    notifyDataSetChanged();
                                }
                            });
                        } else {
                            MyDialog.dlgHomeWork.cancel();
                        }

                        // The server message is toasted on success and failure alike, in addition
                        // to any dialog.
                        ToastUtil.show(context, refund.message);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network or server error only resets the guard and closes the dialog;
                        // the lesson row is left unchanged.
                        isDoubleReFund = false;
                        MyDialog.dlgHomeWork.cancel();
                    }
                });
                // Volley's DefaultRetryPolicy with a 10000 ms timeout, 1 retry and multiplier 1.0
                // gives a first attempt of 10 s and a retry of 20 s, since the timeout grows by
                // itself times the multiplier.
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
                requestQueue.add(request);
            }
        }

        /**
         * Same confirmation dialog pattern as cancel: the first handler runs accuse, the second
         * cancels the shared dialog.
         */
        private void showAccuse(final int lessonId, final int position) {
            MyDialog.showDg(context, "提示", "您确定要申诉？", "", "取消", "确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accuse(lessonId, position);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDialog.dlgHomeWork.cancel();
                }
            });
        }

        /**
         * Posts an appeal for one lesson; unlike refund, there is no guard flag, so each
         * confirmation sends its own request.
         */
        private void accuse(final int lessonId, final int position) {
            String url = Constant.JAVA_PATH + "/sws/submitAppeal.action";
            Map<String, String> params = new HashMap<>();
            params.put("token", GloableParameters.userInfo.getToken());
            params.put("lessonId", lessonId + "");
            NormalPostRequest request = new NormalPostRequest(url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // Reads the response as raw JSON; a missing status or message key raises
                        // JSONException, which is only printed.
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            ToastUtil.show(context, "申诉成功");
                            // Status 6 switches the row to the waiting notice and the gray
                            // evaluation button on the next bind.
                            detailList.get(position).status = 6;
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.show(context, jsonObject.getString("message"));
                        }
                        // The confirmation dialog is closed after either outcome, once the toast
                        // has been shown.
                        MyDialog.dlgHomeWork.cancel();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    MyDialog.dlgHomeWork.cancel();
                }
            });

            // Same timing as refund: a 10 s first attempt and one retry with a 20 s timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            requestQueue.add(request);

        }
    }

    /**
     * One holder type serves both adapters; outer rows fill the course fields and inner rows fill
     * the lesson fields, leaving the others null.
     */
    class ViewHolder {
        TextView time;
        TextView course_title;
        TextView course_situation;
        TextView teacher;
        TextView phone;
        TextView schedule;

        NoScrollListView no_scroll_lv;

        TextView day, school;

        TextView cancel, modify;

        TextView reback;

        TextView tv_detail;
        TextView tv_gray_pro;
        TextView tv_pingjia;
        TextView tv_single_modify;
        TextView tv_accuse;
        RelativeLayout rl_two_text;
        LinearLayout ll_two_button;
    }
}
