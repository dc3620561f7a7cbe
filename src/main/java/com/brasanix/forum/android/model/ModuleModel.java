/*
 * Holds one module's settings as plain fields: four int style values, an icon string, a name, and
 * int status, type and position. ConfigModel keeps a list of these. Setters store values with no
 * checks, so any int is accepted.
 */
package com.brasanix.forum.android.model;

/**
 * One module of the app's configuration: one tab of the home shell.
 */
public class ModuleModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * Four separate style ints, each set on its own; nothing ties one to another.
     */
    private int tabStyle;
    private int boardStyle;
    private int detailStyle;
    private int listStyle;
    private String moduleIcon;
    private String moduleName;
    private int moduleStatus;
    private int moduleType;
    /**
     * Stored as given; nothing here keeps positions unique or in range among ConfigModel's
     * modules.
     */
    private int position;

    public int getTabStyle() {
        return tabStyle;
    }

    public void setTabStyle(int tabStyle) {
        this.tabStyle = tabStyle;
    }

    public int getBoardStyle() {
        return boardStyle;
    }

    public void setBoardStyle(int boardStyle) {
        this.boardStyle = boardStyle;
    }

    public int getDetailStyle() {
        return detailStyle;
    }

    public void setDetailStyle(int detailStyle) {
        this.detailStyle = detailStyle;
    }

    public int getListStyle() {
        return listStyle;
    }

    public void setListStyle(int listStyle) {
        this.listStyle = listStyle;
    }

    public String getModuleIcon() {
        return moduleIcon;
    }

    public void setModuleIcon(String moduleIcon) {
        this.moduleIcon = moduleIcon;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getModuleStatus() {
        return moduleStatus;
    }

    public void setModuleStatus(int moduleStatus) {
        this.moduleStatus = moduleStatus;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
