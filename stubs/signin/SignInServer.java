/* Stand-in for the provider's sign-in API: an HTTPS server on 127.0.0.1:443 that checks the form's username and password against stubs/users. */
package signin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.net.ssl.SSLContext;

public class SignInServer
{
	public static HttpsServer start() throws Exception
	{
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/api/v1/private/login-vpn", exchange -> {
			Properties form = new Properties();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
			{
				String[] field = pair.split("=", 2);
				form.setProperty(field[0], URLDecoder.decode(field.length > 1 ? field[1] : "", StandardCharsets.UTF_8));
			}
			Properties users = new Properties();
			try (Reader in = new FileReader("stubs/users", StandardCharsets.UTF_8))
			{
				users.load(in);
			}
			String known = users.getProperty(form.getProperty("username", ""));
			boolean status = known != null && known.equals(form.getProperty("password"));
			String message = status ? "Signed in" : "Wrong username or password";
			byte[] body = String.format("{\"status\":%b,\"message\":\"%s\"}", status, message).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
