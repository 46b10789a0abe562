/* Stand-in for the host's validation framework: the validator that a host creates. It loads the
ValidatorImpl of the newest row of the version table and runs it for the host. */
package dec;

import java.sql.Connection;
import java.util.List;

public class ValidatorRoot {

	private DECValidatorRoot _impl;

	/** a table row is "first period, version label, N, ..., date"; N names the package v<N> beside the Validator */
	protected void initialize(String name, String[] table){

		String newest = table[0];

		for(String row : table) if(row.compareTo(newest) > 0) newest = row;

		String cls = getClass().getPackage().getName() + ".v" + newest.split("\\s+")[2] + ".ValidatorImpl";

		try{
			_impl = (DECValidatorRoot) Class.forName(cls).getDeclaredConstructor().newInstance();
		}
		catch(ReflectiveOperationException e){

			throw new IllegalStateException(name + ": " + cls, e);
		}
	}

	/**
	 * Validates the file, then fills info (con null) or loads the declaration through con, option
	 * non-zero for a reload. Errors and messages are added to mesaje; returns the number of errors.
	 */
	public synchronized int valideaza(String file, Info info, int extractValuesFlag, Connection con, long option, List<String> mesaje){

		return _impl.run(file, info, extractValuesFlag, con, option, mesaje);
	}

} /* end ValidatorRoot */
