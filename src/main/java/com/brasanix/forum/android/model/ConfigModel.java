/*
 * Top of the app configuration: a portal flag, an int style and the modules, each a ModuleModel.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * The app's module configuration, read from assets/config.json.
 */
public class ConfigModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private boolean hasPortal;
    private int style;
    /**
     * Null until set; the list keeps the order callers give it, apart from each module's own
     * position field.
     */
    private List<ModuleModel> moduleList;

    public boolean isHasPortal() {
        return hasPortal;
    }

    public void setHasPortal(boolean hasPortal) {
        this.hasPortal = hasPortal;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<ModuleModel> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<ModuleModel> moduleList) {
        this.moduleList = moduleList;
    }
}
