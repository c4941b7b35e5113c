package com.ml.mobile.http.client;

import com.ml.mobile.http.protocol.Package;

/**
 * A connection listener is used for receiving partial responses from the
 * server. An HttpClient takes an implemented ConnectionListener and feeds
 * it every time a response package is received and it informs the
 * listener if the server was unreachable.
 * @see com.ml.mobile.http.client.HttpClient
 */
public interface ConnectionListener
{
	/**
	 * Informs the listener that a package has been received. If the listener
	 * returns 'false' is because it wants to stop executing the process.
	 * @param packages The total number of packages in the response.
	 * @param current The position of the current package, starting at one.
	 * @param pkg The current package to be processed.
	 * @return 'true' if the process should continue executing in other
	 * case, returns 'false'
	 */
	boolean packageReceived(int packages, int current,
			Package pkg);

	/**
	 * Notifies the listener the given URL could not be reachable.
	 */
	void unreachableServer();
}
