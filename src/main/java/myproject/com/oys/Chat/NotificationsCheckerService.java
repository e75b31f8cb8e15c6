/*
 * A bound client gets the service itself through GiveTheObject, sets myUniqueId and theChatList,
 * then calls attachListenerWith for each conversation key. Each Realtime Database change for a key
 * rewrites the matching ChatItem, re-sorts the shared list in place and broadcasts
 * Intent.ACTION_MAIN; putSeenSign clears a count and broadcasts the same way. A receiver
 * registered for the service's lifetime plays the default notification sound, but only while
 * playSoundOrNot is true.
 */
package myproject.com.oys.Chat;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.IBinder;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bound by UserChat: holds the user's conversation list, follows each conversation's
 * lastConversation entry and tells UserChat (Intent.ACTION_MAIN) when the list changes. Plays the
 * notification sound when Testing reports an admin's message and playSoundOrNot is set.
 */
public class NotificationsCheckerService extends Service {

    public String myUniqueId;
    /**
     * Set by the bound client and sorted in place here; while it is null, findItem finds nothing
     * and every database event is dropped.
     */
    public List<ChatItem> theChatList;
    public boolean playSoundOrNot;
    /**
     * Keys that already have a listener, so that a key is never followed twice.
     */
    private final Set<String> followed = new HashSet<>();
    private final IBinder theBinder = new GiveTheObject();

    private final BroadcastReceiver ringtoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (playSoundOrNot) {
                Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                // getRingtone can return null when no ringtone can be made for the URI, and then
                // nothing plays.
                if (ringtone != null)
                    ringtone.play();
            }
        }
    };

    /**
     * Hands the service object itself to a client bound in the same process, which then uses its
     * public methods and fields directly.
     */
    public class GiveTheObject extends Binder {
        public NotificationsCheckerService getService() {
            return NotificationsCheckerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(ringtoneReceiver, new IntentFilter("please_play_the_ringtone_thankyou"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(ringtoneReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return theBinder;
    }

    /**
     * Follows lastConversation/key, the admin id followed by myUniqueId, and keeps its ChatItem
     * up to date.
     */
    public void attachListenerWith(final String key) {
        // Set.add returns false for a key it already holds, so repeat calls do nothing; listeners
        // are never removed.
        if (!followed.add(key))
            return;
        FirebaseDatabase.getInstance().getReference().child("lastConversation").child(key).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Object> data = (Map<String, Object>) dataSnapshot.getValue();
                // Looked up at each event rather than once, so the item must be in theChatList
                // when data arrives; events for absent items are ignored.
                ChatItem item = findItem(key);
                if (data == null || item == null)
                    return;
                item.title = (String) data.get("Title");
                item.timestamp = (Long) data.get("TimeStamp");
                item.isSenderAdmin = (Boolean) data.get("isSenderAdmin");
                // Unread counts come only from admin messages: isSenderAdmin true with Unseen 4
                // gives 4 and status "3", while the user's own last message gives 0 and the stored
                // Status.
                item.numberOfMessages = item.isSenderAdmin && data.get("Unseen") != null ? (Long) data.get("Unseen") : 0;
                item.status = item.isSenderAdmin ? "3" : (String) data.get("Status");
                // Reorders the shared list by ChatItem's own ordering before the client is told
                // about the change.
                Collections.sort(theChatList);
                sendBroadcast(new Intent(Intent.ACTION_MAIN));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Marks the conversation seen: its unseen count goes to zero.
     */
    public void putSeenSign(String key, long count) {
        ChatItem item = findItem(key);
        if (item != null) {
            // An unknown key changes nothing and sends no broadcast.
            item.numberOfMessages = 0;
            sendBroadcast(new Intent(Intent.ACTION_MAIN));
        }
    }

    /**
     * Returns the first item whose id concatenated with myUniqueId equals the key: id "A1" with
     * myUniqueId "U9" matches key "A1U9".
     */
    private ChatItem findItem(String key) {
        if (theChatList != null)
            for (ChatItem item : theChatList)
                if ((item.id + myUniqueId).equals(key))
                    return item;
        return null;
    }
}
