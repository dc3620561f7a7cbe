/*
 * Plain container for the widget references of one topic-list row in a second layout: images, two
 * ad views, title, content, board-name and time texts, a location text with its box, and read and
 * comment counters each paired with their own box. It holds no logic and does no view lookup. Each
 * reference goes in through a setter and comes out through its getter, and one never set reads as
 * null.
 */
package com.brasanix.base.topic.list.activity.fragment.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;

public class TopicList2FragmentAdapterHolder {
    private ImageView topIconImage;
    private ImageView essenceImage;
    private AdView adView;
    private AdView adTopView;

    private TextView locationText;
    private LinearLayout locationBox;


    /**
     * Each counter text has its own LinearLayout box, so a counter's whole box can be handled
     * without going through the text view itself.
     */
    private TextView commentTimes;
    private TextView readTimes;
    private LinearLayout readTimesBox;
    private LinearLayout commentTimesBox;

    /**
     * picImg and essenceImage are ImageView slots separate from topIconImage; the holder keeps all
     * three without relating them to each other.
     */
    private ImageView picImg;
    private TextView lastTimetext;
    private TextView boardNameText;
    private TextView topicTitleText;
    private TextView contentText;


    public TextView getTopicTitleText() {
        return topicTitleText;
    }

    public void setTopicTitleText(TextView topicTitleText) {
        this.topicTitleText = topicTitleText;
    }

    public TextView getContentText() {
        return contentText;
    }

    public void setContentText(TextView contentText) {
        this.contentText = contentText;
    }

    public TextView getBoardNameText() {
        return boardNameText;
    }

    public void setBoardNameText(TextView boardNameText) {
        this.boardNameText = boardNameText;
    }

    /**
     * The getter and setter keep the field's lowercase-t spelling, so callers must use
     * getLastTimetext and setLastTimetext exactly as written.
     */
    public TextView getLastTimetext() {
        return lastTimetext;
    }

    public void setLastTimetext(TextView lastTimetext) {
        this.lastTimetext = lastTimetext;
    }


    public ImageView getPicImg() {
        return picImg;
    }

    public void setPicImg(ImageView picImg) {
        this.picImg = picImg;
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

    public ImageView getTopIconImage() {
        return topIconImage;
    }

    public void setTopIconImage(ImageView topIconImage) {
        this.topIconImage = topIconImage;
    }

    public ImageView getEssenceImage() {
        return essenceImage;
    }

    public void setEssenceImage(ImageView essenceImage) {
        this.essenceImage = essenceImage;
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

    public TextView getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(TextView commentTimes) {
        this.commentTimes = commentTimes;
    }

    public TextView getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(TextView readTimes) {
        this.readTimes = readTimes;
    }

    public LinearLayout getReadTimesBox() {
        return readTimesBox;
    }

    public void setReadTimesBox(LinearLayout readTimesBox) {
        this.readTimesBox = readTimesBox;
    }

    public LinearLayout getCommentTimesBox() {
        return commentTimesBox;
    }

    public void setCommentTimesBox(LinearLayout commentTimesBox) {
        this.commentTimesBox = commentTimesBox;
    }
}
