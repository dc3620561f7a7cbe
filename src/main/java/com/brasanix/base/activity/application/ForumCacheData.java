/*
 * Serializable holder for forum classification data: one map keyed by String and one keyed by
 * Long, each mapping to lists of model objects, plus two boolean flags. Both map getters create an
 * empty HashMap on first read and keep it. Callers can therefore put entries straight into the
 * returned map and they stay in this object.
 */
package com.brasanix.base.activity.application;

import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.ClassifiedModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存当前Application的基本信息
 */
public class ForumCacheData implements Serializable {

    /**
     * Fixed serial version; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 6955424472333382697L;
    //推荐分类包含了全部  one
    private boolean isAll = true;
    //缓存 分类formate信息
    private Map<String, List<ClassifiedModel>> classifiedModelMap;
    //缓存 版块下的分类的formate信息
    private Map<Long, List<ClassficationTypeModel>> ClassficationTypeModelMap;
    /**
     * Defaults to false, while isAll starts as true.
     */
    private boolean isSelectClasssificetion;

    public void setClassifiedModelMap(Map<String, List<ClassifiedModel>> classifiedModelMap) {
        this.classifiedModelMap = classifiedModelMap;
    }

    public Map<String, List<ClassifiedModel>> getClassifiedModelMap() {
        if(classifiedModelMap==null){
            classifiedModelMap = new HashMap<String, List<ClassifiedModel>>();
        }
        return classifiedModelMap;
    }

    public boolean isSelectClasssificetion() {
        return isSelectClasssificetion;
    }

    public void setSelectClasssificetion(boolean isSelectClasssificetion) {
        this.isSelectClasssificetion = isSelectClasssificetion;
    }
    public Map<Long, List<ClassficationTypeModel>> getClassficationTypeModelMap() {
        if(ClassficationTypeModelMap==null)
            ClassficationTypeModelMap = new HashMap<Long, List<ClassficationTypeModel>>();
        return ClassficationTypeModelMap;
    }

    public void setClassficationTypeModelMap(
            Map<Long, List<ClassficationTypeModel>> classficationTypeModelMap) {
        // Null is accepted here: the next getClassficationTypeModelMap call replaces it with a new
        // empty map, and setClassifiedModelMap behaves the same way.
        ClassficationTypeModelMap = classficationTypeModelMap;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean isAll) {
        this.isAll = isAll;
    }

}
