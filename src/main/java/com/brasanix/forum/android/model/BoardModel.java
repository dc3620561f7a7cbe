/*
 * Holds one board as a list shows it: a long id, a name, two int fields, topic and post counts, a
 * last-post time and an image string. BoardItemModel wraps one of these and reads it through
 * forwarding getters. All members are plain accessors with no checks, so the counts take whatever
 * values callers set, negatives included.
 */
package com.brasanix.forum.android.model;

public class BoardModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * A long, matching the value BoardItemModel.getBoardId returns.
     */
    private long boardId;
    private String boardName;
    /**
     * Plain ints copied as given; nothing here restricts their range.
     */
    private int boardChild;
    private int boardContent;
    private int topicTotalNum;
    private int postsTotalNum;
    private int tdPostsNum;
    /**
     * A long timestamp that BoardItemModel turns into unformatted decimal text.
     */
    private long lastPostsDate;
    private String boardImg;

    public long getBoardId() {
        return boardId;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public int getBoardChild() {
        return boardChild;
    }

    public void setBoardChild(int boardChild) {
        this.boardChild = boardChild;
    }

    public int getBoardContent() {
        return boardContent;
    }

    public void setBoardContent(int boardContent) {
        this.boardContent = boardContent;
    }

    public int getTopicTotalNum() {
        return topicTotalNum;
    }

    public void setTopicTotalNum(int topicTotalNum) {
        this.topicTotalNum = topicTotalNum;
    }

    public int getPostsTotalNum() {
        return postsTotalNum;
    }

    public void setPostsTotalNum(int postsTotalNum) {
        this.postsTotalNum = postsTotalNum;
    }

    public int getTdPostsNum() {
        return tdPostsNum;
    }

    public void setTdPostsNum(int tdPostsNum) {
        this.tdPostsNum = tdPostsNum;
    }

    public long getLastPostsDate() {
        return lastPostsDate;
    }

    public void setLastPostsDate(long lastPostsDate) {
        this.lastPostsDate = lastPostsDate;
    }

    public String getBoardImg() {
        return boardImg;
    }

    public void setBoardImg(String boardImg) {
        this.boardImg = boardImg;
    }
}
