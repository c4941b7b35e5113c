package com.ml.mobile.http.client;

import com.ml.lang.UnsignedShort;
import com.ml.mobile.http.protocol.ErrorPackage;
import com.ml.mobile.http.protocol.Package;
import com.ml.mobile.http.protocol.ProtocolDescriptor;
import com.ml.mobile.http.protocol.ProtocolReader;
import com.ml.mobile.http.protocol.ProtocolWriter;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.Util;
import com.ml.mobile.util.net.HttpURL;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * This class contains static methods for communicate with the server. The class executes the
 * processes and delegates responsibility to the protocol descriptor, writer and reader.
 */
public class HttpClient
{
	/**
	 * The descriptor used for writing and reading packages with the server.
	 */
	private static ProtocolDescriptor descriptor;

	/**
	 * The character used in text oriented protocols as packages separator.
	 */
	private static final char SEPARATOR = '|';

	/**
	 * The size of the chunks used when reading package payloads.
	 */
	private static final int CHUNK_SIZE = 1024;

	/**
	 * Reads a package payload of the given length, growing the result as the
	 * bytes actually arrive from the stream.
	 */
	private static byte[] readPackageData(InputStream source, int length)
		throws IOException
	{
		// A negative length from the header is rejected here; otherwise the loop below would skip
		// and return an empty payload.
		if (length < 0)
			throw new IOException("Invalid package length: " + length);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// The buffer is capped at CHUNK_SIZE, so a large declared length does not allocate a large
		// array before any data has arrived.
		byte[] chunk = new byte[Math.min(length, CHUNK_SIZE)];
		int total = 0;
		while (total < length)
		{
			// A single read may return fewer bytes than requested, so the loop continues until
			// exactly length bytes have been read.
			int count = source.read(chunk, 0, Math.min(chunk.length, length - total));
			// A stream that ends before the declared length throws, so a truncated package is
			// never returned.
			if (count < 0)
				throw new EOFException();
			data.write(chunk, 0, count);
			total = total + count;
		}
		return data.toByteArray();
	}

	/**
	 * The descriptor to use when reading and writing packages from and to
	 * the servers of binary protocols.
	 * @param descriptor The valid protocol descriptor to write and read
	 * information from the servers.
	 */
	public static void setProtocolDescriptor(ProtocolDescriptor descriptor)
	{
		HttpClient.descriptor = descriptor;
	}

