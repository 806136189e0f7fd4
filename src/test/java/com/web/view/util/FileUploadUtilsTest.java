/*
 * Exercises FileUploadUtils against a mock multipart request whose servlet context is rooted at a
 * JUnit temporary folder, so each test writes into a fresh directory. One test covers saving under
 * the URL_IMAGE subfolder, the empty results for an absent field and the rejection of a .jsp. The
 * other test starts a loopback HTTP server and checks that each part is posted to it and that the
 * response bodies come back as the stored paths.
 */
package com.web.view.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class FileUploadUtilsTest {

	@Rule
	public TemporaryFolder webapp = new TemporaryFolder();

	/**
	 * Both parts share the field name "file" but differ in size (two bytes, then one), so the
	 * content checks reveal which saved file came from which part and in what order.
	 */
	private MockMultipartHttpServletRequest request() {
		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest(
				new MockServletContext("file:" + webapp.getRoot().getAbsolutePath()));
		request.addFile(new MockMultipartFile("file", "a.png", "image/png", new byte[] { 1, 2 }));
		request.addFile(new MockMultipartFile("file", "b.png", "image/png", new byte[] { 3 }));
		return request;
	}

	@Test
	public void uploadsFilesIntoTheWebapp() throws Exception {
		List<String> names = FileUploadUtils.uploadFiles(request(), "file");
		assertEquals(2, names.size());
		File folder = new File(webapp.getRoot(), FileUploadUtils.URL_IMAGE);
		assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(new File(folder, names.get(0)).toPath()));
		assertArrayEquals(new byte[] { 3 }, Files.readAllBytes(new File(folder, names.get(1)).toPath()));
		assertTrue(names.get(0).endsWith(".png"));

		String name = FileUploadUtils.uploadFile(request(), "file");
		assertTrue(new File(folder, name).isFile());
		// An absent field gives an empty string from uploadFile and an empty list from
		// uploadFiles, not null or an exception.
		assertEquals("", FileUploadUtils.uploadFile(request(), "other"));
		assertTrue(FileUploadUtils.uploadFiles(request(), "other").isEmpty());

		MockMultipartHttpServletRequest page = request();
		page.addFile(new MockMultipartFile("page", "a.jsp", "text/plain", new byte[] { 4 }));
		// fail() throws AssertionError, which the RuntimeException catch does not swallow, so an
		// accepted .jsp fails the test. The count of four pins how many files the earlier calls
		// and the rejected upload leave in the folder.
		try {
			FileUploadUtils.uploadFile(page, "page");
			fail();
		} catch (RuntimeException e) {
			assertEquals(4, folder.list().length);
		}
	}

	@Test
	public void postsFilesToAFileServer() throws Exception {
		// A ConcurrentHashMap is used because the handler runs on the server's threads while the
		// test thread reads the results afterwards.
		final Map<String, byte[]> received = new ConcurrentHashMap<String, byte[]>();
		// Port 0 lets the system pick a free port, which is read back through getAddress before
		// the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Assumes the query is exactly filename=<name>. The reply body /stored/<name> is
				// what uploadFiles2Fileserver is expected to return for each part, in request
				// order.
				String filename = exchange.getRequestURI().getQuery().substring("filename=".length());
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = exchange.getRequestBody();
				for (int b; (b = in.read()) != -1;) {
					body.write(b);
				}
				received.put(filename, body.toByteArray());
				byte[] answer = ("/stored/" + filename).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files";
			List<String> paths = FileUploadUtils.uploadFiles2Fileserver(request(), url, "file");
			assertEquals(Arrays.asList("/stored/a.png", "/stored/b.png"), paths);
			assertArrayEquals(new byte[] { 1, 2 }, received.get("a.png"));
			assertArrayEquals(new byte[] { 3 }, received.get("b.png"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
