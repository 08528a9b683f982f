package ilog.odms.ide.opllang.interfaces;

/**
 * A map of step functions, a function a cell.
 */
public interface IFunctionMapBridge extends IMapBridge {

	/**
	 * Each cell has its own function, so the segment counts may differ from cell to cell.
	 */
	int getNumberOfSegments(int cell);

	double getSegmentStart(int cell, int index);

	double getSegmentEnd(int cell, int index);

	double getSegmentValue(int cell, int index);
}
