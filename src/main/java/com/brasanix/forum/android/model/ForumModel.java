package com.brasanix.forum.android.model;

public class ForumModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private java.util.List<BoardCategoryModel> boardCategoryList;

    public java.util.List<BoardCategoryModel> getBoardCategoryList() { return boardCategoryList; }
    public void setBoardCategoryList(java.util.List<BoardCategoryModel> boardCategoryList) { this.boardCategoryList = boardCategoryList; }
}
