package com.renbezo.mea.modules.userprofile.callbacks;

/**
 * Interface that has to be implemented by the using Activity to provide the
 * user ID of the profile that is displayed
 * 
 */
public interface UserIdDelegate {
	
	/**
	 * The result becomes the fragment's userId; null means no profile request is sent.
	 */
	public String getProfileUserId();

}
