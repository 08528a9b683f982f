package com.ibm.ilog.optim.server.client.impl.opl.element;

import com.ibm.ilog.optim.server.client.impl.opl.element.internal.Factory;
import com.ibm.ilog.optim.server.client.opl.element.Element;
import com.ibm.ilog.optim.server.client.opl.element.Solution;
import com.ibm.ilog.optim.server.client.opl.element.exception.ObjectiveValueNotAvailableException;

import ilog.odms.ide.opllang.data.bridge.persistent.IloPersistentModelBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation for Solution object.
 * 
 *
 */
public class SolutionImpl implements Solution {

    /**
     * The information about this solution.
     */
    private final IloPersistentModelBridge _modelBridge;

    /**
     * Constructor.
     * 
     * @param modelBridge the bridge containing information about this solution.
     */
    public SolutionImpl(final IloPersistentModelBridge modelBridge) {
        _modelBridge = modelBridge;
    }

    @Override
    public double getObjValue() throws ObjectiveValueNotAvailableException {
        if (!isObjectiveAvailable()) {
            throw new ObjectiveValueNotAvailableException();
        }
        // Only the first solution of the bridge is ever read; an empty solutions array throws
        // ArrayIndexOutOfBoundsException.
        return _modelBridge.getSolutions()[0].getObjective();
    }

    @Override
    public double[] getObjValues() throws ObjectiveValueNotAvailableException {
        if (!isObjectiveAvailable()) {
            throw new ObjectiveValueNotAvailableException();
        }
        return _modelBridge.getSolutions()[0].getObjectives();
    }

    @Override
    public int getNumberOfCriteria() throws ObjectiveValueNotAvailableException {
        // Throws the same exception as getObjValues when no objective is available, instead of
        // returning 0.
        return getObjValues().length;
    }

    /**
     * Check if objective values are available.
     * 
     * @return true if objective is available else false.
     */
    private boolean isObjectiveAvailable() {
        // Only Type.SOLUTION that has an objective counts; feasible, relaxed and missing solutions
        // are refused even with an objective.
        if (!_modelBridge.getSolutions()[0].hasObjective() || getType() == Type.NO_SOLUTION
                || getType() == Type.RELAXED_SOLUTION || getType() == Type.FEASIBLE_SOLUTION) {
            return false;
        }
        return true;
    }

    @Override
    public Type getType() {

        // raw solution type codes of the bridge
        switch (_modelBridge.getSolutions()[0].getType()) {
            // Codes 2 and 3 both map to SOLUTION; any code not listed, including 0, gives
            // NO_SOLUTION.
            case 1:
                return Type.FEASIBLE_SOLUTION;
            case 2:
            case 3:
                return Type.SOLUTION;
            case 4:
                return Type.RELAXED_SOLUTION;
            default:
                break;
        }
        return Type.NO_SOLUTION;

    }

    /**
     * Get the Element by its name.
     * 
     * @param name the name of the Element object.
     * @return an Element
     */
    @Override
    public Element getElement(final String name) {
        final IModelElementBridge elt = _modelBridge.getElement(name);
        // An unknown name gives null, which MapImpl.getIndexer relies on to fall back to a range.
        return elt != null ? Factory.createElement(elt, this) : null;
    }

    /**
     * Get a list of all element objects.
     * 
     * @return a list of Element objects.
     */
    @Override
    public Element[] getElements() {
        final List<ElementImpl> eltList = new ArrayList<ElementImpl>();

        for (final IModelElementBridge elt : _modelBridge.getElements()) {
            final ElementImpl newElt = Factory.createElement(elt, this);
            // Elements the factory cannot build are dropped, so the array can be shorter than the
            // bridge's list.
            if (newElt != null) {
                eltList.add(newElt);
            }
        }
        
        // The array's runtime type is ElementImpl[], so storing another Element type in it throws
        // ArrayStoreException.
        return eltList.toArray(new ElementImpl[0]);
    }

}
