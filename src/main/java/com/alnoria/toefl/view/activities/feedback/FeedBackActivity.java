/*
 * Runs a chat-style feedback screen on top of the Umeng feedback SDK, showing the user's messages
 * and developer replies from one conversation keyed by the user name. onCreate binds the views,
 * gets or creates the conversation, configures avatar loading, uploads contact details on a
 * background thread and registers a receiver for pushed replies. Two main-thread Handlers join the
 * threads: mHandler rebuilds the list from the conversation and scrolls to the end, and
 * syncHandler starts a sync with the server. Sending a message, pulling to refresh and a
 * successful contact upload all lead to sync(), whose listener redraws the list or stops the
 * refresh spinner. ReplyAdapter always keeps a built-in greeting at position 0, ahead of the real
 * replies.
 */
package com.alnoria.toefl.view.activities.feedback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Feedback Page
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
	// 定义列表item的布局类型的数量
	private final int VIEW_TYPE_COUNT = 2;
	// 用户自己在item
	private final int VIEW_TYPE_USER = 0;
	// 开发人员在item
	private final int VIEW_TYPE_DEV = 1;

	private ReplyAdapter adapter;
	private ListView mListView;
	private Conversation mComversation;
	private FeedbackAgent mAgent;
	private EditText inputEdit;
	private TextView sendBtn;
	private View back;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Created once on the first sync() and reused for every later sync of the conversation.
	 */
	private SyncListener syncListener;

	private final String TAG = FeedBackActivity.class.getName();

	// 友盟反馈推送消息，当前activity接收到的广播
	private FeedBackPushBroadcastReceiver feedBackPushReceiver = new FeedBackPushBroadcastReceiver();
	/**
	 * Avatar image location read from the "avatar" preference and drawn on every user message row.
	 */
	private String picUrl;
	private FinalBitmap finalBitmap;
	/**
	 * Created on the main thread, so messages posted from the upload thread or SDK callbacks run
	 * this list refresh on the main thread. Each message replaces the adapter's data with the
	 * conversation's current replies and selects the last row.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (adapter == null) {
				adapter = new ReplyAdapter();
			}
			mListView.setAdapter(adapter);
			adapter.setNewReplyList(mComversation.getReplyList());
			adapter.notifyDataSetChanged();
			mListView.setSelection(adapter.getCount() - 1);
		}

	};

	/**
	 * Lets the background upload thread start a sync on the main thread once contact details have
	 * been accepted.
	 */
	private Handler syncHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			sync();
		}

	};

	public FeedBackActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_detail);
		initView();
		mAgent = new FeedbackAgent(this);
		mAgent.openFeedbackPush();
		// The conversation is looked up by the current user name, and a new one is created under
		// the same name when none exists, so mComversation is set before anything below reads it.
		mComversation = mAgent.getConversationById(GloableParameters.userInfo
				.getUserName());
		if (mComversation == null) {
			mComversation = Conversation.newInstance(this,
					GloableParameters.userInfo.getUserName());
		}
		// Must come after the conversation is set, because it starts the upload thread whose
		// handlers read the conversation and draw rows with finalBitmap.
		initFinalBitmap();
		// The action string here must match the one checked in FeedBackPushBroadcastReceiver;
		// onDestroy unregisters this receiver.
		registerReceiver(feedBackPushReceiver, new IntentFilter(
				"com.universal.toefl.FeedBackActivity"));
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(feedBackPushReceiver);
		super.onDestroy();
	}
	/***
	 * 初始化finalbitmap 和image url
	 */
	private void initFinalBitmap() {
		// 用户头像
		picUrl = ToolsPreferences.getPreferences("avatar", "");
		// finalBitmap is configured before updteUserInfo starts the thread, because the list
		// refresh that thread triggers draws avatars with it.
		finalBitmap = FinalBitmap.create(this);
		finalBitmap.configLoadingImage(R.drawable.avater); // 加载中的图片
		finalBitmap.configLoadfailImage(R.drawable.avater); // 加载失败的图片
		updteUserInfo();
	}

	/***
	 * 更新用户信息
	 */
	private void updteUserInfo() {
		UserInfo userInfo = mAgent.getUserInfo();
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		Map<String, String> contact = userInfo.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		// Phone, email and user name from the global user info overwrite any previous values under
		// these keys, while other existing contact entries are kept.
		contact.put("phone", GloableParameters.userInfo.getPhone());
		contact.put("email", GloableParameters.userInfo.getEmail());
		// 用户名
		contact.put("plain", GloableParameters.userInfo.getUserName());
		userInfo.setContact(contact);
		mAgent.setUserInfo(userInfo);
		// The upload runs off the main thread; success leads to a sync, and failure still redraws
		// the list from the local conversation.
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean result = mAgent.updateUserInfo();
				if (result) {
					syncHandler.sendMessage(new Message());
				} else {
					mHandler.sendMessage(new Message());
				}

			}
		}).start();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.fb_reply_list);
		back = findViewById(R.id.back);
		sendBtn = (TextView) findViewById(R.id.fb_send_btn);
		inputEdit = (EditText) findViewById(R.id.fb_send_content);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fb_reply_refresh);
		sendBtn.setOnClickListener(this);
		back.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				sync();
			}
		});

		// Rejects emoji by restoring the text saved just before the change. resetText marks the
		// setText call made during a rejection, so that nested change neither overwrites the saved
		// text nor is checked again.
		inputEdit.addTextChangedListener(new TextWatcher() {
			private boolean resetText;
			private String inputAfterText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!resetText) {
					// Only insertions of two or more chars are checked, because an emoji outside
					// the basic plane arrives as a surrogate pair of length 2.
					if (count >= 2) {// 表情符号的字符长度最小为2

						// Everything from the change start to the end of the text is checked,
						// which includes any text already after the cursor.
						CharSequence input = s.subSequence(start, s.length());
						if (containsEmoji(input.toString())) {
							resetText = true;
							Toast.makeText(FeedBackActivity.this, "不支持输入Emoji表情符号",
									Toast.LENGTH_SHORT).show();
							// 是表情符号就将文本还原为输入表情符号之前的内容
							inputEdit.setText(inputAfterText);
							CharSequence text = inputEdit.getText();
							// 因为 inputEdit.setText 会重新调用 onTextChanged方法 因此重置
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								// After the restore the cursor is moved to the end of the text.
								Selection.setSelection(spanText, text.length());
							}
						}
					}
				} else {
					// This branch is the nested call caused by setText above; clearing the flag
					// re-enables checking for the next real edit.
					resetText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				if (!resetText) {
					inputAfterText = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.fb_send_btn:// 发送
			String content = inputEdit.getText().toString();
			// The editor is cleared before the empty check, so an empty send just leaves it empty
			// and adds nothing.
			inputEdit.getEditableText().clear();
			if (!TextUtils.isEmpty(content)) {
				// The reply is added locally and drawn at once through mHandler, then sync() sends
				// it to the server.
				mComversation.addUserReply(content);
				mHandler.sendMessage(new Message());
				sync();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 同步用户和开发者的聊天信息
	 */
	private void sync() {
		if (syncListener == null) {
			syncListener = new SyncListener() {

				@Override
				public void onSendUserReply(List<Reply> replyList) {
					// A sent user reply only triggers a redraw from the conversation, which
					// refreshes its sending or failed markers.
					mHandler.sendMessage(new Message());
				}

				@Override
				public void onReceiveDevReply(List<Reply> replyList) {
					// Received developer replies only end the pull-to-refresh spinner here; the
					// list is not redrawn on this path.
					mSwipeRefreshLayout.setRefreshing(false);
				}
			};
		}
		mComversation.sync(syncListener);
	}

	/**
	 * Holds the rows as an array whose slot 0 is always the greeting; setNewReplyList and
	 * addToArray build a new array each time instead of changing the old one in place.
	 */
	class ReplyAdapter extends BaseAdapter {
		// 小助手提示信息
		private Reply[] replys = new Reply[1];

		/**
		 * The greeting uses type "dev_reply", so it is drawn with the developer layout like any
		 * reply from the other side.
		 */
		ReplyAdapter() {
			// 小助手提示信息
			replys[0] = new Reply(
					"嗨亲,我是"
							+ getString(R.string.app_name)
							+ "小秘书,所有产品的使用感受和建议都可以反馈哦,我们会在24小时之内答复你的啦O(∩_∩)O~~",
					null, "dev_reply", -1);
		}

		public void setNewReplyList(List<Reply> replyList) {
			// A null or empty list keeps the current rows, so an empty conversation still shows
			// the greeting alone.
			if (replyList == null || replyList.size() == 0) {
				return;
			}
			Reply[] srcReply = replyList.toArray(new Reply[0]);
			// Three conversation replies give an array of four: the greeting at 0 and the replies
			// at 1 to 3.
			Reply[] tmps = new Reply[replyList.size() + 1];
			tmps[0] = replys[0];
			System.arraycopy(srcReply, 0, tmps, 1, srcReply.length);
			replys = tmps;
		}

		public void addReply(Reply reply) {
			List<Reply> replyList = new ArrayList<Reply>();
			replyList.add(reply);
			addToArray(replyList);
		}

		@Override
		public int getCount() {
			return replys.length;
		}

		@Override
		public Object getItem(int arg0) {
			return replys[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Two view types let the ListView reuse convertView only between rows of the same type,
		 * which getView needs because it picks the left or right layout only when inflating.
		 */
		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			Reply reply = replys[position];
			return "dev_reply".equals(reply.type) ? VIEW_TYPE_DEV
					: VIEW_TYPE_USER;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Reply reply = replys[position];
			ViewHolder holder;
			if (convertView == null) {
				if ("dev_reply".equals(reply.type)) {
					convertView = LayoutInflater.from(FeedBackActivity.this)
							.inflate(R.layout.activity_feedback_leftitem, null);
				} else {
					convertView = LayoutInflater.from(FeedBackActivity.this)
							.inflate(R.layout.activity_feedback_rightitem, null);
				}
				holder = new ViewHolder();
				holder.replyContent = (TextView) convertView
						.findViewById(R.id.fb_reply_content);
				holder.replyProgressBar = (ProgressBar) convertView
						.findViewById(R.id.fb_reply_progressBar);
				holder.replyStateFailed = (ImageView) convertView
						.findViewById(R.id.fb_reply_state_failed);
				holder.headicon = (ImageView) convertView
						.findViewById(R.id.user_portrait);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.replyContent.setText(reply.content);
			// Status icons and avatar are only set on user rows; "not_sent" shows the failed icon
			// and "sending" shows the progress bar, each hidden otherwise.
			if (!"dev_reply".equals(reply.type)) {

				if ("not_sent".equals(reply.status)) {
					holder.replyStateFailed.setVisibility(View.VISIBLE);
				} else {
					holder.replyStateFailed.setVisibility(View.GONE);
				}

				if ("sending".equals(reply.status)) {
					holder.replyProgressBar.setVisibility(View.VISIBLE);
				} else {
					holder.replyProgressBar.setVisibility(View.GONE);
				}
				// 设置用户头像
				finalBitmap.display(holder.headicon, picUrl);
			}
			return convertView;
		}

		private void addToArray(List<Reply> replyList) {
			if (replyList == null || replyList.size() == 0) {
				return;
			}
			Reply[] srcReply = replyList.toArray(new Reply[0]);
			// Appends after all existing rows, so an adapter of 4 rows given one pushed reply
			// becomes 5 rows with the new one last.
			Reply[] tmps = new Reply[replyList.size() + replys.length];
			System.arraycopy(replys, 0, tmps, 0, replys.length);
			System.arraycopy(srcReply, 0, tmps, replys.length, srcReply.length);
			replys = tmps;
		}

		class ViewHolder {
			TextView replyContent;
			ProgressBar replyProgressBar;
			ImageView replyStateFailed;
			ImageView headicon;
		}

	}

	/**
	 * 检测是否有emoji表情 参数 source:需要检测的字符串
	 * 
	 * @return 含有则返回 true
	 */
	public static boolean containsEmoji(String source) {
		// Checks one UTF-16 char at a time and returns true at the first char that
		// isEmojiCharacter rejects; an empty string returns false.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断字符是否在普通字符的Unicode范围内（不在则视为Emoji）
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		// Returns true for the listed ordinary ranges; any half of a surrogate pair (0xD800 to
		// 0xDFFF) falls outside every range, so an emoji typed as a pair makes containsEmoji
		// return true. A char never exceeds 0xFFFF, so the last range never matches.
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/***
	 * 友盟反馈接收消息广播接收器
	 */
	private class FeedBackPushBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the action registered in onCreate is handled.
			if ("com.universal.toefl.FeedBackActivity".equals(action)) {
				Log.i("友盟用户反馈", "接收到数据");
				try {
					// The "custom" extra is parsed as JSON into a Reply and tagged with the
					// "feedback_id" extra; a JSON parse error is printed and the push is dropped.
					JSONObject custom = new JSONObject(intent.getExtras()
							.getString("custom"));
					String feedbackId = intent.getExtras().getString(
							"feedback_id");
					Reply reply = Reply.fromJson(custom);
					reply.feedback_id = feedbackId;
					// If no list refresh has run yet, the adapter is built and filled from the
					// conversation first, so the pushed reply is appended after the existing
					// history.
					if (adapter == null) {
						adapter = new ReplyAdapter();
						mListView.setAdapter(adapter);
						adapter.setNewReplyList(mComversation.getReplyList());
					}
					adapter.addReply(reply);
					adapter.notifyDataSetChanged();
					mListView.setSelection(adapter.getCount() - 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
