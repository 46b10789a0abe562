/* Stand-in for the host's validation framework: parses a declaration with SAX, checks the order
and the occurrences of its tags and the attributes that the declaration reads, records the errors,
and in database mode joins the declaration's database access. */
package dec;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.LongStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class DECValidatorRoot {

	public boolean _writeDB, _attributeOK;
	public long _option, _integerValue;
	public int _extractValuesFlag;
	public Info _info;
	public Date _dateValue;

	/** the attributes of the current element, and those of them read so far */
	public Attributes _attributes;
	public Set<String> _attributesRead = new HashSet<>();

	List<String> _mesaje;
	int _nrErori;

	private DECTag[] _taguri;
	private long[] _precedenta;
	private String _namespace;
	private DECDbAccessRoot _dbAccess;

	/* the previous event of the parse: its tag and whether it was an end */
	private DECTag _tagAnterior;
	private boolean _sfarsitAnterior;

	private static final SAXException OPRIRE = new SAXException("oprire");

	public void init(DECTag[] taguri, long[] precedenta, String namespace){

		_taguri = taguri;
		_precedenta = precedenta;
		_namespace = namespace;
	}

	/* one allowed pair of consecutive events: kind 0 is a first start, then start after start,
	start after end, end after start, end after end */
	private static long pereche(int kind, int a, int b){

		return ((long) kind << 40) | ((long) a << 20) | b;
	}

	protected static long start(int a){ return pereche(0, a, 0); }
	protected static long startStart(int a, int b){ return pereche(1, a, b); }
	protected static long startEnd(int a, int b){ return pereche(2, a, b); }
	protected static long endStart(int a, int b){ return pereche(3, a, b); }
	protected static long endEnd(int a, int b){ return pereche(4, a, b); }

	public abstract void initializareDocument();
	public abstract void finalizareDocument(Info info);
	public abstract int validareStartTag(int idTag);
	public abstract int validareEndTag(int idTag);
	protected abstract DECDbAccessRoot getDbAccess();
	protected abstract void endDeclaratie(int serial);

	/** runs one document; returns the number of errors, each error and message added to mesaje */
	int run(String file, Info info, int extractValuesFlag, Connection con, long option, List<String> mesaje){

		_info = info;
		_extractValuesFlag = extractValuesFlag;
		_option = option;
		_mesaje = mesaje;
		_nrErori = 0;
		_writeDB = (con != null);
		_tagAnterior = null;

		if(con != null){

			if(_dbAccess == null){

				_dbAccess = getDbAccess();
				_dbAccess._validatorRoot = this;
			}

			String err = _dbAccess.connectDB(con);

			if(err != null) addError(4, "E_BD", "", err);
		}

		int[] aparitii = new int[_taguri.length];

		initializareDocument();

		try{
			SAXParserFactory factory = SAXParserFactory.newInstance();

			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new File(file), new Handler(aparitii));

			for(DECTag tag : _taguri){

				if(aparitii[tag._id] < tag._minOcc)
					addError(4, "E_MINOCC", tag._name, fillParams("tagul @0@ apare de mai putin de @1@ ori", new Object[] {tag._name, tag._minOcc}));
			}
		}
		catch(SAXParseException e){

			addError(4, "E_XML", "", fillParams("linia @0@: @1@", new Object[] {e.getLineNumber(), e.getMessage()}));
		}
		catch(SAXException | IOException | ParserConfigurationException e){

			if(e != OPRIRE) addError(4, "E_XML", "", e.toString());
		}

		finalizareDocument(info);

		if(con != null) endDeclaratie(_nrErori == 0 ? (int) info._decId : -1);

		return _nrErori;
	}

	private class Handler extends DefaultHandler {

		int[] _aparitii;

		Handler(int[] aparitii){ _aparitii = aparitii; }

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

			DECTag tag = eveniment(localName, false);

			if(tag._root && !_namespace.equals(uri)) oprire("E_NAMESPACE", tag._name, "tagul @0@ nu este in spatiul de nume " + _namespace);

			if(++_aparitii[tag._id] > tag._maxOcc) oprire("E_MAXOCC", tag._name, "tagul @0@ apare de mai mult de " + tag._maxOcc + " ori");

			_attributes = attributes;
			validareStartTag(tag._id);
			_attributes = null;

			if(_extractValuesFlag == 2) throw OPRIRE;
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {

			validareEndTag(eveniment(localName, true)._id);
		}
	}

	/* checks an event against the one before it; an unknown tag or a pair not in the table stops the parse */
	private DECTag eveniment(String name, boolean sfarsit) throws SAXException {

		DECTag tag = Arrays.stream(_taguri).filter(t -> t._name.equals(name)).findFirst().orElse(null);

		if(tag == null) oprire("E_TAG", name, "tag necunoscut @0@");

		long p = (_tagAnterior == null) ? start(tag._id)
			: pereche(1 + (sfarsit ? 2 : 0) + (_sfarsitAnterior ? 1 : 0), tag._id, _tagAnterior._id);

		if(LongStream.of(_precedenta).noneMatch(x -> x == p))
			oprire("E_ORDINE", name, (sfarsit ? "sfarsitul" : "inceputul") + " tagului @0@ nu este permis aici");

		_tagAnterior = tag;
		_sfarsitAnterior = sfarsit;

		return tag;
	}

	private void oprire(String code, String name, String text) throws SAXException {

		addError(4, code, name, fillParams(text, new Object[] {name}));

		throw OPRIRE;
	}

	/** the attribute's text (null when missing or empty); sets _attributeOK, _integerValue, _dateValue */
	public String nextAttribute(String name, int maxLen, int type, int required){

		String value = (_attributes == null) ? null : _attributes.getValue(name);

		_attributesRead.add(name);
		_attributeOK = true;
		_integerValue = 0;
		_dateValue = null;

		if(value == null || value.isEmpty()){

			if(required == 1) eroareAtribut("E_OBLIGATORIU", name, "atributul @0@ este obligatoriu", value);

			return null;
		}

		if(maxLen > 0 && value.length() > maxLen)
			eroareAtribut("E_LUNGIME", name, "atributul @0@ (@1@) are mai mult de " + maxLen + " caractere", value);

		try{
			if(type == 1) _integerValue = Long.parseLong(value);

			if(type == 3){

				SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

				format.setLenient(false);

				if(!value.matches("\\d\\d\\.\\d\\d\\.\\d{4}")) throw new IllegalArgumentException();

				_dateValue = format.parse(value);
			}
		}
		catch(Exception e){

			eroareAtribut("E_TIP", name, "atributul @0@ (@1@) nu este " + (type == 1 ? "numar intreg" : "data zz.ll.aaaa"), value);
		}

		return value;
	}

	public String nextAttributeInList(long[] list, String name, int maxLen, int type, int required){

		String value = nextAttribute(name, maxLen, type, required);

		if(value != null && _attributeOK && LongStream.of(list).noneMatch(x -> x == _integerValue))
			eroareAtribut("E_LISTA", name, "atributul @0@ (@1@) nu este in lista valorilor permise", value);

		return value;
	}

	public String nextAttributeInInterval(long min, long max, String name, int maxLen, int type, int required){

		String value = nextAttribute(name, maxLen, type, required);

		if(value != null && _attributeOK && (_integerValue < min || _integerValue > max))
			eroareAtribut("E_INTERVAL", name, "atributul @0@ (@1@) nu este intre " + min + " si " + max, value);

		return value;
	}

	private void eroareAtribut(String code, String name, String text, String value){

		_attributeOK = false;
		addError(1, code, name, fillParams(text, new Object[] {name, value}));
	}

	/** records an error; any error turns _writeDB off */
	public void addError(int level, String code, String field, String text){

		_nrErori++;
		_writeDB = false;
		_mesaje.add("eroare " + level + (code.isEmpty() ? "" : " " + code) + (field.isEmpty() ? "" : " " + field) + ": " + text);
	}

	public void addError(int level, String code, String field, String text, int tip){

		addError(level, code, field, text);
	}

	public String fillParams(String text, Object[] values){

		for(int i = 0; i < values.length; i++) text = text.replace("@" + i + "@", String.valueOf(values[i]));

		return text;
	}

	public static String adjustString(String s){

		return (s == null) ? "" : s.trim();
	}

} /* end DECValidatorRoot */
