/*
 * Lets a MessageAdapter have any of its websocket callbacks or Object methods replaced at run time
 * by a Clojure function stored in a persistent map under the method's name. Each override looks up
 * its own name in __clojureFnMap. If a function is found, it is called with this first, then the
 * call's arguments. If not, the call goes to the superclass. Before __initClojureFnMappings runs,
 * RT.get on the null map returns null, so every call falls back to the superclass.
 */
package nginx.clojure.core.proxy$nginx.clojure;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import java.nio.ByteBuffer;

import nginx.clojure.MessageAdapter;

public class MessageAdapter$ff19274a extends MessageAdapter implements IProxy
 {
	
    /**
     * Volatile so that a map stored by one thread is visible to callbacks running on another; the
     * map is immutable and is only replaced as a whole.
     */
    private volatile IPersistentMap __clojureFnMap;
public MessageAdapter$ff19274a(){}
public void __initClojureFnMappings(IPersistentMap mappings){
		__clojureFnMap = mappings;
	}
/**
 * Conj-ing a map merges its entries and new keys win: adding {"onOpen" f2} to {"onOpen" f1,
 * "onClose" g} keeps g and replaces f1 with f2. It requires a map already set by
 * __initClojureFnMappings.
 */
public void __updateClojureFnMappings(IPersistentMap mappings){
		this.__clojureFnMap = (IPersistentMap)this.__clojureFnMap.cons(mappings);
	}
public IPersistentMap __getClojureFnMappings(){
		return __clojureFnMap;
	}
/**
 * The primitive long is boxed with Numbers.num because IFn.invoke takes only objects.
 */
public void onError(Object websocket, long errorCode){
		Object fn = (Object)RT.get(__clojureFnMap, "onError");
		if(fn != null)
		((IFn)fn).invoke(this , websocket, Numbers.num(errorCode));
		else  super.onError(websocket, errorCode);
	}
public void onOpen(Object websocket){
		Object fn = (Object)RT.get(__clojureFnMap, "onOpen");
		if(fn != null)
		((IFn)fn).invoke(this , websocket);
		else  super.onOpen(websocket);
	}
/**
 * Shares the "onClose" key with the one-argument overload, so the mapped function must accept both
 * (this, websocket) and (this, websocket, statusCode, reason).
 */
public void onClose(Object websocket, long statusCode, String reason){
		Object fn = (Object)RT.get(__clojureFnMap, "onClose");
		if(fn != null)
		((IFn)fn).invoke(this , websocket, Numbers.num(statusCode), reason);
		else  super.onClose(websocket, statusCode, reason);
	}
public Object clone() throws CloneNotSupportedException {
		Object fn = (Object)RT.get(__clojureFnMap, "clone");
		if(fn != null)
		return  (Object)((Object)((IFn)fn).invoke(this ));
		else  return (Object)((Object)super.clone());
	}
public void onTextMessage(Object websocket, String data, boolean last){
		Object fn = (Object)RT.get(__clojureFnMap, "onTextMessage");
		if(fn != null)
		((IFn)fn).invoke(this , websocket, data, last?RT.T:RT.F);
		else  super.onTextMessage(websocket, data, last);
	}
/**
 * The mapped function must return a Boolean; any other value fails the cast, and nil fails the
 * unboxing.
 */
public boolean equals(Object obj){
		Object fn = (Object)RT.get(__clojureFnMap, "equals");
		if(fn != null)
		return  ((Boolean)((IFn)fn).invoke(this , obj)).booleanValue();
		else  return super.equals(obj);
	}
public void onRead(long status, Object websocket){
		Object fn = (Object)RT.get(__clojureFnMap, "onRead");
		if(fn != null)
		((IFn)fn).invoke(this , Numbers.num(status), websocket);
		else  super.onRead(status, websocket);
	}
public String toString(){
		Object fn = (Object)RT.get(__clojureFnMap, "toString");
		if(fn != null)
		return  (String)((IFn)fn).invoke(this );
		else  return super.toString();
	}
public void onClose(Object websocket){
		Object fn = (Object)RT.get(__clojureFnMap, "onClose");
		if(fn != null)
		((IFn)fn).invoke(this , websocket);
		else  super.onClose(websocket);
	}
public void onBinaryMessage(Object websocket, ByteBuffer data, boolean last){
		Object fn = (Object)RT.get(__clojureFnMap, "onBinaryMessage");
		if(fn != null)
		((IFn)fn).invoke(this , websocket, data, last?RT.T:RT.F);
		else  super.onBinaryMessage(websocket, data, last);
	}
/**
 * Any Number is accepted and narrowed with intValue, so a returned long 4294967297 becomes 1.
 */
public int hashCode(){
		Object fn = (Object)RT.get(__clojureFnMap, "hashCode");
		if(fn != null)
		return  ((Number)((IFn)fn).invoke(this )).intValue();
		else  return super.hashCode();
	}
public void onWrite(long status, Object websocket){
		Object fn = (Object)RT.get(__clojureFnMap, "onWrite");
		if(fn != null)
		((IFn)fn).invoke(this , Numbers.num(status), websocket);
		else  super.onWrite(status, websocket);
	}
public void onConnect(long status, Object websocket){
		Object fn = (Object)RT.get(__clojureFnMap, "onConnect");
		if(fn != null)
		((IFn)fn).invoke(this , Numbers.num(status), websocket);
		else  super.onConnect(status, websocket);
	}
}
