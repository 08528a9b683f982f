/*
 * Wraps a range bridge, reports its integer lower and upper bounds, and tags itself as RANGE.
 * MapImpl builds one from a RangeParser when a map's indexer name is not a named element of the
 * solution.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element;

import com.ibm.ilog.optim.server.client.impl.opl.element.internal.IOplRangeBridge;
import com.ibm.ilog.optim.server.client.opl.element.Element;
import com.ibm.ilog.optim.server.client.opl.element.Range;

/**
 * Implementation for Range.
 * 
 *
 */
public class RangeImpl extends ElementImpl implements Range {

    /**
     * The range bridge.
     */
    private final IOplRangeBridge _bridge;

    /**
     * Constructor.
     * 
     * @param elt the bridge for this range.
     */
    public RangeImpl(final IOplRangeBridge elt) {
        // No solution is passed here, so getSolution returns null for every range.
        _bridge = elt;
    }

    @Override
    public Element.Type getType() {
        return Element.Type.RANGE;
    }

    @Override
    public int getLB() {
        return _bridge.getLB();
    }

    @Override
    public int getUB() {
        return _bridge.getUB();
    }

}
