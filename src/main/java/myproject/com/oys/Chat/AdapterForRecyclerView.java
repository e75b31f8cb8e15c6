/*
 * Lists conversations, one row per ChatItem, showing the name, last message, a 12-hour time, an
 * unread count, a status icon for own messages and a photo downloaded in the background. The
 * constructor casts the context to UserChat, so the adapter can only be built from that activity.
 * Tapping a row asks UserChat to mark the messages seen and play a sound, then opens Testing with
 * both ids as extras. Photo loads run as AsyncTasks that compare the view's tag before setting a
 * bitmap, because rows are recycled while downloads are still pending.
 */
package myproject.com.oys.Chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import myproject.com.oys.R;

class AdapterForRecyclerView extends RecyclerView.Adapter<AdapterForRecyclerView.ViewHolder>{

    public List<ChatItem> listItems;
    private Context theContext;
    /**
     * Scratch values overwritten on every bind; the time text is read from them right after they
     * are set, so nothing carries over between rows.
     */
    private Date date;
    private Calendar calendar;
    /**
     * Appended to the item id to form the conversation key, and passed to Testing as "Me" when a
     * row is clicked.
     */
    String myId;
    private UserChat theCallingActivity;
    public AdapterForRecyclerView(Context theContext,List<ChatItem> listItems) {
        this.theContext = theContext;
        this.listItems = listItems;
        this.calendar = Calendar.getInstance();
        // Throws ClassCastException if the context is anything other than UserChat.
        this.theCallingActivity = ((UserChat) theContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.the_chat_list_entity,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ChatItem item = listItems.get(position);
        // setTime must run before the time text below reads HOUR and MINUTE from the calendar.
        date = new Date(item.getTimestamp());
        calendar.setTime(date);
        holder.theLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is the admin id followed by myId, the same concatenation LoadAllAdmins
                // uses for its lastConversation and chats nodes.
                theCallingActivity.messagesAreSeen( item.getId() + myId,item.isSenderAdmin,item.getNumberOfMessages());
                theCallingActivity.nowPlaySound();
                Intent intent = new Intent(theContext,Testing.class);
                intent.putExtra("Admin",item.getId());
                intent.putExtra("Me",myId);
                theContext.startActivity(intent);
            }
        });

        // Example: a timestamp at 14:07 gives " at 2:07 p.m.".
        holder.lastSentTime.setText(" at " + String.format("%d:%02d", (calendar.get(Calendar.HOUR)+11)%12+1, calendar.get(Calendar.MINUTE)) + " " + (calendar.get(Calendar.AM_PM)==Calendar.AM ? "a.m." : "p.m."));

        //load image; the view keeps the address it waits for, so a late download for a recycled row is dropped
        holder.theAdminsImage.setTag(item.getPhotoUrl().toString());
        // A new task starts on every bind, with no cache, so scrolling a row out and back starts
        // another download; a null photo address makes the toString calls throw.
        new setTheImage(holder.theAdminsImage).execute(item.getPhotoUrl().toString());

        holder.theDisplayName.setText(item.getName());
        holder.theMessage.setText(item.getTitle());

        // A zero count hides the badge with INVISIBLE, which keeps its space so the row layout
        // does not shift.
        if (item.getNumberOfMessages() == 0)
            holder.theMessageNumber.setVisibility(View.INVISIBLE);
        else {
            holder.theMessageNumber.setVisibility(View.VISIBLE);
            holder.theMessageNumber.setText(Long.toString(item.getNumberOfMessages()));
        }

        // Only rows whose last message is own get a status icon, using the same mapping as the
        // chat screen; admin rows use GONE so the icon takes no space.
        if (!item.isSenderAdmin) {
            holder.theStatusImage.setVisibility(View.VISIBLE);
            switch (item.getStatus()) {
                case "0":
                    holder.theStatusImage.setImageResource(R.drawable.ic_check_black_24dp);
                    break;

                case "1":
                    holder.theStatusImage.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                    break;

                default:
                    holder.theStatusImage.setImageResource(R.drawable.ic_visibility_black_24dp);
            }
        }
        else {
            holder.theStatusImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout theLinearLayout;
        TextView theDisplayName;
        TextView lastSentTime;
        ImageView theStatusImage;
        TextView theMessage;
        TextView theMessageNumber;
        ImageView theAdminsImage;
        public ViewHolder(View itemView) {
            super(itemView);
            theLinearLayout = (LinearLayout) itemView.findViewById(R.id.theLinearLayout);
            theStatusImage = (ImageView) itemView.findViewById(R.id.theStatusImage);
            theDisplayName = (TextView) itemView.findViewById(R.id.theDisplayName);
            lastSentTime = (TextView) itemView.findViewById(R.id.lastSentTime);
            theMessage = (TextView) itemView.findViewById(R.id.theMessage);
            theMessageNumber = (TextView) itemView.findViewById(R.id.theMessageNumber);
            theAdminsImage = (ImageView) itemView.findViewById(R.id.theAdminsImage);
        }
    }

    /**
     * Downloads one image for one ImageView; theUrl records which address this task fetched so
     * onPostExecute can compare it with the view's current tag.
     */
    private class setTheImage extends  AsyncTask <String,Void,Bitmap>
    {
        Bitmap bitmap;
        ImageView theImage;
        String theUrl;
        public setTheImage(ImageView theImage) {
            this.theImage = theImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try{
                theUrl = urls[0];
                URL url = new URL(urls[0]);
                InputStream in = url.openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }catch (Exception ex){}

            // Any exception above is swallowed, so this is null on a bad address, a network
            // failure or data that BitmapFactory cannot decode.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // If the tag now holds another address, the row was rebound and the bitmap is dropped;
            // for example, a task for address A that finishes after the row was tagged B sets
            // nothing.
            if (bitmap != null && theUrl.equals(theImage.getTag())) {
                // Scaled to 200 by 200 pixels regardless of the source's aspect ratio.
                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                theImage.setImageBitmap(bitmap);
            }
        }
    }
}
