/*
 * Stand-in for the spreadsheet server that RemoteExcelReader fetches the schedule from, which
 * can't be had here: a small HTTP server on 127.0.0.1 that serves one .xls file at every path and
 * answers 401 with a basic-auth challenge unless the request carries the given user and password.
 *
 * Run: java stubs/RemoteExcelServer.java FILE.xls PORT USER PASSWORD
 */
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class RemoteExcelServer {

	public static void main(String[] args) throws Exception {
		final byte[] workbook = Files.readAllBytes(Paths.get(args[0]));
		final String user = args[2];
		final String password = args[3];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/vnd.ms-excel");
			exchange.sendResponseHeaders(200, workbook.length);
			exchange.getResponseBody().write(workbook);
			exchange.close();
		}).setAuthenticator(new BasicAuthenticator("schedule") {
			@Override
			public boolean checkCredentials(String u, String p) {
				return user.equals(u) && password.equals(p);
			}
		});
		server.start();
		System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + args[1] + "/");
	}
}
