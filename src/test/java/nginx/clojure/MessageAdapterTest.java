/*
 * Checks how MessageAdapter routes callbacks and how WholeMessageAdapter joins parts, using
 * Clojure proxies whose overridden methods append to an atom. Methods a proxy leaves out fall
 * through to the Java class.
 */
package nginx.clojure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import clojure.java.api.Clojure;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.List;
import org.junit.Test;

public class MessageAdapterTest {

	/** Makes a proxy in the namespace nginx.clojure.core, returning it with the atom its fns record calls in. */
	static List<?> proxyRecordingCalls(String superAndArgsAndFns) {
		// The let is the last form, so load-string returns its vector of the proxy and the atom,
		// and that vector is a java.util.List.
		return (List<?>) Clojure.var("clojure.core", "load-string").invoke(
				"(ns nginx.clojure.core) (let [calls (atom [])] [(proxy " + superAndArgsAndFns + ") calls])");
	}

	static Object calls(List<?> made) {
		return Clojure.var("clojure.core", "deref").invoke(made.get(1));
	}

	@Test
	public void proxySendsCallbacksToItsFnsElseToTheAdapter() {
		List<?> made = proxyRecordingCalls("[nginx.clojure.MessageAdapter] []"
				+ " (onOpen [ws] (swap! calls conj [:open ws]))"
				+ " (onError [ws code] (swap! calls conj [:error ws code]))");
		MessageAdapter adapter = (MessageAdapter) made.get(0);
		// The proxy class name carries the namespace set above and the superclass.
		assertEquals("nginx.clojure.core.proxy$nginx.clojure.MessageAdapter$ff19274a", adapter.getClass().getName());
		adapter.onConnect(0, "ws");
		adapter.onConnect(5, "ws");
		adapter.onRead(7, "ws");
		adapter.onRead(0, "ws");
		adapter.onWrite(0, "ws");
		adapter.onClose("ws", 1000, "bye");
		// A connect status of 0 calls onOpen, and the nonzero statuses 5 and 7 reach onError. Zero
		// read and write statuses and onClose record nothing.
		assertEquals(Clojure.read("[[:open \"ws\"] [:error \"ws\" 5] [:error \"ws\" 7]]"), calls(made));
	}

	@Test
	public void wholeMessageAdapterJoinsThePartsOfEachMessage() {
		List<?> made = proxyRecordingCalls("[nginx.clojure.WholeMessageAdapter] [4]"
				+ " (onWholeTextMessage [ws text] (swap! calls conj text))"
				+ " (onWholeBiniaryMessage [ws bytes] (when (zero? (.get bytes 0)) (throw (IllegalStateException.)))"
				+ "  (swap! calls conj (vec (repeatedly (.remaining bytes) #(long (.get bytes))))))");
		WholeMessageAdapter adapter = (WholeMessageAdapter) made.get(0);
		adapter.onTextMessage("ws", "Hel", false);
		adapter.onTextMessage("ws", "lo", true);
		adapter.onTextMessage("ws", "again", true);
		adapter.onBinaryMessage("ws", ByteBuffer.wrap(new byte[] {1, 2}), false);
		adapter.onBinaryMessage("ws", ByteBuffer.wrap(new byte[] {3}), true);
		assertEquals(Clojure.read("[\"Hello\" \"again\" [1 2 3]]"), calls(made));
		adapter.onBinaryMessage("ws", ByteBuffer.wrap(new byte[] {1, 2, 3}), false);
		// Three bytes fill 3 of the 4 places, and two more overflow. The buffer empties, and since
		// this part is not last, the next part {6} is dropped.
		assertThrows(BufferOverflowException.class, () -> adapter.onBinaryMessage("ws", ByteBuffer.wrap(new byte[] {4, 5}), false));
		adapter.onBinaryMessage("ws", ByteBuffer.wrap(new byte[] {6}), true);
		adapter.onBinaryMessage("ws", ByteBuffer.wrap(new byte[] {7}), true);
		assertThrows(IllegalStateException.class, () -> adapter.onBinaryMessage("ws", ByteBuffer.wrap(new byte[] {0, 8}), true));
		// The handler threw on the leading zero, yet the buffer was cleared, so all three bytes
		// fit.
		adapter.onBinaryMessage("ws", ByteBuffer.wrap(new byte[] {9, 10, 11}), true);
		assertEquals(Clojure.read("[\"Hello\" \"again\" [1 2 3] [7] [9 10 11]]"), calls(made));
	}
}
