/*
 * Lazily creates and hands back one shared instance; prepare is synchronized so concurrent first
 * calls cannot create two.
 */
package com.alretec.groupmanager.query;

public final class ContactPhoneHelper {
	private static ContactPhoneHelper instance = null;

	private ContactPhoneHelper() {
	}

	/**
	 * @return an instance of {@link ContactPhoneHelper}
	 */
	public synchronized static ContactPhoneHelper prepare() {
		if (instance == null) {
			instance = new ContactPhoneHelper();
		}
		return instance;
	}
}
