/*
 * Caches a group row's views so recycled rows skip findViewById.
 */
package com.alretec.groupmanager.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
	TextView title;
	TextView count;
	ImageView arrow;
}
