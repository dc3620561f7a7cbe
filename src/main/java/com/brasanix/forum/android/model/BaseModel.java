/*
 * Base of the model classes in this package. It holds status, error and paging fields behind plain
 * accessors and is Serializable, so subclasses can be passed as whole objects. Subclasses add
 * their own fields and inherit these, and each starts at 0 or null until set.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

/**
 * What every answer of the server carries: the result, its error, and the paging fields that a
 * service puts on the first element of a list.
 */
public class BaseModel implements Serializable {

    /**
     * Fixed so serialized subclasses stay readable by this class.
     */
    private static final long serialVersionUID = 1L;
    private int rs;
    private String errorCode;
    private String errorName;
    private String pathOrContent;
    private int page;
    private int totalNum;
    /**
     * An int rather than a boolean, so callers compare it with a number.
     */
    private int hasNext;

    public int getRs() {
        return rs;
    }

    public void setRs(int rs) {
        this.rs = rs;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }

    public String getPathOrContent() {
        return pathOrContent;
    }

    public void setPathOrContent(String pathOrContent) {
        this.pathOrContent = pathOrContent;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getHasNext() {
        return hasNext;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }
}
