/*
 * Plain holder for two entries side by side, a left one and a right one, each with a container
 * layout and three text views reached through getter and setter pairs. It only stores references
 * and does no work, so every field is null until it is set.
 */
package com.brasanix.base.board.activity.fragment.adapter.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

public class BoardList1FragmentDoubleAdapterHolder {

    /**
     * The left and right groups mirror each other field for field, with the same types and the
     * same accessor shape.
     */
    private LinearLayout boardLeftBox;

    private LinearLayout boardRightBox;

    /**
     * Left-side name, time and today-total texts; boardRightName, boardRightTime and
     * boardRightTodayTotal below are their counterparts.
     */
    private TextView boardLeftName;

    private TextView boardLeftTime;

    private TextView boardLeftTodayTotal;

    private TextView boardRightName;

    private TextView boardRightTime;

    private TextView boardRightTodayTotal;

    /**
     * Accessors only store and return references; nothing is copied or checked, so a null passed
     * to a setter is kept as is.
     */
    public LinearLayout getBoardLeftBox() {
        return boardLeftBox;
    }

    public void setBoardLeftBox(LinearLayout boardLeftBox) {
        this.boardLeftBox = boardLeftBox;
    }

    public LinearLayout getBoardRightBox() {
        return boardRightBox;
    }

    public void setBoardRightBox(LinearLayout boardRightBox) {
        this.boardRightBox = boardRightBox;
    }

    public TextView getBoardLeftName() {
        return boardLeftName;
    }

    public void setBoardLeftName(TextView boardLeftName) {
        this.boardLeftName = boardLeftName;
    }

    public TextView getBoardLeftTime() {
        return boardLeftTime;
    }

    public void setBoardLeftTime(TextView boardLeftTime) {
        this.boardLeftTime = boardLeftTime;
    }

    public TextView getBoardLeftTodayTotal() {
        return boardLeftTodayTotal;
    }

    public void setBoardLeftTodayTotal(TextView boardLeftTodayTotal) {
        this.boardLeftTodayTotal = boardLeftTodayTotal;
    }

    public TextView getBoardRightName() {
        return boardRightName;
    }

    public void setBoardRightName(TextView boardRightName) {
        this.boardRightName = boardRightName;
    }

    public TextView getBoardRightTime() {
        return boardRightTime;
    }

    public void setBoardRightTime(TextView boardRightTime) {
        this.boardRightTime = boardRightTime;
    }

    public TextView getBoardRightTodayTotal() {
        return boardRightTodayTotal;
    }

    public void setBoardRightTodayTotal(TextView boardRightTodayTotal) {
        this.boardRightTodayTotal = boardRightTodayTotal;
    }

}
