/*
 * Shows a square thumbnail for each entry in MCSelectImageHelper's selected map, working from a
 * snapshot of keys that is refreshed in notifyDataSetChanged.
 */
package com.brasanix.base.activity.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.forum.android.model.UploadPictureModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the selected pictures; an item is the selection key.
 */
public class PhotoGalleryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Empty until the first notifyDataSetChanged, so a new adapter reports zero items.
     */
    private List<String> keys = new ArrayList<String>();

    public PhotoGalleryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void notifyDataSetChanged() {
        // Copies the map's keys so that positions stay fixed between refreshes even if the
        // selection changes. The order follows the map's key set.
        keys = new ArrayList<String>(MCSelectImageHelper.getInstance().getSelectedMap().keySet());
        super.notifyDataSetChanged();
    }

    public int getCount() {
        return keys.size();
    }

    public Object getItem(int position) {
        return keys.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        // Converts 70 dp to pixels; for example, density 2.0 gives 140 px.
        int size = (int) (70 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        UploadPictureModel picture = MCSelectImageHelper.getInstance().getSelectedMap().get(keys.get(position));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at one eighth of each side, so a 4000 by 3000 photo becomes 500 by 375.
        options.inSampleSize = 8;
        imageView.setImageBitmap(BitmapFactory.decodeFile(picture.getFolderPath() + picture.getName(), options));
        return imageView;
    }
}
