/*
 * Holds elements by index through soft references, so the garbage collector may reclaim them when
 * memory runs low. The size is fixed at construction, and get returns null for a slot that was
 * never set or whose value was reclaimed.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.opl.element.Element;

import java.lang.ref.SoftReference;

/**
 * Helper class to cache the values that have been accessed already
 *
 */
public class Cache {
	private final SoftReference<ElementImpl> []_values;
	
	public Cache(int size) { _values = new SoftReference[size]; }

	public Element get(int index) { 
		SoftReference<ElementImpl> elt = _values[index];
		return elt != null ? elt.get() : null;
	}
	public void set(int index,ElementImpl value) { _values[index] = new SoftReference<ElementImpl>(value); }
}
