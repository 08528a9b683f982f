package com.ibm.ilog.optim.server.client.opl.element;

/**
 * An {@link Element} that represents an {@link Element.Type#STATEFUNCTION}.
 */
public interface StateFunction  extends Function{

}
