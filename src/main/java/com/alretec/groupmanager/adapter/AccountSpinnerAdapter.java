/*
 * Presents a list of Account objects in a spinner and shows each account's name in both the closed
 * spinner and its drop-down list. Both view methods reuse convertView when one is given. Each
 * keeps its TextView in an AccountViewHolder stored as the view's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.alretec.groupmanager.adapter;

import android.accounts.Account;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Custom ArrayAdapter extension. Used to inflate the layout for the item view
 */
public final class AccountSpinnerAdapter extends ArrayAdapter {

	Context context;
	private LayoutInflater inflater;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param accounts
	 */
	public AccountSpinnerAdapter( Context context, List accounts ) {
		// Resource id 0 is passed because both view methods inflate their own platform layouts.
		// Every item must be an Account, or the casts in those methods throw.
		super( context, 0, accounts );
		
		this.context = context;

		inflater = LayoutInflater.from( context );
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getDropDownView( int position, View convertView, ViewGroup parent ) {
		Account item = (Account) getItem( position );

		View view;
		AccountViewHolder holder;

		if ( convertView == null ) {
			view = inflater.inflate( android.R.layout.simple_spinner_dropdown_item, null );
			
			holder = new AccountViewHolder();
			holder.text = (TextView) view.findViewById( android.R.id.text1 );

			view.setTag( holder );
		} else {
			
			view = convertView;
			// Every view created by either method gets an AccountViewHolder tag before it is
			// returned, so this cast holds for recycled rows.
			holder = (AccountViewHolder) view.getTag();
		}
		
		holder.text.setText( item.name );
		return view;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView( int position, View convertView, ViewGroup parent ) {
		Account item = (Account) getItem( position );

		View view;
		AccountViewHolder holder;

		if ( convertView == null ) {
			view = inflater.inflate( android.R.layout.simple_spinner_item, null );
			
			holder = new AccountViewHolder();
			holder.text = (TextView) view.findViewById( android.R.id.text1 );

			view.setTag( holder );
		} else {
			
			view = convertView;
			holder = (AccountViewHolder) view.getTag();
		}
		
		holder.text.setText( item.name );
		// Only the closed spinner's view is centered. Drop-down rows keep the layout's default
		// gravity.
		holder.text.setGravity( Gravity.CENTER_HORIZONTAL );
		return view;
	}
}
