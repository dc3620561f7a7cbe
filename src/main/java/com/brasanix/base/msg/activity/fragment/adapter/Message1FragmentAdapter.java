/*
 * Plain-background variant of the message feed adapter. It supplies the two row layouts,
 * mc_forum_message1_fragment_item1 and item2, and leaves every background hook empty, so rows keep
 * the backgrounds their layouts define. Each view getter reuses a recycled row only when its tag
 * already holds the matching holder type. Otherwise it inflates the layout, stores a new holder as
 * the tag and lets the inherited init method fill it.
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
 * 消息中心Feed流列表
 * 
 */
public class Message1FragmentAdapter extends BaseMessageFragmentAdapter implements MCConstant {

    /**
     * Passes every argument unchanged to the base constructor.
     */
    public Message1FragmentAdapter(Context context, List<UserInfoModel> userMsgList,
            Handler mHandler, AsyncTaskLoaderImage asyncTaskLoaderImage, ModuleModel moduleModel) {
        super(context, userMsgList, mHandler, asyncTaskLoaderImage, moduleModel);
    }

    /**
     * The four background hooks do nothing here, unlike the card-style Message2FragmentAdapter,
     * which sets a drawable in each.
     */
    @Override
    protected void setBackgRoundPosition0(View convertView, Message1FragmentAdapter1Holder holder) {
    }

    @Override
    protected void setBackgRoundPosition1(View convertView, Message1FragmentAdapter1Holder holder) {
    }

    @Override
    protected void setBackgRoundPosition2(View convertView, Message1FragmentAdapter2Holder holder) {
    }

    @Override
    protected void setBackgRoundPosition3(View convertView, Message1FragmentAdapter2Holder holder) {
    }

    @Override
    protected View getItem1ConvertView(View convertView) {
        Message1FragmentAdapter1Holder holder;
        // An instanceof test instead of a bare cast means a null tag or a row of the other type
        // leads to a fresh inflate rather than an exception.
        if (convertView == null || !(convertView.getTag() instanceof Message1FragmentAdapter1Holder)) {
            convertView = inflater.inflate(
                    resource.getLayoutId("mc_forum_message1_fragment_item1"), null);
            holder = new Message1FragmentAdapter1Holder();
            convertView.setTag(holder);
            // The holder is filled after being set as the tag; both refer to the same object, so
            // the order does not change the result.
            initMessage1FragmentAdapter1Holder(convertView, holder);
        } else {
            holder = (Message1FragmentAdapter1Holder) convertView.getTag();
        }
        // Only the row is returned; its holder stays reachable through the row's tag.
        return convertView;
    }

    @Override
    protected View getItem2ConvertView(View convertView) {
        Message1FragmentAdapter2Holder holder;
        // Same reuse rule, keyed on the second holder type and the item2 layout.
        if (convertView == null || !(convertView.getTag() instanceof Message1FragmentAdapter2Holder)) {
            convertView = inflater.inflate(
                    resource.getLayoutId("mc_forum_message1_fragment_item2"), null);
            holder = new Message1FragmentAdapter2Holder();
            convertView.setTag(holder);
            initMessage1FragmentAdapter2Holder(convertView, holder);
        } else {
            holder = (Message1FragmentAdapter2Holder) convertView.getTag();
        }
        return convertView;
    }

}
