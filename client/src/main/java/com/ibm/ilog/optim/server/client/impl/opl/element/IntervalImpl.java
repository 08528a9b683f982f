/*
 * Exposes an interval element by forwarding its presence, start, end and size to an
 * IOplIntervalBridge. It stores no values of its own, so each getter reads the bridge again.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element;

import com.ibm.ilog.optim.server.client.impl.opl.element.internal.IOplIntervalBridge;
import com.ibm.ilog.optim.server.client.opl.element.Element;
import com.ibm.ilog.optim.server.client.opl.element.Interval;

/**
 * Implementation for Interval.
 * 
 *
 */
public class IntervalImpl extends ElementImpl implements Interval {

    /**
     * The bridge for this interval.
     */
    private final IOplIntervalBridge _bridge;

    /**
     * Constructor.
     * 
     * @param elt the bridge for this interval.
     */
    public IntervalImpl(final IOplIntervalBridge elt) {
        // The bridge is stored without a null check, so a null bridge fails only at the first
        // getter call.
        _bridge = elt;
    }

    @Override
    public Element.Type getType() {
        return Element.Type.INTERVAL;
    }

    @Override
    public boolean isPresent() {
        return _bridge.isPresent();
    }

    @Override
    public int getStart() {
        return _bridge.getStart();
    }

    @Override
    public int getEnd() {
        return _bridge.getEnd();
    }

    @Override
    public int getSize() {
        return _bridge.getSize();
    }

}
