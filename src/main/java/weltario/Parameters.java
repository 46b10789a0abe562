/*
 * Keeps two fixed county tables for validating and naming the jud attribute: Nomen pairs that
 * order only by code, and the bare list of accepted codes. The list is a superset of the pairs'
 * codes, adding 53 to 57, so a code can be accepted yet have no name. For example, jud 55 passes
 * the list check but a lookup by code finds no pair, and ValidatorTest expects that AMEF's jud
 * value to stay "55". Each DataObjectRoot builds its own instance in setParams.
 */
package weltario;

/**
 * The declaration's nomenclatures: the counties sorted by code, for Arrays.binarySearch, and the
 * codes that the jud attribute accepts.
 */
public class Parameters {

	/**
	 * A county code with its name; the no-argument constructor leaves _code at 0 and _name null.
	 */
	public static class Nomen implements Comparable<Nomen> {

		public int _code;
		public String _name;

		public Nomen(){ 
		}

		public Nomen(int code, String name){ 

			_code = code;
			_name = name;
		}

		/**
		 * Orders by code alone and ignores the name, so two pairs with the same code compare
		 * equal; Integer.compare avoids the overflow that subtracting codes could give.
		 */
		public int compareTo(Nomen other){ 

			return Integer.compare(_code, other._code);
		}
	} /* end Nomen */

	/**
	 * Must stay in ascending code order for a binary search by code to work; codes 41 to 50 are
	 * absent, so searching for 45 finds no pair.
	 */
	public Nomen [] _nomenJudete = {
		new Nomen(1, "Alba"), new Nomen(2, "Arad"), new Nomen(3, "Arges"), new Nomen(4, "Bacau"),
		new Nomen(5, "Bihor"), new Nomen(6, "Bistrita-Nasaud"), new Nomen(7, "Botosani"),
		new Nomen(8, "Brasov"), new Nomen(9, "Braila"), new Nomen(10, "Buzau"),
		new Nomen(11, "Caras-Severin"), new Nomen(12, "Cluj"), new Nomen(13, "Constanta"),
		new Nomen(14, "Covasna"), new Nomen(15, "Dambovita"), new Nomen(16, "Dolj"),
		new Nomen(17, "Galati"), new Nomen(18, "Gorj"), new Nomen(19, "Harghita"),
		new Nomen(20, "Hunedoara"), new Nomen(21, "Ialomita"), new Nomen(22, "Iasi"),
		new Nomen(23, "Ilfov"), new Nomen(24, "Maramures"), new Nomen(25, "Mehedinti"),
		new Nomen(26, "Mures"), new Nomen(27, "Neamt"), new Nomen(28, "Olt"), new Nomen(29, "Prahova"),
		new Nomen(30, "Satu Mare"), new Nomen(31, "Salaj"), new Nomen(32, "Sibiu"),
		new Nomen(33, "Suceava"), new Nomen(34, "Teleorman"), new Nomen(35, "Timis"),
		new Nomen(36, "Tulcea"), new Nomen(37, "Vaslui"), new Nomen(38, "Valcea"),
		new Nomen(39, "Vrancea"), new Nomen(40, "Bucuresti"), new Nomen(51, "Calarasi"),
		new Nomen(52, "Giurgiu"),
	};

	/* 53..57 have no name: AMEF registers them as 40 */
	public long [] _listaCodJud = {
		1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
		27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 51, 52, 53, 54, 55, 56, 57,
	};

} /* end Parameters */
