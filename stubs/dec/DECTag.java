/* Stand-in for the host's validation framework: one tag of a declaration and its occurrences. */
package dec;

public class DECTag {

	String _name;
	int _id, _minOcc, _maxOcc;
	boolean _root;

	public DECTag(String name, int id, int minOcc, int maxOcc, boolean root){

		_name = name;
		_id = id;
		_minOcc = minOcc;
		_maxOcc = maxOcc;
		_root = root;
	}

} /* end DECTag */
