package com.brasanix.forum.android.model;

public class BoardCategoryModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String boardCategoryName;
    private int boardCategoryType;
    private java.util.List<BoardModel> boardList;
    private boolean ad;

    public String getBoardCategoryName() { return boardCategoryName; }
    public void setBoardCategoryName(String boardCategoryName) { this.boardCategoryName = boardCategoryName; }
    public int getBoardCategoryType() { return boardCategoryType; }
    public void setBoardCategoryType(int boardCategoryType) { this.boardCategoryType = boardCategoryType; }
    public java.util.List<BoardModel> getBoardList() { return boardList; }
    public void setBoardList(java.util.List<BoardModel> boardList) { this.boardList = boardList; }
    public boolean isAd() { return ad; }
    public void setAd(boolean ad) { this.ad = ad; }
}
