/*
 * Drives the forum's writing screens under Robolectric against an in-process stub server and
 * checks what the server stores: topics, polls, classified topics, replies, reply edits and
 * quotes, drafts, and camera or album pictures. Each test starts from setUp, which starts the
 * server, registers MediaProvider as the picture store, logs in user 1 and seeds topic 100. setUp
 * also records the list counts and empties the image helper's lists. A test then finds views by
 * resource name, clicks them, waits for the expected toast and reads the newest record from a
 * server list. tearDown stops the server after each test.
 */
package com.brasanix.writing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.BasePhotoDetailsActivity;
import com.brasanix.base.activity.BasePhotoListActivity;
import com.brasanix.base.activity.ClassifiedModleShowActivity;
import com.brasanix.base.activity.PublishPollTopicActivity;
import com.brasanix.base.activity.PublishTopicActivity;
import com.brasanix.base.activity.ReplyTopicActivity;
import com.brasanix.base.activity.delegate.ReplyRetrunDelegate;
import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.db.TopicDraftDBUtil;
import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WritingTest {

    /**
     * Started again in every setUp. Its named lists ("topics", "replies", "attachments") are what
     * the assertions read, so records from one test never reach the next.
     */
    private ForumStubServer server;
    private Context ctx;
    /**
     * Counts taken in setUp after the seed topic is added, so they include topic 100. Tests that
     * expect nothing to be saved compare against these counts.
     */
    private int topics;
    private int replies;

    @Before
    public void setUp() throws Exception {
        server = ForumStubServer.start();
        // Authority "media" is the MediaStore authority, so the app's picture queries reach
        // MediaProvider's fixed file list instead of a real store.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ctx = RuntimeEnvironment.getApplication();
        // User 1 with token "tok-alice" is the normal sender. Tests switch to user 3 or to the
        // token "tok-stale" when they need the server to refuse.
        SharedPreferencesDB.getInstance(ctx).saveLoginUser(1, "tok-alice", "sec-alice", "");
        // Topic 100 on board 41, by bob (user 2), with 0 replies, is the one replyIntent targets.
        // replyThenEdit expects its reply count to rise to 1.
        server.list("topics").put(new JSONObject("{\"topic_id\":100,\"board_id\":41,\"title\":\"Hello\",\"user_id\":2,"
                + "\"user_nick_name\":\"bob\",\"content\":[{\"type\":0,\"infor\":\"hi\"}],\"replies\":0}"));
        topics = server.list("topics").length();
        replies = server.list("replies").length();
        // Empties the helper's selection and upload lists so pictures left by an earlier test do
        // not count toward later ones, such as the wait for exactly 2 uploads in
        // albumPicturesUploaded.
        MCSelectImageHelper helper = MCSelectImageHelper.getInstance();
        helper.getUploadReplyTotalList().clear();
        helper.getUploadPublishTotalList().clear();
        helper.getSelectedMap().clear();
        helper.getUploadList().clear();
    }

    @After
    public void tearDown() {
        ForumStubServer.stop();
    }

    /**
     * Resolves the id name at run time through getIdentifier, so the test can use the app's view
     * ids by name.
     */
    private View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /**
     * Throws ClassCastException if the named view is not an EditText.
     */
    private EditText edit(Activity a, String id) {
        return (EditText) view(a, id);
    }

    /**
     * Publishing is asynchronous, so this polls until the latest toast matches. If
     * TestUtil.waitFor gives up with an AssertionError, assertEquals runs again so the failure
     * reports the expected and the actual toast text.
     */
    private void waitToast(final String text) throws Exception {
        try {
            TestUtil.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** The device's picture store: the files of the album list, and the camera's file as it is. */
    public static class MediaProvider extends android.content.ContentProvider {
        /**
         * Static, so it is shared by every provider instance and every test. albumPicturesUploaded
         * clears it before adding its three paths.
         */
        static final ArrayList<String> files = new ArrayList<String>();

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, selection and sort order and returns one row per listed path.
         * MatrixCursor.addRow needs as many values as there are columns, so a query must ask for
         * exactly one column, which receives the path.
         */
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            for (String file : files) {
                cursor.addRow(new Object[] { file });
            }
            return cursor;
        }

        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * These four methods give null or 0, so the store can only be read.
         */
        public String getType(android.net.Uri uri) {
            return null;
        }

        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Newest record of the named server list. An empty list makes getJSONObject(-1) throw
     * JSONException.
     */
    private JSONObject last(String list) throws Exception {
        JSONArray all = server.list(list);
        return all.getJSONObject(all.length() - 1);
    }

    /**
     * which is one of DialogInterface's BUTTON_ constants. Idling the main looper runs the work
     * the click posted before the caller asserts.
     */
    private void clickDialog(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Two types with ids 0 and 5 (i * 5). Spinner position 1 therefore means id 5, the type_id
     * that publishTopicWithTypeAndMention expects. classificationTop_id is -1 for
     * PublishTopicActivity and 1 for other screens; publishClassifiedTopic expects 1 on the
     * server.
     */
    private Intent topicIntent(Class<?> type) {
        ArrayList<ClassficationTypeModel> types = new ArrayList<ClassficationTypeModel>();
        for (int i = 0; i < 2; i++) {
            ClassficationTypeModel t = new ClassficationTypeModel();
            t.setClassficationTypeId(i * 5);
            t.setClassficationTypeName(i == 0 ? "Select a type" : "Question");
            types.add(t);
        }
        return new Intent(ctx, type).putExtra("boardId", 41L).putExtra("boardName", "General")
                .putExtra("classificationTop_id", type == PublishTopicActivity.class ? -1 : 1)
                .putExtra("classificationTop_name", "Sale")
                .putExtra("board_id_tag", 41L).putExtra("classificationType_list", types);
    }

    /**
     * Reply to topic 100 on board 41, with no target reply (-1) and no quote. bob, id 2, is the
     * only listed poster, and 2 is the mention id that replyThenEdit expects.
     */
    private Intent replyIntent() {
        UserInfoModel bob = new UserInfoModel();
        bob.setUserId(2);
        bob.setNickname("bob");
        return new Intent(ctx, ReplyTopicActivity.class).putExtra("boardId", 41L).putExtra("boardName", "General")
                .putExtra("topicId", 100L).putExtra("toReplyId", -1L).putExtra("isQuoteTopic", false)
                .putExtra("postsUserList", new ArrayList<UserInfoModel>(Arrays.asList(bob)));
    }

    /**
     * Writes a 40x30 PNG into the cache dir and returns its path. PNG is lossless, so the quality
     * of 100 is ignored.
     */
    private String picture(String name) throws Exception {
        File file = new File(ctx.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** A topic with a type and a mention of a friend, created on the server. */
    @Test
    public void publishTopicWithTypeAndMention() throws Exception {
        // setup() takes the activity through create, start and resume.
        PublishTopicActivity a = Robolectric.buildActivity(PublishTopicActivity.class, topicIntent(PublishTopicActivity.class)).setup().get();
        edit(a, "mc_forum_title_edit").setText("New topic");
        edit(a, "mc_forum_content_edit").setText("Look ");
        // Places the cursor after the 5 characters of "Look ", so the mention is inserted at the
        // end and gives "Look @bob ".
        edit(a, "mc_forum_content_edit").setSelection(5);
        ((Spinner) view(a, "mc_forum_type_spinner")).setSelection(1);
        view(a, "mc_forum_at_friend_btn").performClick();
        // The friend list is shown in a dialog that may appear later, so the test waits for it
        // before clicking.
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Look @bob ", edit(a, "mc_forum_content_edit").getText().toString());
        view(a, "mc_forum_publish_btn").performClick();
        waitToast("Published");
        JSONObject topic = last("topics");
        assertEquals("New topic", topic.getString("title"));
        assertEquals(5, topic.getInt("type_id"));
        assertEquals(2, topic.getJSONArray("mentions").getLong(0));
        // The field holds "Look @bob " but the stored text has no trailing space.
        assertEquals("Look @bob", topic.getJSONArray("content").getJSONObject(0).getString("infor"));
        assertTrue(a.isFinishing());
    }

    /** The length checks of the title (topic) and of the content (reply). */
    @Test
    public void titleAndContentChecks() throws Exception {
        PublishTopicActivity a = Robolectric.buildActivity(PublishTopicActivity.class, topicIntent(PublishTopicActivity.class)).setup().get();
        edit(a, "mc_forum_content_edit").setText("text");
        view(a, "mc_forum_publish_btn").performClick();
        // The content is filled, so the toast can only be about the missing title.
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        // 81 copies of 't', one more than the 80 allowed; the replace turns the 81 zero chars into
        // 't'.
        edit(a, "mc_forum_title_edit").setText(new String(new char[81]).replace('\0', 't'));
        view(a, "mc_forum_publish_btn").performClick();
        assertEquals("The title may have at most 80 characters", ShadowToast.getTextOfLatestToast());
        ReplyTopicActivity r = Robolectric.buildActivity(ReplyTopicActivity.class, replyIntent()).setup().get();
        view(r, "mc_forum_publish_btn").performClick();
        assertEquals("Please enter some content", ShadowToast.getTextOfLatestToast());
        // 7001 characters, one more than the 7000 allowed.
        edit(r, "mc_forum_content_edit").setText(new String(new char[7001]).replace('\0', 'x'));
        view(r, "mc_forum_publish_btn").performClick();
        assertEquals("The content may have at most 7000 characters", ShadowToast.getTextOfLatestToast());
        // None of the four refused clicks may reach the server.
        assertEquals(topics, server.list("topics").length());
        assertEquals(replies, server.list("replies").length());
    }

    /** A poll with three options, a choice count and a deadline; one empty option is refused. */
    @Test
    public void publishPoll() throws Exception {
        PublishPollTopicActivity a = Robolectric.buildActivity(PublishPollTopicActivity.class,
                new Intent(ctx, PublishPollTopicActivity.class).putExtra("boardId", 41L).putExtra("boardName", "General")).setup().get();
        // Holds one row per option; after the add button it has 3 rows, so a new screen starts
        // with 2.
        LinearLayout polls = (LinearLayout) view(a, "mc_forum_poll_item");
        view(a, "mc_froum_add_btn").performClick();
        assertEquals(3, polls.getChildCount());
        edit(a, "mc_forum_title_edit").setText("Colour?");
        edit(a, "mc_forum_content_edit").setText("Vote");
        // The second option is empty, and the toast numbers options from 1, giving "Option 2".
        String[] options = { "red", "", "blue sky" };
        for (int i = 0; i < 3; i++) {
            ((EditText) polls.getChildAt(i).findViewById(a.getResources().getIdentifier("mc_forum_poll_edit", "id",
                    a.getPackageName()))).setText(options[i]);
        }
        view(a, "mc_forum_publish_btn").performClick();
        assertEquals("Option 2 is empty", ShadowToast.getTextOfLatestToast());
        ((EditText) polls.getChildAt(1).findViewById(a.getResources().getIdentifier("mc_forum_poll_edit", "id",
                a.getPackageName()))).setText("green");
        edit(a, "mc_forum_poll_count_edt").setText("2");
        // Only deadline > 0 is checked below, not how "3" is turned into it.
        edit(a, "mc_forum_poll_deatime_edt").setText("3");
        view(a, "mc_forum_publish_btn").performClick();
        waitToast("Published");
        JSONObject poll = last("topics").getJSONObject("poll");
        assertEquals(3, poll.getJSONArray("options").length());
        assertEquals("blue sky", poll.getJSONArray("options").getJSONObject(2).getString("name"));
        assertEquals(2, poll.getInt("max_choices"));
        assertTrue(poll.getLong("deadline") > 0);
    }

    /** The server refuses a poll to a user without permission; the poll is kept as draft 2 and offered back. */
    @Test
    public void pollRefusedKeepsDraft() throws Exception {
        // The server refuses a poll from user 3, carol, with a permission toast.
        SharedPreferencesDB.getInstance(ctx).saveLoginUser(3, "tok-carol", "sec-carol", "");
        Intent intent = new Intent(ctx, PublishPollTopicActivity.class).putExtra("boardId", 41L);
        PublishPollTopicActivity a = Robolectric.buildActivity(PublishPollTopicActivity.class, intent).setup().get();
        edit(a, "mc_forum_title_edit").setText("Lunch");
        LinearLayout polls = (LinearLayout) view(a, "mc_forum_poll_item");
        int edit = a.getResources().getIdentifier("mc_forum_poll_edit", "id", a.getPackageName());
        ((EditText) polls.getChildAt(0).findViewById(edit)).setText("rice, beans");
        ((EditText) polls.getChildAt(1).findViewById(edit)).setText("pasta al dente");
        // Only two rows are filled, and the content field is left empty.
        view(a, "mc_forum_publish_btn").performClick();
        waitToast("You have no permission to do this");
        assertEquals(topics, server.list("topics").length());
        // A new screen with the same intent offers the saved draft in a dialog, and the positive
        // button restores it.
        PublishPollTopicActivity b = Robolectric.buildActivity(PublishPollTopicActivity.class, intent).setup().get();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        polls = (LinearLayout) view(b, "mc_forum_poll_item");
        assertEquals(2, polls.getChildCount());
        // The comma in "rice, beans" and the spaces in "pasta al dente" must stay inside one
        // option each.
        assertEquals("rice, beans", ((EditText) polls.getChildAt(0).findViewById(edit)).getText().toString());
        assertEquals("pasta al dente", ((EditText) polls.getChildAt(1).findViewById(edit)).getText().toString());
        assertEquals("Lunch", edit(b, "mc_forum_title_edit").getText().toString());
    }

    /** The classification's fields come from the server; a required one must be filled. */
    @Test
    public void publishClassifiedTopic() throws Exception {
        final ClassifiedModleShowActivity a = Robolectric.buildActivity(ClassifiedModleShowActivity.class,
                topicIntent(ClassifiedModleShowActivity.class)).setup().get();
        final LinearLayout box = (LinearLayout) view(a, "mc_forum_classified_box");
        // The fields are built from the server's reply, so the test waits until all 6 children
        // exist.
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return box.getChildCount() == 6;
            }
        });
        edit(a, "mc_forum_title_edit").setText("Bike for sale");
        edit(a, "mc_forum_content_edit").setText("Red bike");
        view(a, "mc_forum_publish_btn").performClick();
        // Title and content are filled, so the only refusal left is the required Price field.
        assertEquals("Please fill in Price", ShadowToast.getTextOfLatestToast());
        ((EditText) box.getChildAt(1)).setText("30");
        ((Spinner) box.getChildAt(3)).setSelection(1);
        view(a, "mc_forum_publish_btn").performClick();
        waitToast("Published");
        JSONObject topic = last("topics");
        assertEquals(1, topic.getInt("classification_top_id"));
        assertEquals("30", topic.getJSONObject("classified").getString("price"));
        assertEquals("used", topic.getJSONObject("classified").getString("condition"));
    }

    /** A reply with the user's location, the caller told; the reply edited, then quoted. */
    @Test
    public void replyThenEdit() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        // Sets a GPS last-known fix. The LocationClient stub reads it and reports it on the main
        // looper.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        final boolean[] told = new boolean[1];
        ReplyTopicActivity.setReplyRetrunDelegate(new ReplyRetrunDelegate() {
            public void replyReturn() {
                told[0] = true;
            }
        });
        ReplyTopicActivity a = Robolectric.buildActivity(ReplyTopicActivity.class, replyIntent()).setup().get();
        // Lets the location report arrive before publishing, since the stored location is checked
        // below.
        TestUtil.settle(300);
        edit(a, "mc_forum_content_edit").setText("Thanks @bob");
        view(a, "mc_forum_publish_btn").performClick();
        waitToast("Reply sent");
        assertTrue(told[0]);
        JSONObject reply = last("replies");
        // The fix of 48.85, 2.35 is stored with four decimals as "latitude, longitude".
        assertEquals("48.8500, 2.3500", reply.getString("location"));
        assertEquals(2, reply.getJSONArray("mentions").getLong(0));
        assertEquals(1, server.find("topics", "topic_id", 100).getInt("replies"));

        // Builds the edit target by hand: the server's id for the new reply and its single text
        // item.
        ReplyModel model = new ReplyModel();
        model.setReplyPostsId(reply.getLong("reply_posts_id"));
        TopicContentModel text = new TopicContentModel();
        text.setInfor("Thanks @bob");
        model.setReplyContentList(new ArrayList<TopicContentModel>(Arrays.asList(text)));
        ReplyTopicActivity b = Robolectric.buildActivity(ReplyTopicActivity.class,
                replyIntent().putExtra("update_reply", true).putExtra("replyModel", model)).setup().get();
        // The text loaded for editing ends with a newline after the original content.
        assertEquals("Thanks @bob\n", edit(b, "mc_forum_content_edit").getText().toString());
        edit(b, "mc_forum_content_edit").setText("Thanks a lot");
        view(b, "mc_forum_publish_btn").performClick();
        waitToast("Reply changed");
        // reply was read before the edit, so this passes only if the server changes the stored
        // object in place.
        assertEquals("Thanks a lot", reply.getJSONArray("content").getJSONObject(0).getString("infor"));
        // The edit adds no record: the only new reply is the first one.
        assertEquals(replies + 1, server.list("replies").length());

        // Quotes the edited reply by its id. The stored quote is the poster's nickname (alice,
        // user 1) followed by the edited text.
        ReplyTopicActivity c = Robolectric.buildActivity(ReplyTopicActivity.class, replyIntent()
                .putExtra("toReplyId", model.getReplyPostsId()).putExtra("isQuoteTopic", true)).setup().get();
        edit(c, "mc_forum_content_edit").setText("Agreed");
        view(c, "mc_forum_publish_btn").performClick();
        waitToast("Reply sent");
        assertEquals("alice: Thanks a lot", last("replies").getString("quote_content"));
    }

    /** Leaving a reply with save keeps draft 3; it is offered on the next reply and dropped on success. */
    @Test
    public void replyDraftRoundTrip() throws Exception {
        ActivityController<ReplyTopicActivity> c = Robolectric.buildActivity(ReplyTopicActivity.class, replyIntent()).setup();
        edit(c.get(), "mc_forum_content_edit").setText("lá vamos");
        // Calls onKeyDown directly; Back opens the save dialog, and the positive button saves the
        // draft and finishes.
        c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(c.get().isFinishing());
        ReplyTopicActivity b = Robolectric.buildActivity(ReplyTopicActivity.class, replyIntent()).setup().get();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The restored text, including its accented character, matches what was typed.
        assertEquals("lá vamos", edit(b, "mc_forum_content_edit").getText().toString());
        TestUtil.settle(300);
        view(b, "mc_forum_publish_btn").performClick();
        waitToast("Reply sent");
        // After a successful send, draft 3 no longer exists.
        assertNull(TopicDraftDBUtil.getInstance(ctx).getTopicDraft(3));
    }

    /** A camera picture is uploaded and its marker sent in the topic; a failed upload shows the error. */
    @Test
    public void cameraPictureUploadedAndFailure() throws Exception {
        PublishTopicActivity a = Robolectric.buildActivity(PublishTopicActivity.class, topicIntent(PublishTopicActivity.class)).setup().get();
        view(a, "mc_forum_camera_btn").performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The camera intent names its output file through EXTRA_OUTPUT. The test moves a real PNG
        // there and returns RESULT_OK with null data, so the app must read the picture from the
        // path it chose.
        File out = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        new File(picture("c.png")).renameTo(out);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        final EditText content = edit(a, "mc_forum_content_edit");
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the field holds an upload marker: the two-character prefix followed
                // by the server path starting "pictures/".
                return content.getText().toString().contains("\u00df\u00e1pictures/");
            }
        });
        edit(a, "mc_forum_title_edit").setText("Photo");
        // "See" goes before the marker, so content item 0 is text and item 1 is the picture (type
        // 1) with the attachment path.
        content.getText().insert(0, "See");
        view(a, "mc_forum_publish_btn").performClick();
        waitToast("Published");
        JSONArray items = last("topics").getJSONArray("content");
        assertEquals(last("attachments").getString("path"), items.getJSONObject(1).getString("infor"));
        assertEquals(1, items.getJSONObject(1).getInt("type"));

        // Same user but the token "tok-stale", which the server refuses. The upload then fails
        // with a log-in toast and no marker is inserted.
        SharedPreferencesDB.getInstance(ctx).saveLoginUser(1, "tok-stale", "sec-alice", "");
        PublishTopicActivity b = Robolectric.buildActivity(PublishTopicActivity.class, topicIntent(PublishTopicActivity.class)).setup().get();
        view(b, "mc_forum_camera_btn").performClick();
        camera = shadowOf(b).getNextStartedActivityForResult().intent;
        new File(picture("d.png")).renameTo(new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(b).receiveResult(camera, Activity.RESULT_OK, null);
        waitToast("Please log in again");
        assertEquals("", edit(b, "mc_forum_content_edit").getText().toString());
    }

    /** Two pictures chosen in an album are uploaded and put into the reply on coming back. */
    @Test
    public void albumPicturesUploaded() throws Exception {
        ActivityController<ReplyTopicActivity> reply = Robolectric.buildActivity(ReplyTopicActivity.class, replyIntent()).setup();
        // Three pictures are listed; only the first and third are chosen below.
        MediaProvider.files.clear();
        for (String name : new String[] { "p1.png", "p2.png", "p3.png" }) {
            MediaProvider.files.add(picture(name));
        }
        view(reply.get(), "mc_forum_album_btn").performClick();
        // Pauses the reply screen as the album screens open; resume then puts the uploaded
        // pictures into its field.
        reply.pause();
        BasePhotoListActivity list = TestUtil.launch(TestUtil.nextStartedActivity());
        final ListView albums = (ListView) view(list, "mc_forum_photo_list");
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return albums.getAdapter() != null;
            }
        });
        // Robolectric builds no list children without populateItems, and getChildAt needs them.
        shadowOf(albums).populateItems();
        albums.getChildAt(0).performClick();
        BasePhotoDetailsActivity d = TestUtil.launch(TestUtil.nextStartedActivity());
        GridView grid = (GridView) view(d, "mc_forum_photo_grid_view");
        shadowOf(grid).populateItems();
        // Picks grid positions 0 and 2, which are p1.png and p3.png.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        view(d, "mc_forum_photo_finish_btn").performClick();
        // Waits until both uploads are in the helper's reply list, which the cleared lists in
        // setUp make reliable.
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MCSelectImageHelper.getInstance().getUploadReplyTotalList().size() == 2;
            }
        });
        reply.resume();
        String text = edit(reply.get(), "mc_forum_content_edit").getText().toString();
        JSONArray aids = server.list("attachments");
        // Each attachment path must appear with the marker on both sides. The field text is the
        // failure message.
        assertTrue(text, text.contains("\u00df\u00e1" + aids.getJSONObject(0).getString("path") + "\u00df")
                && text.contains("\u00df\u00e1" + aids.getJSONObject(1).getString("path") + "\u00df"));
        edit(reply.get(), "mc_forum_content_edit").getText().insert(0, "Two");
        TestUtil.settle(300);
        view(reply.get(), "mc_forum_publish_btn").performClick();
        waitToast("Reply sent");
        // Three items are sent: the text "Two" and the two pictures.
        assertEquals(3, last("replies").getJSONArray("content").length());
    }
}
