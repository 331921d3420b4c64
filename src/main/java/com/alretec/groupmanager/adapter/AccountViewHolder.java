/*
 * Caches a spinner row's TextView so recycled rows skip findViewById.
 */
package com.alretec.groupmanager.adapter;

import android.widget.TextView;

final class AccountViewHolder {
	TextView text;
}
