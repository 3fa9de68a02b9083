/*
 * Lists requirements with a checkbox each and mirrors taps into the activity's
 * selected-requirement string, which holds ids each followed by a comma. Each bind ticks the box
 * when the row's id appears in that string and attaches a listener holding the id and the row's
 * checkbox. A tap flips the tick, then appends or cuts the id and writes the new string back
 * through RelateCompleteActivity's setter.
 */
package com.miviren.app.relate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.requirement.entity.RequirementEntity;
import com.miviren.app.task.ui.RelateCompleteActivity;

import java.util.List;

public class RequirementRelateAdapter extends BaseAdapter {
	private LayoutInflater inflater;
    private List<RequirementEntity> requirements;
    RelateCompleteActivity activity;

    public RequirementRelateAdapter(RelateCompleteActivity activity, List<RequirementEntity> requirements) {
        inflater = LayoutInflater.from(activity);
        this.requirements = requirements;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return requirements.size();
    }

    @Override
    public Object getItem(int position) {
        return requirements.get(position);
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
        // A holder is created only when a new row is inflated; a recycled row already carries its
        // own in the tag.
        if(null == convertView) {
        	convertView = inflater.inflate(R.layout.relaterequirement_listitem, parent, false);
        	holder = new ViewHolder();
        	holder.checkBox = (CheckBox)convertView.findViewById(R.id.requirementCheckBox);
        	holder.titleView = (TextView)convertView.findViewById(R.id.relateRequirementTitleTv);
        	convertView.setTag(holder);
        } 
        holder = (ViewHolder)convertView.getTag();
    	// Every bind shows the row's own tick from the selection, so a recycled row never shows
    	// the previous item's tick.
    	holder.checkBox.setChecked(("," + activity.getSelectedRequirementIds()).contains("," + requirements.get(position).getId() + ","));
        holder.titleView.setText(requirements.get(position).getRequirementTitle());
        // The listener is replaced on every bind, so a recycled row acts on the requirement it now
        // shows.
        convertView.setOnClickListener(new RequirementClickListener(requirements.get(position).getId(), holder.checkBox));
        return convertView;
    }
    public class RequirementClickListener implements View.OnClickListener {
		String requirementId;
		CheckBox checkBox;
		public RequirementClickListener(String requirementId, CheckBox checkBox) {
			this.checkBox = checkBox;
			this.requirementId = requirementId;
		}
	    @Override
		public void onClick(View view) {
	    	checkBox.setChecked(!checkBox.isChecked());
	        String ids = activity.getSelectedRequirementIds();
	    	if(checkBox.isChecked()) {	    		
	    		// A ticked row appends its id plus a comma; it is not checked for duplicates,
	    		// since the tick was just off.
	    		ids += requirementId + ",";
	    	} else {
	    		// The leading comma lets the first id match ,id, as well. Example: r1,r2,r3,
	    		// cutting r2 becomes ,r1,r2,r3, then ,r1,r3, then r1,r3,; replace drops every copy
	    		// of the id.
	    		ids = ("," + ids).replace("," + requirementId + ",", ",").substring(1);
	    	}
	    	activity.setSelectedRequirementIds(ids);
		}
    }
}
