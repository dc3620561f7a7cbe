/*
 * Shows one forum topic's posts a page at a time, in ascending order, descending order or filtered
 * to one user, and lets the user reply, favorite and share the topic. The pager bar is built with
 * this activity as its GoToPageDelegate, and goToPage(int) starts one of three fetch tasks
 * according to showPostsState. Each fetch task, in onPostExecute, replaces postsList, rebuilds the
 * author and image lists, updates the pager and hands the page to the adapter. All three reply
 * buttons first run a permission check, which then either opens ReplyTopicActivity or posts the
 * inline text. A successful reply sets isReplyRefresh, which onResume uses to reload, possibly
 * moving to a new last page. Favorite and share act on topicModel, which is taken from the first
 * post whenever page 1 loads.
 */
package com.brasanix.base.topic.detail.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.activity.BasePullDownListActivity;
import com.brasanix.base.activity.ReplyTopicActivity;
import com.brasanix.base.activity.asyncTaskLoader.LongPicAsynTask;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.delegate.GoToPageDelegate;
import com.brasanix.base.activity.delegate.PostsFavorDelegate;
import com.brasanix.base.activity.delegate.RefreshContentDelegate;
import com.brasanix.base.activity.delegate.ReplyRetrunDelegate;
import com.brasanix.base.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.activity.helper.MCForumHelper;
import com.brasanix.base.activity.helper.MCForumLaunchShareHelper;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.view.MCFooterPagerBar;
import com.brasanix.base.topic.detail.activity.adapter.BasePostsDtailListAdapter;
import com.brasanix.base.topic.detail.activity.adapter.holder.PostsTopicAdapterHolder;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.model.UserInfoPermModel;
import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.FavoriteServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BasePostsDetailListActivity extends BasePullDownListActivity
	implements GoToPageDelegate, ReplyRetrunDelegate, MCConstant, PostsFavorDelegate{
	
	public static final String TAG = "PostsActivity";
    /**
     * Read from the intent with 0 when absent, and passed to every posts, permission, reply and
     * favorite call.
     */
    protected long boardId;
    protected String boardName = "";
    protected long topicId;
    protected String thumbnailBaseUrl;
    /**
     * Compared in onUserPostsClick with the tapped user's id to decide whether the bottom reply
     * bar hides.
     */
    protected long topicUserId;
    /**
     * User whose posts ObtainPostsListByUserTask requests; overwritten on every user-posts tap.
     */
    private long filterUserId;
    protected String thumbnailUrl;
    protected int topicType = 0;
    /**
     * Starts from the intent and is replaced by the topic's own essence value when page 1 loads
     * with a nonzero topic status; pushed into the adapter after each successful load.
     */
    private int essence;
    //view
    protected ListView postsListView;
    /**
     * Must be set before initWidgetActions runs, since that registers the user-posts listener on
     * it, and reply taps read getTopicStatus() from it.
     */
    protected BasePostsDtailListAdapter postsListAdapter;
    private LinearLayout boardNameLayout;
    private TextView boardNameText;
    private ImageView selectArrowImg;
    /**
     * Its visibility is kept in step with isShowPopMenu by changePopMenuVisible.
     */
    private LinearLayout dropdownSelectBox;
    private TextView postsByDescText;
    private TextView postsByAscText;
    private Button backBtn;
    private Button replyBtn;
    private Button topReplyBtn;
    private EditText replyEdit;
    private Button sendReplyBtn;
    //share favorite
    private RelativeLayout transparentLayout;
    private ImageView topicShareBtn;
    private ImageView topicFavoriteBtn;
    //service
    private PostsService postsService;
    //task
    private ObtainPostsListTask obtainPostsListTask;
    private ObtainPostsListByDescTask obtainPostsListByDescTask;
    private ObtainPostsListByUserTask obtainPostsListByUserTask;
    private ReplyAsyncTask replyAsyncTask;
    private ReplyPermissionAsynTask permissionAsynTask;
    //pager
    private MCFooterPagerBar pagerBar;
    //additional data
    protected List<PostsModel> postsList;
    /**
     * Distinct authors of the current page, passed to ReplyTopicActivity.
     */
    private List<UserInfoModel> postsUserList;
    /**
     * Formatted avatar URLs collected across page loads.
     */
    private List<String> iconUrls;
    /**
     * Image URLs of the current page's replies; their bitmaps are recycled when the next load
     * starts.
     */
    private List<String> imgUrls;
    //listener
    private BasePostsDtailListAdapter.UserPostsClickListener postsClickListener;
    //animation
    private Animation mAnimationDown;
    private Animation mAnimationUp;
    protected LayoutInflater inflater;
    //constant
    private static final int SHOW_POSTS_BY_ASC = 1;
    private static final int SHOW_POSTS_BY_DESC = 2;
    private static final int SHOW_POSTS_BY_USER = 3;
    //others
    private int showPostsState = SHOW_POSTS_BY_ASC;
    /**
     * Mirrors whether the dropdown is open, so changePopMenuVisible can ignore requests that
     * change nothing.
     */
    private boolean isShowPopMenu = false;
    /**
     * Set by replyReturn and by a successful inline reply, and cleared by onResume after it
     * reloads.
     */
    private boolean isReplyRefresh = false;
    /**
     * Flipped on every user-posts tap; the adapter reads it through the listener's
     * isQueryAuthor().
     */
    private boolean isQueryAuthor = false;
    /**
     * Used both as the request size and in the pager calculations in onResume and onPostExecute.
     */
    private final int pageSize = 10;
    
    /**
     * Null until a page-1 load succeeds; the favorite and share handlers read it.
     */
    private TopicModel topicModel;
    private FavoriteService favoriteService;
    private FavoriteAsyncTask favoriteAsyncTask;
    private RelativeLayout bottomBarBox;
    //splitChar 分割文字和图片
    private final char splitChar = '\u00df';
    /**
     * Passed with splitChar, as strings, to createPublishTopicJson when an inline reply is built.
     */
    private final char tagImg = '\u00e1';
    /**
     * Written by doInBackground with the page being requested.
     */
    private long currPage = 0;
    /**
     * While true, onPostExecute leaves the bottom reply bar hidden.
     */
    private boolean isAuthorNotTopic = false;//此页面查询的用户非作者
    private LongPicAsynTask longPicAsynTask;
    
    /**
     * Set by each reply button before the permission check, whose result then opens
     * ReplyTopicActivity when true or sends the inline text when false.
     */
    private boolean isTopReply = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        postsService = new PostsServiceImpl(this);
        // Loads the first page; pagerBar, created in initViews, must already exist here.
        pagerBar.goToPage(1);
    }
	@Override
	protected void initData() {
        inflater = LayoutInflater.from(this);
        boardId = getIntent().getLongExtra("boardId", 0);
        boardName = getIntent().getStringExtra("boardName");
        if (StringUtil.isEmpty(boardName)) {
            boardName = this.getString(resource.getStringId("mc_forum_posts_detail"));
        }
        topicId = getIntent().getLongExtra("topicId",0);
        thumbnailBaseUrl = getIntent().getStringExtra("baseUrl");
        topicUserId = getIntent().getLongExtra("topicUserId", 0);
        thumbnailUrl = getIntent().getStringExtra("thumbnailImageUrl");
        topicType = getIntent().getIntExtra("type", 0);
        essence = getIntent().getIntExtra("essence", 0);
        
        // Registers this activity as ReplyTopicActivity's reply delegate, so a reply made there
        // reaches replyReturn and the page reloads in onResume.
        ReplyTopicActivity.setReplyRetrunDelegate(this);
        
        postsUserList = new ArrayList<UserInfoModel>();
        iconUrls = new ArrayList<String>();
        imgUrls = new ArrayList<String>();
	}
	@Override
	protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_posts_list_activity"));
        initListView();
        pagerBar = new MCFooterPagerBar(this, this);
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        replyBtn = (Button) findViewById(resource.getViewId("mc_forum_reply_btn"));
        topReplyBtn = (Button) findViewById(resource.getViewId("mc_forum_tar_reply_btn"));
        sendReplyBtn = (Button) findViewById(resource.getViewId("mc_forum_send_reply_btn"));
        replyEdit = (EditText) findViewById(resource.getViewId("mc_forum_reply_edit"));
        boardNameLayout = (LinearLayout) findViewById(resource.getViewId("mc_forum_board_name_layout"));
        boardNameText = (TextView) findViewById(resource.getViewId("mc_forum_board_name_text"));
        boardNameText.setText(boardName);
        selectArrowImg = (ImageView) findViewById(resource.getViewId("mc_forum_select_arrow_img"));
        dropdownSelectBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_dropdown_select_box"));
        postsByDescText = (TextView) findViewById(resource.getViewId("mc_forum_posts_by_desc_text"));
        postsByAscText = (TextView) findViewById(resource.getViewId("mc_forum_posts_by_asc_text"));
        transparentLayout = (RelativeLayout) findViewById(resource.getViewId("mc_forum_transparent_box"));
        topicFavoriteBtn = (ImageView)findViewById(resource.getViewId("mc_forum_topic_favorite_btn"));
        topicShareBtn = (ImageView) findViewById(resource.getViewId("mc_forum_topic_share_btn"));
        bottomBarBox = (RelativeLayout) findViewById(resource.getViewId("mc_forum_bottom_bar_box"));
        
        // The list comes from the pull-down base class, so its header/refresh handling applies to
        // the posts.
        postsListView = mListView;
        postsListView.addFooterView(pagerBar.getView());
        pagerBar.getView().setVisibility(View.GONE);
        postsList = new ArrayList<PostsModel>();
        initAnimationAction();
        // When MCForumHelper.isCopyright reports true, the "powered by" view is hidden.
        if(MCForumHelper.isCopyright(this)){
        	 
        	findViewById(resource.getViewId("mc_forum_power_by")).setVisibility(View.GONE);
        }
	}
   

    /**
     * Builds two 250 ms linear rotations about the arrow's centre, 0 to -180 degrees and back;
     * setFillAfter keeps the final angle, so the arrow stays flipped while the menu is open.
     */
    private void initAnimationAction(){
      	mAnimationDown = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    	mAnimationDown.setInterpolator(new LinearInterpolator());
    	mAnimationDown.setDuration(250);
    	mAnimationDown.setFillAfter(true);
    	mAnimationUp = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    	mAnimationUp.setInterpolator(new LinearInterpolator());
    	mAnimationUp.setDuration(250);
    	mAnimationUp.setFillAfter(true);
    }
	@Override
	protected void initWidgetActions() {
        // Tapping the title toggles the sort menu according to its current visibility.
        boardNameLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                if(dropdownSelectBox.getVisibility() == View.GONE) {
        			changePopMenuVisible(true);	
                }else{
                	changePopMenuVisible(false);
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // A topic status of 2 only shows the deleted-topic message; otherwise any earlier
        // permission check is cancelled, so only the newest result acts.
        replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	isTopReply = false;
            	
                if(postsListAdapter.getTopicStatus() != 2){
                	// Disabled to stop double taps until the permission check answers.
                	replyBtn.setEnabled(false);
                	if(permissionAsynTask != null){
        				permissionAsynTask.cancel(true);
        		    }
                	permissionAsynTask = new ReplyPermissionAsynTask();
                	permissionAsynTask.execute();
                	
                }else{
                	Toast.makeText(BasePostsDetailListActivity.this, BasePostsDetailListActivity.this.resource.getString("mc_forum_topic_delte"), Toast.LENGTH_LONG).show();
                }
                
            }
        });
        
        // Same check as the bottom reply button, but isTopReply makes a granted permission open
        // ReplyTopicActivity instead of sending the inline text.
        topReplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	isTopReply = true;
            	
                if(postsListAdapter.getTopicStatus() != 2){
              	
                	if(permissionAsynTask != null){
        				permissionAsynTask.cancel(true);
        		    }
                	permissionAsynTask = new ReplyPermissionAsynTask();
                	permissionAsynTask.execute();
                	
                }else{
                	Toast.makeText(BasePostsDetailListActivity.this, BasePostsDetailListActivity.this.resource.getString("mc_forum_topic_delte"), Toast.LENGTH_LONG).show();
                }
                
            }
        });
        
        // A successful reply calls setFocusable(false) on the edit box, so a touch turns touch
        // focus back on; returning false lets the box handle the touch as usual.
        replyEdit.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				replyEdit.setFocusableInTouchMode(true);
				return false;
			}
        	
        });
        
        // Sends the text typed in the bottom edit box once the permission check allows it.
        sendReplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	isTopReply = false;
                	
                if(postsListAdapter.getTopicStatus() != 2){
                	
                	if(permissionAsynTask != null){
        				permissionAsynTask.cancel(true);
        		    }
                	permissionAsynTask = new ReplyPermissionAsynTask();
                	permissionAsynTask.execute();
                	
                }else{
                	Toast.makeText(BasePostsDetailListActivity.this, BasePostsDetailListActivity.this.resource.getString("mc_forum_topic_delte"), Toast.LENGTH_LONG).show();
                }
            }
            
        });
        // Picking descending order closes the menu, shows the choice as the title and restarts at
        // page 1.
        postsByDescText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePopMenuVisible(false);
                boardNameText.setText(postsByDescText.getText());
                showPostsState = SHOW_POSTS_BY_DESC;
                pagerBar.goToPage(1);
            }
        });
        postsByAscText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePopMenuVisible(false);
                boardNameText.setText(postsByAscText.getText());
                showPostsState = SHOW_POSTS_BY_ASC;
                pagerBar.goToPage(1);
            }
        });
        // Each tap toggles filtering, whichever user is tapped: the first tap shows only that
        // user's posts, and the next returns to ascending order with the bottom bar shown.
        // Example: topicUserId 7, tap user 9 gives SHOW_POSTS_BY_USER with the bar hidden; tap
        // anyone again to get SHOW_POSTS_BY_ASC with the bar visible.
        postsClickListener = new BasePostsDtailListAdapter.UserPostsClickListener() {
			@Override
			public void onUserPostsClick(long topicOrReplyUserId) {
				changePopMenuVisible(false);
				isQueryAuthor = !isQueryAuthor;
				if(isQueryAuthor){
					showPostsState = SHOW_POSTS_BY_USER;
					if(topicUserId != topicOrReplyUserId){
						isAuthorNotTopic = true;
						bottomBarBox.setVisibility(View.GONE);
					}
				}else{
					isAuthorNotTopic = false;
					showPostsState = SHOW_POSTS_BY_ASC;
					bottomBarBox.setVisibility(View.VISIBLE);
				}
				// The author id stays; ObtainPostsListByUserTask uses the tapped user.
				filterUserId = topicOrReplyUserId;
				pagerBar.goToPage(1);
			}
			@Override
			public boolean isQueryAuthor() {
				return isQueryAuthor;
			}
		};
		postsListAdapter.setUserPostsClickListener(postsClickListener);
		// Touching the transparent layer closes an open menu; returning false leaves the event
		// unconsumed.
		transparentLayout.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (transparentLayout.getVisibility() == View.VISIBLE) {
					changePopMenuVisible(false);
				}
				return false;
			}
		});
		// Acts only once a page is loaded and the login check passes; the button stays disabled
		// until FavoriteAsyncTask finishes. The argument order must match the casts in
		// doInBackground: favor state, topic id, board id, button.
		topicFavoriteBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(postsList != null && postsList.size() > 0){
					if(LoginInterceptor.doInterceptor(BasePostsDetailListActivity.this, null, null)){
						topicFavoriteBtn.setEnabled(false);
						favoriteAsyncTask = new FavoriteAsyncTask();
						favoriteAsyncTask.execute(topicModel.getIsFavor(),topicModel.getTopicId(),boardId,topicFavoriteBtn);
					}
				}
			}
		});
		// Builds the share text, then either shares it directly or first has LongPicAsynTask
		// render the topic as an image.
		topicShareBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(postsList != null && postsList.size() > 0){
					final String shareContent = getShareContent(topicModel, null);
					longPicAsynTask = new LongPicAsynTask(BasePostsDetailListActivity.this);
					longPicAsynTask.setTaskExecuteDelegate(new TaskExecuteDelegate(){
						@Override
						public void executeSuccess(String url) {
							myDialog.cancel();
							topicModel.setShareUrl(url);
							if(topicModel.getShareUrl() != null){
								MCForumLaunchShareHelper.shareContentWithImageUrl(
										shareContent, topicModel.getShareUrl(), "", "", BasePostsDetailListActivity.this);
							}
						}
						@Override
						public void executeFail() {
							myDialog.cancel();
							MCForumLaunchShareHelper.shareContent(shareContent, "", "",
									BasePostsDetailListActivity.this);
						}
						@Override
						public void executeSuccess(UserInfoPermModel perModel) {
						}
					});
					// A topic without a content list is shared as plain text.
					if(topicModel.getTopicContentList() != null){
						// short text-only topics are shared directly, others are rendered as a long picture first
						if(!topicModel.isHasImg() && shareContent.length() <= SHARE_CONTENT_LENGTH){
							MCForumLaunchShareHelper.shareContent(shareContent, "", "",
									BasePostsDetailListActivity.this);
						}else{
							myDialog = new ProgressDialog(BasePostsDetailListActivity.this);
							myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							myDialog.setTitle(getResources().getString(resource.getStringId("mc_forum_dialog_tip")));
							myDialog.setMessage(getResources().getString(resource.getStringId("mc_forum_warn_load")));
							myDialog.setIndeterminate(false);
							myDialog.setCancelable(true);
							myDialog.show();
							// The long-picture task receives the title and the JSON of the first
							// content item.
							longPicAsynTask.execute(topicModel.getTitle(), topicModel.getTopicContentList().get(0).getContentJson());
						}
					}else{
						MCForumLaunchShareHelper.shareContent(shareContent, "", "",BasePostsDetailListActivity.this);
					}
				}
			}
		});
	}
	
	/**
	 * Returns "#title#\n" followed by the topic body, or the reply's short content when a reply is
	 * given, cut to SHARE_CONTENT_LENGTH characters. Example: title "Hi" and body "abc" give
	 * "#Hi#\nabc". Any exception, such as a null body, yields an empty string.
	 */
	private String getShareContent(TopicModel topic, ReplyModel reply){
		String shareContent = "";
		try{
		shareContent = "#" + topic.getTitle() + "#\n";
		if(reply == null){
			if(topic.getContent().length() <= SHARE_CONTENT_LENGTH){
				shareContent += topic.getContent();
			}else{
				shareContent += topic.getContent().substring(0, SHARE_CONTENT_LENGTH);
			}
		}else{
			if(reply.getShortContent().length() <= SHARE_CONTENT_LENGTH){
				shareContent += reply.getShortContent();
			} else {
				shareContent += reply.getShortContent().substring(0, SHARE_CONTENT_LENGTH);
			}
		}
		}catch (Exception e) {
			shareContent = "";
		}
		return shareContent;
	}
	@Override
	public void goToPage(int page) {
		switch (showPostsState) {
        case SHOW_POSTS_BY_ASC:
             obtainPostsListTask = new ObtainPostsListTask();
             obtainPostsListTask.execute(boardId,topicId,(long)page);
             break;
        case SHOW_POSTS_BY_DESC:
           obtainPostsListByDescTask = new ObtainPostsListByDescTask();
           obtainPostsListByDescTask.execute(boardId,topicId,(long)page);
           break;
        case SHOW_POSTS_BY_USER:
           obtainPostsListByUserTask = new ObtainPostsListByUserTask();
           obtainPostsListByUserTask.execute(boardId,topicId,(long)page);
           break;
        default:
           obtainPostsListTask.execute(boardId,topicId,(long)page);
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
       
        replyBtn.setEnabled(true);
        int currentPage = pagerBar.getCurrentPage();
        int totalPage = pagerBar.getTotalPage();
        // Reloads only when a reply was made and the last page is showing. Example with pageSize
        // 10: on page 3 of 3 holding 10 posts, the pager is recomputed for one extra post and page
        // 4 loads. On page 1 one entry is discounted, so 11 entries are needed to advance to page
        // 2.
        if(currentPage >= totalPage && isReplyRefresh) {
            // a new reply may spill onto a new last page
            if(currentPage > 1 && postsList.size() >= pageSize) {
                pagerBar.updatePagerInfo(postsList.get(0).getTotalNum() + 1, pageSize);
                currentPage++;
            } else if(currentPage == 1 && (postsList.size()-1 >= pageSize)){
                pagerBar.updatePagerInfo(postsList.get(0).getTotalNum() + 1, pageSize);
                currentPage++;
            }
            
            isReplyRefresh = false;
            pagerBar.goToPage(currentPage);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(obtainPostsListByDescTask != null){
        	obtainPostsListByDescTask.cancel(true);
        }
        if(obtainPostsListByUserTask != null){
        	obtainPostsListByUserTask.cancel(true);
        }
        if(obtainPostsListTask != null){
        	obtainPostsListTask.cancel(true);
        }
        if(permissionAsynTask != null){
        	permissionAsynTask.cancel(true);
        }
        if(replyAsyncTask != null){
        	replyAsyncTask.cancel(true);
        }
        if(favoriteAsyncTask != null){
        	favoriteAsyncTask.cancel(true);
        }
        if(longPicAsynTask != null){
        	longPicAsynTask.cancel(true);
        }
        postsListAdapter.destroy();
    }

    public MCFooterPagerBar getPagerBar() {
    	return pagerBar;
    }
    
    /**
     * By default, reloads the page the pager is on; callers can replace it through the setter.
     */
    private RefreshContentDelegate refreshContentDelegate = new RefreshContentDelegate() {
    	@Override
    	public void refreshContent() {
    		pagerBar.goToPage(pagerBar.getCurrentPage());
    	}
    };
    public RefreshContentDelegate getRefreshContentDelegate() {
    	return refreshContentDelegate;
    }
    public void setRefreshContentDelegate(
    		RefreshContentDelegate refreshContentDelegate) {
    	this.refreshContentDelegate = refreshContentDelegate;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(dropdownSelectBox.getVisibility() == View.VISIBLE) {
                changePopMenuVisible(false);
                return false;
            }
        }
		return super.onKeyDown(keyCode, event);
	}
	
	   /**
	    * Does nothing when the menu is already in the requested state, so the many close calls
	    * from touches, sort picks and user taps never replay the arrow animation.
	    */
	   public void changePopMenuVisible(boolean isShowPopMenu){
		   if(this.isShowPopMenu != isShowPopMenu){
			    
		    	this.isShowPopMenu = isShowPopMenu;
		    	if(this.isShowPopMenu){
		    		
		    		dropdownSelectBox.setVisibility(View.VISIBLE);
		    		transparentLayout.setVisibility(View.VISIBLE);
		    		selectArrowImg.startAnimation(mAnimationDown);
		    	}else{
		    		
		    		dropdownSelectBox.setVisibility(View.GONE);
		    		transparentLayout.setVisibility(View.GONE);
		    		selectArrowImg.startAnimation(mAnimationUp);
		    	}
		   }
	    }
	@Override
	public void onRefresh() {
		pagerBar.goToPage(pagerBar.getCurrentPage());		
	}
	@Override
	public void replyReturn() {
		isReplyRefresh = true;
	}
	
    /**
     * Makes one user per post, taken from the topic when present and otherwise from the reply, so
     * a post without a topic must have a reply. Duplicates by user id are dropped, keeping the
     * first: authors 5, 8, 5 give [5, 8]. The platform id is set to 0.
     */
    private List<UserInfoModel> getPostsUserList(List<PostsModel> postsList) {
        List<UserInfoModel> userlist = new ArrayList<UserInfoModel>();
        for(PostsModel postsModel : postsList) {
            UserInfoModel user = new UserInfoModel();
            TopicModel topic = postsModel.getTopic();
            if(topic != null) {
                user.setNickname(topic.getUserNickName());
                user.setUserId(topic.getUserId());
                user.setPlatformId(0);
            } else {
                ReplyModel reply = postsModel.getReply();
                user.setNickname(reply.getUserNickName());
                user.setUserId(reply.getReplyUserId());
                user.setPlatformId(0);
            }
            if(!isContainUser(userlist, user))
                userlist.add(user);
        }
        return userlist;
    }
    
    /**
     * Linear scan comparing user ids only; nicknames are ignored.
     */
    private boolean isContainUser(List<UserInfoModel> userlist, UserInfoModel user) {
        for(UserInfoModel userInfo : userlist){
            if(userInfo.getUserId() == user.getUserId()){
            	return true;
            }
        }
        return false;
    }
    

    public List<UserInfoModel> getPostsUserList() {
        return postsUserList;
    }

    public void setPostsUserList(List<UserInfoModel> postsUserList) {
        this.postsUserList = postsUserList;
    }

    /**
     * Collects images from reply posts (post type 0) only; the topic's own images are not
     * included.
     */
    protected List<String> getImageURL(List<PostsModel> postsList) {
        List<String> imgUrl=new ArrayList<String>();
        int j = postsList.size();
        for (int i = 0; i < j; i++) {
            PostsModel posts = postsList.get(i);
            if(posts.getPostType() == 0){
                ReplyModel replyModel = posts.getReply();
                imgUrl.addAll(getTopicContentListImg(replyModel.getReplyContentList()));
            }
        }
        return imgUrl;
    }
    
    /**
     * Type 1 posts take the icon from the topic and all others from the reply; the icon URL plus
     * the icon name is formatted to 100x100 and added, and an empty icon name is skipped.
     */
    private void getIconURL(List<PostsModel> postsList) {
        int j = postsList.size();
        for(int i = 0; i < j; i++) {
            PostsModel posts = postsList.get(i);
            
            if(posts.getPostType() == 1) {
                TopicModel topicModel = posts.getTopic();
                if(!StringUtil.isEmpty(topicModel.getIcon())) {
                    String icon = topicModel.getIconUrl() + topicModel.getIcon();
                    if(!iconUrls.contains(icon))
                        iconUrls.add(AsyncTaskLoaderImage.formatUrl(icon, "100x100"));
                }
            } else {
                ReplyModel replyModel = posts.getReply();
                if(!StringUtil.isEmpty(replyModel.getIcon())) {
                    String icon = replyModel.getIconUrl() + replyModel.getIcon();
                    if(!iconUrls.contains(icon))
                        iconUrls.add(AsyncTaskLoaderImage.formatUrl(icon, "100x100"));
                }
            }
        }
        
    }
    
    /**
     * Keeps content items of type 1 whose base URL is not null, blank or the literal "null", and
     * formats base plus infor to 320x480. A null or empty list gives an empty list.
     */
    private List<String> getTopicContentListImg(List<TopicContentModel> topicContentList){
        List<String> imgUrl = new ArrayList<String>();
        if(topicContentList != null && !topicContentList.isEmpty()){
        	for(int k=0,n=topicContentList.size();k<n;k++){
                TopicContentModel topicContent=topicContentList.get(k);
                if(topicContent.getType()==1){
                    if(topicContent.getBaseUrl()!=null && !topicContent.getBaseUrl().trim().equals("") && !topicContent.getBaseUrl().trim().equals("null"))
                    	imgUrl.add(AsyncTaskLoaderImage.formatUrl(topicContent.getBaseUrl() + topicContent.getInfor(), "320x480"));
                }
            }
            return imgUrl;
        }
        return imgUrl;
    }
    

    /**
     * Ascending page of the topic.
     */
    private class ObtainPostsListTask extends AbstractObtainPostsListTask {
       
        @Override
       protected List<PostsModel> getPosts(long boardId, long topicId, int page) {
           return postsService.getPosts(boardId, topicId, page, pageSize);
        }  
    }
    
    /**
     * Same request in descending order.
     */
    private class ObtainPostsListByDescTask extends AbstractObtainPostsListTask {

       
        @Override
        protected List<PostsModel> getPosts(long boardId, long topicId, int page) {
            return postsService.getPostsByDesc(boardId, topicId, page, pageSize);
        }
        
    }
    
    /**
     * Posts of filterUserId only, read when the background work runs.
     */
    private class ObtainPostsListByUserTask extends AbstractObtainPostsListTask {
       
        @Override
       protected List<PostsModel> getPosts(long boardId, long topicId, int page) {
           return postsService.getUserPosts(boardId, topicId, filterUserId, page, pageSize);
        }   
    }
    
    /**
     * Shared load flow; subclasses supply only the service call. The params are boardId, topicId
     * and page, in that order.
     */
    private abstract class AbstractObtainPostsListTask extends AsyncTask<Long, Void, List<PostsModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            postsListView.setSelection(0);
            onHeadLoading();
            // The footer may have been removed after an earlier load with a single page, so it is
            // added back before the page count can change (the list has a footer of its own).
            postsListView.removeFooterView(pagerBar.getView());
            postsListView.addFooterView(pagerBar.getView());
            pagerBar.getView().setVisibility(View.GONE);
           if(imgUrls != null && !imgUrls.isEmpty() && imgUrls.size() > 0){
               asyncTaskLoaderImage.recycleBitmaps(imgUrls);
           }            
        }
    
        @Override
        protected List<PostsModel> doInBackground(Long... params) {
           long boardId = params[0];
            long topicId = params[1];
           long page = params[2];
           currPage = page;
           return getPosts(boardId, topicId, (int) page);
        }
        protected abstract List<PostsModel> getPosts(long boardId, long topicId, int page);
        @Override
        protected void onPostExecute(List<PostsModel> result) {
            super.onPostExecute(result);
            endUpdate();
            if(result == null || result.size() <= 0){
                Toast.makeText(BasePostsDetailListActivity.this, getString(resource.getStringId("mc_forum_no_data")), Toast.LENGTH_SHORT).show();
            } else {
                if(!StringUtil.isEmpty(result.get(0).getErrorCode())){
                    bottomBarBox.setVisibility(View.GONE);
                    Toast.makeText(BasePostsDetailListActivity.this, MCForumErrorUtil.convertErrorCode(BasePostsDetailListActivity.this, 
                            result.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
                    return;
                } 
                if(!isAuthorNotTopic){
               	   bottomBarBox.setVisibility(View.VISIBLE);
                }
               // The pictures of this page, recycled by the next onPreExecute.
               imgUrls = getImageURL(result);
               getIconURL(result);
               pagerBar.getView().setVisibility(View.VISIBLE);
               postsList = result;
               postsUserList = getPostsUserList(postsList);
               pagerBar.updatePagerInfo(postsList.get(0).getTotalNum(), pageSize);
               // With at most one page the pager footer is removed; onPreExecute adds it back on
               // the next load.
               if(pagerBar.getTotalPage() <= 1 && postsListView.getFooterViewsCount() > 0) {
                   postsListView.removeFooterView(pagerBar.getView());
               }
               // Only page 1 refreshes topicModel, the favorite icon and reply availability. A
               // topic status of 0 hides the reply button, and any exception here, such as a first
               // post without a topic, hides it too.
               if(pagerBar.getCurrentPage() == 1) {
            	 try{    
	                 topicModel = postsList.get(0).getTopic();
	                 if(topicModel.getIsFavor() == 1){
	                    topicFavoriteBtn.setImageDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_tools_bar_button11")));
	                 }else{
	                    topicFavoriteBtn.setImageDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_tools_bar_button12"))); 
	                 }
	                 if(topicModel.getStatus() == 0){
	                      replyBtn.setVisibility(View.GONE);
	                 } else {
	                	essence = topicModel.getEssence();
	                }
            	 }catch (Exception e) {
            		replyBtn.setVisibility(View.GONE);
				}
               }
               postsListAdapter.setEssence(essence);
               postsListAdapter.setPostsList(BasePostsDetailListActivity.this.postsList);
               postsListAdapter.notifyDataSetInvalidated();
               postsListAdapter.notifyDataSetChanged();
               if (postsListAdapter.getCount() > 0) {
                   postsListView.setSelection(0);
               }
            }
        }
    }
    
    /**
     * Toggles the topic's favorite state. The service is created lazily on the UI thread before
     * the first use.
     */
    private class FavoriteAsyncTask extends AsyncTask<Object, Void, String>{
   	 private int isFavor;
   	 private ImageView favorBtn;
        @Override
        protected void onPreExecute() {
           if (favoriteService == null) {
               favoriteService = new FavoriteServiceImpl(BasePostsDetailListActivity.this);
           }		
        }

		@Override
		protected String doInBackground(Object... params) {
			isFavor = (Integer) params[0];
			long topicId = (Long) params[1];
			long boardId = (Long) params[2];
			favorBtn = (ImageView) params[3];
			// A current state of 1 removes the favorite and any other value adds it. A null result
			// means success.
			if(isFavor == 1){
				return  favoriteService.delFavoriteTopic(topicId, boardId);	
				
			} else {
				return favoriteService.addFavoriteTopic(topicId, boardId);
			}	
			
		}
				
		@Override
		protected void onPostExecute(String result) {
			// A non-null result shows the converted error. On success the state on topicModel, the
			// toolbar icon and the topic row's button are all flipped. The button is re-enabled in
			// every case.
			if(result != null) {
			  warnMessageByStr(MCForumErrorUtil.convertErrorCode(
					  BasePostsDetailListActivity.this, result));
			} else if (topicModel != null) {
			  if(isFavor == 1) {
			     topicModel.setIsFavor(0);
			     Toast.makeText(BasePostsDetailListActivity.this, resource.getStringId("mc_forum_cancel_topic_collect"),Toast.LENGTH_SHORT).show();
			     favorBtn.setImageDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_tools_bar_button12")));
			     btnSetChange();
			  } else {
				 Toast.makeText(BasePostsDetailListActivity.this, resource.getStringId("mc_forum_topic_collect_succ"),Toast.LENGTH_SHORT).show();
			     topicModel.setIsFavor(1);
			     favorBtn.setImageDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_tools_bar_button11")));
			     btnSetChange();
			  }
		    }
			favorBtn.setEnabled(true);		
		}
    }
    
    /**
     * Posts an inline reply. All parameters are strings: board id, topic id, content JSON, title
     * and reply-to id, and the ids are parsed back to long.
     */
    private class ReplyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        	// Failures while showing or hiding the progress dialog are ignored so the reply still
        	// goes out and is reported.
        	try{
        		showProgressDialog("mc_forum_warn_reply", this);
        	}catch (Exception e) {
			}
        }

       @Override
        protected String doInBackground(String... params) {
        	PostsService postsService = new PostsServiceImpl(BasePostsDetailListActivity.this);
            long boardId = Long.parseLong(params[0]);
            long topicId = Long.parseLong(params[1]);
            String rContent = params[2];
            String rTitle = params[3];
            long toReplyId = Long.parseLong(params[4]);
            return postsService.replyTopic(boardId, topicId, rContent, rTitle, toReplyId);
        }

        @Override
        protected void onPostExecute(String result) {
        	try{
        		hideProgressDialog();
        	}catch (Exception e) {
			}
           // Null means success: the keyboard closes, the box is cleared and loses focus, and the
           // current page reloads. An empty error string shows nothing, and any other string is
           // shown with the publish-failed text.
           if(result == null) {
        	   hideSoftKeyboard();
               isReplyRefresh = true;
               warnMessageById("mc_forum_reply_succ");
               replyEdit.setText("");
               replyEdit.setFocusable(false);
               onRefresh();
           } else {
               if(!result.equals("")) {
                   warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePostsDetailListActivity.this, result) + "\n"
                         + getString(resource.getStringId("mc_forum_warn_publish_fail")));
               }
           }
        }

    }
    
    /**
     * Asks the server whether the board allows replying; a null result means allowed.
     */
    class ReplyPermissionAsynTask extends AsyncTask<Void, Void, String>{
   	 
    	@Override
	    protected String doInBackground(Void... params) {
		   	PostsService postsService = new PostsServiceImpl(BasePostsDetailListActivity.this);
			return postsService.getReplyPermission(boardId);
		}

        @Override
        protected void onPostExecute(String result){
          super.onPostExecute(result);
          // The reply button is re-enabled before any outcome is handled.
          replyBtn.setEnabled(true);
          // When refused, a non-empty code is shown converted, followed in every refusal by the
          // generic permission message.
          if(result != null) {
             if(!result.equals("")){
               warnMessageByStr(MCForumErrorUtil.convertErrorCode(
      		    BasePostsDetailListActivity.this, result));
             }
            Toast.makeText(BasePostsDetailListActivity.this, getResources().getString(resource.getStringId("mc_forum_reply_permission")), Toast.LENGTH_LONG).show();
          }else{
    		if(isTopReply){
    			// The same extras go both to the login interceptor, which receives the target
    			// class, and to the direct intent that is started when the interceptor returns
    			// true. A toReplyId of -1 marks a reply to the topic itself.
    			HashMap<String, Serializable> param = new HashMap<String, Serializable>();
    			param.put("boardId", boardId);
    			param.put("boardName", boardName);
    			param.put("topicId", topicId);
    			param.put("toReplyId", -1L);
    			param.put("isQuoteTopic", false);
    			param.put("postsUserList", (ArrayList)postsUserList);
    			if(LoginInterceptor.doInterceptor(BasePostsDetailListActivity.this,ReplyTopicActivity.class,param)){
    				Intent intent = new Intent(BasePostsDetailListActivity.this, ReplyTopicActivity.class);
    				intent.putExtra("boardId", boardId);
    				intent.putExtra("boardName", boardName);
    				intent.putExtra("topicId", topicId);
    				intent.putExtra("toReplyId", -1L);
    				intent.putExtra("isQuoteTopic", false);
    				intent.putExtra("postsUserList", (ArrayList)postsUserList);
    				BasePostsDetailListActivity.this.startActivity(intent);
    			}
    			return;
    		}
    		
    		// The inline path needs a login and non-empty text; the trimmed text is wrapped as
    		// publish JSON with no images.
    		if(LoginInterceptor.doInterceptor(BasePostsDetailListActivity.this, null, null)){
    			String content = replyEdit.getText().toString();
    			if(StringUtil.isEmpty(content)){
    				warnMessageById("mc_forum_publish_min_length_error");
    				return;
    			}
    		    
    			String contentStr = postsService.createPublishTopicJson(content.trim(), String.valueOf(splitChar), String.valueOf(tagImg),
    					new ArrayList());
    			// Any earlier reply task is cancelled before the new one starts; its title is
    			// empty and the reply-to id is "-1".
    			if(replyAsyncTask != null){
    			   replyAsyncTask.cancel(true);
    			}
    			replyAsyncTask = new ReplyAsyncTask();
    			replyAsyncTask.execute(String.valueOf(boardId), String.valueOf(topicId), contentStr, "", "-1"); 
    		}
          }
        }
    }
    
    /**
     * Updates the favorite button inside the topic row when that row is on screen. With 1 header
     * view and first visible position 0, the topic row is child 1; scrolled to position 1, it is
     * child 0. Icon 28 marks not favored and icon 27 favored.
     */
    private void btnSetChange(){
  	  if(postsList.get(0).getTopic() == null) return;
  	  int firstPosition = postsListView.getFirstVisiblePosition();
      // The topic row follows the list's own header row.
      if(firstPosition <= postsListView.getHeaderViewsCount()){
   	   View view = postsListView.getChildAt(postsListView.getHeaderViewsCount() - firstPosition);
         PostsTopicAdapterHolder topicHolder = (PostsTopicAdapterHolder)view.getTag();
         ImageButton topicFavoriteBtn = topicHolder.getTopicFavoriteBtn();
      	 if(topicModel.getIsFavor() == 0){
             topicFavoriteBtn.setBackgroundResource(resource.getDrawableId("mc_forum_icon28"));
          }else{
        	 topicFavoriteBtn.setBackgroundResource(resource.getDrawableId("mc_forum_icon27"));
         }
      }
    }

	@Override
	public void onFavorBtnClick() {
		topicFavoriteBtn.performClick();
	}
}
