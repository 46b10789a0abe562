/* Stand-in for the host's validation framework: the summary of a declaration that the host prints. */
package dec;

import java.util.LinkedHashMap;

public class Info {

	public String _tipPerioada, _an, _luna, _perioada, _sumaControl, _cif, _denumire, _adresa;
	public long _decId;

	/** the other values, in the order they were set: a String, or a String[] with one value per AMEF */
	public LinkedHashMap<String, Object> _valori = new LinkedHashMap<>();

	public void setValue(String name, String value){

		_valori.put(name, value);
	}

	public void setValue(String name, String[] values){

		_valori.put(name, values);
	}

} /* end Info */
