package com.ibm.ilog.optim.server.client.impl.opl.element;

import com.ibm.ilog.optim.server.client.opl.element.Element;
import com.ibm.ilog.optim.server.client.opl.element.Set;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.interfaces.ISetBridge;

/**
 * Implementation for Set.
 * 
 *
 */
public abstract class SetImpl extends AbstractCollection implements Set {

    /**
     * The bridge of this set.
     */
    private final ISetBridge _bridge;

    /**
     * Constructor.
     * 
     * @param bridge the bridge for this set.
     */
    protected SetImpl(final ISetBridge bridge) {
        // The set has no solution, so getSolution() returns null for its elements.
        this(bridge, null);
    }

    /**
     * Constructor.
     * 
     * @param bridge the bridge for this set.
     * @param solution the solution containing the set
     */
    protected SetImpl(final ISetBridge bridge, final Solution solution) {
        // The cache is sized from the bridge once; a bridge that later reports a larger size gives
        // indices with no cache slot.
        super(bridge.getSize(), solution);
        _bridge = bridge;
    }

    /**
     * Return the bridge for this set.
     * 
     * @return the bridge.
     */
    protected ISetBridge getBridge() {
        return _bridge;
    }

    @Override
    public int getSize() {
        return getBridge().getSize();
    }

    @Override
    public Element.Type getType() {
        return Element.Type.SET;
    }

}
