/*
 * Lays out the message centre as two fixed rows (@ me, replies to me) followed by one row per
 * partner in userMsgList. Row inflation and backgrounds are left to subclasses. Positions 0 and 1
 * use view type 0 and a Message1FragmentAdapter1Holder. Positions from 2 on use type 1 and a
 * Message1FragmentAdapter2Holder, and map to userMsgList index position - 2. Unread counts for the
 * fixed rows come from SharedPreferencesDB, and those for partners from the HeartMsgService, all
 * keyed by the logged-in user id read at each getView. Taps open the @ list, the reply list, or
 * the chat room with that partner.
 */
package com.brasanix.base.msg.activity.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.activity.utils.MCDateUtil;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.msg.activity.AtMessageFragmentActivity;
import com.brasanix.base.msg.activity.CommentMessageFragmentActivity;
import com.brasanix.base.msg.activity.MsgChatRoomFragmentActivity;
import com.brasanix.base.msg.activity.fragment.adapter.holder.Message1FragmentAdapter1Holder;
import com.brasanix.base.msg.activity.fragment.adapter.holder.Message1FragmentAdapter2Holder;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.List;

/**
 * The message centre: row 0 is @ me, row 1 the replies to me, then one row per chat partner,
 * each with its unread count.
 */
public abstract class BaseMessageFragmentAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected MCResource resource;
    /**
     * The partner list is held by reference, and row position p shows entry p - 2.
     */
    protected List<UserInfoModel> userMsgList;
    protected Handler mHandler;
    protected AsyncTaskLoaderImage asyncTaskLoaderImage;
    protected ModuleModel moduleModel;
    private SharedPreferencesDB sharedPreferencesDB;
    /**
     * Answers the unread count and the last message time for each partner paired with the
     * logged-in user.
     */
    private HeartMsgService heartMsgService;

    public BaseMessageFragmentAdapter(Context context, List<UserInfoModel> userMsgList,
            Handler mHandler, AsyncTaskLoaderImage asyncTaskLoaderImage, ModuleModel moduleModel) {
        this.context = context;
        this.userMsgList = userMsgList;
        this.mHandler = mHandler;
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;
        this.moduleModel = moduleModel;
        inflater = LayoutInflater.from(context);
        resource = MCResource.getInstance(context);
        sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
        heartMsgService = new HeartMsgServiceImpl(context);
    }

    @Override
    public int getCount() {
        // The two fixed rows are always present. For example, three partners give 5 rows, and an
        // empty list still gives 2.
        return 2 + userMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        // The fixed rows have no model behind them, so they return null.
        return position < 2 ? null : userMsgList.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the list recycle fixed rows only into fixed rows and partner rows
        // only into partner rows. That keeps the holder casts in getView valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < 2 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The id is read on every call, so the counts always follow whoever is logged in at that
        // moment.
        long uid = sharedPreferencesDB.getUserId();
        if (position < 2) {
            // The subclass hands back either the recycled view or a new one. Either way its tag
            // must already hold a filled Message1FragmentAdapter1Holder.
            convertView = getItem1ConvertView(convertView);
            Message1FragmentAdapter1Holder holder = (Message1FragmentAdapter1Holder) convertView.getTag();
            // This is final so the click listener can pick the right screen: position 0 opens the
            // @ list and position 1 opens the reply list.
            final boolean at = position == 0;
            if (at) {
                setBackgRoundPosition0(convertView, holder);
            } else {
                setBackgRoundPosition1(convertView, holder);
            }
            holder.getIcon().setImageResource(resource.getDrawableId(at ? "mc_forum_message_at_icon" : "mc_forum_message_reply_icon"));
            holder.getName().setText(resource.getString(at ? "mc_forum_message_at_me" : "mc_forum_message_reply_me"));
            setCountText(holder.getCount(), at ? sharedPreferencesDB.getAtMeCount(uid) : sharedPreferencesDB.getReplyCount(uid));
            holder.getLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, at ? AtMessageFragmentActivity.class : CommentMessageFragmentActivity.class);
                    intent.putExtra("moduleModel", moduleModel);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
        convertView = getItem2ConvertView(convertView);
        Message1FragmentAdapter2Holder holder = (Message1FragmentAdapter2Holder) convertView.getTag();
        // The last row takes the end background and loses its divider. For example, with 5 rows,
        // position 4 uses setBackgRoundPosition2 and positions 2 and 3 use setBackgRoundPosition3.
        // With one partner, position 2 is the last row.
        if (position == getCount() - 1) {
            setBackgRoundPosition2(convertView, holder);
        } else {
            setBackgRoundPosition3(convertView, holder);
        }
        final UserInfoModel user = userMsgList.get(position - 2);
        holder.getName().setText(user.getNickname());
        // This is the unread count for the pair (partner, logged-in user). setCountText hides the
        // badge when it is 0.
        setCountText(holder.getCount(), heartMsgService.getMsgListCount(user.getUserId(), uid));
        long time = heartMsgService.getMsgListTime(user.getUserId(), uid);
        // A time of 0 or less means no message is known, so the label is left empty instead of
        // being formatted.
        holder.getTime().setText(time > 0 ? MCDateUtil.convertTime(context, time, resource) : "");
        holder.getLine().setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        loadIcon(user.getIcon(), holder.getIcon());
        holder.getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat room gets the partner's id, nickname, icon and block status from this
                // row's model.
                Intent intent = new Intent(context, MsgChatRoomFragmentActivity.class);
                intent.putExtra("chatUserId", user.getUserId());
                intent.putExtra("chatUserNickname", user.getNickname());
                intent.putExtra("chatUserIcon", user.getIcon());
                intent.putExtra("blackUserStatus", user.getBlackStatus());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * The text is set even for zero, but the badge only shows when the count is positive. For
     * example, 0 hides it and 3 shows "3".
     */
    private void setCountText(TextView countText, int count) {
        countText.setText(String.valueOf(count));
        countText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private void loadIcon(String url, final ImageView icon) {
        // The default head is shown until the async load delivers a bitmap. It stays when picture
        // mode is off or the load fails.
        icon.setImageResource(resource.getDrawableId("mc_forum_head"));
        if (sharedPreferencesDB.getPicModeFlag()) {
            asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(url, "brasanixSmallPreview"),
                    new AsyncTaskLoaderImage.BitmapImageCallback() {
                        @Override
                        public void onImageLoaded(final Bitmap image, String imageUrl) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (image != null) {
                                        icon.setImageBitmap(image);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * A helper for subclasses when they inflate a fixed row. The layout must contain all four ids,
     * since the lookups are stored as they are.
     */
    protected void initMessage1FragmentAdapter1Holder(View convertView, Message1FragmentAdapter1Holder holder) {
        holder.setIcon((ImageView) convertView.findViewById(resource.getViewId("mc_forum_message_icon")));
        holder.setName((TextView) convertView.findViewById(resource.getViewId("mc_forum_message_name")));
        holder.setCount((TextView) convertView.findViewById(resource.getViewId("mc_forum_message_count")));
        holder.setLayout((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_message_layout")));
    }

    /**
     * The partner-row version, which also picks up the time label and the divider line hidden on
     * the last row.
     */
    protected void initMessage1FragmentAdapter2Holder(View convertView, Message1FragmentAdapter2Holder holder) {
        holder.setIcon((ImageView) convertView.findViewById(resource.getViewId("mc_forum_message_icon")));
        holder.setName((TextView) convertView.findViewById(resource.getViewId("mc_forum_message_name")));
        holder.setCount((TextView) convertView.findViewById(resource.getViewId("mc_forum_message_count")));
        holder.setTime((TextView) convertView.findViewById(resource.getViewId("mc_forum_message_time")));
        holder.setLine((ImageView) convertView.findViewById(resource.getViewId("mc_forum_message_line")));
        holder.setLayout((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_message_layout")));
    }

    /**
     * Styles the @ me row at position 0.
     */
    protected abstract void setBackgRoundPosition0(View convertView, Message1FragmentAdapter1Holder holder);

    /**
     * Styles the replies row at position 1.
     */
    protected abstract void setBackgRoundPosition1(View convertView, Message1FragmentAdapter1Holder holder);

    /**
     * Styles the last partner row, at position getCount() - 1.
     */
    protected abstract void setBackgRoundPosition2(View convertView, Message1FragmentAdapter2Holder holder);

    /**
     * Styles every partner row except the last.
     */
    protected abstract void setBackgRoundPosition3(View convertView, Message1FragmentAdapter2Holder holder);

    /**
     * Must return convertView when it is given, or else a newly inflated fixed row whose tag is a
     * filled Message1FragmentAdapter1Holder.
     */
    protected abstract View getItem1ConvertView(View convertView);

    /**
     * Same contract as getItem1ConvertView for partner rows, with a Message1FragmentAdapter2Holder
     * in the tag.
     */
    protected abstract View getItem2ConvertView(View convertView);
}
