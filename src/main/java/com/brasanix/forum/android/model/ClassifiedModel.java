/*
 * Describes one classified field with plain accessors: a name, a title, an int type, an int
 * required value and a list of rule strings. There is no validation, so any combination callers
 * set is kept.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class ClassifiedModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String classifiedName;
    private String classifiedTitle;
    private int classifiedType;
    /**
     * An int rather than a boolean; callers decide which numbers count as required.
     */
    private int classifiedRequired;
    /**
     * Null until set; the list is stored as passed in.
     */
    private List<String> classifiedRules;

    public String getClassifiedName() {
        return classifiedName;
    }

    public void setClassifiedName(String classifiedName) {
        this.classifiedName = classifiedName;
    }

    public String getClassifiedTitle() {
        return classifiedTitle;
    }

    public void setClassifiedTitle(String classifiedTitle) {
        this.classifiedTitle = classifiedTitle;
    }

    public int getClassifiedType() {
        return classifiedType;
    }

    public void setClassifiedType(int classifiedType) {
        this.classifiedType = classifiedType;
    }

    public int getClassifiedRequired() {
        return classifiedRequired;
    }

    public void setClassifiedRequired(int classifiedRequired) {
        this.classifiedRequired = classifiedRequired;
    }

    public List<String> getClassifiedRules() {
        return classifiedRules;
    }

    public void setClassifiedRules(List<String> classifiedRules) {
        this.classifiedRules = classifiedRules;
    }
}
