/*
 * Lists one album's pictures from MCSelectImageHelper's upload map in a grid and marks those
 * present in the selected map. Each cell's image view carries its file path as a tag. getView
 * decodes the picture at once only while load is true. The caller can later pass a cell to
 * loadImageByTag to decode it from that tag.
 */
package com.brasanix.base.activity.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brasanix.base.activity.adapter.holder.PhotoGridViewAdapterHolder;
import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.UploadPictureModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one album; a picture that is selected shows its indicator. Thumbnails are
 * decoded only while the grid is not scrolling.
 */
public class PhotoGridViewAdapter extends BaseAdapter {

    private Context context;
    private MCResource resource;
    private String albumPath;
    private List<UploadPictureModel> pictures;
    private boolean load = true;

    public PhotoGridViewAdapter(Context context, String albumPath) {
        this.context = context;
        this.resource = MCResource.getInstance(context);
        this.albumPath = albumPath;
        // An album with no entry in the map gets an empty list, so the grid shows nothing rather
        // than failing.
        pictures = MCSelectImageHelper.getInstance().getUploadPictureMap().get(albumPath);
        if (pictures == null) {
            pictures = new ArrayList<UploadPictureModel>();
        }
    }

    public int getCount() {
        return pictures.size();
    }

    public Object getItem(int position) {
        return pictures.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Affects only later getView calls. Cells bound while load is false stay blank until
     * loadImageByTag is called for them.
     */
    public void setLoad(boolean load) {
        this.load = load;
    }

    /** Decodes the picture whose path the view carries as its tag. */
    public void loadImageByTag(ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at one quarter of each side, so 2000 by 1500 becomes 500 by 375.
        options.inSampleSize = 4;
        imageView.setImageBitmap(BitmapFactory.decodeFile((String) imageView.getTag(), options));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoGridViewAdapterHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource.getLayoutId("mc_forum_photo_grid_item"), null);
            holder = new PhotoGridViewAdapterHolder();
            holder.setPictureImg((ImageView) convertView.findViewById(resource.getViewId("mc_forum_photo_grid_img")));
            holder.setIndicatorImg((ImageView) convertView.findViewById(resource.getViewId("mc_forum_photo_grid_indicator")));
            convertView.setTag(holder);
        } else {
            holder = (PhotoGridViewAdapterHolder) convertView.getTag();
        }
        UploadPictureModel picture = pictures.get(position);
        holder.getPictureImg().setTag(picture.getFolderPath() + picture.getName());
        // Cleared before the optional decode, so a recycled cell never shows the previous picture.
        holder.getPictureImg().setImageBitmap(null);
        if (load) {
            loadImageByTag(holder.getPictureImg());
        }
        // A picture counts as selected when the key albumPath plus its position is in the selected
        // map. For example, album path /a/ and position 3 give /a/3, so the key depends on the
        // list order.
        holder.getIndicatorImg().setVisibility(
                MCSelectImageHelper.getInstance().getSelectedMap().containsKey(albumPath + position) ? View.VISIBLE
                        : View.GONE);
        return convertView;
    }
}
