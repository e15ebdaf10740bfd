// Stand-in for the house-ad server behind http://commercials.example (it can't be had here): a
// small HTTP server on this machine that serves /game.xml in the form CommercialsDownload reads
// (<gamenum>, then an <img> and a <link> for each game) and a placeholder image for each game.
// The game keeps its own URL: useAsProxy points the JVM's HTTP proxy at this server.
package com.example.commercials;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class HouseAdServer {
	/** More than the game's own number (2) and the last one shown, so another is always left. */
	public static final int GAMES = 4;
	private static final Color[] COLORS = { Color.ORANGE, Color.MAGENTA, Color.CYAN, Color.GREEN };

	private final HttpServer server;

	public HouseAdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/game.xml", exchange -> send(exchange, "text/xml",
				gameXml("http://" + exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8)));
		// A desktop JVM turns an image/* answer into an image producer, which the game can't
		// read as a stream, so the images go out as plain bytes.
		server.createContext("/img/", exchange -> {
			String name = exchange.getRequestURI().getPath().replaceAll("\\D", "");
			int game = name.isEmpty() ? -1 : Integer.parseInt(name);
			if (game < 0 || game >= GAMES) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			send(exchange, "application/octet-stream", image(COLORS[game]));
		});
		server.start();
	}

	public static String gameXml(String base) {
		StringBuilder xml = new StringBuilder("<games><gamenum>" + GAMES + "</gamenum>");
		for (int i = 0; i < GAMES; i++) {
			xml.append("<game><img>").append(base).append("/img/").append(i).append(".png</img>")
					.append("<link>").append(link(i)).append("</link></game>");
		}
		return xml.append("</games>").toString();
	}

	public static String link(int game) {
		return "https://play.google.com/store/apps/details?id=com.example.game" + game;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private static byte[] image(Color color) throws IOException {
		BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
