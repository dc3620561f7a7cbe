/*
 * Keeps one shared instance that holds the picture-choosing state several screens read and change:
 * the albums, the selection keyed by a string, the pictures to upload, the uploaded totals kept
 * apart for publishing and for replying, a flag and the name of the screen now using it. Each
 * getter returns the live collection itself, so every caller reads and changes the same objects.
 * Nothing in this class ever empties them, so a caller that starts over has to clear them itself.
 */
package com.brasanix.base.activity.helper;

import com.brasanix.forum.android.model.PictureAlbumModel;
import com.brasanix.forum.android.model.UploadPictureModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picture choice shared by the publish screens and the album picker: albums, the selection,
 * and the pictures uploaded for the publish and the reply screen.
 */
public class MCSelectImageHelper {

    /**
     * Created by the first getInstance call and kept for as long as the class stays loaded.
     */
    private static MCSelectImageHelper helper;

    private String currentActivityName = "";
    private boolean uploaded;
    private List<UploadPictureModel> uploadList = new ArrayList<UploadPictureModel>();
    private List<UploadPictureModel> uploadPublishTotalList = new ArrayList<UploadPictureModel>();
    private List<UploadPictureModel> uploadReplyTotalList = new ArrayList<UploadPictureModel>();
    /**
     * A LinkedHashMap, so iterating it yields pictures in the order their keys were first put in;
     * putting a key that is already present replaces its value but keeps its place.
     */
    private Map<String, UploadPictureModel> selectedMap = new LinkedHashMap<String, UploadPictureModel>();
    private List<PictureAlbumModel> pictureAlbumList = new ArrayList<PictureAlbumModel>();
    private Map<String, List<UploadPictureModel>> uploadPictureMap = new HashMap<String, List<UploadPictureModel>>();

    /**
     * Synchronized so that two threads calling at once cannot both see null and create two
     * instances.
     */
    public static synchronized MCSelectImageHelper getInstance() {
        if (helper == null) {
            helper = new MCSelectImageHelper();
        }
        return helper;
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    public void setCurrentActivityName(String currentActivityName) {
        this.currentActivityName = currentActivityName;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public List<UploadPictureModel> getUploadList() {
        return uploadList;
    }

    public List<UploadPictureModel> getUploadPublishTotalList() {
        return uploadPublishTotalList;
    }

    public List<UploadPictureModel> getUploadReplyTotalList() {
        return uploadReplyTotalList;
    }

    public Map<String, UploadPictureModel> getSelectedMap() {
        return selectedMap;
    }

    public List<PictureAlbumModel> getPictureAlbumList() {
        return pictureAlbumList;
    }

    public Map<String, List<UploadPictureModel>> getUploadPictureMap() {
        return uploadPictureMap;
    }
}
