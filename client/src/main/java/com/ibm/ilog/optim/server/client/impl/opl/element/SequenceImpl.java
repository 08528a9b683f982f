package com.ibm.ilog.optim.server.client.impl.opl.element;

import com.ibm.ilog.optim.server.client.impl.opl.element.internal.Factory;
import com.ibm.ilog.optim.server.client.opl.element.Element;
import com.ibm.ilog.optim.server.client.opl.element.Sequence;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

/**
 * Implementation for Sequence.
 * 
 *
 */
public class SequenceImpl extends ElementImpl implements Sequence {
    /**
     * The index of the position of the sequence element (Value of the this sequence).
     */
    private static final int POSITION_INDEX = 1;

    /**
     * The index of the declared position in the position[] declared in the opl model.
     */
    private static final int DECLARED_POSITION_INDEX = 2;

    /**
     * The index of the type of the sequence element.
     */
    private static final int TYPE_INDEX = 3;

    /**
     * The index of the start of the sequence element.
     */
    private static final int START_INDEX = 4;

    /**
     * The index of the end of the sequence element.
     */
    private static final int END_INDEX = 5;

    /**
     * The index of the size of the sequence element.
     */
    private static final int SIZE_INDEX = 6;

    /**
     * The set containing all sequence elements as tuple.
     */
    private final SetImpl _sequence;

    /**
     * Constructor.
     * 
     * @param bridge the bridge for this sequence
     * @param solution the solution containing the sequence
     */
    public SequenceImpl(final IModelElementBridge bridge, final Solution solution) {
        // Every sequence entry is one tuple in this set; the field index constants below select
        // its fields.
        _sequence = Factory.createNewSet(bridge, solution);
    }

    /**
     * Constructor.
     * 
     * @param set the set containing all sequence elements as tuple.
     */
    public SequenceImpl(final SetImpl set) {
        _sequence = set;
    }

    @Override
    public com.ibm.ilog.optim.server.client.opl.element.Element.Type getType() {
        return Element.Type.SEQUENCE;
    }

    @Override
    public int getSize() {
        // This is the number of entries; getSize(int) instead reads the size field of one entry.
        return _sequence.getSize();
    }

    @Override
    public int getPosition(final int index) {
        return getValue(POSITION_INDEX, index);
    }

    @Override
    public int getDeclaredPosition(final int index) {
        return getValue(DECLARED_POSITION_INDEX, index);
    }

    @Override
    public int getType(final int index) {
        return getValue(TYPE_INDEX, index);
    }

    @Override
    public int getStart(final int index) {
        return getValue(START_INDEX, index);
    }

    @Override
    public int getEnd(final int index) {
        return getValue(END_INDEX, index);
    }

    @Override
    public int getSize(final int index) {
        return getValue(SIZE_INDEX, index);
    }

    /**
     * Method used internally to get values from the tuple.
     * 
     * @param element the element in the tuple where to extract the value
     * @param index the position in the sequence
     * @return the value
     */
    private int getValue(final int element, final int index) {
        if (index < 0 || index >= getSize()) {
            throw new IndexOutOfBoundsException();
        }
        // Assumes each entry is a tuple whose selected field is an integer; otherwise the as*
        // casts throw ClassCastException. Field 0 is never read here.
        return _sequence.getElement(index).asTuple().getElement(element).asInt();
    }

}
