package ilog.odms.ide.opllang.interfaces;

/**
 * A step function: segments with a start, an end and a value.
 */
public interface IFunctionBridge {

	/**
	 * The number of segments that the index arguments below can address.
	 */
	int getNumberOfSegments();

	double getSegmentStart(int index);

	double getSegmentEnd(int index);

	double getSegmentValue(int index);
}
