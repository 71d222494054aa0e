/*
 * Tests MCLibAppDownloaderServiceImpl against a JDK HttpServer on the loopback address that serves
 * a 20000-byte pattern under /apps/. The handler records each Range header in ranges, answers
 * "bytes=N-" with 206 and a Content-Range, can add an "rs" header, and can pause between 1000-byte
 * pieces. Each test starts doDownloadApp and polls the service's lists, which are read from stored
 * statuses (0 waiting, 1 downloading, 2 downloaded, 3 removed), or the target file until the
 * expected state appears. Profiles stored straight through DownloadAppDBUtil show up in the same
 * lists.
 */
package com.brasanix.android.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brasanix.android.db.DownloadAppDBUtil;
import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@RunWith(RobolectricTestRunner.class)
public class MCLibAppDownloaderServiceImplTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final byte[] app = new byte[20000];
	/**
	 * The server's handler threads add to this queue while the test thread reads it, hence a
	 * concurrent queue.
	 */
	private final Queue<String> ranges = new ConcurrentLinkedQueue<String>();
	private HttpServer server;
	/** Pause between the 1000-byte pieces of a response. */
	private volatile int pieceDelay;
	/** Value of the "rs" header, when one is sent. */
	private volatile String rs;

	@Before
	public void serveTheAppOnThisMachine() throws Exception {
		for (int i = 0; i < app.length; i++) {
			// The pattern is i * 31 + i / 256 cut to a byte. For example, i = 1 gives 31, and i =
			// 256 gives 7936 + 1 = 7937, whose low byte is 1. The bytes vary, so a shifted or
			// truncated copy fails assertArrayEquals.
			app[i] = (byte) (i * 31 + i / 256);
		}
		// Port 0 lets the system pick a free port, which profile() reads back into the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/apps/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			// A missing header is recorded as "", so a test can tell "no Range" from "bytes=0-".
			ranges.add(range == null ? "" : range);
			// Takes the start offset from the header: "bytes=5000-" gives 5000.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
			if (rs != null) {
				exchange.getResponseHeaders().add("rs", rs);
			}
			if (from > 0) {
				exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (app.length - 1) + "/" + app.length);
			}
			// The body is what remains after the offset: from 5000 that is 15000 bytes with status
			// 206, and from 0 it is all 20000 bytes with 200.
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, app.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int at = from; at < app.length; at += 1000) {
					out.write(app, at, Math.min(1000, app.length - at));
					out.flush();
					// pieceDelay is 0 unless a test sets it, so by default the pieces follow each
					// other at once.
					Thread.sleep(pieceDelay);
				}
			} catch (InterruptedException | java.io.IOException e) {
				// The client stopped reading.
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private MCLibDownloadProfileModel profile(int appId) {
		MCLibDownloadProfileModel model = new MCLibDownloadProfileModel();
		// The query string is part of the URL; the file location is derived from this URL by
		// getAppFileLocation.
		model.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/apps/game" + appId + ".apk?channel=test");
		model.setAppId(appId);
		return model;
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls up to 150 times at 100 ms, about 15 s, then checks once more so a failure reports
		// "timed out".
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private File file(MCLibDownloadProfileModel model) {
		return new File(MCLibAppDownloaderServiceImpl.getAppFileLocation(model.getUrl(), context));
	}

	@Test
	public void aWholeDownloadIsSavedAndListedAsDownloaded() throws Exception {
		MCLibDownloadProfileModel model = profile(7);
		MCLibAppDownloaderServiceImpl service = new MCLibAppDownloaderServiceImpl(model, context);
		service.doDownloadApp();
		waitFor(() -> !service.getDownloadedAppList().isEmpty());

		// A download from zero still sends a Range header, starting at byte 0.
		assertEquals("bytes=0-", ranges.peek());
		assertTrue(file(model).getPath().startsWith(MCLibAppDownloaderServiceImpl.getAppPath(context)));
		assertArrayEquals(app, Files.readAllBytes(file(model).toPath()));
		MCLibDownloadProfileModel saved = service.getDownloadedAppList().get(0);
		assertEquals(7, saved.getAppId());
		assertEquals(app.length, saved.getDownloadSize());
		assertEquals(app.length, saved.getFileSize());
		assertTrue(service.getDownloadingAppList().isEmpty());
	}

	@Test
	public void anInterruptedDownloadResumesFromWhatItHas() throws Exception {
		MCLibDownloadProfileModel model = profile(8);
		// A profile that records 5000 bytes, plus a file holding those 5000 bytes, should make the
		// service ask for "bytes=5000-" and append the rest.
		model.setDownloadSize(5000);
		File partial = file(model);
		partial.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(partial)) {
			out.write(app, 0, 5000);
		}
		MCLibAppDownloaderServiceImpl service = new MCLibAppDownloaderServiceImpl(model, context);
		service.doDownloadApp();
		waitFor(() -> !service.getDownloadedAppList().isEmpty());

		assertEquals("bytes=5000-", ranges.peek());
		assertArrayEquals(app, Files.readAllBytes(partial.toPath()));
		assertEquals(app.length, service.getDownloadedAppList().get(0).getDownloadSize());
	}

	@Test
	public void pauseResumeAndCancelSetTheStatusesTheListsRead() throws Exception {
		// At 150 ms a piece, the 20 pieces take about 3 s, which leaves time to pause
		// mid-download.
		pieceDelay = 150;
		MCLibDownloadProfileModel model = profile(9);
		MCLibAppDownloaderServiceImpl service = new MCLibAppDownloaderServiceImpl(model, context);
		service.doDownloadApp();
		// doDownloadApp lists the app as downloading before it returns, so no wait is needed here.
		assertEquals(9, service.getDownloadingAppList().get(0).getAppId());
		waitFor(() -> file(model).length() > 0);
		// Pause while the service's once-a-second check is asleep, as a user's tap would.
		Thread.sleep(300);

		assertTrue(service.doPauseDownload());
		List<MCLibDownloadProfileModel> waiting = service.getWaitingAppList();
		assertEquals(1, waiting.size());
		// Pause moves the app to waiting with stopReq 1. After 1.5 s it has still not finished,
		// and the file is shorter than the app.
		assertEquals(1, waiting.get(0).getStopReq());
		assertTrue(service.getDownloadingAppList().isEmpty());
		Thread.sleep(1500);
		assertTrue(service.getDownloadedAppList().isEmpty());
		assertTrue(file(model).length() < app.length);

		assertTrue(service.doResumeDownload());
		// Resume clears stopReq to 0, but the app stays on the waiting list.
		assertEquals(0, service.getWaitingAppList().get(0).getStopReq());

		assertTrue(service.doCancelDownload());
		// Cancel deletes the partial file and sets stopReq back to 1.
		waitFor(() -> !file(model).exists());
		assertEquals(1, service.getWaitingAppList().get(0).getStopReq());

		MCLibDownloadProfileModel other = profile(10);
		// Status 3 is the removed state, stored straight into the database. The service must
		// report app 10 as removed, while app 9 is not, and the two profiles make up the whole
		// list.
		other.setStatus(3);
		DownloadAppDBUtil.getInstance(context).addOrUpdateAppDownloadProfile(other, true);
		assertEquals(10, service.getRemovedAppList().get(0).getAppId());
		assertTrue(service.isRemoveRequest(10));
		assertFalse(service.isRemoveRequest(9));
		assertEquals(2, service.getAllDownloadAppList().size());
	}

	@Test
	public void aServerThatSaysStopEndsTheDownloadBeforeAnyByte() throws Exception {
		// An "rs" value of "0" makes the service stop before writing: the app goes back to waiting
		// with stopReq 1, and no file is created.
		rs = "0";
		MCLibDownloadProfileModel model = profile(11);
		MCLibAppDownloaderServiceImpl service = new MCLibAppDownloaderServiceImpl(model, context);
		service.doDownloadApp();
		waitFor(() -> !service.getWaitingAppList().isEmpty());
		assertEquals(1, service.getWaitingAppList().get(0).getStopReq());
		assertTrue(service.getDownloadingAppList().isEmpty());
		assertFalse(file(model).exists());
		assertTrue(service.getDownloadedAppList().isEmpty());
	}

	@Test
	public void anotherDownloadsStopRequestLeavesThisOneRunning() throws Exception {
		pieceDelay = 50;
		MCLibDownloadProfileModel other = profile(1);
		// Another app, downloading with stopReq 1, must not stop this one: the stop request is
		// read for this app's id only.
		other.setStatus(1);
		other.setStopReq(1);
		DownloadAppDBUtil.getInstance(context).addOrUpdateAppDownloadProfile(other, true);
		MCLibDownloadProfileModel model = profile(12);
		MCLibAppDownloaderServiceImpl service = new MCLibAppDownloaderServiceImpl(model, context);
		service.doDownloadApp();
		waitFor(() -> !service.getDownloadedAppList().isEmpty());
		assertArrayEquals(app, Files.readAllBytes(file(model).toPath()));
	}

	@Test
	public void aDownloadThatCannotConnectGoesBackToWaiting() throws Exception {
		int closedPort;
		// Binding and closing gives a port where nothing listens, so the connection fails and the
		// app returns to waiting.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		MCLibDownloadProfileModel model = profile(13);
		model.setUrl("http://127.0.0.1:" + closedPort + "/apps/game13.apk?channel=test");
		MCLibAppDownloaderServiceImpl service = new MCLibAppDownloaderServiceImpl(model, context);
		service.doDownloadApp();
		waitFor(() -> !service.getWaitingAppList().isEmpty());
		assertTrue(service.getDownloadingAppList().isEmpty());
	}
}
