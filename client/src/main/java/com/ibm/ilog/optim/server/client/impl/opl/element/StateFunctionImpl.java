package com.ibm.ilog.optim.server.client.impl.opl.element;

import com.ibm.ilog.optim.server.client.opl.element.Element;
import com.ibm.ilog.optim.server.client.opl.element.StateFunction;

import ilog.odms.ide.opllang.interfaces.IFunctionBridge;

/**
 * Implementation for the StateFunction.
 * 
 *
 */
public class StateFunctionImpl extends FunctionImpl implements StateFunction {

    /**
     * Constructor.
     * 
     * @param bridge the bridge for this state function
     */
    public StateFunctionImpl(final IFunctionBridge bridge) {
        super(bridge);
    }

    @Override
    public Element.Type getType() {
        // The type tag is what lets asStateFunction() callers pick this class before casting.
        return Element.Type.STATEFUNCTION;
    }

}
