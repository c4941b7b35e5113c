package com.ml.mobile.http.client;

import com.ml.mobile.util.net.HttpURL;

import java.util.Vector;

/**
 * This thread class makes easy the need for executing HTTP requests and
 * receiving the responses by later processing them. A user just needs to
 * extend this class and implement the listener methods in order to perform
 * any kind of request to the server.
 * <p>
 * The thread is inherited from the thread class, so to operate it user defined
 * instances must call the 'start' method after the instantiation. When the
 * thread runs, it uses the 'getUrl' method for obtaining the URL which
 * describes the request and proceeds with the request.
 */
public abstract class HttpClientProcess
	extends Thread
	implements ConnectionListener
{
	/**
	 * A vector of messages generated in the process implementation.
	 */
	protected Vector messages;

	/**
	 * The network connectivity status.
	 */
	protected boolean online;
	
	/**
	 * The error status.
	 */
	protected boolean error;

	/**
	 * The URL describing the request for the server.
	 */
	private HttpURL url;

	/**
	 * Creates a new process for a URL representing the connection to the
	 * server.
	 * @param url The url describing the request to the server.
	 */
	public HttpClientProcess(HttpURL url)
	{
		// The flag starts true; the listener callbacks of a subclass are what can change it.
		this.online = true;
		this.url = url;
		messages = new Vector();
	}

	/**
	 * Returns the URL describing the request for the server.
	 * @return The URL containing information about the request and about the server.
	 */
	public HttpURL getUrl()
	{
		return url;
	}

	/**
	 * Returns the messages in the client, one per line.
	 * @return The messages separated by new lines.
	 */
	public String getMessages()
	{
		String message = "";
		for (int x = 0; x < messages.size(); x++)
			message = message + messages.elementAt(x)
					+ ((x == (messages.size() - 1)) ? "" : "\n");
		return message;
	}

	/**
	 * Informs the listener of an exception thrown while executing the process.
	 * @param exception The exception caught.
	 */
	public abstract void exceptionCaught(Exception exception);

	/**
	 * The method informs the listener that the process has started. That
	 * moment is the correct to show an alert or a message in the
	 * screen.
	 */
	public abstract void processStarted();

	/**
	 * When the process finishes, it is necessary to inform the listener of
	 * this event.
	 */
	public abstract void processFinished();

	/**
	 * Executes the request methods implemented in the thread, it first informs
	 * the process to the listener, then it executes the protocol and finally
	 * notifies the end of the process.
	 */
	public final void run()
	{
		try
		{
			processStarted();
			// Packages are delivered to this instance on this thread, so the listener callbacks
			// run inside run().
			HttpClient.executeProtocol(getUrl(), this);
			// processFinished is called on both paths, so a subclass can rely on it being called
			// once for each run. An unreachable server is not an exception, so it ends here after
			// unreachableServer has been called.
			processFinished();
		}
		catch (Exception exception)
		{
			// Exceptions thrown by the protocol or by a listener callback both arrive here. Errors
			// that are not exceptions pass through without processFinished being called.
			exceptionCaught(exception);
			processFinished();
		}
	}
}
