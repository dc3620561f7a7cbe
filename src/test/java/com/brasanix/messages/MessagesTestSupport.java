/*
 * Base class for the message tests. Before each test it starts the stub server, takes the
 * Robolectric application and saves user 1 with alice's token and secret as logged in. After each
 * test it stops the server and detaches any chat listener. Helpers find views by name through
 * MCResource, reach the adapter wrapped by a list's HeaderViewListAdapter, build row views, wait
 * for list counts and post forms to the server as other users.
 */
package com.brasanix.messages;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.os.service.helper.MessageControllerHelper;
import com.brasanix.stubserver.ForumStubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** Alice logged in, the stub server running, and ways to reach the screens' lists. */
public abstract class MessagesTestSupport {

    /**
     * Subclasses read and change the server's lists through this field, for example its notices,
     * users and private messages.
     */
    protected ForumStubServer server;
    protected Application app;

    @Before
    public void setUp() throws Exception {
        server = ForumStubServer.start();
        app = RuntimeEnvironment.getApplication();
        SharedPreferencesDB.getInstance(app).saveLoginUser(1, "tok-alice", "sec-alice", "");
    }

    @After
    public void tearDown() {
        ForumStubServer.stop();
        // a chat screen left open by a test would go on taking the next test's messages
        MessageControllerHelper.getInstance().setMessageControllerChatListener(null);
    }

    /**
     * The module has the given list style and module type 4, and is passed to screens as the
     * "moduleModel" extra.
     */
    protected static ModuleModel module(int listStyle) {
        ModuleModel module = new ModuleModel();
        module.setListStyle(listStyle);
        module.setModuleType(4);
        return module;
    }

    protected View find(Activity activity, String id) {
        return activity.findViewById(MCResource.getInstance(app).getViewId(id));
    }

    protected View find(View view, String id) {
        return view.findViewById(MCResource.getInstance(app).getViewId(id));
    }

    /**
     * The cast needs the list to wrap its adapter in a HeaderViewListAdapter; any other adapter
     * throws ClassCastException.
     */
    protected BaseAdapter adapter(Activity activity, String listId) {
        return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) find(activity, listId)).getAdapter()).getWrappedAdapter();
    }

    /**
     * getView is called without a view to reuse, so the result is a new row built from adapter
     * data.
     */
    protected View row(Activity activity, String listId, int position) {
        return adapter(activity, listId).getView(position, null, (ListView) find(activity, listId));
    }

    /**
     * The wait ends only on an exact match, so a list that goes past the count never satisfies it.
     */
    protected void waitForCount(final Activity activity, final String listId, final int count) throws Exception {
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter(activity, listId).getCount() == count;
            }
        });
    }

    /** Posts a form to the stub server as the user with this token, as another phone would. */
    protected static String post(String path, String token, String secret, String... keyValues) throws Exception {
        // Token and secret go in unencoded. Only the values that follow are URL-encoded, not their
        // keys.
        StringBuilder form = new StringBuilder("accessToken=" + token + "&accessSecret=" + secret);
        // Arguments come in key/value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + ForumStubServer.PORT + "/" + path).openConnection();
        // Enabling output makes HttpURLConnection send the form as a POST.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
        // getInputStream throws IOException for an error status, which fails the calling test.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }
}
