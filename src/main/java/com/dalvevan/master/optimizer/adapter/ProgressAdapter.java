/*
 * Binds AppItem objects to rows showing icon, label and a circular progress view with a matching
 * percent label. New rows inflate the constructor's layout and store a holder in their tag;
 * recycled rows reuse that holder. The layout needs icon, name, progress and progressText views.
 */
package com.dalvevan.master.optimizer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevan.master.optimizer.model.AppItem;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.view.CircleProgressView;

import java.util.List;

public class ProgressAdapter extends ArrayAdapter<AppItem> {

	private int layoutId;
	
	public ProgressAdapter(Context context, int textViewResourceId,
			List<AppItem> objects) {
		super(context, textViewResourceId, objects);
		// Kept for getView, which inflates this layout itself and so skips ArrayAdapter's default
		// text binding.
		this.layoutId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItem item = getItem(position);
		View view;
		ProgressHolder holder;
		if(convertView == null){
			view = LayoutInflater.from(getContext()).inflate(layoutId, null);
			holder = new ProgressHolder();
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.progress = (CircleProgressView) view.findViewById(R.id.progress);			
			holder.progressText = (TextView) view.findViewById(R.id.progressText);
			view.setTag(holder);
		}else{
			view = convertView;
			// The holder in the tag saves the four view lookups when a row is recycled.
			holder = (ProgressHolder) view.getTag();
		}
		holder.icon.setImageDrawable(item.getIcon());
		holder.name.setText(item.getLabel());
		// The weight drives both the progress view and the text, so a weight of 35 draws 35 and
		// shows "35%".
		holder.progress.setProgress(item.getWeight());
		holder.progressText.setText(item.getWeight()+"%");		
		return view;
	}

	class ProgressHolder{
		ImageView icon;
		TextView name;
		TextView progressText;
		CircleProgressView progress;		
	}

}
