/*
 * Registers the c801 declaration name and its single date-version table entry with the inherited
 * validator setup.
 */
package weltario;

import dec.ValidatorRoot;

public class  Validator extends ValidatorRoot {
	
	public static final String DECLARATION_name = "c801";

	private static String [] _dateVersionTable = {
		"2018-06 J1.0.2 0 0 2018-08-07",
	};


	public Validator(){ 

		super();

		initialize(Validator.DECLARATION_name, _dateVersionTable);
	}
	
} /* end Validator */
