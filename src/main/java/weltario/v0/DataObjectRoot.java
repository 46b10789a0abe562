package weltario.v0;

import weltario.Parameters;

/**
 * Base of the tag objects. checkTag reads the current element's attributes between
 * startValidation and endValidation, which reports every attribute that was not read.
 */
public abstract class DataObjectRoot {

	ValidatorImpl _validator;
	Parameters _params;

	public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent, int tagCount){ 

		_validator = validator;
		setParams();
	} /* end DataObjectRoot() */

	/** takes the current nomenclatures again when the object is reused for the next document */
	public void setParams(){ 

		_params = new Parameters();
	}

	public void startValidation(int DOID){ 

		// Clears the names read for the previous element, which would otherwise hide unknown
		// attributes of this one.
		_validator._attributesRead.clear();
	}

	public void endValidation(int DOID){ 

		// Runs after the last read of checkTag. ValidatorTest expects E_ATRIBUT for an extra alt
		// attribute.
		for(int i = 0; i < _validator._attributes.getLength(); i++){

			String name = _validator._attributes.getQName(i);

			if(!_validator._attributesRead.contains(name)){

				_validator.addError
					(1, "E_ATRIBUT", name, "atributul " + name + " nu este cunoscut");
			}
		}
	} /* end endValidation() */

	public abstract void checkTag(int DOID);

	public abstract void aggregation(int DOID);

	public abstract void initialization();

} /* end DataObjectRoot */
