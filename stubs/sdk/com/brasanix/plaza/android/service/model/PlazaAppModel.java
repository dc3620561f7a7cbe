// Stand-in for the plaza module's app entry.
package com.brasanix.plaza.android.service.model;

public class PlazaAppModel {

    private String modelName;

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
