/*
 * Tests of the user album screens against the stub server, which this class starts and stops
 * itself. UserPhotosActivity lists a user's albums and UserPhotoListActivity lists one album's
 * photos, both in a PullToRefreshWaterFall. The tests wait on cell counts through the Cells
 * helper, scroll to load the next page, and check the intent that a tap starts.
 */
package com.brasanix.pictures;

import android.content.Intent;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.ImageViewerFragmentActivity;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshWaterFall;
import com.brasanix.base.person.activity.BaseUserPhotosActivity;
import com.brasanix.base.person.activity.UserPhotoListActivity;
import com.brasanix.base.person.activity.UserPhotosActivity;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.stubserver.ForumStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Before
    public void setUp() throws Exception {
        ForumStubServer.start();
    }

    @After
    public void tearDown() {
        ForumStubServer.stop();
    }

    /**
     * The list is found by resource name through getIdentifier, not through MCResource.
     */
    private static PullToRefreshWaterFall waterFall(BaseUserPhotosActivity activity) {
        return (PullToRefreshWaterFall) activity.findViewById(activity.getResources()
                .getIdentifier("mc_forum_list", "id", activity.getPackageName()));
    }

    /**
     * The wait ends only when the count matches exactly.
     */
    private static void waitForCells(final PullToRefreshWaterFall waterFall, final int count) throws Exception {
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Cells.of(waterFall).size() == count;
            }
        });
    }

    /** A user's albums, 20 a page, newest first; a tap opens the album. */
    @Test
    public void albumsPageAndOpenAnAlbum() throws Exception {
        UserPhotosActivity albums = Robolectric.buildActivity(UserPhotosActivity.class,
                new Intent().putExtra("userId", 1L)).setup().get();
        PullToRefreshWaterFall waterFall = waterFall(albums);
        waitForCells(waterFall, 20);
        Cells.scrollDown(waterFall);
        // The second page adds the last 2 albums, and the footer then says there are no more.
        waitForCells(waterFall, 22);
        assertEquals("No more", Cells.footer(waterFall).getText());
        // Cell 21 is the last album, whose only text is its name.
        assertEquals("[Holidays]", Cells.texts(Cells.of(waterFall).get(21), new ArrayList<String>()).toString());
        Cells.of(waterFall).get(21).performClick();
        Intent album = TestUtil.nextStartedActivity();
        assertEquals(UserPhotoListActivity.class.getName(), album.getComponent().getClassName());
        // The album intent carries the album id as an int "aid", the owner's userId and the name
        // under "boardName".
        assertEquals(1, album.getIntExtra("aid", 0));
        assertEquals(1L, album.getLongExtra("userId", 0));
        assertEquals("Holidays", album.getSerializableExtra("boardName"));
    }

    /** An album's photos page by page (2 then 3, none skipped); a photo opens the viewer. */
    @SuppressWarnings("unchecked")
    @Test
    public void photosPageAndOpenTheViewer() throws Exception {
        UserPhotoListActivity photos = Robolectric.buildActivity(UserPhotoListActivity.class, new Intent()
                .putExtra("aid", 1).putExtra("userId", 1L).putExtra("boardName", "Holidays")).setup().get();
        PullToRefreshWaterFall waterFall = waterFall(photos);
        waitForCells(waterFall, 20);
        Cells.scrollDown(waterFall);
        // Pages of 20, 20 and 5 give 20, 40 and then 45 cells.
        waitForCells(waterFall, 40);
        Cells.scrollDown(waterFall);
        waitForCells(waterFall, 45);
        List<String> texts = Cells.texts(photos.getWindow().getDecorView(), new ArrayList<String>());
        // The second text in the whole window is the title taken from the "boardName" extra.
        assertEquals("Holidays", texts.get(1));
        // Cell 0 is photo 45, so the newest photo comes first.
        assertEquals("[Holiday photo 45, 4, replies, 2025-08-16]",
                Cells.texts(Cells.of(waterFall).get(0), new ArrayList<String>()).toString());
        // Refreshing drops the later pages and shows the first 20 again.
        waterFall.onRefresh();
        waitForCells(waterFall, 20);
        Cells.of(waterFall).get(1).performClick();
        Intent viewer = TestUtil.nextStartedActivity();
        assertEquals(ImageViewerFragmentActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives all 20 loaded images, not just the tapped one.
        assertEquals(20, ((List<RichImageModel>) viewer.getSerializableExtra("richImageList")).size());
        assertEquals("http://127.0.0.1:8765/pictures/", viewer.getStringExtra("imageUrl").substring(0, 31));
    }

    /** Another user's album is refused with its error. */
    @Test
    public void anotherUsersAlbumIsRefused() throws Exception {
        // Album 23 belongs to another user, and the server's refusal is shown as a toast.
        Robolectric.buildActivity(UserPhotoListActivity.class, new Intent()
                .putExtra("aid", 23).putExtra("userId", 1L).putExtra("boardName", "Bikes")).setup();
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "This album does not exist".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
