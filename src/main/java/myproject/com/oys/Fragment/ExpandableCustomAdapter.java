/*
 * Backs an expandable list whose groups are HeaderInfo items and whose children are each group's
 * DetailInfo answer list, showing only their names. Group and child ids are their positions. Rows
 * are inflated once and then reused through convertView.
 */
package myproject.com.oys.Fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import myproject.com.oys.R;

public class ExpandableCustomAdapter extends BaseExpandableListAdapter {

    private ArrayList<HeaderInfo> question1;
    /**
     * Hold the id of the last group and child rows bound; each getGroupView or getChildView call
     * overwrites them.
     */
    int id1,id;
    private Context context;

    public ExpandableCustomAdapter(Context context,ArrayList<HeaderInfo> question1){
        this.context = context;
        this.question1 = question1;
    }

    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<DetailInfo> answerList = question1.get(groupPosition).getAnswerList();
           return answerList.get(childPosition);
      }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
  }

    /**
     * The answer list is read on every call, so a group with an empty list shows no children.
     */
    public int getChildrenCount(int groupPosition) {
        ArrayList<DetailInfo> answerList = question1.get(groupPosition).getAnswerList();
        return answerList.size();
   }

    public Object getGroup(int groupPosition) {
        return question1.get(groupPosition);
      }

    public int getGroupCount() {

        return question1.size();
     }

    public long getGroupId(int groupPosition) {
     return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        HeaderInfo group1 = (HeaderInfo) getGroup(groupPosition);
        // Inflates only when no recycled row is passed; a reused row just gets new text.
        if (convertView == null) {

            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.expandheadingrow, null);

        }

        final TextView tv = (TextView) convertView.findViewById(R.id.heading);
        id1 = group1.getId();
        tv.setText(group1.getName());
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {

        DetailInfo child = (DetailInfo) getChild(groupPosition, childPosition);

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expandchildrow, null);
        }

         id= child.getId();
         ((TextView) convertView.findViewById(R.id.childItem)).setText(child.getName().toString());

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
    }


    /**
     * Every child row can be selected.
     */
    public boolean isChildSelectable(int groupPosition, int childPostion) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
