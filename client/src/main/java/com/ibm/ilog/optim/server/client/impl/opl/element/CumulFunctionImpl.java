/*
 * Represents a cumul function element: every segment query goes through FunctionImpl to the
 * function bridge, and this class only adds the CUMULFUNCTION type tag.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element;

import com.ibm.ilog.optim.server.client.opl.element.CumulFunction;
import com.ibm.ilog.optim.server.client.opl.element.Element;

import ilog.odms.ide.opllang.interfaces.IFunctionBridge;

/**
 * Implementation of CumulFunction
 * 
 *
 */
public class CumulFunctionImpl extends FunctionImpl implements CumulFunction {

    /**
     * Constructor.
     * 
     * @param bridge the bridge for this cumul function.
     */
    public CumulFunctionImpl(final IFunctionBridge bridge) {
        super(bridge);
    }

    /**
     * asCumulFunction casts without checking, so callers can test this tag first to avoid a
     * ClassCastException.
     */
    @Override
    public Element.Type getType() {
        return Element.Type.CUMULFUNCTION;
    }

}
