/*
 * Runs the chat screen between the signed-in user (intent extra "Me") and one admin (intent extra
 * "Admin") on Firebase Realtime Database. onCreate wires the views and references, then reads the
 * admin's profile; that read starts the user's own photo read, and both images load in setTheImage
 * tasks. When both bitmaps exist, the message adapter is created and listeners go on the chat node
 * and the Unseen counter. One onDataChange serves three listeners and tells them apart by snapshot
 * key: the admin's Status, the conversation's Unseen count, and the chat node itself. Sending
 * writes numbered message nodes plus a preview under lastConversation, and onResume/onPause
 * publish the user's presence.
 */
package myproject.com.oys.Chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import myproject.com.oys.R;

/**
 * The activity is itself the ValueEventListener for three references (admin Status, conversation
 * Unseen, chat node), so onDataChange must route each snapshot by its key.
 */
public class Testing extends AppCompatActivity implements ValueEventListener{
    RecyclerView theMessageList;
    AdapterForPreviousChat adapterForPreviousChat;
    EditText theMessageEditText;
    ImageView theAdminImage;
    TextView theAdminName,theAdminStatus;
    /**
     * i_am_talking_to is the admin id and me is the user id; their concatenation, admin first,
     * keys both the chat node and the lastConversation entry. admin_is_talking_to mirrors the
     * admin's Status: me, "0" or "1".
     */
    String i_am_talking_to,admin_is_talking_to,me;
    Button theSendButton;
    DatabaseReference theChat,myStatus,theAdmin;
    DatabaseReference theLastConv;
    Bitmap myImageBitmap,theAdminImageBitmap;
    RecyclerView.SmoothScroller smoothScroller;
    LinearLayoutManager linearLayoutManager;
    /**
     * totalMessages tracks the chat's "total" child and is also incremented locally to number the
     * next sent message; Unseen mirrors the conversation's Unseen counter, with a missing value
     * read as 0.
     */
    long totalMessages,Unseen=0;
    /**
     * Stays false until the first chat snapshot has been processed, which keeps the ringtone
     * silent during the initial load.
     */
    boolean chatLoaded;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        theMessageList=(RecyclerView)findViewById(R.id.theMessageList);
        linearLayoutManager = new LinearLayoutManager(Testing.this);
        theMessageList.setLayoutManager(linearLayoutManager);
        // Snaps its target to the top of the viewport; scrollToLast is the only place that sets
        // its target position.
        smoothScroller=new LinearSmoothScroller(getApplicationContext()){
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        theAdminImage=(ImageView)findViewById(R.id.theAdminImage);
        theAdminName=(TextView)findViewById(R.id.theAdminName);
        theAdminName.setText("Admin");
        theMessageEditText=(EditText)findViewById(R.id.theMessageEditText);
        theSendButton=(Button)findViewById(R.id.theSendButton);
        theAdminStatus=(TextView)findViewById(R.id.theAdminStatus);
        theChat=FirebaseDatabase.getInstance().getReference().child("chats");
        // Both extras are required: getExtras() returns null when the intent carries none, and
        // this line would then throw.
        i_am_talking_to=getIntent().getExtras().getString("Admin");
        me=getIntent().getExtras().getString("Me");
        myStatus=FirebaseDatabase.getInstance().getReference().child("users").child(me).child("Status");
        theAdmin=FirebaseDatabase.getInstance().getReference().child("admins").child(i_am_talking_to);
        // Same admin-plus-user key as the chat node used in loadDataForRecyclerView and onDestroy.
        theLastConv=FirebaseDatabase.getInstance().getReference().child("lastConversation").child(i_am_talking_to+me);

        theSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNewMessage();
            }
        });

        theMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Jump to the newest message when the user starts typing
                if(adapterForPreviousChat!=null && smoothScroller.getTargetPosition()!=adapterForPreviousChat.messageList.size()-1)
                {
                    // The scroller's target position records where scrollToLast last aimed, so
                    // this jump happens only when that was not the newest message;
                    // scrollToPosition moves without animation. Before the adapter exists nothing
                    // happens.
                    theMessageList.scrollToPosition(adapterForPreviousChat.messageList.size()-1);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        setTitle("Admin");
        // setInformationOfAdmin starts the image chain that ends in loadDataForRecyclerView, so
        // the message list is not shown before both bitmaps are ready.
        setInformationOfAdmin();
        // The status listener is attached right away and works independently of the image loading.
        addListenerForAdminStatus();
    }

    private void addListenerForAdminStatus() {
        theAdmin.child("Status").addValueEventListener(this);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Keys "Status" and "Unseen" come from the two small listeners; any other key must be the
        // conversation node, confirmed below by its parent being "chats".
        switch (dataSnapshot.getKey())
        {
            case "Status":
                if(dataSnapshot.getValue(String.class)!=null)
                {
                    String Status=dataSnapshot.getValue(String.class);
                    // The admin's Status holds whoever the admin is viewing: equal to me means
                    // this conversation, "0" means offline with a lastSeen time, any other value
                    // means online elsewhere.
                    if(Status.equals(me))
                    {
                        admin_is_talking_to=me;
                        theAdminStatus.setText("on your profile");
                    }
                    else if(Status.equals("0"))
                    {
                        admin_is_talking_to="0";
                        // One-shot read, so the text reflects lastSeen at the moment the admin
                        // went offline; a missing lastSeen shows "offline".
                        theAdmin.child("lastSeen").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(dataSnapshot.getValue(Long.class)!=null)
                                {
                                    theAdminStatus.setText("were online at "+giveTimeString((Long)dataSnapshot.getValue()));
                                }
                                else
                                {
                                    theAdminStatus.setText("offline");
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    }
                    else
                    {
                        admin_is_talking_to="1";
                        theAdminStatus.setText("online");
                    }
                }
                break;
            case "Unseen":
                // A deleted or never-written Unseen counter resets the local count to 0, so the
                // next unseen message sent is counted as 1.
                Unseen=dataSnapshot.getValue()==null ? 0 : (Long)dataSnapshot.getValue();
                break;
            default:
                // The chat node's children are the numbered messages "1".."n" plus "total", which
                // is why the message count is getChildrenCount()-1.
                if(dataSnapshot.getRef().getParent().getKey().equals("chats")) {
                    // Same number of messages: only the statuses changed, update them from the newest backwards
                    if(dataSnapshot.getChildrenCount()-1==adapterForPreviousChat.messageList.size())
                    {
                        // Walks from the newest message backwards and stops at the first whose
                        // Status already matches, so only a trailing run of changed statuses is
                        // updated. With 5 messages where 4 and 5 went from "0" to "2": i=5 and i=4
                        // are rewritten, i=3 matches and the loop breaks.
                        for(long i=adapterForPreviousChat.messageList.size();i>0;i--)
                        {
                            // Message keys start at "1", so key i maps to list index i-1.
                            if(( (Map<String,String>) ((Map<String,Object>) dataSnapshot.getValue()).get(""+i)).get("Status").equals(adapterForPreviousChat.messageList.get((int)i-1).getStatus()))
                            {
                                break;
                            }
                            adapterForPreviousChat.messageList.get((int)i-1).Status=( (Map<String,String>) ((Map<String,Object>) dataSnapshot.getValue()).get(""+i)).get("Status");
                        }
                        adapterForPreviousChat.notifyDataSetChanged();

                    }
                    else
                    {
                        // Appends only keys beyond what the list holds. With 3 listed messages and
                        // 6 children (5 messages plus "total"), i runs 3 and 4, reading keys "4"
                        // and "5".
                        for(long i=adapterForPreviousChat.messageList.size();i<dataSnapshot.getChildrenCount()-1;i++)
                        {
                            // sendNewMessage writes each field with a separate setValue, so a
                            // snapshot can show a half-written node; it is added only once all
                            // four fields are present.
                            if(( (Map< String,Boolean >)((Map<String,Object>)dataSnapshot.getValue()).get(""+(i+1)) ).get("isSenderAdmin")!=null && ( (Map< String,String >)((Map<String,Object>)dataSnapshot.getValue()).get(""+(i+1)) ).get("Status")!=null && ( (Map< String,String >)((Map<String,Object>)dataSnapshot.getValue()).get(""+(i+1)) ).get("Title")!=null && ( (Map< String,Long>)((Map<String,Object>)dataSnapshot.getValue()).get(""+(i+1)) ).get("TimeStamp")!=null)
                            {

                                String Status=( (Map< String,String >)((Map<String,Object>)dataSnapshot.getValue()).get(""+(i+1)) ).get("Status");
                                String Title=( (Map< String,String >)((Map<String,Object>)dataSnapshot.getValue()).get(""+(i+1)) ).get("Title");
                                long TimeStamp=( (Map< String,Long>)((Map<String,Object>)dataSnapshot.getValue()).get(""+(i+1)) ).get("TimeStamp");
                                boolean isSenderAdmin=( (Map< String,Boolean >)((Map<String,Object>)dataSnapshot.getValue()).get(""+(i+1)) ).get("isSenderAdmin");
                                // Rings only when exactly one message arrived since the last
                                // update and the admin sent it, so the initial load stays silent.
                                if(chatLoaded && ((Long) ((Map< String,Object>) dataSnapshot.getValue()).get("total")).longValue()-totalMessages==1 && ( (Map< String,Boolean >)((Map<String,Object>)dataSnapshot.getValue()).get(""+(i+1)) ).get("isSenderAdmin"))
                                {
                                    // Sends a broadcast with the action
                                    // "please_play_the_ringtone_thankyou" and a WHICH_RINGTONE
                                    // extra of "MESSAGE_RECEIVED".
                                    Intent theIntent=new Intent("please_play_the_ringtone_thankyou");
                                    theIntent.putExtra("WHICH_RINGTONE","MESSAGE_RECEIVED");
                                    sendBroadcast(theIntent);
                                }
                                // Keeping totalMessages equal to the server's "total" lets the
                                // next sendNewMessage pick the following number.
                                totalMessages=((Long) ((Map< String,Object>) dataSnapshot.getValue()).get("total")).longValue();
                                // Message takes its values in the order Status, Title,
                                // isSenderAdmin, TimeStamp.
                                adapterForPreviousChat.messageList.add(new Message(Status,Title,isSenderAdmin,TimeStamp));
                                adapterForPreviousChat.notifyDataSetChanged();
                                scrollToLast();
                            }
                        }
                    }
                    // Set after every chat snapshot, so all later snapshots may ring.
                    chatLoaded=true;
                }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Calendar cal = Calendar.getInstance();
        // lastSeen is stored in epoch milliseconds, the same form giveTimeString formats for the
        // admin.
        FirebaseDatabase.getInstance().getReference().child("users").child(me).child("lastSeen").setValue(cal.getTimeInMillis());
        // "0" is the offline value, the same convention onDataChange reads from the admin's
        // Status.
        FirebaseDatabase.getInstance().getReference().child("users").child(me).child("Status").setValue("0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is visible, the user's Status holds the admin id being chatted with;
        // onPause resets it to "0".
        myStatus.setValue(i_am_talking_to);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from all three references it may have been registered on, so no
        // snapshot reaches a destroyed activity.
        theAdmin.child("Status").removeEventListener(this);
        theLastConv.child("Unseen").removeEventListener(this);
        theChat.child(i_am_talking_to+me).removeEventListener(this);
    }

    private void setInformationOfAdmin() {
        theAdmin.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The admin node is read as a string map; "name" fills the header and "photo" is
                // the image URL.
                Map<String,String> map=(Map<String,String>)dataSnapshot.getValue();
                Testing.this.theAdminName.setText(map.get("name"));
                //Set information of me.
                setMyInformation();
                // Target 1 marks the admin image, which is also shown in the header ImageView.
                new setTheImage(theAdminImage,1).execute(map.get("photo"));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Formats epoch milliseconds as 12-hour time in the device's default time zone. Calendar.HOUR
     * runs 0–11 and (h+11)%12+1 turns 0 into 12 while keeping 1–11: h=0 gives 11%12+1 = 12, h=7
     * gives 18%12+1 = 7.
     */
    private String giveTimeString(long milliseconds)
    {
        Calendar cal=Calendar.getInstance();
        cal.setTime(new Date(milliseconds));
        // 12-hour time with padded minutes, e.g. 12:05 p.m. shows "12:05 p.m.".
        return String.format("%d:%02d", (cal.get(Calendar.HOUR)+11)%12+1, cal.get(Calendar.MINUTE))+(cal.get(Calendar.AM_PM)==Calendar.AM ? " a.m." : " p.m.");
    }

    /**
     * Reads the user's photo URL once; a missing photo passes "_", which setTheImage treats as a
     * request for the bundled default image. Target 0 with no ImageView, since this bitmap only
     * goes to the adapter.
     */
    private void setMyInformation() {
        FirebaseDatabase.getInstance().getReference().child("users").child(me).child("photo").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String photo=dataSnapshot.getValue(String.class);
                if(photo!=null)
                {
                    new setTheImage(null,0).execute(photo);
                }
                else {
                    new setTheImage(null,0).execute("_");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Runs only after both bitmaps are set. The adapter is assigned before the chat listener is
     * attached, so the chat branch of onDataChange always finds adapterForPreviousChat set.
     */
    private void loadDataForRecyclerView() {
        ArrayList<Message>  messageList=new ArrayList<>();
        adapterForPreviousChat=new AdapterForPreviousChat(Testing.this, messageList,Testing.this);
        adapterForPreviousChat.myImage=myImageBitmap;
        adapterForPreviousChat.adminImage=theAdminImageBitmap;
        theMessageList.setAdapter(adapterForPreviousChat);
        theLastConv.child("Unseen").addValueEventListener(Testing.this);
        theChat.child(i_am_talking_to+me).addValueEventListener(Testing.this);
    }

    /**
     * Blank input is ignored. The message number comes from ++totalMessages: with total 7 the
     * fields go under "8" and "total" becomes 8. Each field is a separate write, which is why
     * onDataChange checks all four before showing a message.
     */
    private void sendNewMessage() {
        if(!TextUtils.isEmpty(theMessageEditText.getText().toString()))
        {
            Calendar cal=Calendar.getInstance();
            cal.setTime(new Date());
            theChat.child(i_am_talking_to+me).child(""+(++totalMessages)).child("TimeStamp").setValue(cal.getTimeInMillis());
            theChat.child(i_am_talking_to+me).child("total").setValue(totalMessages);
            theChat.child(i_am_talking_to+me).child(""+totalMessages).child("Title").setValue(theMessageEditText.getText().toString());
            theChat.child(i_am_talking_to+me).child(""+totalMessages).child("isSenderAdmin").setValue(false);
            theLastConv.child("isSenderAdmin").setValue(false);
            theLastConv.child("TimeStamp").setValue(cal.getTimeInMillis());
            // Previews longer than 22 characters are cut to the first 22 plus "...": a
            // 30-character message becomes 25 characters.
            theLastConv.child("Title").setValue(theMessageEditText.getText().toString().length()>22 ? theMessageEditText.getText().toString().substring(0,22)+"..." : theMessageEditText.getText().toString());
            // If the admin is viewing this conversation, the message is marked "2" and Unseen
            // reset to 0; otherwise it is marked "0" and Unseen goes up by one.
            if(me.equals(admin_is_talking_to))
            {
                theChat.child(i_am_talking_to+me).child(""+totalMessages).child("Status").setValue("2");
                theLastConv.child("Status").setValue("2");
                theLastConv.child("Unseen").setValue(0);
            }
            else
            {
                theChat.child(i_am_talking_to+me).child(""+totalMessages).child("Status").setValue("0");
                theLastConv.child("Status").setValue("0");
                theLastConv.child("Unseen").setValue(++Unseen);
            }
            // Clearing the field also fires the TextWatcher above.
            theMessageEditText.setText("");
        }
    }

    public void scrollToLast()
    {
        // Called only after a message is appended, so the target index is at least 0.
        smoothScroller.setTargetPosition(adapterForPreviousChat.messageList.size()-1);
        linearLayoutManager.startSmoothScroll(smoothScroller);
    }
    /**
     * Loads a bitmap from a URL, or the default image for "_" or a failed load, off the main
     * thread.
     */
    private class setTheImage extends AsyncTask<String,Void,Bitmap> {
        /**
         * theImage may be null (the user's own image has no view); target 1 stores the result as
         * the admin bitmap and 0 as the user's.
         */
        ImageView theImage;
        Bitmap bitmap;
        int target;
        public setTheImage(ImageView theImage,int target)
        {
            this.theImage=theImage;
            this.target=target;
        }
        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                // "_" stands for the bundled default image instead of a URL.
                if(strings[0].equals("_"))
                {
                    bitmap =BitmapFactory.decodeResource(Testing.this.getResources(), R.mipmap.worker);
                }
                else
                {
                    // Any exception while opening or decoding is swallowed, leaving bitmap null so
                    // the fallback below applies.
                    InputStream in=new URL(strings[0]).openStream();
                    bitmap=BitmapFactory.decodeStream(in);
                    in.close();
                }
            } catch (Exception e) {

            }
            // A failed load shows the default image, so the list still loads.
            if(bitmap==null)
            {
                bitmap =BitmapFactory.decodeResource(Testing.this.getResources(), R.mipmap.worker);
            }
            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if(bitmap!=null) {
                // Scaled to exactly 200×200 with filtering, whatever the source aspect ratio.
                Bitmap tempBitmap=Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                if(target!=0) {
                    theAdminImageBitmap = tempBitmap;
                }
                else
                {
                    myImageBitmap=tempBitmap;
                }
                if(theImage!=null) {
                    theImage.setImageBitmap(tempBitmap);
                }
                // The list loads once, when the second of the two images arrives.
                if(myImageBitmap!=null && theAdminImageBitmap!=null)
                {
                    loadDataForRecyclerView();
                }
            }
        }
    }
}
