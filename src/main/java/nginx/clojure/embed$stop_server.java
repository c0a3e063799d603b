/*
 * Stops the embedded nginx that run-server started, then returns nil.
 */
package nginx.clojure;

import clojure.lang.AFunction;

import nginx.clojure.embed.EmbeddedNginx;

public final class embed$stop_server extends AFunction {

	public Object invoke() {
		EmbeddedNginx.stop();
		return null;
	}
}
