/*
 * Presents one tuple of a solution as an indexed collection of fields, read from a flat-array
 * adapter. AbstractCollection caches each field and calls createElement only the first time that
 * field is accessed. createElement picks the field's kind from the bridge type: a nested tuple
 * wraps the same flat array at that field, a map-typed field is parsed from its value into either
 * a map or a set, and any other field becomes a scalar element.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element;

import com.ibm.ilog.optim.server.client.impl.opl.element.internal.Factory;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter.TupleFromFlatArray;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.parser.CollectionParser;
import com.ibm.ilog.optim.server.client.opl.element.Element;
import com.ibm.ilog.optim.server.client.opl.element.Solution;
import com.ibm.ilog.optim.server.client.opl.element.Tuple;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

/**
 * Implementation for Tuple type.
 * 
 *
 */
public class TupleImpl extends AbstractCollection implements Tuple {

    /**
     * The bridge for this tuple.
     */
    private final TupleFromFlatArray _bridge;

    /**
     * Constructor.
     * 
     * @param bridge the bridge for this tuple.
     * @param solution the solution containing this tuple.
     */
    public TupleImpl(final TupleFromFlatArray bridge, final Solution solution) {
        // The cache is sized from the bridge once here, while getSize asks the bridge again on
        // each call.
        super(bridge.getSize(), solution);
        _bridge = bridge;
    }

    @Override
    protected ElementImpl createElement(final int fieldIndex) {
        ElementImpl elt = null;

        if (IModelElementBridge.ElementType.TUPLE == _bridge.getType(fieldIndex)) {
            elt = new TupleImpl(new TupleFromFlatArray(_bridge, fieldIndex), this.getSolution());
        } else if (IModelElementBridge.ElementType.MAP_INT == _bridge.getType(fieldIndex)
                || IModelElementBridge.ElementType.MAP_SYMBOL == _bridge.getType(fieldIndex)
                || IModelElementBridge.ElementType.MAP_NUM == _bridge.getType(fieldIndex)) {
            final CollectionParser parser = new CollectionParser(_bridge.getValue(fieldIndex));
            // A map-typed field's value can describe either a map or a plain set, and the parser
            // decides which one to build.
            if (parser.isMap()) {
                elt = Factory.createNewMap(parser, this.getSolution());
            } else {
                elt = Factory.createNewSet(parser);
            }
        } else {
            elt = Factory.createElement(Factory.convertType(_bridge.getType(fieldIndex)), _bridge.getValue(fieldIndex));
        }

        return elt;
    }

    @Override
    public com.ibm.ilog.optim.server.client.opl.element.Element.Type getType() {
        return Element.Type.TUPLE;
    }

    @Override
    public int getSize() {
        return _bridge.getSize();
    }

}
