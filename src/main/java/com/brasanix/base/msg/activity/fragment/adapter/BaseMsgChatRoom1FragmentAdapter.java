/*
 * Binds a chat conversation to a list. Each HeartMsgModel becomes either a partner row (item2
 * layout) or a current-user row (item1 layout), and getView picks between them by the sender
 * value. Both row builders reuse a recycled view only when its tag holds a fitting holder;
 * otherwise they inflate a layout and cache a new holder in the tag. They then fill the icon, the
 * text and the formatted time. Icons load asynchronously and are applied through Runnables posted
 * to the shared handler, and tapping an icon box opens a profile through MCForumHelper.
 */
package com.brasanix.base.msg.activity.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.helper.MCForumHelper;
import com.brasanix.base.activity.utils.MCDateUtil;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.activity.view.MCProgressBar;
import com.brasanix.base.msg.activity.fragment.adapter.holder.BaseMsgChatRoom1FragmentAdapter1Holder;
import com.brasanix.base.msg.activity.fragment.adapter.holder.BaseMsgChatRoom1FragmentAdapter2Holder;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.ImageUtil;
import com.brasanix.forum.android.util.MCPhoneUtil;

import java.util.List;

/**
 * Implements MCConstant so the SEND_MESSAGE_* status codes can be used unqualified in
 * getCurrUserView.
 */
public class BaseMsgChatRoom1FragmentAdapter extends BaseAdapter implements MCConstant {

    private Context context;

    private LayoutInflater inflater;

    private MCResource resource;

    /**
     * Icon URL shown on every partner row; setChatUserIcon replaces it.
     */
    private String chatUserIcon;

    private List<HeartMsgModel> heartMsgList;

    /**
     * Profile ids opened by the icon-box taps: userId for the current user's rows, chatUserId for
     * partner rows.
     */
    private long userId;
    private long chatUserId;

    /**
     * Icon bitmaps are set inside Runnables posted to this handler rather than inside the loader
     * callback itself.
     */
    private Handler handler;

    /**
     * The list is held by reference, not copied, so changes made to it elsewhere show up on the
     * next notifyDataSetChanged; chatUserId is the partner whose profile the partner icon opens,
     * userId the current user's.
     */
    public BaseMsgChatRoom1FragmentAdapter(Context context, String chatUserIcon,
            List<HeartMsgModel> heartMsgList, Handler handler, long chatUserId, long userId) {
        this.context = context;
        this.heartMsgList = heartMsgList;
        this.chatUserIcon = chatUserIcon;
        this.handler = handler;
        // Layouts, view ids and drawables are all looked up by name through this MCResource.
        resource = MCResource.getInstance(context);
        inflater = LayoutInflater.from(context);
        this.userId = userId;
        this.chatUserId = chatUserId;
    }

    public List<HeartMsgModel> getHeartMsgList() {
        return heartMsgList;
    }

    /**
     * Replaces the backing list; the ListView sees the new rows only after notifyDataSetChanged.
     */
    public void setHeartMsgList(List<HeartMsgModel> heartMsgList) {
        this.heartMsgList = heartMsgList;
    }

    @Override
    public int getCount() {
        // Reads through the getter, so a list swapped in by setHeartMsgList is the one counted.
        return getHeartMsgList().size();
    }

    @Override
    public Object getItem(int position) {
        return getHeartMsgList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when messages are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getViewTypeCount is not overridden, so the ListView may hand either builder a recycled
        // row of the other kind, and each builder checks the tag before reusing it.
        HeartMsgModel heartMsgModel = (HeartMsgModel) getItem(position);
        // sender 2 is the chat partner, sender 1 the current user
        return heartMsgModel.getSender() == 2 ? getChatUserView(
                heartMsgModel, convertView, parent)
                : heartMsgModel.getSender() == 1 ? getCurrUserView(
                        heartMsgModel, convertView, parent) : new View(context);

    }