	/**
	 * Executes an HTTP process by using text oriented protocol. The packages
	 * are delimited by a pipe character (|).
	 * <p>
	 * The response starts with the total number of packages followed by a
	 * separator. Then each package is sent as its length, a separator, the
	 * payload and a trailing separator. The payload holds the package type
	 * and the package data, separated by '@'.
	 * @param url The url describing the process.
	 * @param listener The object used for informing the process about the activities
	 * in the server while the process is still in execution.
	 */
	private static void executeTextProtocol(HttpURL url, ConnectionListener listener)
		throws Exception
	{
		HttpConnection connection = null;
		InputStream istream = null;
		DataOutputStream ostream = null;
		try
		{
			// Open the connection using additional properties.
			String URL = url.getURL();
			Debug.println("Connecting to (TP): " + URL);
			connection = (HttpConnection) Connector.open(URL, Connector.READ_WRITE);
			
			// If a post method is required, the first to do is flush all
			// packages in the output stream.
			if (url.getMethod() == HttpURL.POST)
			{
				// Set the method and open the request.
				connection.setRequestMethod(HttpConnection.POST);
				connection.setRequestProperty("Connection", "close");
				ostream = connection.openDataOutputStream();
				
				// Write the total number of packages followed by a separator.
				ostream.write((url.getPostPackagesCount() + "" + SEPARATOR).getBytes());
				
				// Each package is written as its identifier (offset by 64), followed
				// by its payload and a separator.
				for (Enumeration enumeration = url.getPostPackagesIDs(); enumeration.hasMoreElements(); )
				{
					UnsignedShort key = (UnsignedShort) enumeration.nextElement();
					
					// The identifier is sent as decimal text of its unsigned value plus 64; for
					// example key 1 is written as "65".
					String expanded = "" + (key.getUnsignedValue() + 64);
					String payload = new String(url.getPostPackageData(key));
					ostream.write((expanded + payload + SEPARATOR).getBytes());
				}
				
				// Flush the data and check the HTTP response code before processing
				// the response stream.
				int code = connection.getResponseCode();
				if (code != HttpConnection.HTTP_OK)
					throw new IOException("HTTP error response: " + code);
			}
			
			// Open the input stream and start reading the response.
			istream = connection.openInputStream();
			// The length of the package being read.
			String lengthText = "";
			byte[] buffer = null;
			// The number of packages read so far.
			int received = 0;
			// The number of bytes read for the current package.
			int bytesRead = 0;
			boolean eof = false;
			int packages = 0;
			int read = 0;
			int count = 0;
			// The total number of packages in the response.
			String packagesText = "";
			
			// Every incoming package is composed of two sections: Length and Payload,
			// but NONE has a fixed length and it could be of any content, so the
			// protocol uses pipes for separating each pair.
			for (bytesRead = 0, eof = false; (!eof); )
			{
				// Read the next character in the input stream.
				read = istream.read();
				
				// Check if we have finished processing the stream.
				if (read == -1)
					eof = true;
				else if (((char) read) != SEPARATOR)
				{
					// Accumulate the digits of the total number of packages.
					packagesText = packagesText + ((char) read);
				}
				// For each header we have to check if we have read a separator.
				else
					break;
			}
			// At this point, read the total number of packages to process.
			if (!eof)
				packages = Integer.parseInt(packagesText);
			
			// Now, we can reach two ends: a) the server finished processing and sent
			// the EOF or b) we have received the PACKAGES length. If we have reached
			// b), we can now extract the length of the next package in the queue.
			while (!eof)
			{
				// At the end of the next iteration, lengthText will hold the payload size
				// of the next expected package.
				bytesRead = 0;
				for (lengthText = ""; (!eof); )
				{
					// Read the next character in the input stream.
					read = istream.read();
					
					// Check if we have finished processing the stream.
					if (read == -1)
						eof = true;
					else if (((char) read) != SEPARATOR)
					{
						// Accumulate the digits of the package length.
						lengthText = lengthText + ((char) read);
					}
					// For each header we have to check if we have read a separator.
					else
						break;
				}
				// Check if we have received EOF in order to continue processing the
				// response server. If not, we now have a length for the next package,
				// and everything is ready to process it.
				if (!eof)
				{
					// A length header that is empty or not a number makes parseInt throw
					// NumberFormatException.
					int length = Integer.parseInt(lengthText);
					if (length < 0)
						throw new IOException("Invalid package length: " + length);
					ByteArrayOutputStream accumulated = new ByteArrayOutputStream();
					byte[] chunk = new byte[Math.min(length, CHUNK_SIZE)];
					// Read bytes in the buffer until the buffer is full or we have
					// received the EOF.
					for (bytesRead = 0, eof = false; !eof; )
					{
						// If the length of the expected package and the accumulated
						// amount of bytes are the same, we have received the
						// package. The trailing separator is then consumed.
						if (bytesRead == length)
						{
							// Consumes the trailing separator without checking it, so the next
							// length read begins just after it.
							istream.read();
							break;
						}
						// Read and accumulate in the buffer.
						count = istream.read(chunk, 0, Math.min(chunk.length, length - bytesRead));
						// Check if we have finished processing the stream.
						if (count < 0)
							eof = true;
						else
						{
							accumulated.write(chunk, 0, count);
							// Count the bytes read so far.
							bytesRead = bytesRead + count;
						}
					}
					buffer = accumulated.toByteArray();
					// If the response server is not closed, the method now has a
					// package ready to be processed.
					if (!eof)
					{
						received = received + 1;

						// The payload must hold exactly one '@'; a payload with none, or with more
						// than one, fails.
						String[] moduleData = Util.split(new String(buffer), '@');
						if (moduleData.length != 2)
							throw new IllegalArgumentException("Error leyendo paquete '" + received + "'\nError: ");
						
						// Feed the package to the listener and determine if the listener wants to
						// continue processing the data comming from the server. If it does not want
						// to, or all packages were read, the method should stop processing.
						if (!listener.packageReceived(packages, received, new Package(Byte.parseByte(moduleData[0]), moduleData[1].getBytes())))
							break;
						else if (received >= packages)
							break;
					}
					else
						break;
				}
				else
					break;
			}
		}
		catch (ConnectionNotFoundException exception)
		{
			// The server could actually be unreachable. This is informed
			// to the listener.
			listener.unreachableServer();
			// Only a missing connection is reported to the listener; every other failure is passed
			// on to the caller.
			return;
		}
		finally
		{
			try
			{
				// In the finally block a stream or the connection may still be null when an earlier
				// step failed, or when no POST opened the output stream; the exception is ignored.
				ostream.close();
			}
			catch (Exception exception)
			{}
			try
			{
				istream.close();
			}
			catch (Exception exception)
			{}
			try
			{
				connection.close();
			}
			catch (Exception exception)
			{}
		}
	}
	
