package com.ibm.ilog.optim.server.client.impl.opl.element;

import com.ibm.ilog.optim.server.client.impl.opl.element.internal.parser.RangeParser;
import com.ibm.ilog.optim.server.client.opl.element.Element;
import com.ibm.ilog.optim.server.client.opl.element.Map;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.interfaces.IMapBridge;

/**
 * Implementation for Map objects.
 * 
 *
 */
public abstract class MapImpl extends AbstractCollection implements Map {

    /**
     * The bridge for this map.
     */
    private final IMapBridge _bridge;

    /**
     * Constructor.
     * 
     * @param bridge the bridge for this map.
     * @param solution the solution containing this map.
     */
    public MapImpl(final IMapBridge bridge, final Solution solution) {
        // The cache is sized by the bridge's total size, while getSize() reports only the first
        // indexer's size.
        super(bridge.getTotalSize(), solution);
        _bridge = bridge;
    }

    /**
     * @return the name of the map indexer, for example, the name of a set.
     */
    private String getIndexerName() {
        // Only the first indexer is used, even when getDimensions() is greater than one.
        return getBridge().getIndexer(0).getTitle();
    }

    /**
     * @return an Element for map indexer, a range parsed from the indexer name if we can't find it
     *         in the solution, or null if that name is empty.
     */
    @Override
    public Element getIndexer() {
        // getSolution() must not be null here, or this throws NullPointerException.
        Element elt = getSolution().getElement(getIndexerName());
        // not a named element: treat the indexer name as a range
        if (elt == null && getIndexerName().length() > 0) {
            // A fresh RangeImpl is built on each call, so two calls return different objects.
            elt = new RangeImpl(new RangeParser(getIndexerName(), getSolution()));
        }
        return elt;
    }

    /**
     * Return the bridge of this map.
     * 
     * @return the bridge of this map.
     */
    protected IMapBridge getBridge() {
        return _bridge;
    }

    /**
     * Abstract method, depends of the type of the added element.
     * 
     * @param index the tuple index
     * @return the element.
     */
    @Override
    abstract protected ElementImpl createElement(final int index);

    /**
     * Get the dimension of this map.
     * 
     * @return the dimension
     */
    @Override
    public int getDimensions() {
        return getBridge().getDimensions();
    }

    /**
     * Map size is equal to the size of its indexer.
     * 
     * @see com.ibm.ilog.optim.server.client.impl.opl.element.AbstractCollection#getSize()
     */
    @Override
    public int getSize() {
        // A zero-dimension map has size 0 and never touches getIndexer(0).
        return getDimensions() == 0 ? 0 : getBridge().getIndexer(0).getSize();
    }

    @Override
    public Element.Type getType() {
        return Element.Type.MAP;
    }

}
