/*
 * Pairs an int id with a name for one entry of TopicModel's type list and adds a selection flag.
 */
package com.brasanix.forum.android.model;

public class ClassficationTypeModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private int classficationTypeId;
    private String classficationTypeName;

    public int getClassficationTypeId() {
        return classficationTypeId;
    }

    public void setClassficationTypeId(int classficationTypeId) {
        this.classficationTypeId = classficationTypeId;
    }

    public String getClassficationTypeName() {
        return classficationTypeName;
    }

    public void setClassficationTypeName(String classficationTypeName) {
        this.classficationTypeName = classficationTypeName;
    }

    /**
     * Written through setSelect and false by default.
     */
    private boolean select;

    public void setSelect(boolean select) {
        this.select = select;
    }
}
