/*
 * Checks whether the user already has a Status entry in the Realtime Database, then either goes
 * straight to Home or first seeds a welcome conversation with every admin. The user id comes from
 * shared preferences, and everything after that runs in nested single-value listeners, so
 * startWork returns before any database read finishes. For a new user it sets Status and lastSeen,
 * then for each key under admins writes a lastConversation summary and a first chats entry keyed
 * by the admin key followed by the user id. Home is started with flags that clear the task.
 */
package myproject.com.oys.Chat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import myproject.com.oys.Home;
import myproject.com.oys.MyProfile.Otp;

public class LoadAllAdmins {

    //first load admins list into last conversation
    //just simply load all admins onto the first conversation and start your chat
    public static void startWork(SharedPreferences sharedPreferences , final  Otp activity){
        // A missing preference yields the given default instead of null.
        final String myId = sharedPreferences.getString("GAMILORPHONEID", "");

        // The try covers only building the reference and attaching the listener; exceptions thrown
        // later inside the callbacks are not caught here.
        try {

            final DatabaseReference theUser = FirebaseDatabase.getInstance().getReference().child("users").child(myId).child("Status");
            theUser.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    //check whether user have already entered in server or not?
                    if (dataSnapshot.getValue() != null)
                    {
                        Log.i("Quill", "We found your entry|" + myId + "|");
                        Intent intent = new Intent(activity, Home.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                    else{
                        //seems like a new user
                        final DatabaseReference allAdminsList = FirebaseDatabase.getInstance().getReference().child("admins");
                        allAdminsList.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Only the keys are used below, so the value type named in this
                                // cast is never checked at runtime.
                                Map<String, String> admins = (Map<String, String>) dataSnapshot.getValue();
                                // With no admins node, nothing is written and Home is not started,
                                // so the user stays on the calling screen.
                                if (admins != null) {
                                    Set<String> keys = admins.keySet();

                                    DatabaseReference lastConversation = allAdminsList.getParent().child("lastConversation");
                                    DatabaseReference chats = allAdminsList.getParent().child("chats");
                                    // Writing Status here makes the check above take the
                                    // existing-user path on the next call.
                                    theUser.setValue("1");
                                    theUser.getParent().child("lastSeen").setValue(10);

                                    // One time is taken before the loop, so every welcome entry
                                    // carries the same timestamp.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(new Date());

                                    for (String email : keys) {
                                        // The key is the admin key followed by the user id,
                                        // matching the key AdapterForRecyclerView builds on a tap;
                                        // for example, admin key "a1" and id "u9" give "a1u9".
                                        lastConversation.child(email + myId).child("Status").setValue("1");
                                        lastConversation.child(email + myId).child("TimeStamp").setValue(calendar.getTimeInMillis());
                                        lastConversation.child(email + myId).child("Title").setValue("We welcome you.");
                                        // Unseen 1 together with isSenderAdmin true makes the
                                        // summary show as one unread message from the admin.
                                        lastConversation.child(email + myId).child("Unseen").setValue(1);
                                        lastConversation.child(email + myId).child("isSenderAdmin").setValue(true);

                                        // The welcome message is stored under child "1", and total
                                        // below is set to 1 to match that single entry.
                                        chats.child(email + myId).child("1").child("Status").setValue("1");
                                        chats.child(email + myId).child("1").child("TimeStamp").setValue(calendar.getTimeInMillis());
                                        chats.child(email + myId).child("1").child("Title").setValue("We welcome you.");
                                        chats.child(email + myId).child("1").child("isSenderAdmin").setValue(true);
                                        chats.child(email + myId).child("total").setValue(1);
                                    }
                                    // Runs once, after the loop; the flags clear the task so only
                                    // Home remains.
                                    Intent intent = new Intent(activity, Home.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    activity.startActivity(intent);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }catch (Exception e) {
            Log.i("Quill", e.toString());
        }
    }
}
