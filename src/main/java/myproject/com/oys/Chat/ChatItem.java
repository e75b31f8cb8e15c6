/*
 * Holds one conversation summary shown as a list row, and orders items newest first by timestamp.
 */
package myproject.com.oys.Chat;

import android.support.annotation.NonNull;

public class ChatItem implements Comparable<ChatItem>{
    String name;
    String title;
    long numberOfMessages;
    String photoUrl;
    long timestamp;
    String id;
    String status;
    /**
     * Also read directly as a field by AdapterForRecyclerView, not only through the getter.
     */
    boolean isSenderAdmin;

    public ChatItem(String id,String name, String title, long numberOfMessages, String photoUrl,long timestamp , String status,boolean isSenderAdmin) {
        this.name = name;
        this.title = title;
        this.numberOfMessages = numberOfMessages;
        this.photoUrl = photoUrl;
        this.timestamp = timestamp;
        this.id = id;
        this.status = status;
        this.isSenderAdmin = isSenderAdmin;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSenderAdmin() {
        return isSenderAdmin;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public long getNumberOfMessages() {
        return numberOfMessages;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getId() {
        return id;
    }

    /**
     * Sorts by timestamp in descending order. An item at 200 compared with one at 100 returns -1,
     * so it sorts first; equal timestamps return 0 and keep their relative order under a stable
     * sort such as Collections.sort.
     */
    @Override
    public int compareTo(@NonNull ChatItem o) {
        if  (this.timestamp > o.timestamp)
            return -1;
        else
            if (this.timestamp < o.timestamp)
                return 1;
            else
                return 0;
    }
}
