/*
 * Carries one draft between callers and TopicDraftDBUtil; each field maps to one column of the
 * draft table.
 */
package com.brasanix.forum.android.model;

public class TopicDraftModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * The slot key, written as the primary key, so saving the same id again replaces that row.
     */
    private long id;
    private String title;
    private String content;
    /**
     * A String, stored in a TEXT column.
     */
    private String aid;
    private String voteString;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getVoteString() {
        return voteString;
    }

    public void setVoteString(String voteString) {
        this.voteString = voteString;
    }
}
