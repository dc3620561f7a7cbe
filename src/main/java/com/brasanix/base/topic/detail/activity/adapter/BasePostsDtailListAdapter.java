/*
 * Turns a topic page's posts into list rows: an entry carrying a topic becomes the topic row and
 * any other entry a reply row, each with its own holder type so reused rows are never mixed. Both
 * row kinds share the user header, filled by initHolder and bindUser, and a content area that
 * addContent rebuilds from text and picture pieces on every bind. Pictures load asynchronously and
 * are matched to their view by a URL tag, and content picture URLs are collected so destroy() can
 * release them. Taps start other screens: the reply screen through the login check, the report
 * form, and the picture viewer built from every picture on the page. The hosting context must be a
 * BasePostsDetailListActivity for the quote button to work.
 */
package com.brasanix.base.topic.detail.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.activity.ImageViewerFragmentActivity;
import com.brasanix.base.activity.ReplyTopicActivity;
import com.brasanix.base.activity.ReportActivity;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.delegate.PostsFavorDelegate;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.activity.utils.MCFaceUtil;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.topic.detail.activity.BasePostsDetailListActivity;
import com.brasanix.base.topic.detail.activity.adapter.holder.PostsReplyAdapterHolder;
import com.brasanix.base.topic.detail.activity.adapter.holder.PostsTopicAdapterHolder;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of a topic's page: the topic (post type 1) and its replies. A tap on a user's name shows
 * only that user's posts (or all again), a picture opens full screen, report opens the report form;
 * a reply can be quoted, and its author can edit it, in the reply screen.
 */
public class BasePostsDtailListAdapter extends BaseAdapter implements MCConstant {

    /**
     * Receives taps on a user's name or the only-this-user label; isQueryAuthor() decides which
     * label text each header shows.
     */
    public interface UserPostsClickListener {
        void onUserPostsClick(long topicOrReplyUserId);

        boolean isQueryAuthor();
    }

    private Context context;
    private MCResource resource;
    private LayoutInflater inflater;
    private List<PostsModel> postsList;
    private AsyncTaskLoaderImage asyncTaskLoaderImage;
    private String replyLayoutName;
    private long boardId;
    private String boardName;
    private long topicId;
    /**
     * Receives taps on the topic row's favourite button; when it is unset the button does nothing.
     */
    private PostsFavorDelegate postsFavorDelegate;
    /**
     * Without a listener, name and label taps do nothing and the label always offers to show only
     * that user.
     */
    private UserPostsClickListener userPostsClickListener;
    /**
     * Adapter-wide essence flag set from outside; only the value 1 shows the essence mark on the
     * topic row.
     */
    private int essence;
    /**
     * Status of the topic entry seen by setPostsList; it keeps its previous value (0 at first)
     * when a new list has no topic entry.
     */
    private int topicStatus;
    /**
     * Content picture URLs bound so far, handed to the image loader for release in destroy();
     * avatar URLs are not added.
     */
    private List<String> imgUrls = new ArrayList<String>();
    /**
     * Shared by every row and formats post times to the minute.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * The resource lookup and inflater are fetched once here and reused for every row.
     */
    public BasePostsDtailListAdapter(Context context, List<PostsModel> postsList,
            AsyncTaskLoaderImage asyncTaskLoaderImage, String replyLayoutName, long boardId, String boardName, long topicId) {
        this.context = context;
        this.resource = MCResource.getInstance(context);
        this.inflater = LayoutInflater.from(context);
        this.postsList = postsList;
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;
        this.replyLayoutName = replyLayoutName;
        this.boardId = boardId;
        this.boardName = boardName;
        this.topicId = topicId;
    }

    public void setPostsFavorDelegate(PostsFavorDelegate postsFavorDelegate) {
        this.postsFavorDelegate = postsFavorDelegate;
    }

    public void setUserPostsClickListener(UserPostsClickListener userPostsClickListener) {
        this.userPostsClickListener = userPostsClickListener;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }

    /**
     * Takes the new list by reference and records its topic entry's status; with several topic
     * entries the last one wins. It does not call notifyDataSetChanged, so the caller triggers the
     * redraw.
     */
    public void setPostsList(List<PostsModel> postsList) {
        this.postsList = postsList;
        for (PostsModel posts : postsList) {
            if (posts.getTopic() != null) {
                topicStatus = posts.getTopic().getStatus();
            }
        }
    }