	private static void executeDefaultProtocol(HttpURL url, ConnectionListener listener)
	throws Exception
	{
		HttpConnection connection = null;
		InputStream istream = null;
		DataOutputStream ostream = null;
		try
		{
			// Open the connection using additional properties.
			String URL = url.getURL();
			Debug.println("Connecting to (DP): " + URL);
			connection = (HttpConnection) Connector.open(URL, Connector.READ_WRITE);
			
			// If a post method is required, the first to do is flush all
			// packages in the output stream.
			if (url.getMethod() == HttpURL.POST)
			{
				// Set the method and open the request.
				connection.setRequestMethod(HttpConnection.POST);
				connection.setRequestProperty("Connection", "close");
				ostream = connection.openDataOutputStream();

				// Each package payload is written as it is, with no header or separator.
				for (Enumeration enumeration = url.getPostPackagesIDs(); enumeration.hasMoreElements(); )
				{
					UnsignedShort key = (UnsignedShort) enumeration.nextElement();
					
					String payload = new String(url.getPostPackageData(key));
					// Payloads are joined with no count, length or separator, so the server has to
					// know their boundaries in advance.
					ostream.write(payload.getBytes());
				}
				
				// Flush the data and check the HTTP response code before processing
				// the response stream.
				int code = connection.getResponseCode();
				if (code != HttpConnection.HTTP_OK)
					throw new IOException("HTTP error response: " + code);
			}

			// Open the input stream and read the whole response as a single package.
			istream = connection.openInputStream();
			String response = "";
			// The whole response body is read one byte at a time until the end of the stream and
			// delivered as a single OK package.
			for (int read = istream.read(); read != -1; read = istream.read())
				response = response + (char) read;
			// The listener's return value is ignored here, since this is the only package.
			listener.packageReceived(1, 1, new Package(Package.TYPE_OK, response.getBytes()));
		}
		catch (ConnectionNotFoundException exception)
		{
			// The server could actually be unreachable. This is informed
			// to the listener.
			listener.unreachableServer();
			return;
		}
		finally
		{
			try
			{
				ostream.close();
			}
			catch (Exception exception)
			{}
			try
			{
				istream.close();
			}
			catch (Exception exception)
			{}
			try
			{
				connection.close();
			}
			catch (Exception exception)
			{}
		}
	}
	
