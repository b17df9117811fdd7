package com.beldevo.note.remote;

import static org.junit.Assert.*;

import com.beldevo.note.ServerTest;
import com.beldevo.note.activities.common.ThreadAid;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The retry rule and the null answer, against a local server that is busy or talks nonsense. */
@RunWith(RobolectricTestRunner.class)
public class RemoteManagerTest {
	private Response answer;

	/** Sends through ThreadAid and returns what the listener got on the UI thread. */
	private Response send(Request request) throws Exception {
		answer = new Response();
		new ThreadAid(r -> answer = r, request).run();
		ServerTest.idle();
		return answer;
	}

	@Test
	public void fullFeatureRetriesOnceOnIoFailurePostOnceNeverAndBadAnswersGiveNull() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		broken.createContext("/busy", x -> {
			calls.incrementAndGet();
			x.sendResponseHeaders(503, -1); // HttpURLConnection reads it as an IOException
			x.close();
		});
		broken.createContext("/html", x -> {
			calls.incrementAndGet();
			byte[] page = "<html>ok</html>".getBytes("UTF-8");
			x.sendResponseHeaders(200, page.length);
			x.getResponseBody().write(page);
			x.close();
		});
		broken.start();
		String base = "http://127.0.0.1:" + broken.getAddress().getPort();
		try {
			assertNull(send(RemoteManager.getFullFeatureRemoteManager().createQueryRequest(base + "/busy")));
			assertEquals(2, calls.getAndSet(0));
			Request post = RemoteManager.getPostOnceRemoteManager().createPostRequest(base + "/busy");
			post.addParameter("account", "shopowner");
			assertNull(send(post));
			assertEquals(1, calls.getAndSet(0));
			assertNull(send(RemoteManager.getFullFeatureRemoteManager().createQueryRequest(base + "/html")));
			assertEquals(1, calls.getAndSet(0));
		} finally {
			broken.stop(0);
		}
		assertNull(send(RemoteManager.getFullFeatureRemoteManager().createQueryRequest(base + "/busy")));
	}
}
