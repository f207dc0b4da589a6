/*
 * Binds IconItem objects to list rows, showing each item's icon and label. The layout given to the
 * constructor is inflated for each new row, and a holder kept in the row's tag lets recycled rows
 * skip the view lookups.
 */
package com.dalvevan.master.optimizer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevan.master.optimizer.model.IconItem;
import com.dalvevan.master.optimizer.powercleaner.R;

import java.util.List;

public class AppAdapter extends ArrayAdapter<IconItem> {

	private int layoutId;
	
	public AppAdapter(Context context, int textViewResourceId,
			List<IconItem> objects) {
		super(context, textViewResourceId, objects);
		// The layout must contain appIcon and appName, because getView is overridden and never
		// uses ArrayAdapter's default text binding.
		this.layoutId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconItem item = getItem(position);
		View view;
		AppHolder holder;
		if(convertView == null){
			view = LayoutInflater.from(getContext()).inflate(layoutId, null);
			holder = new AppHolder();
			holder.icon = (ImageView) view.findViewById(R.id.appIcon);
			holder.name = (TextView) view.findViewById(R.id.appName);			
			view.setTag(holder);
		}else{
			view = convertView;
			// A recycled row already holds its views in the tag, so only the data is rebound
			// below.
			holder = (AppHolder) view.getTag();
		}
		holder.icon.setImageDrawable(item.getIcon());
		holder.name.setText(item.getLabel());		
		return view;
	}

	class AppHolder{
		ImageView icon;
		TextView name;		
	}

}
