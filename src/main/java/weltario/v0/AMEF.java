/*
 * Reads one AMEF tag and then checks cross-field rules that depend on tip_activitate. checkTag
 * reads the attributes between startValidation and endValidation and copies the validator's shared
 * result fields into a text, ok flag and, where parsed, a value per attribute. aggregation then
 * runs on those stored values and adds the R22 to R26.1 errors and a plate-pattern check on
 * nr_taxi. initialization clears the attribute fields so the object can be filled again.
 */
package weltario.v0;

import java.util.Date;
import java.util.regex.Pattern;

public class AMEF extends DataObjectRoot {

	/* numar de inmatriculare auto (taxi) */

	private Pattern _autoPattern = Pattern.compile(	
			"(^((B|A[BGR]|B[CHNRTVZ]|C[JLSTV]|D[BJ]|G[JLR]|H[DR]|I[FLS]|M[HMS]" +
			"|NT|OT|PH|S[BJMV]|T[LMR]|V[LNS]))\\d{2}[A-Z]{3}$)|" +
			"(^((B|A[BGR]|B[CHNRTVZ]|C[JLSTV]|D[BJ]|G[JLR]|H[DR]|I[FLS]|M[HMS]" +
			"|NT|OT|PH|S[BJMV]|T[LMR]|V[LNS]))\\d{3}[A-Z]{3}$)|" +
			"(^((B|A[BGR]|B[CHNRTVZ]|C[JLSTV]|D[BJ]|G[JLR]|H[DR]|I[FLS]|M[HMS]" +
			"|NT|OT|PH|S[BJMV]|T[LMR]|V[LNS])){2}\\d{2}[A-Z]{3}$)|" +
			"(^((B|A[BGR]|B[CHNRTVZ]|C[JLSTV]|D[BJ]|G[JLR]|H[DR]|I[FLS]|M[HMS]" +
			"|NT|OT|PH|S[BJMV]|T[LMR]|V[LNS])){2}\\d{3}[A-Z]{3}$)$");

	public static final int 
		TAG_COUNT = 1,
		ID_INT_AMEF = 0;


	/**
	 * Each attribute keeps its raw text and ok flag; dates and list or interval values also keep a
	 * parsed copy in the _f field, where 0 in a long means missing.
	 */
	String	_tip; 
	boolean	_tip_ok;

	String	_model; 
	boolean	_model_ok;

	String	_config; 
	boolean	_config_ok;

	String	_serie; 
	boolean	_serie_ok;

	String	_nr_autoriz; 
	boolean	_nr_autoriz_ok;

	String	_data_autoriz; 
	Date	_data_autoriz_f;
	boolean	_data_autoriz_ok;

	String	_jud; 
	long	_jud_f; /* 0 == null */
	boolean	_jud_ok;

	String	_loc; 
	boolean	_loc_ok;
	
	String	_strada; 
	boolean	_strada_ok;

	String	_rest_adr; 
	boolean	_rest_adr_ok;


	String	_tip_activitate; 
	long	_tip_activitate_f; /* 0 == null */
	boolean	_tip_activitate_ok;

	String	_nr_taxi; 
	boolean	_nr_taxi_ok;	


	public AMEF(ValidatorImpl validator, DataObjectRoot parent){ 

		super(validator, parent, TAG_COUNT); 
	} /* end AMEF() */

	public void checkTag(int DOID){ 

		// The validator reports each call's outcome through shared fields, so _attributeOK,
		// _dateValue and _integerValue are copied right after their own call and before the next
		// one.
		startValidation(DOID);

		_tip = _validator.nextAttribute("tip", 100, 4, 1);
		_tip_ok = _validator._attributeOK;

		_model = _validator.nextAttribute("model", 100, 4, 1);
		_model_ok = _validator._attributeOK;

		_config = _validator.nextAttribute("config", 100, 4, 1);
		_config_ok = _validator._attributeOK;

		_serie = _validator.nextAttribute("serie", 50, 4, 1);
		_serie_ok = _validator._attributeOK;

		_nr_autoriz = _validator.nextAttribute("nr_autoriz", 10, 4, 1);
		_nr_autoriz_ok = _validator._attributeOK;

		_data_autoriz = _validator.nextAttribute("data_autoriz", 0, 3, 1);
		_data_autoriz_f = _validator._dateValue;
		_data_autoriz_ok = _validator._attributeOK;

		// The remap below changes only the text, so input 55 leaves _jud = "40" while _jud_f stays
		// 55, and _jud_ok still holds the list check of the original value.
		_jud = _validator.nextAttributeInList
			(_params._listaCodJud, "jud", 0, 1, 0);
		_jud_f = _validator._integerValue;
		
		/* codurile 53..57 se inregistreaza ca judetul 40 */
		if(_jud_f==53L || _jud_f==54L || _jud_f==55L ||
			_jud_f==56L || _jud_f==57L){
			
			_jud = "40";
		}
		
		_jud_ok = _validator._attributeOK;

		_loc = _validator.nextAttribute("loc", 100, 4, 0);
		_loc_ok = _validator._attributeOK;
		
		_strada = _validator.nextAttribute("strada", 100, 4, 0);
		_strada_ok = _validator._attributeOK;

		_rest_adr = _validator.nextAttribute("rest_adr", 100, 4, 0);
		_rest_adr_ok = _validator._attributeOK;

		_tip_activitate = _validator.nextAttributeInInterval
			(1L, 3L, "tip_activitate", 0, 1,
				1);
		_tip_activitate_f = _validator._integerValue;
		_tip_activitate_ok = _validator._attributeOK;

		_nr_taxi = _validator.nextAttribute("nr_taxi", 8, 4, 0);
		_nr_taxi_ok = _validator._attributeOK;

		endValidation(DOID);
	} /* end checkTag() */

