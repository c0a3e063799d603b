package nginx.clojure;

import java.nio.ByteBuffer;

/**
 * A WebSocket listener whose callbacks do nothing until they are overridden.
 * The websocket argument is the channel the listener belongs to.
 */
public class MessageAdapter {

	public MessageAdapter() {
	}

	/**
	 * Status 0 means the connection opened; any other value reaches onError as its error code, so
	 * one call never triggers both onOpen and onError.
	 */
	public void onConnect(long status, Object websocket) {
		if (status == 0) {
			onOpen(websocket);
		} else {
			onError(websocket, status);
		}
	}

	/**
	 * A read with status 0 does nothing here; only a non-zero status is reported.
	 */
	public void onRead(long status, Object websocket) {
		if (status != 0) {
			onError(websocket, status);
		}
	}

	public void onWrite(long status, Object websocket) {
		if (status != 0) {
			onError(websocket, status);
		}
	}

	public void onOpen(Object websocket) {
	}

	public void onClose(Object websocket) {
	}

	public void onClose(Object websocket, long statusCode, String reason) {
	}

	public void onError(Object websocket, long errorCode) {
	}

	public void onTextMessage(Object websocket, String data, boolean last) {
	}

	public void onBinaryMessage(Object websocket, ByteBuffer data, boolean last) {
	}
}
