/*
 * Lists bugs with a checkbox each and keeps the activity's selection string in step with taps;
 * that string is bug ids, each followed by a comma. getView sets each row's tick from the string
 * and attaches a click listener for that row's bug. The listener flips the tick and adds or
 * removes the id. RelateCompleteActivity owns the string, and this adapter reads and writes it
 * only through its getter and setter.
 */
package com.miviren.app.relate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.task.ui.RelateCompleteActivity;

import java.util.List;

public class BugRelateAdapter extends BaseAdapter {
	private LayoutInflater inflater;
    private List<BugEntity> bugs;
    RelateCompleteActivity activity;

    public BugRelateAdapter(RelateCompleteActivity activity, List<BugEntity> bugs) {
        inflater = LayoutInflater.from(activity);
        this.bugs = bugs;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return bugs.size();
    }

    @Override
    public Object getItem(int position) {
        return bugs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
    	private TextView titleView;
    	private CheckBox checkBox;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and given a ViewHolder in its tag; recycled rows reuse the
        // holder they carry.
        if(null == convertView) {
        	convertView = inflater.inflate(R.layout.relatebug_listitem, parent, false);
        	holder = new ViewHolder();
        	holder.checkBox = (CheckBox)convertView.findViewById(R.id.bugCheckBox);
        	holder.titleView = (TextView)convertView.findViewById(R.id.relateBugTitleTv);
        	convertView.setTag(holder);
        } 
        holder = (ViewHolder)convertView.getTag();
    	// Every bind shows the row's own tick from the selection, so a recycled row never shows
    	// the previous item's tick.
    	holder.checkBox.setChecked(("," + activity.getSelectedBugIds()).contains("," + bugs.get(position).getId() + ","));
        holder.titleView.setText(bugs.get(position).getBugTitle());
        // A new listener on each bind ties the row to the bug now at this position, since recycled
        // rows change position.
        convertView.setOnClickListener(new BugClickListener(bugs.get(position).getId(), holder.checkBox));
        return convertView;
    }
    public class BugClickListener implements View.OnClickListener {
    	
		String bugId;
		CheckBox checkBox;
		public BugClickListener(String bugId, CheckBox checkBox) {
			this.bugId = bugId;
			this.checkBox = checkBox;
		}
	    @Override
		public void onClick(View view) {
	    	checkBox.setChecked(!checkBox.isChecked());
	    	String ids = activity.getSelectedBugIds();
	    	if(checkBox.isChecked()) {	    		
	    		// Adding appends the id and its comma, so an empty selection becomes the id
	    		// followed by a comma.
	    		ids += bugId + ",";
	    	} else {
	    		// Removal prefixes a comma so that the first id also matches, swaps ,id, for one
	    		// comma, then drops the prefix. Example: ids a,b, with id a gives ,a,b, then ,b,
	    		// then b,.
	    		ids = ("," + ids).replace("," + bugId + ",", ",").substring(1);
	    	}
	    	activity.setSelectedBugIds(ids);
		}
    }
}