	/**
	 * Uses only values stored by checkTag, so it must follow it: with tip_activitate 3, jud and
	 * loc are required and strada and rest_adr allowed; with any other value all four must be
	 * empty; nr_taxi is required exactly when tip_activitate is 2.
	 */
	public void aggregation(int DOID){ 

		/* dependenta tip_activitate */

		if(_jud != null && _tip_activitate_f != 3){
		
			_validator.addError
				(1, "R22", "", "Daca tip activitate este diferit de 3 atunci atributul " +
				"jud nu trebuie completat");
		}
		
		if(_jud == null && _tip_activitate_f == 3){
		
			_validator.addError
				(1, "R22.1", "", "Daca tip activitate este 3 atunci atributul " +
				"jud trebuie completat");
		}

		if(_loc != null && _tip_activitate_f != 3){
		
			_validator.addError
				(1, "R23", "", "Daca tip activitate este diferit de 3 atunci atributul " +
				"loc nu trebuie completat");
		}

		if(_loc == null && _tip_activitate_f == 3){
		
			_validator.addError
				(1, "R23.1", "", "Daca tip activitate este 3 atunci atributul loc " +
				"trebuie completat");
		}

		if(_strada != null && _tip_activitate_f != 3){
		
			_validator.addError
				(1, "R23a", "", "Daca tip activitate este diferit de 3 atunci atributul " +
				"strada nu trebuie completat");
		}

		if(_rest_adr != null && _tip_activitate_f != 3){
		
			_validator.addError
				(1, "R24", "", "Daca tip activitate este diferit de 3 atunci atributul " +
				"test_adr nu trebuie completat");
		}

		if(_nr_taxi != null && _tip_activitate_f != 2){
			
			_validator.addError
				(1, "R26", "", "Daca tip activitate este diferit de 2 atunci atributul " +
				"nr_taxi nu trebuie completat");
		}
		else if(_nr_taxi == null && _tip_activitate_f == 2){

			_validator.addError
				(1, "R26.1", "", "Daca tip activitate este 2 atunci atributul " +
				"nr_taxi trebuie completat");
		}

		// Runs only on a present nr_taxi that passed its own attribute check; with tip_activitate
		// other than 2 it can add a second R26 next to the dependency error.
		if(_nr_taxi_ok && _nr_taxi != null){
	
			if(!_autoPattern.matcher(_nr_taxi).matches()){

				_validator.addError
					(1, "R26", "", _validator.fillParams
						("numar auto taxi incorect (@0@)", new Object [] {_nr_taxi} ));
			}
		}
	} /* end aggregation() */

	/**
	 * Resets every attribute field to null, 0 or false so values from an earlier tag cannot reach
	 * aggregation for the next one.
	 */
	public void initialization(){

		_tip = null; 
		_tip_ok = false;

		_model = null; 
		_model_ok = false;

		_config = null; 
		_config_ok = false;

		_serie = null; 
		_serie_ok = false;

		_nr_autoriz = null; 
		_nr_autoriz_ok = false;

		_data_autoriz = null; 
		_data_autoriz_f = null;
		_data_autoriz_ok = false;

		_jud = null; 
		_jud_f = 0L; /* 0 == null */
		_jud_ok = false;

		_loc = null; 
		_loc_ok = false;
		
		_strada = null; 
		_strada_ok = false;

		_rest_adr = null; 
		_rest_adr_ok = false;

		_tip_activitate = null; 
		_tip_activitate_f = 0L; /* 0 == null */
		_tip_activitate_ok = false;

		_nr_taxi = null; 
		_nr_taxi_ok = false;	
	}

} /* end AMEF */
