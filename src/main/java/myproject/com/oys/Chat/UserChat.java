/*
 * Shows the user's list of conversations with admins. onCreate reads the stored user id; with none
 * ("0") it opens Contact and finishes, otherwise it sets an empty adapter and binds
 * NotificationsCheckerService. Once connected, the service receives the id, all admins are read
 * once, and each admin's lastConversation entry is read once. Each entry becomes a sorted ChatItem
 * row, and the same list is shared with the service, which is then asked to watch that
 * conversation. Broadcasts with action ACTION_MAIN refresh the adapter from the service's list,
 * and onResume/onPause publish presence as "1" or "0" plus lastSeen.
 */
package myproject.com.oys.Chat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import myproject.com.oys.MyProfile.Contact;
import myproject.com.oys.R;

/**
 * Registered as a one-shot listener on each admin's lastConversation entry; onDataChange turns
 * each result into a row.
 */
public class UserChat extends AppCompatActivity implements ValueEventListener{

    /**
     * Admin id to that admin's string fields, of which "name" and "photo" are read.
     */
    public Map<String, Map<String,String>> allAdminsInfo;
    RecyclerView theRecyclerView;
    AdapterForRecyclerView adapterForRecyclerView;
    ProgressBar theProgressBar;
    public List<ChatItem> listItems;
    DatabaseReference lastConversation;
    /**
     * On connect the id is handed to the service before startPreparingList, because the list code
     * and the service both key conversations by that id.
     */
    private ServiceConnection serviceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            NotificationsCheckerService.GiveTheObject theObject=(NotificationsCheckerService.GiveTheObject)iBinder;
            notificationsCheckerService=theObject.getService();
            // The stored id is trimmed only for the service; conversation keys elsewhere use it
            // untrimmed.
            notificationsCheckerService.myUniqueId=theGmailOrPhoneId.trim();
            startPreparingList();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    NotificationsCheckerService notificationsCheckerService;
    IntentFilter intentFilter;
    BroadcastReceiver theReceiver;
    SharedPreferences sharedPreferences;
    String theGmailOrPhoneId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_chat);

        theRecyclerView=(RecyclerView)findViewById(R.id.theRecyclerView);
        theRecyclerView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(UserChat.this));

        // Any broadcast with action ACTION_MAIN triggers updateUI.
        intentFilter=new IntentFilter(Intent.ACTION_MAIN);
        theReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UserChat.this.updateUI();
            }
        };
        // Registered here and unregistered in onDestroy, including on the path that finishes at
        // once without an id.
        registerReceiver(theReceiver, intentFilter);

        theProgressBar = (ProgressBar) findViewById(R.id.theProgressBar);

        check_If_User_Is_SignedIn_Or_Not();
    }

    private void check_If_User_Is_SignedIn_Or_Not() {
        sharedPreferences=getSharedPreferences("ROHANMEHTA",MODE_PRIVATE);
        // "0" is the default when no id is stored and marks the user as not signed in.
        theGmailOrPhoneId=sharedPreferences.getString("GAMILORPHONEID","0");
        switch (theGmailOrPhoneId){
            case "0":
                hideProgressBar();
                startActivity(new Intent(UserChat.this,Contact.class));
                finish();
                break;
            default:
                // The adapter must exist before the service connects, because onDataChange writes
                // rows into it.
                defaultDataSetForRecyclerView();
                startTheIntentOfService();
        }
    }

    private void startTheIntentOfService() {
        // BIND_AUTO_CREATE creates the service if it is not running; the connection is released in
        // onDestroy.
        bindService(new Intent(UserChat.this,NotificationsCheckerService.class),serviceConnection,Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Calendar cal = Calendar.getInstance();
        // Offline is recorded as Status "0" plus lastSeen in epoch milliseconds.
        FirebaseDatabase.getInstance().getReference().child("users").child(theGmailOrPhoneId).child("lastSeen").setValue(cal.getTimeInMillis());
        FirebaseDatabase.getInstance().getReference().child("users").child(theGmailOrPhoneId).child("Status").setValue("0");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(theReceiver);
        // Binding happens only for a stored id, so unbinding uses the same condition.
        if(!theGmailOrPhoneId.equals("0"))
            unbindService(serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "1" marks the user online while this list is visible.
        FirebaseDatabase.getInstance().getReference().child("users").child(theGmailOrPhoneId).child("Status").setValue("1");
        // With a connected service that already has a list, only the adapter is refreshed;
        // otherwise, for a signed-in user, the service is bound so the list gets built.
        if(notificationsCheckerService!=null && notificationsCheckerService.theChatList!=null)
        {
            updateUI();
        }
        else if(!theGmailOrPhoneId.equals("0"))
        {
            bindService(new Intent(this,NotificationsCheckerService.class),serviceConnection,Context.BIND_AUTO_CREATE);

        }
    }

    private void updateUI() {
        // Nothing to show until the service is connected and the list exists.
        if(notificationsCheckerService==null || adapterForRecyclerView==null || notificationsCheckerService.theChatList==null)
            return;
        // The adapter takes the service's list object itself, so later changes the service makes
        // to it show on the next notify.
        adapterForRecyclerView.listItems=notificationsCheckerService.theChatList;
        adapterForRecyclerView.notifyDataSetChanged();
    }


    private void show_Signin_Options_To_User() {
        // The dialog cannot be dismissed with back or an outside touch; it closes only after one
        // of the two buttons starts a sign-in activity.
        final Dialog dialog=new Dialog(UserChat.this);
        dialog.setContentView(R.layout.signin_options);
        dialog.setCancelable(false);
        dialog.setTitle("Choose a sign in option");
        Button theGmailSignInButton=(Button)dialog.findViewById(R.id.theGmailSignIn);
        Button thePhoneSignInButton=(Button)dialog.findViewById(R.id.thePhoneSignIn);
        theGmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start_Gmail_SignIn_Activity();
                dialog.cancel();
            }
        });

        thePhoneSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start_Phone_SignIn_Activity();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Resets the admin map, then reads "admins" once; with no admins nothing more happens and the
     * progress bar stays visible.
     */
    public void startPreparingList() {
        allAdminsInfo=new HashMap<>();
        FirebaseDatabase.getInstance().getReference().child("admins").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String,Map<String,String>> theList=(Map<String,Map<String,String>>) dataSnapshot.getValue();
                if(theList!=null)
                {
                    allAdminsInfo=theList;
                    prepareDataForRecyclerView();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Starts one independent read per admin, so rows arrive in any order; entries without a
     * conversation add nothing.
     */
    private void prepareDataForRecyclerView() {
        listItems=new ArrayList<>();
        lastConversation = FirebaseDatabase.getInstance().getReference().child("lastConversation");
        Set<String> theArray=allAdminsInfo.keySet();

        for(String theAdmin:theArray)
        {
            lastConversation.child(theAdmin+theGmailOrPhoneId).addListenerForSingleValueEvent(UserChat.this);
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The key is the admin id followed by the user id.
        String whatToSearch=dataSnapshot.getKey();
        Map<String,Object> data=(Map<String,Object>)dataSnapshot.getValue();
        // No conversation with this admin yet: no row.
        if(data==null)
            return;
        // Strips the user id from the end: key "a7u42" with id "u42" gives "a7".
        String theAdmin=whatToSearch.substring(0,whatToSearch.lastIndexOf(theGmailOrPhoneId));
        // Admin-sent previews carry the Unseen count (missing reads as 0) and status "3";
        // user-sent previews carry 0 unseen and their stored Status.
        if((boolean)data.get("isSenderAdmin"))
        {
            listItems.add(new ChatItem(theAdmin,allAdminsInfo.get(theAdmin).get("name"),(String)data.get("Title"),data.get("Unseen")==null ? 0 : (long)data.get("Unseen"),allAdminsInfo.get(theAdmin).get("photo"),(long)data.get("TimeStamp"),"3",true));
        }
        else
        {
            listItems.add(new ChatItem(theAdmin,allAdminsInfo.get(theAdmin).get("name"),(String)data.get("Title"),0,allAdminsInfo.get(theAdmin).get("photo"),(long)data.get("TimeStamp"),(String)data.get("Status"),false));
        }
        // Re-sorted after every added row using ChatItem's own ordering.
        Collections.sort(listItems);
        // The service shares this list object and is asked to listen on this conversation key.
        notificationsCheckerService.theChatList=listItems;
        notificationsCheckerService.attachListenerWith(whatToSearch);
        adapterForRecyclerView.listItems=listItems;
        adapterForRecyclerView.notifyDataSetChanged();
        // Hidden as soon as the first row arrives.
        hideProgressBar();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    /**
     * Gives the screen an empty adapter straight away; prepareDataForRecyclerView later fills the
     * list.
     */
    private void defaultDataSetForRecyclerView() {
        listItems=new ArrayList<>();
        adapterForRecyclerView=new AdapterForRecyclerView(this,listItems);
        theRecyclerView.setAdapter(adapterForRecyclerView);
        adapterForRecyclerView.myId=theGmailOrPhoneId;
    }

    private void start_Gmail_SignIn_Activity() {
        startActivity(new Intent(UserChat.this,GmailSignIn.class));
    }

    private void start_Phone_SignIn_Activity() {
        startActivity(new Intent(UserChat.this,Contact.class));
    }

    public void nowPlaySound() {
        // Only sets a flag on the service, so the service must already be connected.
        notificationsCheckerService.playSoundOrNot=true;
    }

    /**
     * Does nothing unless unseen is true; otherwise resets the conversation's Unseen to 0, marks
     * it "2", and passes the message count to the service. lastConversation is set only in
     * prepareDataForRecyclerView, which must have run first.
     */
    public void messagesAreSeen(String conversationKey,boolean unseen,long numberOfMessages) {
        if(unseen)
        {
            lastConversation.child(conversationKey).child("Unseen").setValue(0);
            lastConversation.child(conversationKey).child("Status").setValue("2");
            notificationsCheckerService.putSeenSign(conversationKey,numberOfMessages);
        }
    }

    private void hideProgressBar()
    {
        theProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.for_main_menu,menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.theItemSearch).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Scrolls to the first row whose name contains the query (case-sensitive); an
                // empty query matches the first row, since indexOf("") is 0.
                int index=0;
                for(ChatItem items:adapterForRecyclerView.listItems)
                {
                    if(items.name.indexOf(s)!=-1)
                    {
                        theRecyclerView.scrollToPosition(index);
                        break;
                    }
                    index++;
                }
                // Returning true marks the change as handled.
                return true;
            }
        });
        return true;
    }
}
