/*
 * Plain holder for two entries side by side, numbered 1 and 2, each with a LinearLayout box, an
 * image view and name, today-total and time text views. Getters and setters only store and return
 * references, so each field is null until set and nothing is validated.
 */
package com.brasanix.base.board.activity.fragment.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BoardList2FragmentAdapterMiddleDoubleHolder {

    /**
     * Fields ending in 1 belong to the first entry; boardItemBox2 through boardTime2 repeat the
     * same five types in the same order for the second.
     */
    private LinearLayout boardItemBox1;

    private ImageView boardImg1;

    private TextView boardName1;

    private TextView todayTotal1;

    private TextView boardTime1;

    /**
     * The second entry's group starts here: the same five views as the first, with suffix 2.
     */
    private LinearLayout boardItemBox2;

    private ImageView boardImg2;

    private TextView boardName2;

    private TextView todayTotal2;

    private TextView boardTime2;

    /**
     * Accessors follow the field order, first all of entry 1, then all of entry 2.
     */
    public LinearLayout getBoardItemBox1() {
        return boardItemBox1;
    }

    public void setBoardItemBox1(LinearLayout boardItemBox1) {
        this.boardItemBox1 = boardItemBox1;
    }

    public ImageView getBoardImg1() {
        return boardImg1;
    }

    public void setBoardImg1(ImageView boardImg1) {
        this.boardImg1 = boardImg1;
    }

    public TextView getBoardName1() {
        return boardName1;
    }

    public void setBoardName1(TextView boardName1) {
        this.boardName1 = boardName1;
    }

    public TextView getTodayTotal1() {
        return todayTotal1;
    }

    public void setTodayTotal1(TextView todayTotal1) {
        this.todayTotal1 = todayTotal1;
    }

    public TextView getBoardTime1() {
        return boardTime1;
    }

    public void setBoardTime1(TextView boardTime1) {
        this.boardTime1 = boardTime1;
    }

    public LinearLayout getBoardItemBox2() {
        return boardItemBox2;
    }

    public void setBoardItemBox2(LinearLayout boardItemBox2) {
        this.boardItemBox2 = boardItemBox2;
    }

    public ImageView getBoardImg2() {
        return boardImg2;
    }

    public void setBoardImg2(ImageView boardImg2) {
        this.boardImg2 = boardImg2;
    }

    public TextView getBoardName2() {
        return boardName2;
    }

    public void setBoardName2(TextView boardName2) {
        this.boardName2 = boardName2;
    }

    public TextView getTodayTotal2() {
        return todayTotal2;
    }

    public void setTodayTotal2(TextView todayTotal2) {
        this.todayTotal2 = todayTotal2;
    }

    public TextView getBoardTime2() {
        return boardTime2;
    }

    public void setBoardTime2(TextView boardTime2) {
        this.boardTime2 = boardTime2;
    }

}
