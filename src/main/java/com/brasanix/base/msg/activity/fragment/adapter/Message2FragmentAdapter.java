/*
 * Card-style variant of the message feed adapter. It inflates the message2 item layouts and,
 * through the background hooks, gives each row's layout one of three card drawables. Hooks 0 and 1
 * style rows held by the first holder type, and hooks 2 and 3 style rows held by the second. Which
 * row gets which hook is decided by the base class. View reuse follows the same tag-type check as
 * the plain variant.
 */
package com.brasanix.base.msg.activity.fragment.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.msg.activity.fragment.adapter.holder.Message1FragmentAdapter1Holder;
import com.brasanix.base.msg.activity.fragment.adapter.holder.Message1FragmentAdapter2Holder;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.List;

/**
 * 消息中心Feed流列表（卡片背景）
 * 
 */
public class Message2FragmentAdapter extends BaseMessageFragmentAdapter implements MCConstant {

    /**
     * Passes every argument unchanged to the base constructor.
     */
    public Message2FragmentAdapter(Context context, List<UserInfoModel> userMsgList,
            Handler mHandler, AsyncTaskLoaderImage asyncTaskLoaderImage, ModuleModel moduleModel) {
        super(context, userMsgList, mHandler, asyncTaskLoaderImage, moduleModel);
    }

    /**
     * Always applies bg5_1 to the holder's layout; convertView is not used.
     */
    @Override
    protected void setBackgRoundPosition0(View convertView, Message1FragmentAdapter1Holder holder) {
        /**
         * 方形上圆
         */
        holder.getLayout().setBackgroundResource(resource.getDrawableId("mc_forum_card_bg5_1"));
    }

    @Override
    protected void setBackgRoundPosition1(View convertView, Message1FragmentAdapter1Holder holder) {
        // An empty userMsgList gives this row bg5_3, the same drawable hook 2 uses; a list of 3
        // entries gives bg5_2.
        if (userMsgList.size() == 0) {
            holder.getLayout().setBackgroundResource(resource.getDrawableId("mc_forum_card_bg5_3"));
        } else {
            holder.getLayout().setBackgroundResource(resource.getDrawableId("mc_forum_card_bg5_2"));
        }

    }

    @Override
    protected void setBackgRoundPosition2(View convertView, Message1FragmentAdapter2Holder holder) {
        /**
         * 方形下圆
         */
        holder.getLayout().setBackgroundResource(resource.getDrawableId("mc_forum_card_bg5_3"));

    }

    @Override
    protected void setBackgRoundPosition3(View convertView, Message1FragmentAdapter2Holder holder) {
        // Uses the same bg5_2 drawable that hook 1 applies when the list is non-empty.
        holder.getLayout().setBackgroundResource(resource.getDrawableId("mc_forum_card_bg5_2"));

    }

    @Override
    protected View getItem1ConvertView(View convertView) {
        Message1FragmentAdapter1Holder holder;
        // A recycled row is kept only when its tag is the first holder type; anything else,
        // including a null tag, is inflated anew from mc_forum_message2_fragment_item1.
        if (convertView == null || !(convertView.getTag() instanceof Message1FragmentAdapter1Holder)) {
            convertView = inflater.inflate(
                    resource.getLayoutId("mc_forum_message2_fragment_item1"), null);
            holder = new Message1FragmentAdapter1Holder();
            convertView.setTag(holder);

            // The holder is filled after it becomes the tag; both refer to the same object, so
            // later reuse finds it populated.
            initMessage1FragmentAdapter1Holder(convertView, holder);
        } else {
            holder = (Message1FragmentAdapter1Holder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected View getItem2ConvertView(View convertView) {
        Message1FragmentAdapter2Holder holder;
        // Same reuse rule for second-type rows, inflating mc_forum_message2_fragment_item2.
        if (convertView == null || !(convertView.getTag() instanceof Message1FragmentAdapter2Holder)) {
            convertView = inflater.inflate(
                    resource.getLayoutId("mc_forum_message2_fragment_item2"), null);
            holder = new Message1FragmentAdapter2Holder();
            convertView.setTag(holder);
            initMessage1FragmentAdapter2Holder(convertView, holder);
        } else {
            holder = (Message1FragmentAdapter2Holder) convertView.getTag();
        }
        return convertView;
    }

}