	private static void executeBinaryProtocol(HttpURL url, ConnectionListener listener)
		throws Exception
	{
		HttpConnection connection = null;
		DataInputStream istream = null;
		DataOutputStream ostream = null;
		try
		{
			// Open the connection using additional properties.
			String URL = url.getURL();
			Debug.println("Connecting to (BP): " + URL);
			connection = (HttpConnection) Connector.open(URL, Connector.READ_WRITE);
			
			// If a post method is required, the first to do is flush all
			// packages in the output stream.
			if (url.getMethod() == HttpURL.POST)
			{
				// Set the method and open the request.
				connection.setRequestMethod(HttpConnection.POST);
				connection.setRequestProperty("Connection", "close");
				ProtocolWriter writer = descriptor.getProtocolWriter();
				ostream = connection.openDataOutputStream();
				
				// Write the stream header with the total number of packages.
				ostream.write(writer.getStreamHeader(url.getPostPackagesCount()));
				
				// Each package is written as a header followed by the package type,
				// the package identifier and the package data.
				for (Enumeration enumeration = url.getPostPackagesIDs(); enumeration.hasMoreElements(); )
				{
					UnsignedShort key = (UnsignedShort) enumeration.nextElement();
					
					byte[] data = url.getPostPackageData(key);
					// The length given in the header counts the type byte and the two byte
					// identifier as well as the data: data.length + 3.
					ostream.write(writer.getPackageHeader(data.length + 1 + 2));
					ostream.writeByte(Package.TYPE_POST);
					// The raw signed short is written; its two bytes are the same as those of the
					// unsigned identifier.
					ostream.writeShort(key.getShortValue());
					ostream.write(data);
				}
				
				// Flush the data and check the HTTP response code before processing
				// the response stream.
				int code = connection.getResponseCode();
				if (code != HttpConnection.HTTP_OK)
					throw new IOException("HTTP error response: " + code);
			}
			
			// Open the input stream and start reading the response.
			istream = connection.openDataInputStream();
			
			// Get the reader of the protocol.
			ProtocolReader reader = descriptor.getProtocolReader();
			
			// Now we can process each incoming package.
			int packages = 0;
			byte[] streamHeader = new byte[descriptor.getStreamHeaderLength()];
			// readFully throws EOFException if the response is shorter than the header, so a
			// partial header is never parsed.
			istream.readFully(streamHeader);
			packages = reader.readStreamHeader(streamHeader);
			for (int x = 0; x < packages; x++)
			{
				byte[] packageHeader = new byte[descriptor.getPackageHeaderLength()];
				istream.readFully(packageHeader);
				byte[] data = readPackageData(istream, reader.readPackageHeader(packageHeader));
				
				// Here we have received a package ready to be processed; it is
				// parsed according to its type (1: regular package, 2: error).
				Package pkg = null;
				// A package whose type is neither 1 nor 2 is passed to the listener as null.
				if (Package.getPackageType(data) == Package.TYPE_OK)
					pkg = Package.Parser.parse(data);
				else if (Package.getPackageType(data) == Package.TYPE_ERROR)
					pkg = ErrorPackage.Parser.parse(data);
				
				// Feed the package to the listener and determine if the listener wants to
				// continue processing the data comming from the server. If it does not want
				// to, the method should stop processing.
				if (!listener.packageReceived(packages, x + 1, pkg))
					break;
			}
		}
		catch (ConnectionNotFoundException exception)
		{
			// The server could actually be unreachable. This is informed
			// to the listener.
			listener.unreachableServer();
			return;
		}
		finally
		{
			try
			{
				ostream.close();
			}
			catch (Exception exception)
			{}
			try
			{
				istream.close();
			}
			catch (Exception exception)
			{}
			try
			{
				connection.close();
			}
			catch (Exception exception)
			{}
		}
	}

	/**
	 * Executes a synchronous process with the server. A process stored in the given URL is
	 * converted into packages and sent to the server. Every package received in the response
	 * is informed to the connection listener. Decoding of each package is the job of the
	 * listener.
	 * @param url The URL describing the process to be called in the server.
	 * @param listener Object waiting for the response packages received.
	 */
	public static void executeProtocol(HttpURL url, ConnectionListener listener)
		throws Exception
	{
		if (url.getType() == HttpURL.TYPE_TEXT)
		{
			executeTextProtocol(url, listener);
		}
		else if (url.getType() == HttpURL.TYPE_DEFAULT)
		{
			executeDefaultProtocol(url, listener);
		}
		else if (url.getType() == HttpURL.TYPE_BINARY)
		{
			if (descriptor == null)
				throw new IllegalStateException("The protocol descriptor is not set.");
			// The binary protocol needs a descriptor, so this check fails early, before any
			// connection is opened.
			executeBinaryProtocol(url, listener);
		}
	}
}
