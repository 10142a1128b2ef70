/* Stand-in for the remote tagging server of the desktop client (ebi.tm.paella.Paella) and of
 * ebi.tm.http.HttpPostClient: the real server is a host that can't be had here, and this one
 * tags nothing. Start it with: java stubs/TaggingServer.java PORT FOLDER (stubs/server holds
 * the client's version file and pipe list).
 * GET: the file under FOLDER at the request's path, or 404.
 * POST on any path: the body's first line is the command, the rest is the document; the reply
 * is the command as an HTML comment, then the document as it came. */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class TaggingServer {

	public static void main(String[] args) throws IOException {
		final Path folder = Paths.get(args[1]).toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				int status = 200;
				byte[] body;
				if (exchange.getRequestMethod().equals("POST")) {
					byte[] in = exchange.getRequestBody().readAllBytes();
					int eol = 0;
					while (eol < in.length && in[eol] != '\n') {
						eol++;
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					out.write(("<!-- " + new String(in, 0, eol, "UTF-8").trim() + " -->\n").getBytes("UTF-8"));
					out.write(in, Math.min(eol + 1, in.length), in.length - Math.min(eol + 1, in.length));
					body = out.toByteArray();
				} else {
					Path file = folder.resolve("." + exchange.getRequestURI().getPath()).normalize();
					if (file.startsWith(folder) && Files.isRegularFile(file)) {
						body = Files.readAllBytes(file);
					} else {
						status = 404;
						body = "not found\n".getBytes("UTF-8");
					}
				}
				exchange.sendResponseHeaders(status, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		System.out.println("TaggingServer on port " + args[0] + ", files from " + folder);
	}
}
