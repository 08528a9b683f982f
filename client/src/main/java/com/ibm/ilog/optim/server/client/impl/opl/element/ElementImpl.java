package com.ibm.ilog.optim.server.client.impl.opl.element;

import com.ibm.ilog.optim.server.client.impl.opl.element.internal.OplInteger;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.OplNum;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.OplString;
import com.ibm.ilog.optim.server.client.opl.element.Element;
import com.ibm.ilog.optim.server.client.opl.element.Range;
import com.ibm.ilog.optim.server.client.opl.element.Sequence;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

/**
 * Abstract class for all implementations.
 * 
 * 
 */
public abstract class ElementImpl implements Element {

    /**
     * The solution based on.
     */
    private final Solution _solution;

    /**
     * The name of this element.
     */
    private String _name;

    /**
     * Constructor.
     * 
     * @param solution the solution based on
     */
    ElementImpl(final Solution solution) {
        // May be null when built through the default constructor; subclasses that call
        // getSolution() must handle that.
        _solution = solution;
    }

    /**
     * Default constructor.
     */
    public ElementImpl() {
        this(null);
    }

    @Override
    public abstract Element.Type getType();

    /**
     * The as* conversions are plain casts: calling one that does not match getType() throws
     * ClassCastException.
     */
    @Override
    public SetImpl asSet() {
        return (SetImpl) this;
    }

    @Override
    public MapImpl asMap() {
        return (MapImpl) this;
    }

    @Override
    public int asInt() {
        // Works only for instances of OplInteger; asNum and asString likewise need OplNum and
        // OplString.
        return ((OplInteger) this).getValue();
    }

    @Override
    public double asNum() {
        return ((OplNum)this).getValue();
    }

    @Override
    public String asString() {
        return ((OplString)this).getValue();
    }

    @Override
    public TupleImpl asTuple() {
        return (TupleImpl) this;
    }

    @Override
    public CumulFunctionImpl asCumulFunction() {
        return (CumulFunctionImpl) this;
    }

    @Override
    public StateFunctionImpl asStateFunction() {
        return (StateFunctionImpl) this;
    }

    @Override
    public IntervalImpl asInterval() {
        return (IntervalImpl) this;
    }

    @Override
    public Range asRange() {
        return (Range) this;
    }

    @Override
    public Sequence asSequence() {
        return (Sequence) this;
    }

    @Override
    public String getName() {
        return _name;
    }

    /**
     * Method to get the solution of this element.
     * 
     * @return the solution.
     */
    protected Solution getSolution() {
        return _solution;
    }

    /**
     * Set the name of the element.
     * 
     * @param name the name of the element
     */
    public void setName(final String name) {
        // The name is not final; it stays null until this is called.
        _name = name;
    }

}
