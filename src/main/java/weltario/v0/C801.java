/*
 * Checks the C801 root element's attributes through the shared validator, keeping their text, then
 * checks the declared total once the document has been read. checkTag must run before aggregation,
 * because aggregation uses the numeric total and its validity flag that checkTag copied.
 * initialization clears every field so that the same object can serve the next document.
 */
package weltario.v0;

/**
 * Validates the C801 tag: the period, the company and its representative. aggregation checks the
 * control sum against the AMEF read.
 */
public class C801 extends DataObjectRoot {

	public static final int 
		TAG_COUNT = 1;

	String	_an_r, _luna_r, _cif, _den_soc, _adresa_soc;

	String	_totalPlata_A; 
	long	_totalPlata_A_f;
	boolean	_totalPlata_A_ok;

	/* reprezentant, optional */
	String	_cif_rep, _nume_rep, _adresa_rep, _tip_act, _data_ci_rep, _serie_ci_rep, _nr_ci_rep,
		_eliberat_ci_rep, _calitate_rep;

	/* date de la insertC801 */
	long	_decId;
	String	_nrInregistrare, _dataInregistrare;


	public C801(ValidatorImpl validator, DataObjectRoot parent){ 

		super(validator, parent, TAG_COUNT); 
	} /* end C801() */

	public void checkTag(int DOID){ 

		startValidation(DOID);

		// A month outside 1 to 12 is reported as E_INTERVAL, as ValidatorTest checks with luna_r
		// 13.
		_luna_r = _validator.nextAttributeInInterval(1L, 12L, "luna_r", 2, 1, 1);
		_an_r = _validator.nextAttributeInInterval(2018L, 9999L, "an_r", 4, 1, 1);

		_totalPlata_A = _validator.nextAttribute("totalPlata_A", 15, 1, 1);
		// _integerValue and _attributeOK belong to the validator and are reset by the next
		// attribute read, so they are copied immediately after totalPlata_A.
		_totalPlata_A_f = _validator._integerValue;
		_totalPlata_A_ok = _validator._attributeOK;

		_cif = _validator.nextAttribute("cif", 10, 1, 1);
		_den_soc = _validator.nextAttribute("den_soc", 200, 4, 1);
		_adresa_soc = _validator.nextAttribute("adresa_soc", 1000, 4, 1);

		// The representative's attributes pass 0 as the last argument, so leaving any of them out
		// raises no error; the company attributes above pass 1, and an empty den_soc gives
		// E_OBLIGATORIU.
		_cif_rep = _validator.nextAttribute("cif_rep", 13, 4, 0);
		_nume_rep = _validator.nextAttribute("nume_rep", 200, 4, 0);
		_adresa_rep = _validator.nextAttribute("adresa_rep", 1000, 4, 0);
		_tip_act = _validator.nextAttribute("tip_act", 20, 4, 0);
		_data_ci_rep = _validator.nextAttribute("data_ci_rep", 0, 3, 0);
		_serie_ci_rep = _validator.nextAttribute("serie_ci_rep", 10, 4, 0);
		_nr_ci_rep = _validator.nextAttribute("nr_ci_rep", 20, 4, 0);
		_eliberat_ci_rep = _validator.nextAttribute("eliberat_ci_rep", 100, 4, 0);
		_calitate_rep = _validator.nextAttribute("calitate_rep", 100, 4, 0);

		endValidation(DOID);
	} /* end checkTag() */

	/** suma de control: totalPlata_A is the number of AMEF */
	public void aggregation(int DOID){ 

		// Compares only when the total itself was read without error, so a faulty total gives its
		// own attribute error and not R1 as well. Example: totalPlata_A 2 with one AMEF gives R1,
		// as ValidatorTest.sumaDeControl expects.
		if(_totalPlata_A_ok && _totalPlata_A_f != _validator._cntAMEF){

			_validator.addError
				(1, "R1", "", _validator.fillParams
					("totalPlata_A (@0@) difera de numarul de AMEF (@1@)", 
						new Object [] {_totalPlata_A, _validator._cntAMEF} ));
		}
	} /* end aggregation() */

	public void initialization(){

		// Resets every field so that no value from the previous document carries over when the
		// object is reused.
		_an_r = _luna_r = _cif = _den_soc = _adresa_soc = null;

		_totalPlata_A = null; 
		_totalPlata_A_f = 0L;
		_totalPlata_A_ok = false;

		_cif_rep = _nume_rep = _adresa_rep = _tip_act = _data_ci_rep = _serie_ci_rep = _nr_ci_rep =
			_eliberat_ci_rep = _calitate_rep = null;

		_decId = 0L;
		_nrInregistrare = _dataInregistrare = null;
	}

} /* end C801 */
