/*
 * Checks that RemoteExcelReader.getExcelStream gives null while nothing listens at cwg.remote.url,
 * and that it returns a workbook PresentationMgr reads as one presentation once the stub server
 * runs in a child process.
 */
package com.sap.sce.cwg.android;

import static com.sap.sce.cwg.android.AppTestSupport.writeWorkbook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import jxl.Workbook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteExcelReaderTest {

	@After
	public void clearUrl() {
		System.clearProperty("cwg.remote.url");
	}

	@Test
	public void readsTheWorkbookFromTheStubServerOrGivesNull() throws Exception {
		int port;
		// Port 0 yields a free port, and closing the socket leaves it unbound, so the first fetch
		// finds no listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("cwg.remote.url", "http://127.0.0.1:" + port + "/cwg.xls");
		assertNull(RemoteExcelReader.getExcelStream());

		File xls = writeWorkbook(File.createTempFile("remote", ".xls"),
				new String[] { "Remote talk", "Far Inc", "Rita Remote", "", "", "1", "1", "09:00", "y" });
		// The stub answers 401 unless the request carries USERNAME and PASSWORD, so the reader
		// must send exactly these.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/RemoteExcelServer.java", xls.getPath(), "" + port, "USERNAME", "PASSWORD")
				.redirectErrorStream(true).start();
		try {
			// Waits for the stub's start line so the fetch does not race the server start.
			new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			InputStream stream = RemoteExcelReader.getExcelStream();
			PresentationMgr mgr = new PresentationMgr(Workbook.getWorkbook(stream));
			stream.close();
			assertEquals(1, mgr.size());
			assertEquals("Remote talk", mgr.getPresentationAt(0).getTitle());
		} finally {
			server.destroy();
		}
	}
}
