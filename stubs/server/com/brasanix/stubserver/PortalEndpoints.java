// Part of the replacement of the forum's server (see ForumStubServer).
package com.brasanix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The portal: its modules, each module's recommended list with its carousel, and the articles.
 */
public class PortalEndpoints {

    static void register(final ForumStubServer server) {
        server.register("portal/modulelist", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONArray modules = server.list("portal_modules");
                JSONArray list = new JSONArray();
                for (int i = 0; i < modules.length(); i++) {
                    JSONObject module = modules.getJSONObject(i);
                    list.put(new JSONObject().put("mid", module.getLong("mid")).put("name", module.getString("name")));
                }
                return new JSONObject().put("list", list);
            }
        });
        // Rows: the module's topics as listed, then its articles, newest first; the carousel
        // comes with page 1 only.
        server.register("portal/recommlist", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject module = server.find("portal_modules", "mid", request.getLong("moduleId", 0));
                if (module == null) {
                    throw new ForumStubServer.StubError("mc_forum_portal_module_not_exist");
                }
                JSONArray rows = new JSONArray();
                JSONArray topicIds = module.optJSONArray("topics");
                for (int i = 0; topicIds != null && i < topicIds.length(); i++) {
                    JSONObject topic = server.find("topics", "topic_id", topicIds.getLong(i));
                    if (topic != null) {
                        JSONArray content = topic.optJSONArray("content");
                        rows.put(topicItem(topic, topic.optString("title")).put("subject",
                                content != null && content.length() > 0 ? content.getJSONObject(0).optString("infor") : ""));
                    }
                }
                JSONArray articles = server.list("articles");
                for (int i = articles.length() - 1; i >= 0; i--) {
                    JSONObject article = articles.getJSONObject(i);
                    if (article.optLong("mid") == module.getLong("mid")) {
                        rows.put(new JSONObject().put("aid", article.getLong("aid")).put("title", article.getString("title"))
                                .put("subject", article.optString("summary")).put("pic_path", article.optString("pic")));
                    }
                }
                int page = request.getInt("page", 1);
                JSONObject answer = ForumStubServer.page(rows, page, request.getInt("pageSize", 20));
                JSONArray piclist = new JSONArray();
                JSONArray slides = module.optJSONArray("slides");
                for (int i = 0; page == 1 && slides != null && i < slides.length(); i++) {
                    JSONObject slide = slides.getJSONObject(i);
                    JSONObject topic = server.find("topics", "topic_id", slide.optLong("topic_id"));
                    JSONObject item = topic != null ? topicItem(topic, slide.getString("title"))
                            : new JSONObject().put("title", slide.getString("title")).put("topic_id", slide.optLong("topic_id"));
                    piclist.put(item.put("aid", slide.optLong("aid")).put("url", slide.optString("url")).put("pic_path", slide.optString("pic")));
                }
                return answer.put("piclist", piclist);
            }
        });
        server.register("portal/articleinfo", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject article = server.find("articles", "aid", request.getLong("aid", 0));
                if (article == null) {
                    throw new ForumStubServer.StubError("mc_forum_article_not_exist");
                }
                return new JSONObject().put("title", article.getString("title")).put("author", article.optString("author"))
                        .put("board_name", article.optString("board_name")).put("create_time", article.optString("create_time"))
                        .put("summary", article.optString("summary")).put("content", article.getJSONArray("content").toString());
            }
        });
    }

    private static JSONObject topicItem(JSONObject topic, String title) throws Exception {
        return new JSONObject().put("topic_id", topic.getLong("topic_id")).put("title", title)
                .put("board_id", topic.optLong("board_id")).put("user_id", topic.optLong("user_id"))
                .put("type", topic.optInt("type")).put("essence", topic.optInt("essence"));
    }
}
