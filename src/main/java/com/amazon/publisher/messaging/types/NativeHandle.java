/*
 * Contract for objects that expose a native handle value and can dispose of it.
 */
package com.amazon.publisher.messaging.types;

public interface NativeHandle {
	public abstract long getHandle();
	public abstract void dispose();
}
