package com.brasanix.base.portal.activity.fragment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.base.activity.ArticleDetailActivity;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.topic.detail.activity.PostsDetail1ListActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

/**
 * The rows of a portal module's recommended list: title, summary and picture; a tap opens the
 * article or the topic.
 */
public class PortalTopicList1Adapter extends BaseAdapter {

    private Activity activity;
    private List<TopicModel> topicList;
    private Handler mHandler;
    private LayoutInflater inflater;
    private AsyncTaskLoaderImage asyncTaskLoaderImage;
    private ModuleModel moduleModel;
    private MCResource resource;

    public PortalTopicList1Adapter(Activity activity, List<TopicModel> topicList, Handler mHandler,
            LayoutInflater inflater, int pageSize, AsyncTaskLoaderImage asyncTaskLoaderImage,
            ModuleModel moduleModel) {
        this.activity = activity;
        this.topicList = topicList;
        this.mHandler = mHandler;
        this.inflater = inflater;
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;
        this.moduleModel = moduleModel;
        resource = MCResource.getInstance(activity);
    }

    public List<TopicModel> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<TopicModel> topicList) {
        this.topicList = topicList;
    }

    @Override
    public int getCount() {
        return topicList.size();
    }

    @Override
    public Object getItem(int position) {
        return topicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicModel topicModel = topicList.get(position);
        convertView = inflater.inflate(resource.getLayoutId("mc_forum_portal_topic_item"), null);
        ((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_title_text"))).setText(topicModel.getTitle());
        ((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_subject_text"))).setText(topicModel.getSubject());
        final ImageView imageView = (ImageView) convertView.findViewById(resource.getViewId("mc_forum_topic_img"));
        if (StringUtil.isEmpty(topicModel.getPicPath()) || !SharedPreferencesDB.getInstance(activity).getPicModeFlag()) {
            imageView.setVisibility(View.GONE);
        } else {
            asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(topicModel.getThumbnailUrl(), "brasanixSmallPreview"),
                    new AsyncTaskLoaderImage.BitmapImageCallback() {
                        @Override
                        public void onImageLoaded(final Bitmap image, String url) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (image != null) {
                                        imageView.setImageBitmap(image);
                                    }
                                }
                            });
                        }
                    });
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (topicModel.getArticleId() > 0) {
                    intent = new Intent(activity, ArticleDetailActivity.class);
                    intent.putExtra("aid", topicModel.getArticleId());
                } else {
                    intent = new Intent(activity, PostsDetail1ListActivity.class);
                    intent.putExtra("boardId", topicModel.getBoardId());
                    intent.putExtra("topicId", topicModel.getTopicId());
                    intent.putExtra("topicUserId", topicModel.getUserId());
                    intent.putExtra("baseUrl", topicModel.getBaseUrl());
                    intent.putExtra("thumbnailImageUrl", topicModel.getPicPath());
                    intent.putExtra("type", topicModel.getType());
                    intent.putExtra("essence", topicModel.getEssence());
                    intent.putExtra("moduleModel", moduleModel);
                }
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