    /** 2: the topic is deleted. */
    public int getTopicStatus() {
        return topicStatus;
    }

    /**
     * Call when the screen is done: asks the loader to release the bitmaps of every content
     * picture URL collected in addContent.
     */
    public void destroy() {
        asyncTaskLoaderImage.recycleBitmaps(imgUrls);
    }

    @Override
    public int getCount() {
        return postsList.size();
    }

    @Override
    public Object getItem(int position) {
        return postsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two row kinds, so the list only hands a row back to the kind it came from and the holder
     * casts in getTopicView and getReplyView hold.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for the topic entry and 1 for replies; this must agree with the choice made in
        // getView.
        return postsList.get(position).getTopic() != null ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostsModel posts = postsList.get(position);
        return posts.getTopic() != null ? getTopicView(posts.getTopic(), convertView)
                : getReplyView(posts.getReply(), convertView);
    }

    /**
     * Topic row: title, essence mark, favourite state, the shared user header, and the content or
     * a deleted notice when the topic's status is 2.
     */
    private View getTopicView(final TopicModel topic, View convertView) {
        PostsTopicAdapterHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_posts_topic_item"), null);
            holder = new PostsTopicAdapterHolder();
            // The topic holder extends the reply holder, so the shared header views are found the
            // same way as for replies.
            initHolder(convertView, holder);
            holder.titleText = (TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_title_text"));
            holder.essenceText = (TextView) convertView.findViewById(resource.getViewId("mc_forum_essence_text"));
            holder.topicFavoriteBtn = (ImageButton) convertView.findViewById(resource.getViewId("mc_forum_favorite_btn"));
            convertView.setTag(holder);
        } else {
            holder = (PostsTopicAdapterHolder) convertView.getTag();
        }
        holder.titleText.setText(topic.getTitle());
        // Uses the adapter-wide flag, not the topic's own essence value.
        holder.essenceText.setVisibility(essence == 1 ? View.VISIBLE : View.GONE);
        // A favoured topic (isFavor 1) gets icon27 and anything else icon28; the listener is set
        // again on each bind because the row may be reused.
        holder.topicFavoriteBtn.setBackgroundResource(resource.getDrawableId(
                topic.getIsFavor() == 1 ? "mc_forum_icon27" : "mc_forum_icon28"));
        holder.topicFavoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postsFavorDelegate != null) {
                    postsFavorDelegate.onFavorBtnClick();
                }
            }
        });
        // Reports from the topic row carry the topic type and the topic id.
        bindUser(holder, topic.getUserId(), topic.getUserNickName(), topic.getIconUrl(), topic.getIcon(),
                topic.getCreateDate(), TOPIC_TYPE_CONSTANCE, topic.getTopicId());
        if (topic.getStatus() == 2) {
            // The content area is cleared first because a reused row still holds the previous
            // content.
            holder.contentLayout.removeAllViews();
            TextView deletedText = new TextView(context);
            deletedText.setText(resource.getString("mc_forum_topic_delte"));
            holder.contentLayout.addView(deletedText);
        } else {
            addContent(holder.contentLayout, topic.getTopicContentList());
        }
        return convertView;
    }

    /**
     * Reply row: floor number, user header, content, optional quote, and the quote and edit
     * buttons.
     */
    private View getReplyView(final ReplyModel reply, View convertView) {
        PostsReplyAdapterHolder holder;
        if (convertView == null) {
            // The layout comes from the name the activity passed in, which is how the two detail
            // styles differ.
            convertView = inflater.inflate(resource.getLayoutId(replyLayoutName), null);
            holder = new PostsReplyAdapterHolder();
            initHolder(convertView, holder);
            holder.floorText = (TextView) convertView.findViewById(resource.getViewId("mc_forum_floor_text"));
            holder.quoteText = (TextView) convertView.findViewById(resource.getViewId("mc_forum_quote_text"));
            holder.quoteBtn = (Button) convertView.findViewById(resource.getViewId("mc_forum_quote_btn"));
            holder.editBtn = (Button) convertView.findViewById(resource.getViewId("mc_forum_edit_btn"));
            convertView.setTag(holder);
        } else {
            holder = (PostsReplyAdapterHolder) convertView.getTag();
        }
        // The floor shows as "#" plus the reply's position, so position 3 gives "#3".
        holder.floorText.setText("#" + reply.getPosition());
        // Reports from a reply row carry the reply type and the reply's posts id.
        bindUser(holder, reply.getReplyUserId(), reply.getUserNickName(), reply.getIconUrl(), reply.getIcon(),
                reply.getPostsDate(), REPLY_TYPE_CONSTANCE, reply.getReplyPostsId());
        addContent(holder.contentLayout, reply.getReplyContentList());
        // An empty or missing quote hides the quote box; the text is still set so a shown box
        // never keeps a previous reply's quote.
        holder.quoteText.setVisibility(StringUtil.isEmpty(reply.getQuoteContent()) ? View.GONE : View.VISIBLE);
        holder.quoteText.setText(reply.getQuoteContent());
        holder.quoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Serializable> params = new HashMap<String, Serializable>();
                params.put(TO_REPLYID, reply.getReplyPostsId());
                params.put(IS_QUOTE_TOPIC, true);
                // Requires the context to be a BasePostsDetailListActivity; the user list is
                // copied into an ArrayList so the map value is Serializable.
                params.put(POSTS_USER_LIST, new ArrayList<Object>(((BasePostsDetailListActivity) context).getPostsUserList()));
                openReplyScreen(params);
            }
        });
        // The edit button shows only when the reply's user id equals the user id kept in
        // SharedPreferencesDB.
        boolean own = reply.getReplyUserId() == SharedPreferencesDB.getInstance(context).getUserId();
        holder.editBtn.setVisibility(own ? View.VISIBLE : View.GONE);
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Serializable> params = new HashMap<String, Serializable>();
                params.put(UPDATE_REPLY, true);
                // The whole reply model goes to the reply screen; the map type requires it to be
                // Serializable.
                params.put(REPLY_MODEL, reply);
                openReplyScreen(params);
            }
        });
        return convertView;
    }

    /**
     * Finds the header and content views shared by both row kinds, so both layouts must contain
     * these ids.
     */
    private void initHolder(View view, PostsReplyAdapterHolder holder) {
        holder.userIconImg = (ImageView) view.findViewById(resource.getViewId("mc_forum_user_icon_img"));
        holder.userNameText = (TextView) view.findViewById(resource.getViewId("mc_forum_user_name_text"));
        holder.onlyUserText = (TextView) view.findViewById(resource.getViewId("mc_forum_only_user_text"));
        holder.timeText = (TextView) view.findViewById(resource.getViewId("mc_forum_posts_time_text"));
        holder.contentLayout = (LinearLayout) view.findViewById(resource.getViewId("mc_forum_content_layout"));
        holder.reportBtn = (Button) view.findViewById(resource.getViewId("mc_forum_report_btn"));
    }

    /**
     * Fills the user header for either row kind; reportType and oid are captured for the report
     * form.
     */
    private void bindUser(PostsReplyAdapterHolder holder, final long userId, String nickName, String iconUrl,
            String icon, long time, final int reportType, final long oid) {
        holder.userNameText.setText(nickName);
        // The time is read as milliseconds since the epoch.
        holder.timeText.setText(dateFormat.format(new Date(time)));
        // The label follows the listener's current mode: "show all" while only one author's posts
        // are listed, "only this user" otherwise.
        boolean queryAuthor = userPostsClickListener != null && userPostsClickListener.isQueryAuthor();
        holder.onlyUserText.setText(resource.getString(queryAuthor ? "mc_forum_posts_show_all" : "mc_forum_posts_only_user"));
        // One listener serves both the name and the label and passes this row's user id.
        View.OnClickListener userClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPostsClickListener != null) {
                    userPostsClickListener.onUserPostsClick(userId);
                }
            }
        };
        holder.userNameText.setOnClickListener(userClick);
        holder.onlyUserText.setOnClickListener(userClick);
        holder.reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReportActivity.class);
                intent.putExtra(REPORT_TYPE, reportType);
                intent.putExtra(REPOR_OBJECT_ID, oid);
                context.startActivity(intent);
            }
        });
        // The default head is set first so a reused row never shows the previous user's avatar
        // while the new one loads, or when this user has none.
        holder.userIconImg.setImageResource(resource.getDrawableId("mc_forum_posts_head"));
        if (!StringUtil.isEmpty(icon)) {
            // The avatar URL is iconUrl followed by icon, formatted at 100x100.
            loadImage(holder.userIconImg, AsyncTaskLoaderImage.formatUrl(iconUrl + icon, "100x100"));
        }
    }

    /**
     * Rebuilds the content area from scratch, and a null list leaves it empty. Pieces of type 1
     * become pictures and every other type becomes text.
     */
    private void addContent(LinearLayout layout, List<TopicContentModel> contentList) {
        layout.removeAllViews();
        for (int i = 0; contentList != null && i < contentList.size(); i++) {
            TopicContentModel content = contentList.get(i);
            if (content.getType() == 1) {
                // Same URL form that showImage builds, so the tapped URL matches an entry in the
                // viewer's list.
                final String url = AsyncTaskLoaderImage.formatUrl(content.getBaseUrl() + content.getInfor(), "320x480");
                ImageView img = new ImageView(context);
                // A loading picture shows until the bitmap arrives.
                img.setImageResource(resource.getDrawableId("mc_forum_posts_img_loading"));
                img.setAdjustViewBounds(true);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImage(url);
                    }
                });
                layout.addView(img);
                // Recorded so destroy() can release it.
                imgUrls.add(url);
                loadImage(img, url);
            } else {
                TextView text = new TextView(context);
                text.setText(content.getInfor());
                // The plain text is set first, then MCFaceUtil is given the same string and view.
                MCFaceUtil.setStrToFace(text, content.getInfor(), context);
                layout.addView(text);
            }
        }
    }

    /**
     * Tags the view with the URL it now wants. The callback draws only a bitmap that is present,
     * not recycled and still matching the tag, so a late load for a row since rebound to other
     * content is dropped.
     */
    private void loadImage(final ImageView img, String url) {
        img.setTag(url);
        asyncTaskLoaderImage.loadAsync(url, new AsyncTaskLoaderImage.BitmapImageCallback() {
            @Override
            public void onImageLoaded(Bitmap image, String url) {
                if (image != null && !image.isRecycled() && url.equals(img.getTag())) {
                    img.setImageBitmap(image);
                }
            }
        });
    }

    /** The reply screen for this topic, behind the login gate. */
    private void openReplyScreen(HashMap<String, Serializable> params) {
        // Every reply screen launch carries this adapter's board and topic.
        params.put(BOARD_ID, boardId);
        params.put(BOARD_NAME, boardName);
        params.put(TOPIC_ID, topicId);
        // When the login check returns false nothing is started here; otherwise each param becomes
        // an intent extra.
        if (LoginInterceptor.doInterceptor(context, ReplyTopicActivity.class, params)) {
            Intent intent = new Intent(context, ReplyTopicActivity.class);
            for (String key : params.keySet()) {
                intent.putExtra(key, params.get(key));
            }
            context.startActivity(intent);
        }
    }

    /** Opens the viewer with every picture of the page, starting at this one. */
    private void showImage(String url) {
        // Collects the pictures of every post in list order, topic and replies alike. For example,
        // a topic with two pictures and a reply with one give three entries, and tapping the
        // reply's picture starts the viewer at the third.
        ArrayList<RichImageModel> richImageList = new ArrayList<RichImageModel>();
        for (PostsModel posts : postsList) {
            // Any entry without a topic is read as a reply.
            List<TopicContentModel> contentList = posts.getTopic() != null
                    ? posts.getTopic().getTopicContentList() : posts.getReply().getReplyContentList();
            for (int i = 0; contentList != null && i < contentList.size(); i++) {
                if (contentList.get(i).getType() == 1) {
                    RichImageModel richImage = new RichImageModel();
                    richImage.setImageUrl(AsyncTaskLoaderImage.formatUrl(
                            contentList.get(i).getBaseUrl() + contentList.get(i).getInfor(), "320x480"));
                    richImageList.add(richImage);
                }
            }
        }
        Intent intent = new Intent(context, ImageViewerFragmentActivity.class);
        intent.putExtra(RICH_IMAGE_LIST, richImageList);
        intent.putExtra(IMAGE_URL, url);
        context.startActivity(intent);
    }
}
