/*
 * Plain container for the widget references of one topic-list row: image views, two ad views,
 * several text views, the row's RelativeLayout box, and a location text with its own box. Nothing
 * here creates, finds or fills views. Code elsewhere stores each reference through a setter and
 * reads it back through the matching getter, so the holder shares state only with whoever filled
 * it, and a reference never set reads as null.
 */
package com.brasanix.base.topic.list.activity.fragment.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;

public class TopicList1FragmentAdapterHolder {

    private ImageView topIconImage;
    private ImageView previewImage;

    /**
     * Two separate ad slots are kept side by side; the holder does not pick which one is used, it
     * only keeps both references.
     */
    private AdView adView;
    private AdView adTopView;

    private TextView topicTitleText;
    private TextView topicPublishUserText;
    private TextView topicReplyHitText;
    private TextView topicLastUpdateTimeText;
    private TextView topicSubjectText;
    /**
     * The row's outer container is stored as a RelativeLayout, so whatever is passed to
     * setTopicItemBox must be that type or a subclass.
     */
    private RelativeLayout topicItemBox;


    /**
     * The location text and the LinearLayout that wraps it are stored apart, so the text and its
     * whole box can each be reached on their own.
     */
    private TextView locationText;
    private LinearLayout locationBox;

    public TextView getTopicSubjectText() {
        return topicSubjectText;
    }

    public void setTopicSubjectText(TextView topicSubjectText) {
        this.topicSubjectText = topicSubjectText;
    }

    public RelativeLayout getTopicItemBox() {
        return topicItemBox;
    }

    public void setTopicItemBox(RelativeLayout topicItemBox) {
        this.topicItemBox = topicItemBox;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public AdView getAdTopView() {
        return adTopView;
    }

    public void setAdTopView(AdView adTopView) {
        this.adTopView = adTopView;
    }

    public TextView getTopicTitleText() {
        return topicTitleText;
    }

    public void setTopicTitleText(TextView topicTitleText) {
        this.topicTitleText = topicTitleText;
    }

    public TextView getTopicLastUpdateTimeText() {
        return topicLastUpdateTimeText;
    }

    public void setTopicLastUpdateTimeText(TextView topicLastUpdateTimeText) {
        this.topicLastUpdateTimeText = topicLastUpdateTimeText;
    }

    public TextView getTopicReplyHitText() {
        return topicReplyHitText;
    }

    public void setTopicReplyHitText(TextView topicReplyHitText) {
        this.topicReplyHitText = topicReplyHitText;
    }

    public TextView getTopicPublishUserText() {
        return topicPublishUserText;
    }

    public void setTopicPublishUserText(TextView topicPublishUserText) {
        this.topicPublishUserText = topicPublishUserText;
    }

    public ImageView getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(ImageView previewImage) {
        this.previewImage = previewImage;
    }

    public ImageView getTopIconImage() {
        return topIconImage;
    }

    public void setTopIconImage(ImageView topIconImage) {
        this.topIconImage = topIconImage;
    }

    public LinearLayout getLocationBox() {
        return locationBox;
    }

    public void setLocationBox(LinearLayout locationBox) {
        this.locationBox = locationBox;
    }

    public TextView getLocationText() {
        return locationText;
    }

    public void setLocationText(TextView locationText) {
        this.locationText = locationText;
    }
}
