/*
 * Stores a native handle as a long and has finalization call the subclass's dispose.
 */
package com.amazon.publisher.messaging.types;

public abstract class AbstractMessagingJNIHandle implements NativeHandle {
	protected long m_handle;
	
	protected AbstractMessagingJNIHandle(long handle) {
		m_handle = handle;
	}
	
	public long getHandle() {
		return m_handle;
	}
	
	public abstract void dispose();
	
	protected void finalize() {
		dispose();
	}
}
