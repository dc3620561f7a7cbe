/*
 * Pairs a long module id with a module name through plain accessors.
 */
package com.brasanix.forum.android.model;

public class PortalModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private long moduleId;
    private String moduleName;

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
