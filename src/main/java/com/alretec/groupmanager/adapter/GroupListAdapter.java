/*
 * Renders GroupModel rows by filling a recycled or newly inflated item_group view with a label and
 * a pluralized member count. Views are looked up once and kept in a GroupViewHolder set as the
 * view's tag.
 */
package com.alretec.groupmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretec.groupmanager.R;
import com.alretec.groupmanager.StringUtils;
import com.alretec.groupmanager.model.GroupModel;

import java.util.ArrayList;
import java.util.List;

public final class GroupListAdapter extends ArrayAdapter {

	Context context;
	private LayoutInflater inflater;
	ArrayList items;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param items
	 */
	public GroupListAdapter( Context context, List items ) {
		super( context, 0, items );
		
		this.context = context;

		inflater = LayoutInflater.from( context );
		
		// The list passed in must be an ArrayList, or this cast throws ClassCastException.
		this.items = (ArrayList) items;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView( int position, View convertView, ViewGroup parent ) {
		GroupModel item = (GroupModel) getItem( position );

		View view;
		GroupViewHolder holder;

		if ( convertView == null ) {
			// Passing parent with false applies the parent's layout parameters without attaching
			// the row, since the list attaches it itself.
			view = inflater.inflate( R.layout.item_group, parent, false );

			holder = new GroupViewHolder();
			holder.title = (TextView) view.findViewById( R.id.tv_group_title );
			holder.count = (TextView) view.findViewById( R.id.tv_count );
			holder.arrow = (ImageView) view.findViewById( R.id.iv_arrow );
			
			view.setTag( holder );
		} else {
			
			view = convertView;
			holder = (GroupViewHolder) view.getTag();
		}
		
		// A non-empty systemId is shown instead of the title. For example, systemId "" with title
		// "Friends" shows Friends.
		if ( StringUtils.isEmpty( item.systemId ) ) {
			holder.title.setText( item.title );
		} else {
			holder.title.setText( item.systemId );
		}
		
		// With summaryCount 3, the text is "3 " followed by the nb_contacts plural form that the
		// locale picks for 3.
		holder.count.setText( item.summaryCount + " " + context.getResources().getQuantityString( R.plurals.nb_contacts, item.summaryCount ) );

		return view;
	}
}
