// Stand-in for the embedded nginx with the nginx-clojure module built in, which is native and
// can't be had here. It reads only `listen [host:]port;` and `content_handler_name 'ns/var';`
// from the conf file and serves that Ring handler over HTTP with the JDK's HttpServer.
package nginx.clojure.embed;

import clojure.java.api.Clojure;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.Keyword;
import clojure.lang.Namespace;
import clojure.lang.PersistentHashMap;
import clojure.lang.RT;
import clojure.lang.Symbol;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmbeddedNginx {

	private static final Pattern LISTEN = Pattern.compile("\\blisten\\s+(?:([^\\s:;]+):)?(\\d+)\\s*;");
	private static final Pattern HANDLER = Pattern.compile("\\bcontent_handler_name\\s+['\"]?([^'\";\\s]+)['\"]?\\s*;");

	private static HttpServer server;

	private EmbeddedNginx() {
	}

	public static synchronized void start(String workDir, String conf) {
		if (server != null) {
			throw new IllegalStateException("the embedded nginx is already running");
		}
		try {
			String text = Files.readString(Path.of(workDir).resolve(conf));
			Matcher listen = find(LISTEN, text, conf);
			String handlerName = find(HANDLER, text, conf).group(1);
			Symbol ns = Symbol.intern(handlerName.substring(0, handlerName.indexOf('/')));
			if (Namespace.find(ns) == null) {
				Clojure.var("clojure.core", "require").invoke(ns);
			}
			IFn handler = Clojure.var(handlerName);
			String host = listen.group(1);
			int port = Integer.parseInt(listen.group(2));
			HttpServer http = HttpServer.create(host == null ? new InetSocketAddress(port) : new InetSocketAddress(host, port), 0);
			http.createContext("/", exchange -> serve(handler, exchange));
			http.start();
			server = http;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static Matcher find(Pattern pattern, String text, String conf) {
		Matcher m = pattern.matcher(text);
		if (!m.find()) {
			throw new IllegalArgumentException(conf + " does not match " + pattern);
		}
		return m;
	}

	private static void serve(IFn handler, HttpExchange exchange) throws IOException {
		try (exchange) {
			Map<Object, Object> headers = new HashMap<>();
			exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), String.join(",", values)));
			IPersistentMap request = RT.map(
				key("server-port"), exchange.getLocalAddress().getPort(),
				key("server-name"), exchange.getLocalAddress().getHostString(),
				key("remote-addr"), exchange.getRemoteAddress().getAddress().getHostAddress(),
				key("uri"), exchange.getRequestURI().getRawPath(),
				key("query-string"), exchange.getRequestURI().getRawQuery(),
				key("scheme"), key("http"),
				key("request-method"), key(exchange.getRequestMethod().toLowerCase()),
				key("headers"), PersistentHashMap.create(headers),
				key("body"), exchange.getRequestBody());
			Object response = handler.invoke(request);
			Map<?, ?> responseHeaders = (Map<?, ?>) RT.get(response, key("headers"));
			if (responseHeaders != null) {
				// A header value that is a collection is sent as its toString text in this stub,
				// while Ring sends one header line per element.
				responseHeaders.forEach((name, value) -> exchange.getResponseHeaders().add(name.toString(), value.toString()));
			}
			Object body = RT.get(response, key("body"));
			// Any body other than nil is sent as its toString text in this stub, while Ring
			// servers send a seq, File or InputStream body as its contents.
			byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(((Number) RT.get(response, key("status"))).intValue(), bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	private static Keyword key(String name) {
		return Keyword.intern(name);
	}
}
