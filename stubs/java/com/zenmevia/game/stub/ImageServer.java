package com.zenmevia.game.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the game's image servers (tests and the README example only): serves stubs/images
 * over HTTP on 127.0.0.1 at a free port, filling its address into "{base}" of the list file.
 */
public class ImageServer {
	public final HttpServer server;

	public ImageServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			File file = new File("stubs/images", ex.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			if (file.getName().endsWith(".txt")) {
				body = new String(body, StandardCharsets.UTF_8).replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
			}
			ex.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
	}

	/** the server's address, e.g. http://127.0.0.1:34567 */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
