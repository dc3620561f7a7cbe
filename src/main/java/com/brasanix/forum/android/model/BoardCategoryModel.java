/*
 * Groups boards under one named category with an int type and an ad flag; ForumModel holds a list
 * of these.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class BoardCategoryModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String boardCategoryName;
    private int boardCategoryType;
    /**
     * Null until set; no empty list is created here.
     */
    private List<BoardModel> boardList;
    private boolean ad;

    public String getBoardCategoryName() {
        return boardCategoryName;
    }

    public void setBoardCategoryName(String boardCategoryName) {
        this.boardCategoryName = boardCategoryName;
    }

    public int getBoardCategoryType() {
        return boardCategoryType;
    }

    public void setBoardCategoryType(int boardCategoryType) {
        this.boardCategoryType = boardCategoryType;
    }

    public List<BoardModel> getBoardList() {
        return boardList;
    }

    public void setBoardList(List<BoardModel> boardList) {
        this.boardList = boardList;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }
}
