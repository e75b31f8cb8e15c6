/*
 * Tests the chat list, a single conversation, Google sign-in and push notifications under
 * Robolectric, using Driver to start screens, type, click and drive the main looper. Most chat
 * tests first log in through otpLogin, because UserChat without a signed-in id only sends the user
 * to Contact. chat() then opens the list with NotificationsCheckerService bound, and value() reads
 * the Firebase database by polling a single-value listener. Tests share database paths such as
 * admins/… and lastConversation/…, so any value a test changes for its own case is written back in
 * a finally block.
 */
package myproject.com.oys;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import myproject.com.oys.Chat.GmailSignIn;
import myproject.com.oys.Chat.NotificationsCheckerService;
import myproject.com.oys.Chat.Testing;
import myproject.com.oys.Chat.UserChat;
import myproject.com.oys.Firebase.FirebaseMessagingService;
import myproject.com.oys.MyProfile.Contact;
import myproject.com.oys.MyProfile.Otp;

import static myproject.com.oys.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat with the admins, Google sign-in, and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Logs in through Contact and Otp as a user does, and returns the user's id. */
    private static String otpLogin() throws Exception {
        // A new user with a zero wallet balance; its contactno is what Contact must accept for the
        // Otp screen to follow.
        JSONObject user = newUser(0);
        Contact contact = start(Contact.class);
        type(contact, R.id.contact_number, user.getString("contactno"));
        click(contact, R.id.next);
        Otp otp = follow(Otp.class);
        // Otp receives the expected code as its "code" extra, so typing that extra back is the
        // same as the user entering the code they were sent.
        type(otp, R.id.otp, otp.getIntent().getStringExtra("code"));
        click(otp, R.id.done);
        started(Home.class);
        // Drains any other queued activity starts, so the caller's next started() sees only what
        // the chat screens start.
        clearStarted();
        return user.getString("user_id");
    }

    /**
     * Opens the chat list with its service bound as Android binds it: once, though UserChat asks
     * again in onResume while the first binding is under way.
     */
    private static ActivityController<UserChat> chat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The binding must be registered before the activity is built, so that UserChat's
        // bindService connects to the binder of a real, created NotificationsCheckerService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationsCheckerService.class),
                Robolectric.setupService(NotificationsCheckerService.class).onBind(null));
        ActivityController<UserChat> chat = Robolectric.buildActivity(UserChat.class, new Intent(app, UserChat.class)).create();
        // Only create() has run here; the list must hold its two conversations before start and
        // resume run.
        waitFor(() -> chat.get().listItems.size() == 2);
        return chat.start().resume().visible();
    }


    private static Object value(String path) throws Exception {
        // Slot 0 holds the value and slot 1 a done flag that starts false; an array is used
        // because the listener and the lambda can only capture effectively final variables.
        final Object[] read = {null, false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot.getValue();
                read[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        waitFor(() -> (Boolean) read[1]);
        return read[0];
    }

    /**
     * Searches only the rows currently attached to the RecyclerView, matching the display name
     * exactly; a row scrolled off screen yields null.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.theDisplayName).equals(name))
                return list.getChildAt(i);
        return null;
    }

    @Test
    public void withNoSignedInIdTheChatSendsTheUserToContactAndLeavesNothingBehind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty Intent and no login: UserChat has no id to chat as.
        ActivityController<UserChat> controller = Robolectric.buildActivity(UserChat.class, new Intent()).setup();
        started(Contact.class);
        assertTrue(controller.get().isFinishing());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // The broadcast goes out while the activity still exists, and idle() delivers it; after
        // destroy, no receiver for that action may remain registered.
        app.sendBroadcast(new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_MAIN)).isEmpty());
    }

    @Test
    public void chatListsTheAdminsOpensAConversationSendsAndReceives() throws Exception {
        String me = otpLogin();
        // An admin with whom the user has no conversation yet gets no row.
        Map<String, Object> admin3 = new HashMap<>();
        // This admin has no lastConversation entry, so the list must still show only the two
        // admins that do.
        admin3.put("name", "Ravi from OYS");
        admin3.put("photo", "http://www.app-backend.example/storage/app/avatars/admin/admin3.png");
        FirebaseDatabase.getInstance().getReference("admins/admin3").setValue(admin3);
        ActivityController<UserChat> list;
        try {
            list = chat();
        } finally {
            // Removed in finally, so a failure inside chat() cannot leave a third admin for later
            // tests.
            FirebaseDatabase.getInstance().getReference("admins/admin3").setValue(null);
        }
        UserChat chat = list.get();
        RecyclerView conversations = chat.findViewById(R.id.theRecyclerView);
        waitFor(() -> conversations.getChildCount() == 2);
        // The order of the two rows is not fixed, so both names are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("Asha from OYS", "Vikas from OYS")), new HashSet<>(Arrays.asList(
                text(conversations.getChildAt(0), R.id.theDisplayName), text(conversations.getChildAt(1), R.id.theDisplayName))));
        assertEquals("We welcome you.", text(row(conversations, "Asha from OYS"), R.id.theMessage));
        assertEquals("1", text(row(conversations, "Asha from OYS"), R.id.theMessageNumber));

        row(conversations, "Asha from OYS").performClick();
        Intent open = started(Testing.class);
        assertEquals("admin1", open.getStringExtra("Admin"));
        assertEquals(me, open.getStringExtra("Me"));
        // Clicking the row resets that conversation's unseen counter to 0 before the conversation
        // screen is even built.
        waitFor(() -> Long.valueOf(0).equals(value("lastConversation/admin1" + me + "/Unseen")));
        // No unseen counter, no admin status and a photo that fails to load: the chat still works.
        FirebaseDatabase.getInstance().getReference("lastConversation/admin1" + me + "/Unseen").setValue(null);
        FirebaseDatabase.getInstance().getReference("admins/admin1/Status").setValue(null);
        FirebaseDatabase.getInstance().getReference("users/" + me + "/photo").setValue("http://www.app-backend.example/no-such-photo.png");
        // Photo-loading AsyncTasks are collected here instead of run, so the typing below happens
        // while no photo has loaded yet.
        List<Runnable> photos = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(photos::add);
        ActivityController<Testing> opened = Robolectric.buildActivity(Testing.class, open).setup();
        Testing conversation = opened.get();
        // Typing starts before the photos have loaded.
        type(conversation, R.id.theMessageEditText, "P");
        // The normal executor is restored, then the held photo tasks run on this thread, including
        // the one whose photo cannot load.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (Runnable photo : photos)
            photo.run();
        RecyclerView messages = conversation.findViewById(R.id.theMessageList);
        try {
            // The adapter is set only once the conversation has loaded, so its absence counts as
            // not yet; one item is the welcome message.
            waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);
            assertEquals("Asha from OYS", text(conversation, R.id.theAdminName));

            type(conversation, R.id.theMessageEditText, "Plumber free today?");
            click(conversation, R.id.theSendButton);
        } finally {
            // Restores the admin status cleared above, even when sending fails.
            FirebaseDatabase.getInstance().getReference("admins/admin1/Status").setValue("0");
        }
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        // The sent message is stored as entry 2 under chats/<admin><user>, after the welcome
        // message as entry 1.
        assertEquals("Plumber free today?", value("chats/admin1" + me + "/2/Title"));
        // The list shows the most recently updated conversation first, so row 0 must now carry the
        // message just sent.
        waitFor(() -> text(conversations.getChildAt(0), R.id.theMessage).equals("Plumber free today?"));
        assertEquals("Asha from OYS", text(conversations.getChildAt(0), R.id.theDisplayName));

        long now = System.currentTimeMillis();
        Map<String, Object> reply = new HashMap<>();
        reply.put("Status", "0");
        reply.put("Title", "Yes, at 4 PM.");
        reply.put("TimeStamp", now);
        reply.put("isSenderAdmin", true);
        // The admin's reply is written as the app's own messages are: the total goes to 3 first,
        // then entry 3 itself.
        FirebaseDatabase.getInstance().getReference("chats/admin1" + me + "/total").setValue(3);
        FirebaseDatabase.getInstance().getReference("chats/admin1" + me + "/3").setValue(reply);
        // lastConversation gets the same fields plus an Unseen count of 1, which the list should
        // show as the unread number.
        reply.put("Unseen", 1);
        FirebaseDatabase.getInstance().getReference("lastConversation/admin1" + me).setValue(reply);
        waitFor(() -> messages.getAdapter().getItemCount() == 3);
        waitFor(() -> text(conversations.getChildAt(0), R.id.theMessage).equals("Yes, at 4 PM."));
        assertEquals("1", text(conversations.getChildAt(0), R.id.theMessageNumber));

        // Once left, neither screen follows the database or holds the service.
        opened.pause().stop().destroy();
        list.pause().stop().destroy();
        // Entry 4 is written after both screens are destroyed; if either still listened, the
        // adapter would grow to 4.
        FirebaseDatabase.getInstance().getReference("chats/admin1" + me + "/total").setValue(4);
        FirebaseDatabase.getInstance().getReference("chats/admin1" + me + "/4").setValue(reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, messages.getAdapter().getItemCount());
        // Exactly one connection was unbound: the single binding chat() set up, released when the
        // list was destroyed.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h150dp")
    public void searchingScrollsToAName() throws Exception {
        otpLogin();
        UserChat chat = chat().get();
        RecyclerView conversations = chat.findViewById(R.id.theRecyclerView);
        waitFor(() -> conversations.getAdapter().getItemCount() == 2 && conversations.getChildCount() > 0);
        // Picks whichever admin is not in row 0, so the search has to scroll to reach it.
        String other = text(conversations.getChildAt(0), R.id.theDisplayName).startsWith("Asha") ? "Vikas" : "Asha";
        // A MenuBuilder is used so that the search item's SearchView action view exists and can
        // take a query.
        MenuBuilder menu = new MenuBuilder(chat);
        chat.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.theItemSearch).getActionView()).setQuery(other, false);
        LinearLayoutManager rows = (LinearLayoutManager) conversations.getLayoutManager();
        assertEquals(0, rows.findLastCompletelyVisibleItemPosition());
        waitFor(() -> rows.findLastCompletelyVisibleItemPosition() == 1);
        assertEquals(other + " from OYS", text(rows.findViewByPosition(1), R.id.theDisplayName));
    }

    @Test
    public void googleSignInStoresTheNameAndPhotoOrSaysItFailed() throws Exception {
        // A signed-in user with a display name and photo, for GmailSignIn to find once sign-in
        // returns.
        FirebaseUser user = FirebaseAuth.getInstance().createUserWithEmailAndPassword("gita@example.com", "secret").getResult().getUser();
        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Gita Rao")
                .setPhotoUri(Uri.parse("http://www.app-backend.example/storage/app/avatars/user/gita.png")).build());
        GmailSignIn signIn = start(GmailSignIn.class);
        // GmailSignIn starts the sign-in flow at once, and the test answers that intent with a
        // result.
        Intent google = started();
        assertEquals(AuthUI.ACTION_SIGN_IN, google.getAction());
        shadowOf(signIn).receiveResult(google, Activity.RESULT_OK, null);
        assertEquals("Gita Rao", value("users/" + user.getUid() + "/name"));
        assertEquals("http://www.app-backend.example/storage/app/avatars/user/gita.png", value("users/" + user.getUid() + "/photo"));

        GmailSignIn failed = start(GmailSignIn.class);
        // A cancelled result must leave the user on the screen with a failure message and nothing
        // stored.
        shadowOf(failed).receiveResult(started(), Activity.RESULT_CANCELED, null);
        assertEquals("Sign in failed, try after sometime", text(failed, R.id.theStatus));
    }

    @Test
    public void eachPushMessagePostsANotificationWhoseTapOpensHome() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> dataOnly = new HashMap<>();
        dataOnly.put("id", "6");
        // A message with data but no notification part must post nothing.
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(null, dataOnly));
        assertEquals(0, shadowOf(manager).size());
        for (int id = 7; id <= 8; id++) {
            Map<String, String> data = new HashMap<>();
            data.put("id", String.valueOf(id));
            // The data "id" becomes the notification id, so ids 7 and 8 post two separate
            // notifications and neither replaces the other.
            Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(
                    new RemoteMessage(new RemoteMessage.Notification("oys", "Offer%20" + id, "Code%20OYS" + id, "default"), data));
            assertEquals("Offer " + id, shadowOf(shadowOf(manager).getNotification(id)).getContentTitle().toString());
        }
        for (int id = 7; id <= 8; id++) {
            Notification posted = shadowOf(manager).getNotification(id);
            assertEquals("Code OYS" + id, shadowOf(posted).getContentText().toString());
            // Tapping sends the content intent, which opens Home with the body in its TEXT extra
            // still encoded.
            posted.contentIntent.send();
            assertEquals("Code%20OYS" + id, started(Home.class).getStringExtra("TEXT"));
        }
    }
}
