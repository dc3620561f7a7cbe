/*
 * Plain holder for one single-entry row that pairs an image view and a LinearLayout with five text
 * views: name, today total, time, posts and topic total. Each getter and setter only stores or
 * returns the reference, so a field stays null until it is set, and a null argument is kept.
 */
package com.brasanix.base.board.activity.fragment.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BoardList2FragmentAdapterMiddleBottomSingleHolder {

    /**
     * The only image view here; every other field is a text view, except layout.
     */
    private ImageView boardImg;

    private TextView boardName;

    private TextView todayTotal;

    private TextView boardTime;

    private TextView boardPosts;

    private TextView topicTotal;

    /**
     * Typed as LinearLayout, so setLayout accepts only that class or its subclasses.
     */
    private LinearLayout layout;

    public ImageView getBoardImg() {
        return boardImg;
    }

    public void setBoardImg(ImageView boardImg) {
        this.boardImg = boardImg;
    }

    public TextView getBoardName() {
        return boardName;
    }

    public void setBoardName(TextView boardName) {
        this.boardName = boardName;
    }

    public TextView getTodayTotal() {
        return todayTotal;
    }

    public void setTodayTotal(TextView todayTotal) {
        this.todayTotal = todayTotal;
    }

    public TextView getBoardTime() {
        return boardTime;
    }

    public void setBoardTime(TextView boardTime) {
        this.boardTime = boardTime;
    }

    public TextView getBoardPosts() {
        return boardPosts;
    }

    public void setBoardPosts(TextView boardPosts) {
        this.boardPosts = boardPosts;
    }

    public TextView getTopicTotal() {
        return topicTotal;
    }

    public void setTopicTotal(TextView topicTotal) {
        this.topicTotal = topicTotal;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public void setLayout(LinearLayout layout) {
        this.layout = layout;
    }

}
