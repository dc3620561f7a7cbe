/*
 * Pairs an int id with a name for one entry of TopicModel's classificationTop list; both start at
 * 0 and null.
 */
package com.brasanix.forum.android.model;

public class ClassficationTopModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private int classficationTopId;
    private String classficationTopName;

    public int getClassficationTopId() {
        return classficationTopId;
    }

    public void setClassficationTopId(int classficationTopId) {
        this.classficationTopId = classficationTopId;
    }

    public String getClassficationTopName() {
        return classficationTopName;
    }

    public void setClassficationTopName(String classficationTopName) {
        this.classficationTopName = classficationTopName;
    }
}
