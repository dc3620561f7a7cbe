/*
 * Shows one row per album from MCSelectImageHelper's album list, with a downsampled cover, the
 * name and the picture count. A click starts BasePhotoDetailsActivity with the album path.
 */
package com.brasanix.base.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.base.activity.BasePhotoDetailsActivity;
import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.PictureAlbumModel;

import java.util.List;

/**
 * The albums found on the device; a row opens the album's pictures.
 */
public class PhotoListAdapter extends BaseAdapter {

    private Context context;
    private MCResource resource;
    private List<PictureAlbumModel> albums;

    public PhotoListAdapter(Context context) {
        this.context = context;
        this.resource = MCResource.getInstance(context);
        // The list reference is taken once, at construction; the adapter keeps whatever list the
        // getter returned at that moment.
        this.albums = MCSelectImageHelper.getInstance().getPictureAlbumList();
    }

    public int getCount() {
        return albums.size();
    }

    public Object getItem(int position) {
        return albums.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows skip the inflate, but every child is looked up and the click listener
            // is replaced on each bind. That way a row always opens the album it currently shows.
            convertView = LayoutInflater.from(context).inflate(resource.getLayoutId("mc_forum_photo_list_item"), null);
        }
        final PictureAlbumModel album = albums.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The cover is decoded at one eighth of each side. The label reads, for example, Camera
        // (12) for an album named Camera holding 12 pictures.
        options.inSampleSize = 8;
        ((ImageView) convertView.findViewById(resource.getViewId("mc_forum_photo_list_img")))
                .setImageBitmap(BitmapFactory.decodeFile(album.getPicturePath(), options));
        ((TextView) convertView.findViewById(resource.getViewId("mc_forum_photo_list_name")))
                .setText(album.getName() + " (" + album.getSize() + ")");
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, BasePhotoDetailsActivity.class);
                intent.putExtra("ALBUM_PATH", album.getPath());
                // NEW_TASK is needed because context may be a non-activity context, and calling
                // startActivity from one without this flag throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
