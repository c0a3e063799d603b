/*
 * Drives run-server and stop-server through Clojure's Java API. Each test starts a server on a
 * fresh loopback port, fetches a page over HTTP and checks the status and body. The server is
 * stopped after every test so the next test can start its own.
 */
package nginx.clojure;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import clojure.java.api.Clojure;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class EmbedTest {

	static IFn runServer;
	static IFn stopServer;

	@BeforeClass
	public static void requireEmbed() {
		Clojure.var("clojure.core", "require").invoke(Clojure.read("nginx.clojure.embed"));
		runServer = Clojure.var("nginx.clojure.embed", "run-server");
		stopServer = Clojure.var("nginx.clojure.embed", "stop-server");
	}

	@After
	public void stop() {
		stopServer.invoke();
	}

	static Object eval(String code) {
		return Clojure.var("clojure.core", "load-string").invoke(code);
	}

	/**
	 * Binding port 0 lets the system pick a free port, and the socket is closed before returning
	 * so the server under test can take that port.
	 */
	static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	static String get(int port, String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		// Gives the status and then the body, such as "201 get /hello".
		return connection.getResponseCode() + " " + new String(connection.getInputStream().readAllBytes(), UTF_8);
	}

	@Test
	public void runServerAnswersWithTheHandlerUntilStopped() throws IOException {
		int port = freePort();
		Object handler = eval("(fn [req] {:status 201 :body (str (name (:request-method req)) \" \" (:uri req))})");
		// Clojure reads the port as a long, and run-server returns it.
		assertEquals((long) port, runServer.invoke(handler, Clojure.read("{:port " + port + "}")));
		// The query string is not part of :uri, so the handler sees only /hello.
		assertEquals("201 get /hello", get(port, "/hello?to=you"));
		stopServer.invoke();
		assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port).close());
	}

	@Test
	public void runServerTakesARelativeConfFromTheWorkDir() throws IOException {
		int port = freePort();
		Path workDir = Files.createTempDirectory("nginx-work-dir");
		Files.createDirectories(workDir.resolve("conf"));
		Files.writeString(workDir.resolve("conf/x.conf"), "http { server { listen 127.0.0.1:" + port
				+ "; location / { content_handler_type clojure; content_handler_name 'user/conf-handler'; } } }");
		eval("(intern 'user 'conf-handler (fn [req] {:status 200 :body (:uri req)}))");
		// run-server reads the work dir with get, so a thread binding reaches it.
		Var.pushThreadBindings(RT.map(Clojure.var("nginx.clojure.embed", "*nginx-work-dir*"), workDir.toString()));
		try {
			RuntimeException missing = assertThrows(RuntimeException.class, () -> runServer.invoke("conf/missing.conf"));
			assertTrue(missing.getMessage(), missing.getMessage().contains("missing.conf"));
			// The relative path resolves against the bound work dir.
			runServer.invoke("conf/x.conf");
			assertEquals("200 /from-conf", get(port, "/from-conf"));
		} finally {
			// Popping in finally keeps the binding from outliving this test.
			Var.popThreadBindings();
		}
	}
}
