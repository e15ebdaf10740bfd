/*
 * Fetches, as a shared single instance, an XML list of ad image and link entries on a background
 * thread. It picks one entry at random, downloads its image as a Drawable and reports through the
 * listener and the d, finalLink and isDownloadFinished fields. The pick avoids index GAME_NUMBER
 * entirely and redraws once if it matches the last shown index. Any exception sends the listener
 * to downloadFaild instead.
 */
package com.altavel.planecrash;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class CommercialsDownload {

	/**
	 * Created eagerly, so getInstance always returns this one object.
	 */
	private static CommercialsDownload instance = new CommercialsDownload();

	private Thread downloadThread;

	private final String url = "http://commercials.example/game.xml";

	private String html;
	private ArrayList<String> images;
	private ArrayList<String> links;
	private final int GAME_NUMBER = 2;
	private int RANDOM_GAME_NUMBER;
	private int lastTimeCommercial;

	public Drawable d;
	public String finalLink;

	private IDownloadCommercialEvent downloadListener;

	public boolean isDownloadFinished;

	private CommercialsDownload() {
	}

	public static CommercialsDownload getInstance() {
		return instance;
	}

	public void setDownloadListener(IDownloadCommercialEvent event) {
		downloadListener = event;
	}

	public IDownloadCommercialEvent getDownloadListener() {
		return downloadListener;
	}

	/**
	 * A download already running continues, but it reads the listener only when it finishes, so it
	 * reports nothing after this.
	 */
	public void clearInstance() {
		downloadThread = null;
		downloadListener = null;
	}

	/**
	 * The stored index steers the next pick away from it for one redraw.
	 */
	public void setLastCommercial(int x) {
		this.lastTimeCommercial = x;
	}

	public int getLastCommercial() {
		return this.lastTimeCommercial;
	}

	public void startDownload() {

		isDownloadFinished = false;
		images = new ArrayList<String>();
		links = new ArrayList<String>();
		// A new thread is built on each call, and a fresh unstarted thread is never alive, so
		// every call starts a download.
		downloadThread = new Thread() {
			public void run() {

				try {
					isDownloadFinished = false;
					// Connects with a 10-second timeout, and any network or parse error goes to
					// the catch.
					html = Jsoup.connect(url).timeout(10000).get().html();

					Document xml = Jsoup.parse(html, "", Parser.xmlParser());
					Elements img = xml.select("img");
					Elements link = xml.select("link");
					Elements numberOfGames = xml.select("gamenum");

					// The first gamenum element sets how many entries may be drawn; if it is
					// missing or not numeric, the catch runs.
					RANDOM_GAME_NUMBER = Integer.valueOf(numberOfGames.get(0)
							.text());

					for (int i = 0; i < img.size(); i++)
						images.add(img.get(i).text());

					for (int i = 0; i < link.size(); i++)
						links.add(link.get(i).text());

					Random ran = new Random();
					// With 4 entries and last index 1, a draw of 1 is redrawn once, and a 2 is
					// redrawn until it is 0, 1 or 3, so 1 can still come back.
					int numRan = ran.nextInt(RANDOM_GAME_NUMBER);
					if (numRan == lastTimeCommercial)
						numRan = ran.nextInt(RANDOM_GAME_NUMBER);
					if (numRan == GAME_NUMBER) {
						while (numRan == GAME_NUMBER)
							numRan = ran.nextInt(RANDOM_GAME_NUMBER);
					}

					lastTimeCommercial = numRan;

					// The chosen index must exist in both lists, or the get call throws and the
					// catch runs.
					InputStream is = (InputStream) new URL(
							images.get(numRan)).getContent();
					d = Drawable.createFromStream(is, "test.png");
					is.close();
					finalLink = links.get(numRan);

					// The flag is set before the listener runs, so a listener that reads it sees
					// true.
					isDownloadFinished = true;
					if (downloadListener != null) {
						downloadListener.downloadFinished(d, finalLink,
								lastTimeCommercial);
					}

				} catch (Exception e) {
					// Any failure, from network, parsing, list size or image decoding, ends here.
					isDownloadFinished = false;
					if (downloadListener != null) {
						downloadListener.downloadFaild();
					}
					e.printStackTrace();
				}
			}
		};

		if (!downloadThread.isAlive()) {
			downloadThread.start();
		}
	}
}
