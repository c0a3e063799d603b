/*
 * Sets up the nginx.clojure.embed namespace when the class is first loaded. The static block first
 * fills the const fields with vars, symbols and metadata maps. It then pushes namespace and
 * class-loader thread bindings and runs load. Load switches into the namespace, marks
 * *nginx-work-dir* dynamic with a nil root, and binds run-server and stop-server to their function
 * objects.
 */
package nginx.clojure;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.LockingTransaction;
import clojure.lang.PersistentList;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

import java.util.Arrays;

public class embed__init {
public static Var const__0;
public static AFn const__1;
public static AFn const__2;
public static Var const__3;
public static AFn const__10;
public static Var const__11;
public static AFn const__16;
public static Var const__17;
public static AFn const__20;

	/**
	 * Depends on __init0 having filled every const field; reached only from the static block,
	 * after that call.
	 */
	public static void load() throws Exception {
		((IFn)const__0.getRawRoot()).invoke(const__1);
		new embed$loading__6436__auto____16552().invoke();
		// The transaction is skipped only when the namespace symbol equals clojure.core, which
		// never holds here because the two symbols differ.
		if(!const__1.equals(const__2))LockingTransaction.runInTransaction(new embed$fn__16554());
		// Marked dynamic before its root is bound to nil, so callers can rebind it per thread with
		// binding around run-server.
		const__3.setDynamic();
		const__3.setMeta((IPersistentMap)const__10);
		const__3.bindRoot(null);
		const__11.setMeta((IPersistentMap)const__16);
		const__11.bindRoot(new embed$run_server());
		const__17.setMeta((IPersistentMap)const__20);
		const__17.bindRoot(new embed$stop_server());
	}

	public static void __init0() {
		const__0 = RT.var("clojure.core", "in-ns");
		const__1 = Symbol.intern("nginx.clojure.embed");
		const__2 = Symbol.intern("clojure.core");
		const__3 = RT.var("nginx.clojure.embed", "*nginx-work-dir*");
		const__10 = (AFn)RT.map(RT.keyword(null, "dynamic"), RT.T, RT.keyword(null, "line"), 4, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "nginx/clojure/embed.clj");
		const__11 = RT.var("nginx.clojure.embed", "run-server");
		// Metadata listing two arities, [handler options] and [nginx-conf], together with the
		// docstring and source position.
		const__16 = (AFn)RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern("handler"), Symbol.intern("options")), Tuple.create(Symbol.intern("nginx-conf")))), RT.keyword(null, "doc"), "Starts an embeded nginx server where nginx-clojure module has been built into, e.g.\n   (1) Starts it with ring handler and an options map\n    (run-server my-app {:port 8080})\n\n   (2) Starts it with a nginx.conf file\n    (run-server \"/my-dir/nginx.conf\")\n\n   (3) Starts it with a given work dir\n    (binding [*nginx-work-dir* my-work-dir]\n      (run-server ...))\n", RT.keyword(null, "line"), 6, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "nginx/clojure/embed.clj");
		const__17 = RT.var("nginx.clojure.embed", "stop-server");
		const__20 = (AFn)RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create())), RT.keyword(null, "line"), 36, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "nginx/clojure/embed.clj");
	}

	static {
		__init0();
		// Pushes thread bindings that the finally block must pop; the two calls stay paired even
		// when load throws.
		clojure.lang.Compiler.pushNSandLoader(RT.classForName("nginx.clojure.embed__init").getClassLoader());
		try {
			load();
		} catch (Exception e) {
			// sneakyThrow rethrows the checked exception unwrapped, which a static initializer
			// cannot otherwise declare.
			throw clojure.lang.Util.sneakyThrow(e);
		} finally {
			Var.popThreadBindings();
		}
	}
}
