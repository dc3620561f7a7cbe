/*
 * Shows a one-to-one chat between the logged-in user and the user in chatUserId, with sending and
 * blocking done by subclasses. initData builds the services and an adapter over heartMsgList,
 * initViews binds the views, and initWidgetActions wires the buttons and list listeners, then
 * starts the first load. LoadDataAsyncTask prepends older pages (request 2) or appends newer ones
 * (request 1), merging on the UI thread. Sending appends a local model before SendAsyncTask calls
 * sendMessage, and the block button calls setUserBlack; a MessageControllerHelper listener, set in
 * initWidgetActions and cleared in onDestroyView, pulls new rows when a message arrives for this
 * chat.
 */
package com.brasanix.base.msg.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.delegate.ChatRetrunDelegate;
import com.brasanix.base.activity.fragment.BaseFragment;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.msg.activity.fragment.adapter.BaseMsgChatRoom1FragmentAdapter;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.os.service.helper.MessageControllerHelper;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMsgChatRoom1Fragment extends BaseFragment implements MCConstant{

	protected UserService userService;
	protected HeartMsgService heartMsgService;
	
	/**
	 * Id of the logged-in user, read once in initData and passed to every service call and
	 * abstract hook.
	 */
	private long currUserId;
	
	/**
	 * Rows shown by the adapter, older ones first: older pages go in front and newer pages and
	 * sent messages go at the end. It is changed only on the UI thread.
	 */
	private List<HeartMsgModel> heartMsgList;
	
	private PullToRefreshListView chatRoomListView;
	
	private Button backBtn;
	
	private Button blackBtn;
	
	private EditText msgEdit;
	
	private Button msgBtn;
	
	private TextView msgTitle;
	
	private BaseMsgChatRoom1FragmentAdapter adapter;
	
	private LoadDataAsyncTask loadDataAsyncTask;

	private SendAsyncTask sendAsyncTask;
	
	private BlackAsyncTask blackAsyncTask;
	
	/**
	 * Limit in characters: a 200-character message is sent, a 201-character one only shows a
	 * warning.
	 */
	private final int msgEditMaxLen = 200;
	
	//上层Activity传进来的
	//用户的名称
	private String chatUserNickname = null;
	//好友的ID
	private long chatUserId = 0;
	//好友的头像
	private String chatUserIcon = "";
	//是否被好友排斥
	private int blackStatus = 0;
	//是否有条目跳的标志
	private boolean flag=false;
	
	public static int sendReceiveMessageTotalNum=0;
	public static int queryDBStartNum=0;
	
	/**
	 * Returns the view field, which initViews assigns.
	 */
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);  
        return view;  
    }  
	
	@Override
	protected void initData() {
		super.initData();
		heartMsgService = new HeartMsgServiceImpl(activity);
		userService = new UserServiceImpl(activity);
		currUserId = userService.getLoginUserId() ;
		heartMsgList=new ArrayList<HeartMsgModel>();
		// The adapter gets chatUserIcon and chatUserId as they are now, so they must be set before
		// this runs. setChatUserIcon forwards later icon changes to it, but setChatUserId does
		// not.
		adapter=new BaseMsgChatRoom1FragmentAdapter(activity,chatUserIcon,heartMsgList,mHandler, chatUserId, currUserId);
	}
	
	@Override
	protected View initViews(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(mcResource.getLayoutId("mc_forum_message_base_chat_room1_fragment"), container,false);
		backBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_back_btn"));
		blackBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_black_btn"));
		msgEdit = (EditText) view.findViewById(mcResource.getViewId("mc_forum_msg_chat_room_edit"));
		msgBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_msg_chat_room_btn"));
		msgTitle = (TextView) view.findViewById(mcResource.getViewId("mc_forum_msg_chat_room_title_text"));
		// Both read values the setters stored before the views existed, so they must be set before
		// initViews.
		updateBlackBtn();
		updateNicknameView();
		
		chatRoomListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_chat_room_listview"));
		chatRoomListView.setAdapter(adapter);
		chatRoomListView.removeFooterLayout();
		chatRoomListView.updateHeaderLabel(1, mcResource.getString("mc_forum_cache_message"));
		chatRoomListView.updateHeaderLabel(2, mcResource.getString("mc_forum_cache_message"));
		return view;
	}
	
	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		blackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling a task still running keeps its onPostExecute from running, so only
				// the latest toggle changes the button and status.
				if (null != blackAsyncTask && blackAsyncTask.getStatus() != AsyncTask.Status.FINISHED ) {
					blackAsyncTask.cancel(true);
				}
				blackAsyncTask = new BlackAsyncTask();
				// Asks for the opposite of the current status: 1 sends 0, any other value sends 1.
				// blackStatus itself changes only after a successful result.
				if (getBlackStatus() == 1) {
					blackAsyncTask.execute(0);
				} else {
					blackAsyncTask.execute(1);
				}
			}
		});
		msgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginInterceptor.doInterceptor(activity,null,null)) {
					// 0 is the field's default, so it means no chat partner was set.
					if (chatUserId == 0L ) {
						warnMessageById("mc_forum_msg_send_user_error");
					} else {
						String message = msgEdit.getText().toString();
						int len = message.length();
						// Empty input is ignored with no warning.
						if (len > 0) { 
							if (len > msgEditMaxLen) {
								warnMessageById("mc_forum_msg_chat_room_len_error");
							} else {
								HeartMsgModel heartMsgModel = createSendMessageModel(message);
								// The message is shown at once with status -1, before the send
								// task runs; the send result refreshes its status.
								heartMsgList.add(heartMsgModel);
								adapter.notifyDataSetChanged();
								//将listView的位置挪到最下面
								chatRoomListView.setSelection(heartMsgList.size() -1);
								// Each send gets its own task. The field keeps only the latest
								// one, which onDestroy cancels.
								sendAsyncTask = new SendAsyncTask();
								sendAsyncTask.execute(heartMsgModel);
							}
						}
					}
				}
			}
		});
		
		//主要是刷新能够实现刚开始自动刷新以及重新刷新
		chatRoomListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull on the header asks for older messages.
				loadDataAsyncTask = new LoadDataAsyncTask();
				loadDataAsyncTask.execute(2);
			}
		});
		//分批次将数据显示出来
		chatRoomListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
			@Override
			public void onRefresh() {
				// A bottom refresh asks for newer messages.
				loadDataAsyncTask = new LoadDataAsyncTask();
				loadDataAsyncTask.execute(1);
			}
		});
		// Starts the first load through the header refresh path. With an empty list, request 2
		// finds no time and falls through to the first-load query below.
		chatRoomListView.onRefresh();
		
		// The helper calls getCurrentChatUserId to learn which chat is open and showChatRoomData
		// when messages arrive.
		MessageControllerHelper.getInstance().setMessageControllerChatListener(new MessageControllerHelper.MessageControllerChatListener() {
			@Override
			public long getCurrentChatUserId() {
				return chatUserId;
			}
			@Override
			public void showChatRoomData(final long mChatUserId) {
				// Posted through mHandler so the list work runs there. Notices for any other chat
				// user are dropped by the id check.
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						if(chatUserId==mChatUserId){
							chatRoomListView.onBottomRefreshExt();
						}
					}
				});
			}
		});
	}
	
	/*
	 * 加载数据的Task
	 */
	private class LoadDataAsyncTask extends AsyncTask<Integer, Void, List<HeartMsgModel>> {
		/**
		 * 2 means an older page to prepend, 1 means a newer page to append.
		 */
		private int reqState;
		// Taken on the UI thread, where the list changes, for the background part to read.
		private List<HeartMsgModel> shownList = new ArrayList<HeartMsgModel>(heartMsgList);
		@Override
		protected List<HeartMsgModel> doInBackground(Integer... params) {
			reqState = params[0];
			long time = 0L;
			List<HeartMsgModel> mHeartMsgList = null;
			// Example: rows [loading, succ@500, succ@600] give time 500, and up to 10 messages are
			// fetched with mode 1 from that point.
			if (reqState == 2) {
				if (!shownList.isEmpty()) {
					int size = shownList.size();
					for(int i=0; i<size; i++) {
						MCLogUtil.e("heartMsgList.get(i).getStatus()",String.valueOf(shownList.get(i).getStatus()));
						// Uses the time of the first item with status 0 as the point to page back
						// from; if none exists nothing older is loaded.
						if (shownList.get(i).getStatus() == SEND_MESSAGE_SUCC) {
							time = shownList.get(i).getTime();
							break;
						}
					}
				}
				if (time > 0L) {
					mHeartMsgList = heartMsgService.getMessageInfoList(chatUserId, currUserId, time, 10, 1);
				} else {
					// An empty page still ends the refresh.
					mHeartMsgList = new ArrayList<HeartMsgModel>();
				}
			} else if (reqState == 1) {
				//记录但前消息接受的位置时间
				if (!shownList.isEmpty()) {
					// Walks back from the end to the newest row whose sender is 2.
					for (int i= shownList.size()-1; i>=0; i--) {
						if (shownList.get(i).getSender() == 2) {
							time = shownList.get(i).getTime();
							break;
						}
					}
					// Without a received message the last row is the point to load forward from.
					if (time == 0L) {
						time = shownList.get(shownList.size() - 1).getTime();
					}
				}
				//如果时间为0，刚开始进来
				if (time > 0L) {
					mHeartMsgList = heartMsgService.getMessageInfoList(chatUserId, currUserId, time, 10, 2);
					// The chat's unread count for this user is set to 0 only when the query
					// returned a list.
					if (mHeartMsgList != null) {
						MessageControllerHelper.getInstance().updateMsgNum(activity, MessageControllerHelper.MSG_CHAT, 0, chatUserId);
					}
				}
			}
			// Covers the first load, into an empty list.
			if (time ==0L && shownList.isEmpty()) {
				mHeartMsgList = heartMsgService.getMessageInfoList(chatUserId, currUserId, time, 10, 1);
				if (mHeartMsgList != null) {
					MessageControllerHelper.getInstance().updateMsgNum(activity, MessageControllerHelper.MSG_CHAT, 0, chatUserId);
				}
			}
		
			return mHeartMsgList;
		}
		
		@Override
		protected void onPostExecute(List<HeartMsgModel> result) {
			if (result != null) {
				switch (reqState) {
					case 1:
						//将后来获得数据存储以前存好资料后面
						boolean isBottom = false;
						// True when the last visible position equals the list size. For example,
						// first visible 11 with 10 children gives 20 for 20 rows. Only then does
						// the view jump to the new end, so a reader who has scrolled up keeps
						// their place.
						if (heartMsgList.size() == chatRoomListView.getFirstVisiblePosition()+chatRoomListView.getChildCount()-1) {
							isBottom = true;
						}
						heartMsgList.addAll(result);
						onMorePostExecute(heartMsgList);
						if (isBottom) {
							chatRoomListView.setSelection(heartMsgList.size()-1);  
						}
						break;
		
					case 2:
						//将后来获得数据存储以前存好资料前面
						List<HeartMsgModel> list = new ArrayList<HeartMsgModel>();
						list.addAll(result);
						list.addAll(heartMsgList);
						heartMsgList.clear();
						heartMsgList.addAll(list);
						list.clear();
						onRefreshPostExecute(heartMsgList);
						int currentPostion = 0;
						if (result != null && !result.isEmpty()) {
							currentPostion = result.size();
						} 
						// Keeps the row that was on top in view: 10 older rows put it at position
						// 10, and an empty result gives 0.
						chatRoomListView.setSelection(currentPostion);  
						break;
				}
				// The rows were already copied into heartMsgList, so only the returned list is
				// emptied.
				result.clear();
			}
		}
	}
	
	/*
	 * 发送消息需要异步处理
	 */
	private class SendAsyncTask extends AsyncTask<HeartMsgModel, Void, String>{
		/**
		 * The locally added row being sent.
		 */
		HeartMsgModel sendMessModel;
		
		@Override
		protected void onPreExecute() {
			//清空发送框
			msgEdit.setText("");
		}
		
		@Override
		protected String doInBackground(HeartMsgModel... params) {
			sendMessModel = params[0];
			// The subclass send runs off the UI thread. Its returned string is not read;
			// onPostExecute only redraws, so the row shows whatever the model now holds.
			return sendMessage(sendMessModel, chatUserId, currUserId);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds the row shown before the send: msgId 0, sender 1, the current time and
	 * SEND_MESSAGE_LOADING status.
	 */
	private HeartMsgModel createSendMessageModel(String content) {
		HeartMsgModel heartMsgModel = new HeartMsgModel();
		heartMsgModel.setContent(content);
		heartMsgModel.setMsgId(0L);
		heartMsgModel.setSender(1);
		heartMsgModel.setTime(DateUtil.getCurrentTime());
		heartMsgModel.setStatus(SEND_MESSAGE_LOADING);
		return heartMsgModel;
	}
	
	/**
	 * Called on the AsyncTask background thread with the model already in heartMsgList.
	 */
	abstract String sendMessage(HeartMsgModel msgModel, long chatUserId, long currUserId);
	
	abstract void updateMessage(List<HeartMsgModel> msgList);
	
	private void onRefreshPostExecute(List<HeartMsgModel> result) {
		chatRoomListView.onRefreshComplete();
		if(result!=null&&!result.isEmpty()){
			adapter.notifyDataSetChanged();
		}
	}
	
	private void onMorePostExecute(List<HeartMsgModel> result) {
		// Always marks the bottom as having no more, whatever the page size.
		chatRoomListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_NO_MORE);
		if(result!=null&&!result.isEmpty()){
			adapter.notifyDataSetChanged();
		}
	}
	
	public String getChatUserNickname() {
		return chatUserNickname;
	}

	public void setChatUserNickname(String chatUserNickname) {
		this.chatUserNickname = chatUserNickname;
	}

	public long getChatUserId() {
		return chatUserId;
	}

	/**
	 * Not forwarded to the adapter, which keeps the id it was given in initData.
	 */
	public void setChatUserId(long chatUserId) {
		this.chatUserId = chatUserId;
	}

	
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getBlackStatus() {
		return blackStatus;
	}

	public void setBlackStatus(int blackStatus) {
		this.blackStatus = blackStatus;
	}
	
	public String getChatUserIcon() {
		return chatUserIcon;
	}

	public void setChatUserIcon(String chatUserIcon) {
		this.chatUserIcon = chatUserIcon;
		if (adapter != null) {
			adapter.setChatUserIcon(chatUserIcon);
		}
	}

	/**
	 * Any status other than 0 or 1 leaves the background unchanged.
	 */
	private void updateBlackBtn() {
		if (getBlackStatus() == 1) {
			blackBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_top_bar_button23"));
		} else if (getBlackStatus() == 0) {
			blackBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_top_bar_button24"));
		}
	}
	
	private void updateNicknameView() {
		if (getChatUserNickname() != null) {
			msgTitle.setText(getChatUserNickname());
			// A name over 10 characters is left-aligned and focusable. One of 10 or fewer is
			// centred and not focusable.
			if (getChatUserNickname().length() > 10 ) {
				msgTitle.setFocusable(true);
				msgTitle.setGravity(Gravity.NO_GRAVITY);
			} else {
				msgTitle.setFocusable(false);
				msgTitle.setGravity(Gravity.CENTER);
			}
		}
	}
	
	/**
	 * Runs off the UI thread. onPostExecute treats null as success and a non-empty string as an
	 * error code.
	 */
	abstract String setUserBlack(int blackStatus,long currUserId,long chatUserId);
	
	private class BlackAsyncTask extends AsyncTask<Integer, Void, String> {
		private int blackStatus;
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected String doInBackground(Integer... params) {
			blackStatus = params[0];
			return setUserBlack(blackStatus, currUserId, chatUserId);
		}
	
		@Override
		protected void onPostExecute(String result) {
			// An error code is turned into a message. An empty-string result shows nothing and
			// leaves the status unchanged.
			if (!StringUtil.isEmpty(result)) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result));
			} else if (result == null) {
				// Flips from the fragment's current status, not the value this task sent.
				if (getBlackStatus() == 0) {
					warnMessageById("mc_forum_black_user_succ");
					blackBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_top_bar_button23"));
					setBlackStatus(1);
				} else if (getBlackStatus() == 1) {
					warnMessageById("mc_forum_un_black_user_succ");
					blackBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_top_bar_button24"));
					setBlackStatus(0);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadDataAsyncTask != null) {
			loadDataAsyncTask.cancel(true);
		}
		if (sendAsyncTask != null) {
			sendAsyncTask.cancel(true);
		}
	}
	private static ChatRetrunDelegate chatRetrunDelegate;

	public static ChatRetrunDelegate getChatRetrunDelegate() {
		return chatRetrunDelegate;
	}

	public static void setChatRetrunDelegate(ChatRetrunDelegate chatRetrunDelegate) {
		BaseMsgChatRoom1Fragment.chatRetrunDelegate = chatRetrunDelegate;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the helper from posting refreshes into a list whose view is gone.
		MessageControllerHelper.getInstance().setMessageControllerChatListener(null);
	}
}
