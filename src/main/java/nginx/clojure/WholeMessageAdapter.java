/*
 * Joins the parts of each WebSocket message and passes the whole to onWholeTextMessage or
 * onWholeBiniaryMessage, which do nothing unless overridden. Text gathers in a builder with no
 * size limit, and bytes gather in one fixed-size buffer kept across calls, so all parts of one
 * message must arrive before the next message begins.
 */
package nginx.clojure;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * A WebSocket listener that joins a message arriving in parts and hands on the whole of it.
 */
public class WholeMessageAdapter extends MessageAdapter {

	public static final int DEFAULT_BINARY_BUFFER_SIZE = 256 * 1024;

	private final StringBuilder text = new StringBuilder();

	private final ByteBuffer binaryBuffer;

	private boolean droppingOversizedMessage;

	public WholeMessageAdapter() {
		this(DEFAULT_BINARY_BUFFER_SIZE);
	}

	public WholeMessageAdapter(int binaryBufferSize) {
		binaryBuffer = ByteBuffer.allocate(binaryBufferSize);
	}

	@Override
	public void onTextMessage(Object websocket, String data, boolean last) {
		if (last && text.length() == 0) {
			onWholeTextMessage(websocket, data);
			return;
		}
		text.append(data);
		if (last) {
			String wholeText = text.toString();
			text.setLength(0);
			onWholeTextMessage(websocket, wholeText);
		}
	}

	@Override
	public void onBinaryMessage(Object websocket, ByteBuffer data, boolean last) {
		if (droppingOversizedMessage) {
			// Drops the rest of an overflowed message, and its last part clears the flag.
			droppingOversizedMessage = !last;
			return;
		}
		// Example: a 4-byte buffer already holding 3 bytes rejects a 2-byte part, empties itself
		// and throws.
		if (data.remaining() > binaryBuffer.remaining()) {
			binaryBuffer.clear();
			droppingOversizedMessage = !last;
			throw new BufferOverflowException();
		}
		binaryBuffer.put(data);
		if (last) {
			binaryBuffer.flip();
			try {
				onWholeBiniaryMessage(websocket, binaryBuffer);
			} finally {
				// Clears the buffer even when the handler throws, so the next message starts
				// empty.
				binaryBuffer.clear();
			}
		}
	}

	public void onWholeTextMessage(Object websocket, String wholeText) {
	}

	public void onWholeBiniaryMessage(Object websocket, ByteBuffer wholeBytes) {
	}
}
