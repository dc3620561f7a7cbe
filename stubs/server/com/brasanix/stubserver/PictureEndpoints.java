// Part of the replacement of the forum's server (see ForumStubServer).
package com.brasanix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The picture gallery: the forum's topics with a picture (paged, latest reply first; replies counted
 * from the forum's replies), a user's albums and an
 * album's photos (paged, latest first). The seeded picture topics ("pic_topics") join the forum's
 * topics; every seeded picture, the users' icons too, is a solid PNG drawn at start from its entry's colour.
 */
public class PictureEndpoints {

    public static void register(final ForumStubServer server) throws Exception {
        JSONArray picTopics = server.list("pic_topics");
        for (int i = 0; i < picTopics.length(); i++) {
            JSONObject topic = picTopics.getJSONObject(i);
            JSONArray content = topic.getJSONArray("content");
            for (int j = 0; j < content.length(); j++) {
                JSONObject item = content.getJSONObject(j);
                if (item.has("color")) {
                    item.put("infor", server.storePicture(png(item.getString("color"), topic.optDouble("ratio", 1))));
                }
            }
            server.list("topics").put(topic);
        }
        for (String name : new String[] {"albums", "photos"}) {
            JSONArray array = server.list(name);
            for (int i = 0; i < array.length(); i++) {
                array.getJSONObject(i).put("pic_path", server.storePicture(png(array.getJSONObject(i).getString("color"), 1.34)));
            }
        }
        JSONArray users = server.list("users");
        for (int i = 0; i < users.length(); i++) {
            users.getJSONObject(i).put("icon", server.storePicture(png(users.getJSONObject(i).getString("color"), 1)));
        }
        server.register("forum/pictopiclist", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                List<JSONObject> shown = new ArrayList<JSONObject>();
                JSONArray topics = server.list("topics");
                JSONArray replies = server.list("replies");
                for (int i = 0; i < topics.length(); i++) {
                    JSONObject topic = topics.getJSONObject(i);
                    String picture = firstPicture(topic);
                    int count = 0;
                    long last = topic.optLong("create_date");
                    for (int j = 0; j < replies.length(); j++) {
                        if (replies.getJSONObject(j).optLong("topic_id") == topic.getLong("topic_id")) {
                            count++;
                            last = Math.max(last, replies.getJSONObject(j).optLong("posts_date"));
                        }
                    }
                    if (picture != null && topic.optInt("status", 1) != 2) {
                        shown.add(new JSONObject().put("topic_id", topic.getLong("topic_id"))
                                .put("board_id", topic.optLong("board_id")).put("user_id", topic.optLong("user_id"))
                                .put("title", topic.optString("title")).put("type", topic.optInt("type"))
                                .put("essence", topic.optInt("essence")).put("hits", topic.optInt("hits"))
                                .put("replies", count).put("ratio", topic.optDouble("ratio", 1)).put("last_reply_date", last)
                                .put("pic_path", picture));
                    }
                }
                return page(shown, "last_reply_date", request);
            }
        });
        server.register("user/photolist", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                long userId = request.getLong("userId", 0);
                List<JSONObject> shown = new ArrayList<JSONObject>();
                if ("list".equals(request.get("type"))) {
                    JSONArray albums = server.list("albums");
                    for (int i = 0; i < albums.length(); i++) {
                        JSONObject album = albums.getJSONObject(i);
                        if (album.getLong("uid") == userId) {
                            shown.add(cell(album, album.getLong("aid")));
                        }
                    }
                    return page(shown, "create_date", request);
                }
                JSONObject album = server.find("albums", "aid", request.getLong("aid", 0));
                if (album == null || album.getLong("uid") != userId) {
                    throw new ForumStubServer.StubError("mc_forum_album_not_exist");
                }
                JSONArray photos = server.list("photos");
                for (int i = 0; i < photos.length(); i++) {
                    if (photos.getJSONObject(i).getLong("aid") == album.getLong("aid")) {
                        shown.add(cell(photos.getJSONObject(i), album.getLong("aid")).put("replies",
                                photos.getJSONObject(i).optInt("replies")).put("hits", photos.getJSONObject(i).optInt("hits")));
                    }
                }
                return page(shown, "create_date", request);
            }
        });
    }

    private static JSONObject cell(JSONObject entry, long aid) throws Exception {
        return new JSONObject().put("aid", aid).put("title", entry.optString("title"))
                .put("create_date", entry.optLong("create_date")).put("pic_path", entry.getString("pic_path"));
    }

    /** The path of a topic's first picture, or null. */
    private static String firstPicture(JSONObject topic) {
        JSONArray content = topic.optJSONArray("content");
        for (int i = 0; content != null && i < content.length(); i++) {
            JSONObject item = content.optJSONObject(i);
            if (item != null && item.optInt("type") == 1 && !item.optString("infor").isEmpty()) {
                return item.optString("infor");
            }
        }
        return null;
    }

    /** Newest first by the field, then one page of pageSize. */
    private static JSONObject page(List<JSONObject> shown, final String field, ForumStubServer.Request request) throws Exception {
        Collections.sort(shown, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong(field), a.optLong(field));
            }
        });
        return ForumStubServer.page(new JSONArray(shown), request.getInt("page", 1), request.getInt("pageSize", 20));
    }

    /** A solid PNG of the colour (RRGGBB), 60 wide and 60 * ratio high. */
    static byte[] png(String color, double ratio) throws Exception {
        int width = 60;
        int height = (int) (width * ratio);
        int rgb = Integer.parseInt(color, 16);
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, k = 0; y < height; y++) {
            raw[k++] = 0;
            for (int x = 0; x < width; x++) {
                raw[k++] = (byte) (rgb >> 16);
                raw[k++] = (byte) (rgb >> 8);
                raw[k++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            zipped.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
        out.writeInt(data.length);
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
