package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Stand-in for the licence server: it refuses every validation request. It listens on loopback
 * at http.proxyPort, and the JVM's http.proxyHost/http.proxyPort send the installer's requests to
 * the licence server's fixed host here. lastRequest is the last URL it was asked for.
 */
public class LicenceServer implements HttpHandler
{
	private final HttpServer mServer;
	public String lastRequest;

	public LicenceServer() throws IOException
	{
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		lastRequest = exchange.getRequestURI().toString();
		byte[] body = "REFUSED".getBytes();
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public void stop()
	{
		mServer.stop(0);
	}
}
