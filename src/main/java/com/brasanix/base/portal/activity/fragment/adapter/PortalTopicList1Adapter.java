/*
 * Binds a portal module's recommended topics to rows, reusing the topic-list base adapter for its
 * fields and its topic click handling. getView fills in the title and summary, and loads a
 * thumbnail only when the topic has a picture and picture mode is on. Taps go to the article page
 * when the topic carries an article id, and to the base class's topic handling otherwise.
 */
package com.brasanix.base.portal.activity.fragment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.base.activity.ArticleDetailActivity;
import com.brasanix.base.topic.list.activity.fragment.adapter.BaseTopicListFragmentAdapter;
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
public class PortalTopicList1Adapter extends BaseTopicListFragmentAdapter {

    public PortalTopicList1Adapter(Activity activity, List<TopicModel> topicList, Handler mHandler,
            LayoutInflater inflater, int pageSize, AsyncTaskLoaderImage asyncTaskLoaderImage,
            ModuleModel moduleModel) {
        // Passes the list, handler, page size, loader and module on to the base. The inflater
        // given here is stored in the inherited field and used for every row.
        super(activity, topicList, null, mHandler, pageSize, asyncTaskLoaderImage, 0, 0, 0, moduleModel);
        this.inflater = inflater;
    }

    public List<TopicModel> getTopicList() {
        // Returns the adapter's live list, not a copy.
        return topicList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicModel topicModel = topicList.get(position);
        // A new row is inflated on every call and convertView is not used. Each image callback
        // therefore targets only the view built for this topic.
        convertView = inflater.inflate(resource.getLayoutId("mc_forum_portal_topic_item"), null);
        ((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_title_text"))).setText(topicModel.getTitle());
        ((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_subject_text"))).setText(topicModel.getSubject());
        final ImageView imageView = (ImageView) convertView.findViewById(resource.getViewId("mc_forum_topic_img"));
        // An empty picture path or picture mode switched off hides the image. Otherwise the
        // thumbnail URL is loaded in its small preview form.
        if (StringUtil.isEmpty(topicModel.getPicPath()) || !SharedPreferencesDB.getInstance(activity).getPicModeFlag()) {
            imageView.setVisibility(View.GONE);
        } else {
            asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(topicModel.getThumbnailUrl(), "brasanixSmallPreview"),
                    new AsyncTaskLoaderImage.BitmapImageCallback() {
                        @Override
                        public void onImageLoaded(final Bitmap image, String url) {
                            // The bitmap is applied through mHandler on that handler's thread. A
                            // null result leaves the image view as inflated.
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
        // An article id above 0 opens the article page with it as "aid". Zero or below falls back
        // to setTopicClick from the base adapter.
        if (topicModel.getArticleId() > 0) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ArticleDetailActivity.class);
                    intent.putExtra("aid", topicModel.getArticleId());
                    activity.startActivity(intent);
                }
            });
        } else {
            setTopicClick(convertView, topicModel);
        }
        return convertView;
    }
}
