package com.ibm.ilog.optim.server.client.impl.opl.element;

import com.ibm.ilog.optim.server.client.impl.opl.element.internal.Cache;
import com.ibm.ilog.optim.server.client.opl.element.Element;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Abstract class for {@code Tuple}, {@code Set} and {@code Map}.
 * 
 *
 */
public abstract class AbstractCollection extends ElementImpl 
implements Iterable<Element> {

    /**
     * Walks indices 0 to getSize()-1 in order, so a collection whose size changes mid-walk changes
     * where iteration stops.
     */
    private class AbstractCollectionIterator implements Iterator<Element> {

        int _index = 0;

        @Override
        public boolean hasNext() {
            if (_index < getSize()) {
                return true;
            }
            return false;
        }

        @Override
        public Element next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            // Goes through getElement, so elements are created lazily and cached as the iteration
            // reaches them.
            return getElement(_index++);
        }

        @Override
        public void remove() {
            // Elements cannot be removed; the collection is read-only through its iterator.
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Cache for collection element.
     */
    private final Cache _values;

    /**
     * Constructor without solution.
     * 
     * @param size the number of elements in the collection
     */
    protected AbstractCollection(final int size) {
        this(size, null);
    }

    /**
     * Constructor.
     * 
     * @param size the number of elements in the collection
     * @param solution the solution containing this element
     */
    protected AbstractCollection(final int size, final Solution solution) {
        super(solution);
        // The cache is sized once from the size given here, while getSize() is asked afresh on
        // each access.
        _values = new Cache(size);
    }

    /**
     * Create a new element of this collection at the specified index.
     * 
     * @param index the index of the element
     * @return the newly create element
     */
    abstract protected ElementImpl createElement(int index);

    public abstract int getSize();

    /**
     * @see com.ibm.ilog.optim.server.client.opl.element.Set#getElement(int)
     */
    public Element getElement(final int index) {
        // Bounds come from getSize(), not the cache length; an index past the cache but under
        // getSize() reaches the cache unchecked.
        if (index < 0 || index >= getSize()) {
            throw new IndexOutOfBoundsException();
        }
        // A null slot means not yet created, so a createElement that returns null is called again
        // on every access.
        if (_values.get(index) == null) {
            _values.set(index, createElement(index));
        }
        return _values.get(index);
    }

    @Override
    public Iterator<Element> iterator() {
        return new AbstractCollectionIterator();
    }

}