    private View getCurrUserView(HeartMsgModel heartMsgModel, View convertView, ViewGroup parent) {
        BaseMsgChatRoom1FragmentAdapter1Holder currentUserHolder;
        // A blank row (see getView) has no holder, so it is inflated anew like a missing one.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(
                    resource.getLayoutId("mc_forum_message_chat_room1_fragment_item1"), null);
            currentUserHolder = new BaseMsgChatRoom1FragmentAdapter1Holder();
            initBaseMsgChatRoom1FragmentAdapter1Holder(convertView, currentUserHolder);
            convertView.setTag(currentUserHolder);
        } else {
            try {
                // A tag that is not a current-user holder makes this cast throw; the catch then
                // inflates a fresh item1 row instead of failing.
                currentUserHolder = (BaseMsgChatRoom1FragmentAdapter1Holder) convertView.getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(
                        resource.getLayoutId("mc_forum_message_chat_room1_fragment_item1"), null);
                currentUserHolder = new BaseMsgChatRoom1FragmentAdapter1Holder();
                initBaseMsgChatRoom1FragmentAdapter1Holder(convertView, currentUserHolder);
                convertView.setTag(currentUserHolder);
            }
        }
        // The current user's icon URL is reread from preferences on every bind.
        setMsgChatRoomUserIcon(SharedPreferencesDB.getInstance(context).getIconUrl(),
                currentUserHolder.getUserIcon());
        currentUserHolder.getContent().setText(heartMsgModel.getContent());
        currentUserHolder.getChatTime().setText(
                MCDateUtil.convertTime(context, heartMsgModel.getTime(), resource));
        // Success hides both indicators, failure shows only the status text, and loading shows
        // only the progress bar. Any other status leaves both as the row's earlier binding set
        // them.
        if (heartMsgModel.getStatus() == SEND_MESSAGE_SUCC) {
            currentUserHolder.getSendLoading().invisible();
            currentUserHolder.getSendStatus().setVisibility(View.INVISIBLE);
        } else if (heartMsgModel.getStatus() == SEND_MESSAGE_FAIL) {
            currentUserHolder.getSendLoading().invisible();
            currentUserHolder.getSendStatus().setVisibility(View.VISIBLE);
        } else if (heartMsgModel.getStatus() == SEND_MESSAGE_LOADING) {
            currentUserHolder.getSendLoading().show();
            currentUserHolder.getSendStatus().setVisibility(View.INVISIBLE);
        }
        // The listener is reattached on every bind, replacing the one set for the row's earlier
        // message.
        initMsgCurrentUserIconListener(currentUserHolder, heartMsgModel);
        return convertView;
    }

    private View getChatUserView(HeartMsgModel heartMsgModel, View convertView, ViewGroup parent) {
        BaseMsgChatRoom1FragmentAdapter2Holder chatUserHolder;
        if (convertView == null || convertView.getTag() == null
                || convertView.getTag() instanceof BaseMsgChatRoom1FragmentAdapter1Holder) {
            convertView = inflater.inflate(
                    resource.getLayoutId("mc_forum_message_chat_room1_fragment_item2"), null);
            chatUserHolder = new BaseMsgChatRoom1FragmentAdapter2Holder();
            initBaseMsgChatRoom1FragmentAdapter2Holder(convertView, chatUserHolder);
            convertView.setTag(chatUserHolder);
        } else {
            // My row's holder extends this one, so the cast would take it; such a row, like a
            // blank one, is inflated anew above.
            try {
                chatUserHolder = (BaseMsgChatRoom1FragmentAdapter2Holder) convertView.getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(
                        resource.getLayoutId("mc_forum_message_chat_room1_fragment_item2"), null);
                chatUserHolder = new BaseMsgChatRoom1FragmentAdapter2Holder();
                initBaseMsgChatRoom1FragmentAdapter2Holder(convertView, chatUserHolder);
                convertView.setTag(chatUserHolder);
            }
        }
        // Partner rows use the adapter-wide chatUserIcon, not a URL taken from the message.
        setMsgChatRoomUserIcon(chatUserIcon, chatUserHolder.getUserIcon());
        chatUserHolder.getContent().setText(heartMsgModel.getContent());
        chatUserHolder.getChatTime().setText(
                MCDateUtil.convertTime(context, heartMsgModel.getTime(), resource));
        initMsgChatUserIconListener(chatUserHolder, heartMsgModel);
        return convertView;
    }

    /**
     * Looks up the current-user row's six views by resource name; a name missing from the inflated
     * layout makes findViewById return null for that field.
     */
    private void initBaseMsgChatRoom1FragmentAdapter1Holder(View convertView,
            BaseMsgChatRoom1FragmentAdapter1Holder holder) {
        holder.setUserIcon((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_current_user_img")));
        holder.setUserIconBox((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_current_user_img_box")));
        holder.setContent((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_current_user_content_text")));
        holder.setChatTime((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_current_user_time_text")));
        holder.setSendStatus((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_current_user_send_status")));
        holder.setSendLoading((MCProgressBar) convertView.findViewById(resource
                .getViewId("mc_forum_current_user_send_loading")));
    }

    /**
     * Partner rows have no send-status or progress views, so only four views are cached.
     */
    private void initBaseMsgChatRoom1FragmentAdapter2Holder(View convertView,
            BaseMsgChatRoom1FragmentAdapter2Holder holder) {
        holder.setUserIcon((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_chat_user_icon_img")));
        holder.setUserIconBox((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_chat_user_icon_img_box")));
        holder.setContent((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_chat_user_content_text")));
        holder.setChatTime((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_chat_user_time_text")));

    }

    private void setMsgChatRoomUserIcon(String iconUrl, final ImageView userIcon) {
        // Icons load only while the picture-mode preference is on; otherwise the ImageView keeps
        // whatever image it already shows.
        if (SharedPreferencesDB.getInstance(context).getPicModeFlag()) {

            // The URL goes through formatUrl with the brasanixSmallPreview option before it is
            // requested.
            AsyncTaskLoaderImage.getInstance(context).loadAsync(
                    AsyncTaskLoaderImage.formatUrl(iconUrl, "brasanixSmallPreview"),
                    new AsyncTaskLoaderImage.BitmapImageCallback() {
                        @Override
                        public void onImageLoaded(final Bitmap image, String imageUrl) {
                            // The callback does not set the bitmap itself; posting to handler runs
                            // the update on that handler's thread.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // A null image leaves the icon unchanged.
                                    if (image != null) {
                                        // The photo is framed at its own width and height; the
                                        // last argument is 3 in dip units, passed through
                                        // getRawSize.
                                        userIcon.setImageBitmap(ImageUtil.createFramedPhoto(
                                                image.getWidth(), image.getHeight(), image,
                                                MCPhoneUtil.getRawSize(context,
                                                        TypedValue.COMPLEX_UNIT_DIP, 3.0F)));
                                    }

                                }
                            });
                        }
                    });
        }
    }

    /**
     * Tapping the partner icon always opens chatUserId's profile, whichever message the row
     * shows; context must be an Activity or the cast throws.
     */
    private void initMsgChatUserIconListener(BaseMsgChatRoom1FragmentAdapter2Holder holder,
            final HeartMsgModel messageModel) {
        holder.getUserIconBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCForumHelper.gotoUserInfo((Activity)context, resource, chatUserId);
            }
        });
    }

    private void initMsgCurrentUserIconListener(BaseMsgChatRoom1FragmentAdapter1Holder holder,
            final HeartMsgModel messageModel) {
        // Opens the current user's own profile; the Activity cast means context must be an
        // Activity here too.
        holder.getUserIconBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCForumHelper.gotoUserInfo((Activity)context, resource, userId);
            }
        });
    }

    public String getChatUserIcon() {
        return chatUserIcon;
    }

    public void setChatUserIcon(String chatUserIcon) {
        // Rows already on screen keep the old icon until they are bound again.
        this.chatUserIcon = chatUserIcon;
    }

}
