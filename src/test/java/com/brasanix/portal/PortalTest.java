/*
 * Robolectric tests of the portal home, its article screen and its top button, each run against a
 * fresh stub forum server. The tests edit the server's JSON store before opening screens.
 * openPortal goes through the splash screen so the configuration is loaded, then builds the portal
 * for the module of type 1 and waits for its tabs and first list. View helpers reach views by
 * resource name through MCResource. Edits such as added articles, renamed titles or stored
 * pictures come before or between openings, and assertions read rows, started intents, toasts and
 * dialogs.
 */
package com.brasanix.portal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.ArticleDetailActivity;
import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.SplashScreen;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.portal.activity.PortalFragmentActivity;
import com.brasanix.base.topic.detail.activity.PostsDetail1ListActivity;
import com.brasanix.base.topic.detail.activity.PostsDetail2ListActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.stubserver.ForumStubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    /**
     * Handle returned by start, used to read and edit the server's lists and store during a test.
     * tearDown stops the server through the static stop.
     */
    private ForumStubServer server;
    /**
     * Maps resource names to the application's view ids, drawable ids and strings.
     */
    private MCResource res;

    @Before
    public void setUp() throws Exception {
        server = ForumStubServer.start();
        res = MCResource.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ForumStubServer.stop();
    }

    private PortalFragmentActivity openPortal() throws Exception {
        return openPortal(1);
    }

    /** From the start: the splash loads the settings, then the portal opens as the home shell's tab. */
    private PortalFragmentActivity openPortal(int detailStyle) throws Exception {
        // The intent the splash starts is taken off the queue, so the next start a test reads
        // comes from its own clicks.
        Robolectric.buildActivity(SplashScreen.class).setup();
        TestUtil.nextStartedActivity();
        ModuleModel module = null;
        // Keeps the last module of type 1 in the configured list. If none has that type, module
        // stays null and setDetailStyle throws.
        for (ModuleModel m : ForumApplication.getInstance().getConfigModel().getModuleList()) {
            module = m.getModuleType() == 1 ? m : module;
        }
        module.setDetailStyle(detailStyle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalFragmentActivity.class).putExtra("moduleModel", module);
        final PortalFragmentActivity portal = Robolectric.buildActivity(PortalFragmentActivity.class, intent).setup().get();
        // Ready once at least one tab exists and the first page's list has more than 3 items,
        // counting headers and footers.
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabBox(portal).getChildCount() > 0 && list(portal, 0).getCount() > 3;
            }
        });
        return portal;
    }

    private View find(Activity activity, String id) {
        return activity.findViewById(res.getViewId(id));
    }

    private LinearLayout tabBox(Activity portal) {
        return (LinearLayout) find(portal, "tab_box");
    }

    private ViewPager pager(Activity portal) {
        return (ViewPager) find(portal, "mc_forum_pager");
    }

    /** The list of the page at this position among the pages the pager holds. */
    private PullToRefreshListView list(Activity portal, int child) {
        return (PullToRefreshListView) pager(portal).getChildAt(child).findViewById(res.getViewId("mc_forum_lv"));
    }

    /**
     * Binds a new row view for the position through the adapter, with no recycled view, and reads
     * its topic title. Positions include the list's header views.
     */
    private String rowTitle(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(res.getViewId("mc_forum_topic_title_text"))).getText().toString();
    }

    private void waitForCount(final ListView list, final int count) throws Exception {
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
    }

    /**
     * Appends n articles to module mid. Each takes the next free aid, is titled Extra followed by
     * that aid, and has an empty content array.
     */
    private void addArticles(long mid, int n) throws Exception {
        JSONArray articles = server.list("articles");
        for (int i = 0; i < n; i++) {
            long aid = server.nextId("articles", "aid");
            articles.put(new JSONObject().put("aid", aid).put("mid", mid).put("title", "Extra " + aid)
                    .put("summary", "s").put("content", new JSONArray()));
        }
    }

    /**
     * A share starts a chooser, and the share itself is the chooser's EXTRA_INTENT.
     */
    private Intent nextShare() throws Exception {
        Intent chooser = TestUtil.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void moduleTabsAndPagesMoveTogether() throws Exception {
        PortalFragmentActivity portal = openPortal();
        LinearLayout tabs = tabBox(portal);
        // Three modules give three tabs and three pages, and the first tab starts selected.
        assertEquals(3, tabs.getChildCount());
        assertEquals(3, pager(portal).getAdapter().getCount());
        assertEquals("Guides", ((TextView) tabs.getChildAt(2).findViewById(res.getViewId("mc_forum_tab_name"))).getText());
        assertTrue(tabs.getChildAt(0).isSelected());
        // A tab click moves the pager; 300 ms lets the move settle before the selection is read.
        tabs.getChildAt(2).performClick();
        TestUtil.settle(300);
        assertEquals(2, pager(portal).getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        TestUtil.waitFor(titleIs(list(portal, 2), "How to post a picture")); // the Guides page
        // Moving the pager directly also moves the tab selection, the other way round from the
        // click.
        pager(portal).setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
    }

    /** A topic row opens the topic in the module's detail style. */
    @Test
    public void topicRowOpensInTheModulesDetailStyle() throws Exception {
        PortalFragmentActivity portal = openPortal(2);
        PullToRefreshListView list = list(portal, 0);
        // Position getHeaderViewsCount() is the first row after the headers. The detail style is
        // the 2 set on the module before the portal opened.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick(); // topic 1
        Intent topic = TestUtil.nextStartedActivity();
        assertEquals(PostsDetail2ListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(1L, topic.getLongExtra("topicId", 0));
    }

    @Test
    public void listLoadsFromCacheFirstThenRefreshesAndLoadsMore() throws Exception {
        // Empties module 1's topics, so its list holds only articles.
        server.find("portal_modules", "mid", 1).put("topics", new JSONArray());
        addArticles(1, 24); // with articles 1 and 2: 26 rows of Headlines, 20 a page
        PortalFragmentActivity portal = openPortal();
        PullToRefreshListView list = list(portal, 0);
        // Item count minus header and footer views leaves the article rows of the first page.
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertEquals(20, rows);
        String first = rowTitle(list, list.getHeaderViewsCount());
        // The first row is one of the added articles, not article 1 or 2.
        assertTrue(first.startsWith("Extra "));
        portal.finish();

        // a renamed row: the next first load shows the copy kept, a pull-down shows the server's
        JSONArray articles = server.list("articles");
        // Renames the last stored article. The wait below expects this name on the first row after
        // the refresh.
        articles.getJSONObject(articles.length() - 1).put("title", "Renamed");
        portal = openPortal();
        list = list(portal, 0);
        // Opening again shows the kept title, not the server's new one, until onRefresh fetches
        // again.
        assertEquals(first, rowTitle(list, list.getHeaderViewsCount()));
        list.onRefresh();
        TestUtil.waitFor(titleIs(list, "Renamed"));

        // Load-more adds page two: 20 + 6 = 26 rows, plus headers and footers.
        list.onBottomRefreshExt();
        waitForCount(list, list.getHeaderViewsCount() + list.getFooterViewsCount() + 26);
        // Reads the private refreshing field by reflection.
        java.lang.reflect.Field refreshing = PullToRefreshListView.class.getDeclaredField("refreshing");
        refreshing.setAccessible(true);
        assertFalse(refreshing.getBoolean(list)); // no header spinner left by the load-more
        assertEquals(PullToRefreshListView.BOTTOM_NO_MORE, list.getBottomState());
        // A further load-more at the end changes nothing: after 500 ms the bottom state is still
        // BOTTOM_NO_MORE.
        list.onBottomRefreshExt();
        TestUtil.settle(500);
        assertEquals(PullToRefreshListView.BOTTOM_NO_MORE, list.getBottomState());
    }

    /**
     * True when the adapter has more than header count + 1 items and the first row after the
     * headers carries title.
     */
    private Callable<Boolean> titleIs(final ListView list, final String title) {
        return new Callable<Boolean>() {
            public Boolean call() {
                int row = list.getHeaderViewsCount();
                return list.getAdapter().getCount() > row + 1 && rowTitle(list, row).equals(title);
            }
        };
    }

    @Test
    public void carouselShowsCaptionsAndDotsAndOpensTopicArticleOrLink() throws Exception {
        PortalFragmentActivity portal = openPortal();
        View page = pager(portal).getChildAt(0);
        // The carousel and its dots live in the first page's view.
        ViewPager carousel = (ViewPager) page.findViewById(res.getViewId("vPager"));
        assertEquals(View.VISIBLE, carousel.getVisibility());
        assertEquals(3, carousel.getAdapter().getCount());
        LinearLayout dots = (LinearLayout) page.findViewById(res.getViewId("mc_forum_portal_select_box"));
        assertEquals(3, dots.getChildCount());
        String[] captions = {"Welcome to the forum", "Spring meet-up report", "Our web site"};
        Intent[] opened = new Intent[3];
        // ViewPager's default offscreen limit of one keeps both neighbours of item 1 attached as
        // children.
        carousel.setCurrentItem(1); // all three slides in the pager, in order
        for (int i = 0; i < 3; i++) {
            View slide = carousel.getChildAt(i);
            assertEquals(captions[i], ((TextView) slide.findViewById(res.getViewId("mc_forum_title_text"))).getText());
            // Each image click starts one activity, and that start is taken off the queue before
            // the next slide is clicked.
            slide.findViewById(res.getViewId("mc_forum_portal_image")).performClick();
            opened[i] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Slide one opens a topic in detail style 1, slide two an article, and slide three a web
        // link through ACTION_VIEW.
        assertEquals(PostsDetail1ListActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(1L, opened[0].getLongExtra("topicId", 0));
        assertEquals(ArticleDetailActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(2L, opened[1].getLongExtra("aid", 0));
        assertEquals(Intent.ACTION_VIEW, opened[2].getAction());
        assertEquals("http://www.example.org", opened[2].getDataString());
        // swiping the carousel moves the active dot
        carousel.setCurrentItem(2);
        // After moving to item 2, dot 2 is drawn from the active icon and dot 0 is not.
        int active = res.getDrawableId("mc_forum_adgg_icon_n");
        assertEquals(active, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertTrue(active != shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Waits until either a toast appears or the title is filled, so the method returns for found
     * and unknown articles alike.
     */
    private ArticleDetailActivity openArticle(long aid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("aid", aid);
        final ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null
                        || ((TextView) find(article, "mc_forum_info_detail_title_text")).getText().length() > 0;
            }
        });
        return article;
    }

    @Test
    public void articleShowsBoardTitleTimeTextAndPicturesInPictureMode() throws Exception {
        // Makes a 4 by 4 PNG, stores it on the server and points article 2's second content block
        // at its path, so the article has a real picture to load.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String path = server.storePicture(png.toByteArray());
        server.find("articles", "aid", 2).getJSONArray("content").getJSONObject(1).put("infor", path);

        ArticleDetailActivity article = openArticle(2);
        assertEquals("Events", ((TextView) find(article, "mc_forum_user_list_title_btn")).getText());
        assertEquals("Spring meet-up report", ((TextView) find(article, "mc_forum_info_detail_title_text")).getText());
        assertEquals("2026-04-12 18:30", ((TextView) find(article, "mc_forum_info_detail_source_time_text")).getText().toString());
        ViewGroup content = (ViewGroup) find(article, "mc_forum_article_content_layout");
        assertEquals(2, content.getChildCount());
        assertEquals("Thirty members met in the park.",
                ((TextView) content.getChildAt(0).findViewById(res.getViewId("mc_forum_topic_info_text"))).getText().toString());
        final ImageView picture = (ImageView) content.getChildAt(1).findViewById(res.getViewId("mc_forum_topic_info_img"));
        // Waits for a decoded bitmap that was not created from the mc_forum_x_img placeholder.
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return picture.getDrawable() instanceof BitmapDrawable
                        && shadowOf(picture.getDrawable()).getCreatedFromResId() != res.getDrawableId("mc_forum_x_img");
            }
        });

        // With picture mode off, a new opening shows the placeholder after 500 ms instead of
        // loading the picture.
        SharedPreferencesDB.getInstance(article).setPicModeFlag(false);
        article = openArticle(2);
        content = (ViewGroup) find(article, "mc_forum_article_content_layout");
        ImageView placeholder = (ImageView) content.getChildAt(1).findViewById(res.getViewId("mc_forum_topic_info_img"));
        TestUtil.settle(500);
        assertEquals(res.getDrawableId("mc_forum_x_img"), shadowOf(placeholder.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unknownArticleShowsItsError() throws Exception {
        // Article 99 is not on the server: the error toast shows and no content blocks are added.
        ArticleDetailActivity article = openArticle(99);
        assertEquals("This article does not exist", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) find(article, "mc_forum_article_content_layout")).getChildCount());
    }

    @Test
    public void shareArticleAsLongPictureOrText() throws Exception {
        Intent loading = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("aid", 2L);
        // The screen is built and the share tapped while this thread holds the server object's
        // lock.
        synchronized (server) { // the article has not come yet: a tap shares nothing
            find(Robolectric.buildActivity(ArticleDetailActivity.class, loading).setup().get(), "mc_forum_share_btn").performClick();
        }
        // That tap started nothing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ArticleDetailActivity article = openArticle(2);
        find(article, "mc_forum_share_btn").performClick();
        // Only the start of article 2's share text is fixed: the title between # marks, a newline,
        // then the first text block.
        String text = nextShare().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("#Spring meet-up report#\nThirty members met in the park."));

        article = openArticle(1); // no picture, short text: shared as text at once
        find(article, "mc_forum_share_btn").performClick();
        assertEquals("#Forum rules#\nBe kind, stay on topic.", nextShare().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void topButtonSharesTheAppWithoutPlugCheck() throws Exception {
        // Sets plugcheck to 0 in the server's settings before the portal opens.
        server.store.getJSONObject("setting").put("plugcheck", 0);
        PortalFragmentActivity portal = openPortal();
        find(portal, "mc_forum_share_btn").performClick();
        // The share is of type image/png. Its text is two app strings joined by one space.
        Intent share = nextShare(); // with the bundled picture and its link
        assertEquals("image/png", share.getType());
        assertEquals(res.getString("mc_forum_default_share_content") + " " + res.getString("mc_forum_default_share_pic_url"),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void topButtonSignsInOncePerDay() throws Exception {
        PortalFragmentActivity portal = openPortal();
        View button = find(portal, "mc_forum_share_btn");
        // A guest sees Sign in on the top button.
        assertEquals("Sign in", ((TextView) button).getText());
        button.performClick(); // a guest goes to the login screen
        assertTrue(TestUtil.nextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));

        // Saving a login for user 1 makes the next click sign in, which answers with a dialog.
        SharedPreferencesDB.getInstance(portal).saveLoginUser(1, "tok-alice", "sec-alice", "");
        button.performClick();
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the credits gained and the new total. Its negative button closes it,
        // and a toast confirms.
        assertEquals("+5 credits, 125 in all", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.settle(100);
        assertEquals("Signed in for today", ShadowToast.getTextOfLatestToast());

        // A second click the same day toasts that the sign-in is already done.
        button.performClick();
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "You have already signed in today".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
