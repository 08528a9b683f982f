/*
 * Builds the client-side element objects for OPL model values, choosing a class from the type
 * reported by a bridge element or a parser. createElement(IModelElementBridge, Solution) is the
 * main entry point: it sends arrays to createNewMap, sets to createNewSet and functions to
 * createFunction, builds scalars, intervals, ranges and tuples directly, then names the result.
 * Map and collection builders wrap their bridges in adapters that start at offset 0. Unhandled
 * types yield null rather than an exception.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.CumulFunctionImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.IntervalImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.MapImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.RangeImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.SequenceImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.SetImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.StateFunctionImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.TupleImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter.ITupleValuesProvider;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter.MapFromCollectionParser;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter.SetFromCollectionParser;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter.TupleFromFlatArray;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter.TupleSetFromTupleSetMap;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.parser.CollectionParser;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.parser.IntervalParser;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.parser.RangeParser;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.parser.TupleParser;
import com.ibm.ilog.optim.server.client.opl.element.Element;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.interfaces.IFunctionBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.ISetBridge;
import ilog.odms.ide.opllang.interfaces.ITupleBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetMapBridge;

public class Factory {
	/**
	 * Creates a scalar element from its string value
	 * 
	 */
	public static ElementImpl createElement(Element.Type type,String value) {
		// Only NUM, INTEGER and STRING become scalar elements built from the text; any other type,
		// such as TUPLE, returns null.
		switch(type) {
		case NUM: 
			return new OplNum(value);
		case INTEGER:
			return new OplInteger(value); 
		case STRING: 
			return new OplString(value);
		default:
			return null;
		}
	}
	
	/**
	 * Tuple-set bridges keep the solution, which the scalar-set overload below does not receive.
	 */
	public static SetImpl createNewSet(ITupleSetBridge elt,Solution solution) {
		return new SetTuple(elt,solution);
	}

	public static SetImpl createNewSet(ISetBridge elt, IModelElementBridge.Type type) {
		SetImpl returnValue = null;
		// With no default branch, leaf types other than FLOAT, INTEGER and STRING leave
		// returnValue null.
		switch(type) {
		case FLOAT:
			returnValue = new SetNum(elt);
			break;
		case INTEGER:
			returnValue = new SetInt(elt);
			break;
		case STRING:
			returnValue = new SetString(elt);
			break;

		}
		return returnValue;
	}
	
	public static SetImpl createNewSet(IModelElementBridge elt,Solution solution) {
		SetImpl returnValue = null;
		// Sequences share the tuple-set path with tuples, so a SEQUENCE leaf is read through
		// asTupleSet; every other leaf type goes to the scalar-set overload.
		if(IModelElementBridge.Type.TUPLE != elt.getLeafType() && IModelElementBridge.Type.SEQUENCE != elt.getLeafType()) {
			returnValue = createNewSet(elt.asSet(),elt.getLeafType());
		} else {
			returnValue = createNewSet(elt.asTupleSet(),solution);
		}
		return returnValue;
	}
	
	public static MapImpl createNewMap(IModelElementBridge elt,Solution solution) {
		MapImpl returnValue = null;
		IMapBridge map = elt.asMap();
		// A map whose entries are sets becomes a MapSet. Tuple leaves need the tuple-set-map
		// adapter so that each entry reads as a tuple set, while other leaves use the plain map
		// adapter.
		if(map.isSet()) {
			if(elt.getLeafType() == IModelElementBridge.Type.TUPLE) { 
				returnValue = new MapSet(new TupleSetMapFromTupleSetMap(map,0),solution);
			} else { 
				returnValue = new MapSet(new MapFromMap(map,0),solution);
			}
			
		} else {
			// Non-set maps dispatch on leaf type, and each adapter starts at offset 0 so that the
			// whole bridge is exposed. Sequences reuse the tuple-set-map adapter and intervals
			// reuse the tuple-map adapter. Unlisted leaf types leave null.
			switch(elt.getLeafType()) {
			case CUMUL_FUNCTION:
			case STATE_FUNCTION:
				returnValue = new MapFunction(new FunctionMapFromFunctionMap(elt.asMap(),0),elt.getLeafType(),solution);
				break;
			case SET: 
				returnValue = new MapSet(new MapFromMap(map,0),solution);
				break;
			case TUPLE: 				
				returnValue = new MapTuple(new TupleMapFromTupleMap(elt.asMap(),0),solution);				
				break;
			case SEQUENCE: 
				returnValue = new MapSequence(new TupleSetMapFromTupleSetMap(map,0),solution);
				break;
			case INTERVAL:
				returnValue = new MapInterval(new TupleMapFromTupleMap(map,0),solution);
				break;
			case INTEGER:
				returnValue = new MapInt(new MapFromMap(map,0),solution);
				break;
			case FLOAT:
				returnValue = new MapNum(new MapFromMap(map,0),solution);
				break;
			case STRING:
				returnValue = new MapString(new MapFromMap(map,0),solution);
				break;
			}
		}
		return returnValue;
	}
	
	public static ElementImpl createNewFunction(IModelElementBridge elt) {
		// Dispatches on the element's own type, not its leaf type, so only CUMUL_FUNCTION and
		// STATE_FUNCTION elements yield an object.
		return createFunction(elt.asFunction(),elt.getType());
	}

	public static ElementImpl createFunction(IFunctionBridge function,IModelElementBridge.Type type) {
		switch(type) {
		case CUMUL_FUNCTION:
			return new CumulFunctionImpl(function);
		case STATE_FUNCTION: 
			return new StateFunctionImpl(function);
		default: 
			return null;
		}
	}
	
	/**
	 * Maps the bridge element kinds INT, NUM, STRING and TUPLE to client types; any other kind
	 * returns null.
	 */
	public static com.ibm.ilog.optim.server.client.opl.element.Element.Type convertType(IModelElementBridge.ElementType bridgeType) {
		com.ibm.ilog.optim.server.client.opl.element.Element.Type returnValue = null;
		switch(bridgeType) {
		case INT:
			returnValue = com.ibm.ilog.optim.server.client.opl.element.Element.Type.INTEGER;
			break;
		case NUM:
			returnValue = com.ibm.ilog.optim.server.client.opl.element.Element.Type.NUM;
			break;
		case STRING: 
			returnValue = com.ibm.ilog.optim.server.client.opl.element.Element.Type.STRING;
			break;
		case TUPLE: 
			returnValue = com.ibm.ilog.optim.server.client.opl.element.Element.Type.TUPLE;
			break;
		}
		return returnValue;
	}
	/**
	 * The type reported by the parser picks the set class, and each set wraps the same parser
	 * through a set adapter.
	 */
	public static ElementImpl createNewSet(CollectionParser parser) {
		switch(parser.getType()) {
		case FLOAT: 
			return new SetNum(new SetFromCollectionParser(parser));
		case INTEGER:
			return new SetInt(new SetFromCollectionParser(parser));
		case STRING:
			return new SetString(new SetFromCollectionParser(parser));
		default:
			return null;
		}
		
	}
	/**
	 * The parsed collection is adapted twice: first into a map bridge, then into MapFromMap at
	 * offset 0, the same adapter that createNewMap uses for bridge-backed maps.
	 */
	public static ElementImpl createNewMap(CollectionParser parser,Solution sol) {
		switch(parser.getType()) {
		case FLOAT: 
			return new MapNum(new MapFromMap(new MapFromCollectionParser(parser),0),sol);
		case INTEGER: 
			return new MapInt(new MapFromMap(new MapFromCollectionParser(parser),0),sol);
		case STRING: 
			return new MapString(new MapFromMap(new MapFromCollectionParser(parser),0),sol);
		default: 
			return null;
		}		
	}
	
	/**
	 * Builds the set held in one row of a map. For a tuple-set map the row is passed to the
	 * adapter; otherwise only the first value string of that row is parsed, so row 2 reads
	 * getValues(2)[0].
	 */
	public static ElementImpl createNewSet(IMapBridge bridge,Solution solution,int row) {
		if(bridge instanceof ITupleSetMapBridge) {
			return createNewSet(new TupleSetFromTupleSetMap((ITupleSetMapBridge)bridge,row),solution);
		} else {
			return createNewSet(new CollectionParser(bridge.getValues(row)[0]));
		}
	}

	public static ElementImpl createElement(IModelElementBridge elt, Solution solution) {
		ElementImpl returnValue = null;
		switch(elt.getType()) {
		case ARRAY:
			returnValue = createNewMap(elt,solution);
			break;
		case CUMUL_FUNCTION:
			returnValue = createNewFunction(elt);
			break;
		case FLOAT:
			returnValue = new OplNum(elt);
			break;
		case FUNCTION:
			returnValue = createNewFunction(elt);
			break;
		case INTEGER:
			returnValue = new OplInteger(elt);
			break;
		case INTERVAL:
		{			
			returnValue = new IntervalImpl(new IntervalParser(elt));
		}
			break;
		case RANGE: 
		{
			returnValue = new RangeImpl(new RangeParser(elt,solution));
			break;
		}
		case SEQUENCE: 
		{
			// A sequence wraps the set that createNewSet makes for the same element, which takes
			// the tuple-set path for SEQUENCE leaves.
			returnValue = new SequenceImpl(createNewSet(elt, solution));
		} 
			break;
		case SET:
			returnValue = createNewSet(elt,solution);
			break;
		case STATE_FUNCTION:
			returnValue = createNewFunction(elt);
			break;
		case STRING: 
			returnValue = new OplString(elt);
			break;
		case TUPLE:
		{
			ITupleBridge bridge = elt.asTuple();
			// The tuple's string value is parsed into a flat value list, then read against the
			// tuple schema starting at position 0.
			ITupleValuesProvider values = new TupleParser(elt.getValue());
			returnValue = new TupleImpl(new TupleFromFlatArray(values, bridge.getSchema(), 0),solution);
		}
			break;
		default :
			returnValue = null;
			break;
		
		}
		// Only a built element receives the bridge's name; unhandled types return null without a
		// name.
		if(returnValue != null) 
			returnValue.setName(elt.getName());
		return returnValue;
	}		
}
