/*
 * Represents one row of a board list. A row is either a category header, with category set, or a
 * board whose getters all forward to the wrapped BoardModel. lastModel is a flag that callers set
 * on the row.
 */
package com.brasanix.forum.android.model;

public class BoardItemModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private int categoryType;
    private boolean category;
    private boolean lastModel;
    /**
     * Starts as an empty BoardModel, so the forwarding getters work on a header row and return
     * zeros and nulls; passing null to setBoard makes them throw.
     */
    private BoardModel board = new BoardModel();

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public boolean isCategory() {
        return category;
    }

    public void setCategory(boolean category) {
        this.category = category;
    }

    public boolean isLastModel() {
        return lastModel;
    }

    public void setLastModel(boolean lastModel) {
        this.lastModel = lastModel;
    }

    public void setBoard(BoardModel board) {
        this.board = board;
    }

    public String getBoardImg() {
        return board.getBoardImg();
    }

    public String getBoardName() {
        return board.getBoardName();
    }

    public int getTdPostsNum() {
        return board.getTdPostsNum();
    }

    public String getLastPostsDate() {
        // Gives the long timestamp as decimal text with no date formatting; for example, 0 becomes
        // "0".
        return String.valueOf(board.getLastPostsDate());
    }

    public long getBoardId() {
        return board.getBoardId();
    }

    public int getBoardChild() {
        return board.getBoardChild();
    }

    /**
     * Reads BoardModel.getBoardContent, whatever the spelling of this getter's name.
     */
    public int getBoardCotent() {
        return board.getBoardContent();
    }

    public int getPostsTotalNum() {
        return board.getPostsTotalNum();
    }

    public int getTopicTotalNum() {
        return board.getTopicTotalNum();
    }
}
