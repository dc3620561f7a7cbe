/*
 * Renders a post into one long PNG on a background thread and uploads it. params[0] is the title
 * and params[1] a JSON array of items with type and infor; type 1 items are fetched as pictures
 * and the rest are laid out as text. doInBackground builds the parts, sums their heights to size
 * the bitmap, draws them top to bottom, then uploads and returns the full URL or null.
 * onPostExecute passes that result to the delegate.
 */
package com.brasanix.base.activity.asyncTaskLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.brasanix.base.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.api.PostsDetailRestfulApiRequester;
import com.brasanix.forum.android.service.impl.helper.PostsDetailServiceImplHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a title and a content JSON (text and pictures) into one long picture, uploads it and
 * answers its URL through executeSuccess(String), or executeFail().
 */
public class LongPicAsynTask extends AsyncTask<String, Void, String> {

    /**
     * The picture is always 480 px wide. PADDING is the gap at the left, before the first part and
     * after each part.
     */
    private static final int WIDTH = 480;
    private static final int PADDING = 16;
    private Context context;
    private TaskExecuteDelegate taskExecuteDelegate;

    public LongPicAsynTask(Context context) {
        this.context = context;
    }

    public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
        this.taskExecuteDelegate = taskExecuteDelegate;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String baseUrl = MCResource.getInstance(context).getString("mc_discuz_base_request_url");
            // Width available to each part: 480 - 2 * 16 = 448.
            int inner = WIDTH - 2 * PADDING;
            TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            titlePaint.setTextSize(28);
            titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
            TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(22);
            List<Object> parts = new ArrayList<Object>();
            // A null title becomes an empty layout, which still takes a slot and its padding.
            parts.add(new StaticLayout(params[0] == null ? "" : params[0], titlePaint, inner,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false));
            // A missing or null second parameter is read as an empty array, giving a picture with
            // only the title.
            JSONArray content = new JSONArray(params.length > 1 && params[1] != null ? params[1] : "[]");
            for (int i = 0; i < content.length(); i++) {
                JSONObject item = content.getJSONObject(i);
                String infor = item.optString("infor");
                if (item.optInt("type") == 1) {
                    // Relative paths get the base request URL in front; anything starting with
                    // http is used as it is.
                    Bitmap picture = loadPicture(infor.startsWith("http") ? infor : baseUrl + infor);
                    // A picture that fails to load is left out without an error.
                    if (picture != null) {
                        // Scaled to the inner width with the aspect ratio kept, so 800 by 600
                        // becomes 448 by 336. Both max calls keep the divisor and the height at
                        // least 1.
                        parts.add(Bitmap.createScaledBitmap(picture, inner,
                                Math.max(1, picture.getHeight() * inner / Math.max(1, picture.getWidth())), true));
                    }
                } else {
                    parts.add(new StaticLayout(infor, textPaint, inner, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false));
                }
            }
            // Total height is PADDING plus, for each part, its height plus PADDING. For example, a
            // 40 px title and one 336 px picture give 16 + 56 + 352 = 424.
            int height = PADDING;
            for (Object part : parts) {
                height += (part instanceof Bitmap ? ((Bitmap) part).getHeight() : ((StaticLayout) part).getHeight()) + PADDING;
            }
            Bitmap longPic = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(longPic);
            canvas.drawColor(Color.WHITE);
            int y = PADDING;
            for (Object part : parts) {
                if (part instanceof Bitmap) {
                    canvas.drawBitmap((Bitmap) part, PADDING, y, null);
                    y += ((Bitmap) part).getHeight() + PADDING;
                } else {
                    canvas.save();
                    // StaticLayout draws at the canvas origin, so the canvas is moved to the
                    // part's position and restored afterwards.
                    canvas.translate(PADDING, y);
                    ((StaticLayout) part).draw(canvas);
                    canvas.restore();
                    y += ((StaticLayout) part).getHeight() + PADDING;
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG ignores the quality value. The bitmap is recycled once its bytes are written.
            longPic.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            longPic.recycle();
            // getPicPath reduces the upload response to a path. A null path means failure;
            // otherwise the base URL is put in front.
            String picPath = PostsDetailServiceImplHelper.getPicPath(
                    PostsDetailRestfulApiRequester.uploadPicture(context, bytes.toByteArray()));
            return picPath == null ? null : baseUrl + picPath;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the whole stream into a bitmap; any error or undecodable data gives null.
     */
    private static Bitmap loadPicture(String url) {
        try {
            InputStream in = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String url) {
        // Without a delegate the result is dropped.
        if (taskExecuteDelegate == null) {
            return;
        }
        if (url != null) {
            taskExecuteDelegate.executeSuccess(url);
        } else {
            taskExecuteDelegate.executeFail();
        }
    }
}
