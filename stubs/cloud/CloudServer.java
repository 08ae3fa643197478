// Stand-in for the wallpaper cloud server: serves the manifests and images beside this file over HTTP on localhost.
package cloud;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves files under root on the loopback address and logs each requested path; any file not
 * ending in .json is sent as image/png, whatever its real type.
 */
public class CloudServer {

	/** The port that the app's manifest URLs name. */
	public static final int PORT = 18312;

	/** Every path asked for, in order. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/** Serves the files of root, or 404 for a path that root lacks. */
	public static HttpServer start(final File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path);
			File file = new File(root, path);
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", path.endsWith(".json") ? "application/json" : "image/png");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "stubs/cloud");
		start(root);
		System.out.println("Wallpaper cloud stand-in serving " + root + " on http://localhost:" + PORT + "/");
	}
}
