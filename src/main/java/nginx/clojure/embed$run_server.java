/*
 * Starts the embedded nginx for a Ring handler. The two-argument form stores the handler as the
 * root of ring-handler, writes a temporary conf that routes every path to that var, and passes the
 * conf's path to the one-argument form. The one-argument form resolves that path against
 * *nginx-work-dir*, or against the user.dir property when it is unset.
 */
package nginx.clojure;

import clojure.lang.AFunction;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import nginx.clojure.embed.EmbeddedNginx;

public final class embed$run_server extends AFunction {
	public static final Var const__0 = RT.var("nginx.clojure.embed", "*nginx-work-dir*");
	public static final Var const__1 = RT.var("nginx.clojure.embed", "ring-handler");
	public static final Keyword const__2 = RT.keyword(null, "port");

	public Object invoke(Object handler, Object options) {
		const__1.bindRoot(handler);
		// Without :port in the options, the port is 8080.
		Object port = RT.get(options, const__2, 8080L);
		Path conf;
		try {
			conf = Files.writeString(Files.createTempFile("nginx", ".conf"), """
				daemon off;
				events {}
				http {
					server {
						listen %s;
						location / {
							content_handler_type clojure;
							content_handler_name '%s';
						}
					}
				}
				""".formatted(port, const__1.toSymbol()));
		} catch (IOException e) {
			// sneakyThrow rethrows the checked IOException without wrapping it.
			throw Util.sneakyThrow(e);
		}
		conf.toFile().deleteOnExit();
		invoke(conf.toString());
		return port;
	}

	public Object invoke(Object nginxConf) {
		Object workDir = const__0.get();
		EmbeddedNginx.start(workDir == null ? System.getProperty("user.dir") : workDir.toString(), nginxConf.toString());
		return null;
	}
}
