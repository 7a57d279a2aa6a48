package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the game's content server. It serves, on loopback at the port and path of the URL it
 * is given, the data pack that the installer reads: a zlib stream of one placeholder file per
 * catalogue entry, in catalogue order, each at its size. A file's bytes are its own name repeated,
 * so a file written from the wrong offset shows. Other paths answer 404.
 */
public class ContentServer implements HttpHandler
{
	private final HttpServer mServer;
	private final String[] mNames;
	private final int[] mSizes;

	public ContentServer(String url, String[] names, int[] sizes) throws IOException
	{
		URL aURL = new URL(url);
		mNames = names;
		mSizes = sizes;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", aURL.getPort()), 0);
		mServer.createContext(aURL.getPath(), this);
		mServer.start();
	}

	public static byte[] content(String name, int size)
	{
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++)
			data[i] = (byte) name.charAt(i % name.length());
		return data;
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = new DeflaterOutputStream(exchange.getResponseBody(), new Deflater(Deflater.BEST_SPEED));
		try
		{
			for (int i = 0; i < mNames.length; i++)
				out.write(content(mNames[i], mSizes[i]));
			out.close();
		}
		catch (IOException e)
		{
			// the installer stops reading once it has the files it needs
		}
		exchange.close();
	}

	public void stop()
	{
		mServer.stop(0);
	}
}
