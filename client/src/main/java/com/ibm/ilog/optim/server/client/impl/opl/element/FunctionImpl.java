package com.ibm.ilog.optim.server.client.impl.opl.element;

import com.ibm.ilog.optim.server.client.opl.element.Function;

import ilog.odms.ide.opllang.interfaces.IFunctionBridge;

/**
 * Function implementation for CumulFunction and StateFunction objects.
 * 
 *
 */
public abstract class FunctionImpl extends ElementImpl implements Function {

    /**
     * The bridge for this function.
     */
    private final IFunctionBridge _bridge;

    /**
     * Constructor.
     * 
     * @param bridge the bridge for this function.
     */
    public FunctionImpl(final IFunctionBridge bridge) {
        // This constructor passes no solution, so getSolution() returns null for every function.
        _bridge = bridge;
    }

    /**
     * Return the bridge for this function object.
     * 
     * @return the bridge.
     */
    protected IFunctionBridge getBridge() {
        return _bridge;
    }

    /**
     * All segment queries go straight to the bridge; index checks are left to the bridge.
     */
    @Override
    public int getNumberOfSegments() {
        return getBridge().getNumberOfSegments();
    }

    @Override
    public double getSegmentEnd(final int index) {
        return getBridge().getSegmentEnd(index);
    }

    @Override
    public double getSegmentStart(final int index) {
        return getBridge().getSegmentStart(index);
    }

    @Override
    public double getSegmentValue(final int index) {
        return getBridge().getSegmentValue(index);
    }

}
