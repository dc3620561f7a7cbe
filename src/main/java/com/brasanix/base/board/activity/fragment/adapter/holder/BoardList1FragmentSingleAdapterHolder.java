/*
 * Plain holder for the text views of one single-entry row (name, time, topic total, posts and
 * today total), each behind a getter and a setter. It stores references without checks, so each
 * field is null until its setter runs.
 */
package com.brasanix.base.board.activity.fragment.adapter.holder;

import android.widget.TextView;

public class BoardList1FragmentSingleAdapterHolder {

    private TextView boardNameText;

    private TextView boardTimeText;

    private TextView boardTopicTotalText;

    private TextView boardPostsText;

    /**
     * The only field without the board prefix; its accessors follow the same pattern as the rest.
     */
    private TextView todayTotalText;

    public TextView getBoardNameText() {
        return boardNameText;
    }

    public void setBoardNameText(TextView boardNameText) {
        this.boardNameText = boardNameText;
    }

    public TextView getBoardTimeText() {
        return boardTimeText;
    }

    public void setBoardTimeText(TextView boardTimeText) {
        this.boardTimeText = boardTimeText;
    }

    public TextView getBoardTopicTotalText() {
        return boardTopicTotalText;
    }

    public void setBoardTopicTotalText(TextView boardTopicTotalText) {
        this.boardTopicTotalText = boardTopicTotalText;
    }

    public TextView getBoardPostsText() {
        return boardPostsText;
    }

    public void setBoardPostsText(TextView boardPostsText) {
        this.boardPostsText = boardPostsText;
    }

    public TextView getTodayTotalText() {
        return todayTotalText;
    }

    public void setTodayTotalText(TextView todayTotalText) {
        this.todayTotalText = todayTotalText;
    }

}
