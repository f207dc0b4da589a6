/*
 * Binds TaskInfo items to list rows with icon, label, formatted size and a check mark. New rows
 * inflate the constructor's layout and store a holder in their tag, and recycled rows reuse that
 * holder. The layout therefore needs icon, name, size and tag views.
 */
package com.dalvevan.master.optimizer.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevan.master.optimizer.model.TaskInfo;
import com.dalvevan.master.optimizer.powercleaner.R;

import java.util.List;

public class JunkAdapter extends ArrayAdapter<TaskInfo> {

	private int layoutId;
	
	public JunkAdapter(Context context, int textViewResourceId,
			List<TaskInfo> objects) {
		super(context, textViewResourceId, objects);
		// Kept because getView inflates this layout itself instead of relying on ArrayAdapter's
		// default text binding.
		this.layoutId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskInfo item = getItem(position);
		View view;
		JunkHolder holder;
		if(convertView == null){
			view = LayoutInflater.from(getContext()).inflate(layoutId, null);
			holder = new JunkHolder();
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.size = (TextView) view.findViewById(R.id.size);			
			holder.tag = (ImageView) view.findViewById(R.id.tag);
			view.setTag(holder);
		}else{
			view = convertView;
			// Reusing the holder avoids four findViewById calls for each recycled row.
			holder = (JunkHolder) view.getTag();
		}
		holder.icon.setImageDrawable(item.getIcon());
		holder.name.setText(item.getLabel());
		// The number shown is the item's getSize value rendered by formatFileSize.
		holder.size.setText(Formatter.formatFileSize(getContext(), item.getSize()));
		// Enabled items get the checked drawable and the rest get the check drawable, so a change
		// to isEnabled shows up only when the row is bound again.
		holder.tag.setImageResource(item.isEnabled() ? R.drawable.checked : R.drawable.check);
		return view;
	}

	class JunkHolder{
		ImageView icon;
		TextView name;
		TextView size;		
		ImageView tag;
	}
}
