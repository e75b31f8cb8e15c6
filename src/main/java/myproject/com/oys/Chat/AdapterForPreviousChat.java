/*
 * Feeds a RecyclerView with the messages of one conversation, using one of two row layouts
 * depending on who sent each message. getItemViewType maps each Message to 0 or 1,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder back to
 * that type and fills it from the same list entry. The list is held by reference, so changes made
 * to it elsewhere show only after the adapter is notified. The two Bitmap fields are read by the
 * holders at bind time, and binding also calls back once to the owning Testing activity to scroll.
 */
package myproject.com.oys.Chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import myproject.com.oys.R;

public class AdapterForPreviousChat extends RecyclerView.Adapter {

    /**
     * Shared with the caller; every position RecyclerView passes in indexes into it, so it must
     * not shrink without a matching notify call.
     */
    public List<Message> messageList;
    private Context theContext;
    /**
     * Activity asked to scroll to the last message, and only from onBindViewHolder.
     */
    Testing theCallingActivity;
    /**
     * Starts true and is cleared the first time position 3 is bound, so the scroll request fires
     * at most once per adapter instance.
     */
    boolean isStarted = true;
    /**
     * Profile picture for own rows, shared by every sent holder and applied only when non-null;
     * adminImage plays the same role for received rows.
     */
    Bitmap myImage;
    Bitmap adminImage;
    public AdapterForPreviousChat(Context theContext, List<Message> messageList , Testing testing) {
        this.theContext = theContext;
        this.messageList = messageList;
        this.theCallingActivity = testing;
    }

    //  1 == sender is admin
    //  0 == sender is me
    @Override
    public int getItemViewType(int position) {
        // The value returned here must match the viewType checks in onCreateViewHolder and
        // onBindViewHolder; any message not flagged as admin is treated as own.
        Message message = messageList.get(position);
        if (message.isSenderAdmin)
            return 1;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Inflated with a null parent, so the layout_ attributes on the row layout's root are
            // not applied against the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sent_message_item , null);
            return new SentMessageHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recieved_message_item ,null);
        return new ReceivedMessageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = messageList.get(position);
        // Fires only when row 3 is bound while the flag is still set; a list of three rows or
        // fewer never reaches position 3, so no scroll is requested from here.
        if (position == 3 && isStarted)
            {
                isStarted = false;
                theCallingActivity.scrollToLast();
            }
        // The holder's view type is the one it was created with, so this cast always matches the
        // class built in onCreateViewHolder.
        if (holder.getItemViewType() == 0) {
            SentMessageHolder myHolder = (SentMessageHolder) holder;
            myHolder.bind(message);
        } else {
            ReceivedMessageHolder myHolder = (ReceivedMessageHolder) holder;
            myHolder.bind(message);
        }
    }

    @Override
    public int getItemCount()
    {
        return messageList.size();
    }

    private class SentMessageHolder extends RecyclerView.ViewHolder
    {
        TextView myMessageContent , myMessageInfo;
        ImageView theProfileImage1;
        ImageView myMessageStatusImage;
        SentMessageHolder(View itemView)
        {
            super(itemView);

            myMessageContent = (TextView) itemView.findViewById(R.id.myMessageContent);
            myMessageInfo = (TextView) itemView.findViewById(R.id.myMessageInfo);
            theProfileImage1 = (ImageView) itemView.findViewById(R.id.theProfileImage1);

            myMessageStatusImage = (ImageView) itemView.findViewById(R.id.myMessageStatusImage);
        }

        public void bind(Message message) {
            myMessageContent.setText(message.getTitle());
            myMessageInfo.setText(getTime(message.getTimeStamp()));
            setStatusImage(message.getStatus());
            // When myImage is null the ImageView is left untouched, so a recycled row keeps
            // whatever picture it showed before.
            if (myImage != null)
                theProfileImage1.setImageBitmap(myImage);
        }

        private void setStatusImage(String status)
        {
            // A switch on a String throws NullPointerException for a null status. "0" shows a
            // check mark, "1" a crossed-out eye, and any other value an open eye.
            switch (status)
            {
                case "0" :
                    myMessageStatusImage.setImageResource(R.drawable.ic_check_black_24dp);
                    break;

                case "1":
                    myMessageStatusImage.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                    break;

                default:
                    myMessageStatusImage.setImageResource(R.drawable.ic_visibility_black_24dp);
            }
        }

        /**
         * Reused on every bind of this holder, so each holder keeps its own Calendar in the
         * device's default time zone.
         */
        Date date;
        Calendar calendar = Calendar.getInstance();
        /**
         * 12-hour time with padded minutes, so 12:05 p.m. shows as "12:05 p.m.".
         */
        private String getTime(long timeStamp) {
            date = new Date(timeStamp);
            calendar.setTime(date);
            // Calendar.HOUR runs from 0 to 11, and (HOUR+11)%12+1 maps 0 to 12 and leaves 1 to 11
            // unchanged. For example, 00:30 gives HOUR 0, then (0+11)%12+1 = 12, so the text is
            // "12:30 a.m.".
            return (String.format("%d:%02d", (calendar.get(Calendar.HOUR)+11)%12+1, calendar.get(Calendar.MINUTE)) + (calendar.get(Calendar.AM_PM)==Calendar.AM ? " a.m." : " p.m."));
        }
    }


    private class ReceivedMessageHolder extends RecyclerView.ViewHolder{

        TextView theAdminMessageContent , theAdminMessageInfo;
        ImageView theProfileImageAdmin;

        ReceivedMessageHolder(View itemView)
        {
            super(itemView);

            theAdminMessageContent = (TextView) itemView.findViewById(R.id.theAdminMessageContent);
            theAdminMessageInfo = (TextView) itemView.findViewById(R.id.theAdminMessageInfo);
            theProfileImageAdmin = (ImageView) itemView.findViewById(R.id.theProfileImageAdmin);
        }

        public void bind(Message message) {
            theAdminMessageContent.setText(message.getTitle());
            theAdminMessageInfo.setText(getTime(message.getTimeStamp()));
            // Same null check as the sent holder: with no admin bitmap, the previously shown image
            // stays.
            if (adminImage!=null)
                theProfileImageAdmin.setImageBitmap(adminImage);
        }

        Date date;
        Calendar calendar = Calendar.getInstance();
        /**
         * Same formatting as the sent holder.
         */
        private String getTime(long timeStamp) {
            date = new Date(timeStamp);
            calendar.setTime(date);
            return (String.format("%d:%02d", (calendar.get(Calendar.HOUR)+11)%12+1, calendar.get(Calendar.MINUTE)) + (calendar.get(Calendar.AM_PM)==Calendar.AM ? " a.m." : " p.m."));
        }
    }
}
