/*
 * Builds one XML document for a single filing id (prijava) from database rows and writes it to a
 * file. main turns key=value command-line arguments into a map, loads the JDBC driver, opens a
 * connection, and hands that connection to napraviXmlFile together with the parsed id and the
 * output file. napraviXmlFile reads the filing's header row first, because the subject id and the
 * two period dates taken from it drive the subject lookup and every later section query. It then
 * fills a sadrzaj element with header, subject and line-item values. Next it fills an obracuni
 * element with sections POPDV1 to POPDV11, each filled from one or more database table functions.
 * Finally it serializes the whole DOM to the file.
 */
package jaldelor;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds only static members and no fields, so all data moves between the two steps through method
 * parameters and local variables.
 */
public class JaldeLor {
	/**
	 * @param args String[]
	 * konekcijni parametri
	 *
	 */
	public static void main(String[] args) {
		// Only driver-loading and SQL failures are caught and logged here; other runtime
		// exceptions escape main instead of being logged. Examples are a NullPointerException from
		// calling replace on a missing map key, or a NumberFormatException from a non-numeric
		// prijavaid.
		try {
		
			//mapa za parametre iz komandne linije
			Map<String, String> map = new HashMap<String, String>();

			// Each argument is expected as key=value, possibly wrapped in braces and followed by a
			// comma. For example, {user=admin}, splits into {user and admin}, and stripping leaves
			// the key user with the value admin.
			for (String param : args) {
			    // split cuts at every '=' but only the first two pieces are used, so a value that
			    // itself contains '=' is truncated: konekcija=a?b=c stores a?b.
			    String[] p = param.split("=");
			    String name = p[0];
			    // Braces and commas are removed anywhere in the key, not only at its ends, so
			    // {us,er} also becomes user.
			    name = name.replace("{", "");
			    name = name.replace("}", "");
			    name = name.replace(",", "");
			    // An argument without '=' is skipped. So is key= with an empty value, because
			    // split drops trailing empty strings and leaves a single piece. A repeated key
			    // overwrites the earlier value in the map.
			    if (p.length > 1) {
				    String value = p[1];
				    value = value.replace("{", "");
				    value = value.replace("}", "");
				    value = value.replace(",", "");
				    map.put(name, value);
				    System.out.println(name);
				    // Each parsed key is echoed, but the lozinka value is masked as **** so the
				    // password itself never reaches the console.
				    System.out.println("lozinka".equals(name) ? "****" : value);
			    }
			}
			
			// Echoes each expected key for diagnosis; a key that was not supplied prints null,
			// while the password line always prints the mask.
			System.out.println("Priikaz kljuca driver...");
			System.out.println(map.get("driver"));

			System.out.println("Prikaz kljuca konekcija...");
			System.out.println(map.get("konekcija"));
			
			System.out.println("Prikaz kljuca prijavaid...");
			System.out.println(map.get("prijavaid"));

			System.out.println("Prikaz kljuca user...");
			System.out.println(map.get("user"));

			System.out.println("Prikaz kljuca lozinka...");
			System.out.println("****");

			System.out.println("Prikaz kljuca fajl...");
			System.out.println(map.get("fajl"));
			
			// Prints every key actually parsed, which shows misspelled or extra keys that the
			// lookups above would miss.
			System.out.println(map.keySet());
			
			//uspostavljanje konekcije sa bazom
			
			String driver = map.get("driver").replace(",", "");	
			// Class.forName loads the named driver class so that DriverManager can find it; an
			// unknown class name throws ClassNotFoundException, which the catch below logs.
			Class.forName(driver);
			String konekcija = map.get("konekcija").replace(",", "");
			// Credentials go to the driver under the standard JDBC property names user and
			// password. Properties extends Hashtable, which rejects null values, so both user and
			// lozinka must be present on the command line.
			Properties connectionProperties = new Properties();
			//iz mape pripremljamo ostale parametre
			connectionProperties.put("user", map.get("user"));
			connectionProperties.put("password", map.get("lozinka"));

			// The connection string is used exactly as given after comma stripping; this one
			// connection serves every query in napraviXmlFile.
			Connection conn = DriverManager.getConnection(konekcija, connectionProperties);
			//prijava
			
			Integer intPrijava = Integer.parseInt(map.get("prijavaid"));
			// The id is parsed once here and later concatenated into the header and line-item
			// queries as a plain integer.
			System.out.println("Prijava int...");
			System.out.println(intPrijava);
			
			//fajl za smestanje
			File file = new File(map.get("fajl"));
			//pozivanje metode za pravljenje fajla
			napraviXmlFile(file, intPrijava, conn);
			// The connection is closed after napraviXmlFile returns. That method logs its own SQL
			// and XML errors, so this line runs even when generation failed for those reasons.
			conn.close();
		} catch (ClassNotFoundException | SQLException ex) {
		    // Logs with a null message, so only the exception and its stack trace identify the
		    // failure.
		    Logger.getLogger(JaldeLor.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	/**
	 * 
	 * @param file File
	 * @param prijava int
	 * @param conn Connection
	 */
	private static void napraviXmlFile(File file, int prijava, Connection conn) {	
		
	    // Header values start at 0 or null and keep these defaults when no header row matches the
	    // id. The subject query then looks for subject 0, and the period dates stay null.
	    int subjektid = 0;
	    Date pocDatum = null;
	    Date kraDatum = null;
	    Date datumPrijaveZaglavlje = null;
	    String elektronskaPosta = null;
	    String opstinaZaglavlje = null;
	    String cvpZaglavlje = null;
	    String odgovornoLiceZaglavlje = null;
	    // Declared as Integer because toString is called on them when PeriodPOB and TipPodnosioca
	    // are emitted; the int values from getInt are autoboxed into them.
	    Integer tipPodnosiocaZaglavlje = 0;
	    Integer periodPob = 0;
	    int povracajDaZaglavlje = 0;
	    int povracajNeZaglavlje = 0;
	    
		// Only parser-configuration, transformer and SQL exceptions are caught below; runtime
		// exceptions such as a DOMException from an invalid element name propagate to main.
		try {
			//xml fajl
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// The factory keeps its default settings, so the builder is not namespace-aware and
			// prefixed names are stored as plain strings.
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			//root element
			Element rootElement = doc.createElement("ns1:EPPPDV");
			Attr attr = doc.createAttribute("xmlns:xsi");
			attr.setValue("http://w3.org/2001/XMLSchema-instance");
			// Both namespace declarations sit on the root, so they are in scope for the ns1 root
			// name and every descendant.
			rootElement.setAttributeNodeNS(attr);
			
			attr = doc.createAttribute("xmlns:ns1");
			attr.setValue("urn:poreskauprava.gov.rs/zim");
			rootElement.setAttributeNodeNS(attr);
			
			// The root must be attached before serialization; a Document accepts only one element
			// child.
			doc.appendChild(rootElement);
			// envelopa is the single child of the root and holds the timestamp attributes, sadrzaj
			// first and obracuni later, in that order.
			Element envelope = doc.createElement("envelopa");

			java.util.Date date = new java.util.Date();
            
            // Formats the current local time without time zone or milliseconds, with a literal T
            // between the date and the time.
            SimpleDateFormat date_format=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            String timestamp=date_format.format(date);
                       
            attr = doc.createAttribute("timestamp");
            attr.setValue(timestamp);
            envelope.setAttributeNode(attr);
            
            // The id attribute is always present on envelopa, with a fixed value.
            attr = doc.createAttribute("id");
            attr.setValue("");
            envelope.setAttributeNode(attr);
            
            // nacinPodnosenja is a fixed text attribute and does not depend on any argument or
            // database value.
            attr = doc.createAttribute("nacinPodnosenja");
            attr.setValue("elektronski");
			envelope.setAttributeNode(attr);	

			rootElement.appendChild(envelope);
			
			// sadrzaj receives header, subject and line-item elements in the order they are
			// appended below, so moving an append changes the element order in the output.
			Element sadrzaj = doc.createElement("sadrzaj");
			envelope.appendChild(sadrzaj);
			
			// OJ is a constant text element and always the first child of sadrzaj.
			Element oj = doc.createElement("OJ");
			oj.appendChild(doc.createTextNode("Kragujevac"));
			sadrzaj.appendChild(oj);
			
			//Zaglavlje
			String sqlZaglavlje = "SELECT prijava_popdv_zaglavlje.prijava_id, prijava_popdv_zaglavlje.subjekti_id, prijava_popdv_zaglavlje.prvi_datum, prijava_popdv_zaglavlje.drugi_datum, prijava_popdv_zaglavlje.opstina, prijava_popdv_zaglavlje.datum_prijave, prijava_popdv_zaglavlje.povracaj_da, prijava_popdv_zaglavlje.povracaj_ne, prijava_popdv_zaglavlje.cvp, prijava_popdv_zaglavlje.elektronska_posta, prijava_popdv_zaglavlje.odgovorno_lice, prijava_popdv_zaglavlje.tip_podnosioca, prijava_popdv_zaglavlje.period_pob FROM prijava_popdv_zaglavlje WHERE prijava_popdv_zaglavlje.prijava_id = " + prijava;

			// The generated SQL is printed, which allows the exact query to be rerun by hand when
			// output looks wrong.
			System.out.println(sqlZaglavlje);
			Statement stmtZaglavlje = conn.createStatement();
			ResultSet rsetZaglavlje = stmtZaglavlje.executeQuery(sqlZaglavlje);

			
			// Only the first matching row is read. Columns are read by position in the SELECT
			// list: 2 subjekti_id, 3 prvi_datum, 4 drugi_datum, 5 opstina, 6 datum_prijave, 7
			// povracaj_da, 8 povracaj_ne, 9 cvp, 10 elektronska_posta, 11 odgovorno_lice, 12
			// tip_podnosioca and 13 period_pob.
			if (rsetZaglavlje.next()) {
				subjektid = rsetZaglavlje.getInt(2);
		    	pocDatum = rsetZaglavlje.getDate(3);
		    	kraDatum = rsetZaglavlje.getDate(4);
			    elektronskaPosta = rsetZaglavlje.getString(10);
			    datumPrijaveZaglavlje = rsetZaglavlje.getDate(6);
			    opstinaZaglavlje = rsetZaglavlje.getString(5);
			    // getInt returns 0 for SQL NULL, so a NULL flag behaves like 0 in the refund test
			    // further down.
			    povracajDaZaglavlje = rsetZaglavlje.getInt(7);
			    povracajNeZaglavlje = rsetZaglavlje.getInt(8);
			    cvpZaglavlje = rsetZaglavlje.getString(9);
			    odgovornoLiceZaglavlje = rsetZaglavlje.getString(11);
			    tipPodnosiocaZaglavlje = rsetZaglavlje.getInt(12);
			    periodPob = rsetZaglavlje.getInt(13);
			    System.out.println(datumPrijaveZaglavlje.toString());
			}
			
			//Zaglavlje subjekta
			String sql = "SELECT subjekti.subjekti_id, subjekti.pib, subjekti.kratak_naziv, subjekti.mesto, subjekti.adresa, subjekti.elektronska_posta, subjekti.poreski_savetnik, subjekti.pibporeski_savetnik, subjekti.jmbgporeski_savetnik, subjekti.ovlasceno_lice, subjekti.opstina_pdv FROM subjekti WHERE subjekti.subjekti_id = " + subjektid;

			// This query depends on the header step, because subjektid is only known after the
			// header row has been read.
			Statement stmt = conn.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			// All subject-derived elements, from PIB through OdgovornoLice, are emitted only when
			// the subject row exists. Otherwise sadrzaj goes directly from OJ to the line items,
			// and the header dates are not written there either.
			if (rset.next()) {
				
				Element pib = doc.createElement("PIB");
				// The subject query's columns are also read by position: 2 pib, 3 kratak_naziv, 4
				// mesto, 5 adresa, 6 elektronska_posta, 7 to 9 the advisor fields, 10
				// ovlasceno_lice and 11 opstina_pdv.
				pib.appendChild(doc.createTextNode(rset.getString(2)));
				sadrzaj.appendChild(pib);
				
				Element firma = doc.createElement("Firma");
				firma.appendChild(doc.createTextNode(rset.getString(3)));
				sadrzaj.appendChild(firma);		

				// The header's opstina wins when it is non-empty; otherwise the subject's
				// opstina_pdv in column 11 is used. Either way exactly one Opstina element is
				// appended.
				if(opstinaZaglavlje != null && opstinaZaglavlje.length() > 0) {
                    
					Element opstina = doc.createElement("Opstina");
					opstina.appendChild(doc.createTextNode(opstinaZaglavlje));
					sadrzaj.appendChild(opstina);		
                	
                }
                else {
                    
                	Element opstina = doc.createElement("Opstina");
    				opstina.appendChild(doc.createTextNode(rset.getString(11)));
    				sadrzaj.appendChild(opstina);		
                }
				
				
				Element adresa = doc.createElement("Adresa");
				// Address is adresa, then a comma and space, then mesto; for example, adresa Main
				// 1 and mesto Town give Main 1, Town.
				String adr = rset.getString(5).concat(", ").concat(rset.getString(4));
				adresa.appendChild(doc.createTextNode(adr));
				sadrzaj.appendChild(adresa);		

				Element odDatum = doc.createElement("Od_Datum");
				// java.sql.Date.toString always renders yyyy-mm-dd, so the period dates appear in
				// ISO date form without time.
				odDatum.appendChild(doc.createTextNode(pocDatum.toString()));
				sadrzaj.appendChild(odDatum);		

				Element doDatum = doc.createElement("Do_Datum");
				doDatum.appendChild(doc.createTextNode(kraDatum.toString()));
				sadrzaj.appendChild(doDatum);		
				//elementi sa razlicitih tabela
                if(elektronskaPosta != null && elektronskaPosta.length() > 0) {
                    
                    // This branch uses the e-mail from the filing header; when that is null or
                    // empty, the else branch takes the subject's own e-mail from column 6 instead.
                    Element email = doc.createElement("ElektronskaPosta");
    				email.appendChild(doc.createTextNode(elektronskaPosta));
    				sadrzaj.appendChild(email);		
                	
                }
                else {
                    
                	Element email = doc.createElement("ElektronskaPosta");
    				email.appendChild(doc.createTextNode(rset.getString(6)));
    				sadrzaj.appendChild(email);
                }


				// The three advisor elements are copied from subject columns 7, 8 and 9 in that
				// order, with no fallback from the header.
				Element poreskiSavetnik = doc.createElement("PoreskiSavetnik");
				poreskiSavetnik.appendChild(doc.createTextNode(rset.getString(7)));
				sadrzaj.appendChild(poreskiSavetnik);		
				
				Element pibPoreskiSavetnik = doc.createElement("PIBPoreskiSavetnik");
				pibPoreskiSavetnik.appendChild(doc.createTextNode(rset.getString(8)));
				sadrzaj.appendChild(pibPoreskiSavetnik);		
				
				Element jmbgPoreskiSavetnik = doc.createElement("JMBGPoreskiSavetnik");
				jmbgPoreskiSavetnik.appendChild(doc.createTextNode(rset.getString(9)));
				sadrzaj.appendChild(jmbgPoreskiSavetnik);		
				
				// Mesto repeats the column-4 value already used as the second half of Adresa.
				Element mesto = doc.createElement("Mesto");
				mesto.appendChild(doc.createTextNode(rset.getString(4)));
				sadrzaj.appendChild(mesto);		

				// The filing date comes only from the header row, never from the subject row.
				Element datumPrijave = doc.createElement("Datum_Prijave");
				datumPrijave.appendChild(doc.createTextNode(datumPrijaveZaglavlje.toString()));
				sadrzaj.appendChild(datumPrijave);		
                if(odgovornoLiceZaglavlje != null && odgovornoLiceZaglavlje.length() > 0) {
                    
                	// This branch uses the responsible person from the header; when that is null
                	// or empty, the else branch takes ovlasceno_lice from subject column 10.
                	Element odgovornoLice = doc.createElement("OdgovornoLice");
    				odgovornoLice.appendChild(doc.createTextNode(odgovornoLiceZaglavlje));
    				sadrzaj.appendChild(odgovornoLice);		
                	
                }
                else {
                    
                	Element odgovornoLice = doc.createElement("OdgovornoLice");
    				odgovornoLice.appendChild(doc.createTextNode(rset.getString(10)));
    				sadrzaj.appendChild(odgovornoLice);		
                }
			    
			}

			
			
			//Stavke
						
			  String sqlpdv = "SELECT prijava_popdv_stavke.prijava_stavke_id,prijava_popdv_stavke.aop_levo,prijava_popdv_stavke.iznos_levo,prijava_popdv_stavke.aop_desno,prijava_popdv_stavke.iznos_desno FROM prijava_popdv_stavke WHERE prijava_popdv_stavke.prijava_id = " + prijava + " ORDER BY prijava_popdv_stavke.prijava_stavke_id";
				
				
				// Items are ordered by their id, so their elements appear in sadrzaj in the same
				// order on every run.
				System.out.println(sqlpdv);
				Statement stmtpdv = conn.createStatement();
				ResultSet rsetpdv = stmtpdv.executeQuery(sqlpdv);

				// Each item row can yield up to two elements, left side then right side. For
				// example, aop_levo 101 with iznos_levo 12.30 appends an element named Iznos_101
				// with the text 13.
				while (rsetpdv.next()) {
					
				    // An empty aop code means that side produces no element; the amount column is
				    // read only when the code is present.
				    if(rsetpdv.getString(2).length() > 0) {
	                    
	                    String iznosAopLevo = "Iznos_"+ rsetpdv.getString(2);
	                    
	                    Element iznoslevo = doc.createElement(iznosAopLevo);
	    				// setScale(0, ROUND_UP) rounds away from zero to whole units: 12.01
	    				// becomes 13, -12.01 becomes -13, and 12.00 stays 12.
	    				iznoslevo.appendChild(doc.createTextNode(rsetpdv.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
	    				sadrzaj.appendChild(iznoslevo);
	                	
	                }
					
		                // The right side is checked independently of the left, so a row may
		                // contribute only its right-hand element.
		                if(rsetpdv.getString(4).length() > 0) {
		                    
		                	
		                	String iznosAopDesno = "Iznos_" +rsetpdv.getString(4);
		                    
		                    Element iznosdesno = doc.createElement(iznosAopDesno);
		    				iznosdesno.appendChild(doc.createTextNode(rsetpdv.getBigDecimal(5).setScale(0, BigDecimal.ROUND_UP).toString()));
		    				sadrzaj.appendChild(iznosdesno);		
		                	
		                }
			
				}
			
			    // The inner tests emit an element only for a flag value of exactly 1, so any other
			    // non-zero value passes this outer test but writes nothing. If both flags are 1,
			    // both PovracajDA and PovracajNE appear.
			    if(povracajDaZaglavlje != 0 || povracajNeZaglavlje != 0) {
	                
	                if(povracajDaZaglavlje == 1) {
	                    
	                	Element povracajDa = doc.createElement("PovracajDA");
	    				povracajDa.appendChild(doc.createTextNode("true"));

	    				sadrzaj.appendChild(povracajDa);
	                	
	                }
	               
	                
	                if(povracajNeZaglavlje == 1) {
	                    
	                	Element povracajNE = doc.createElement("PovracajNE");
	    				povracajNE.appendChild(doc.createTextNode("true"));
	    				sadrzaj.appendChild(povracajNE);
	                	
	                }
	                
	            }
			    
			    // PeriodPOB and TipPodnosioca are always written. Without a header row they carry
			    // the initial value 0.
			    Element periodPOB = doc.createElement("PeriodPOB");
			    periodPOB.appendChild(doc.createTextNode(periodPob.toString()));
			    sadrzaj.appendChild(periodPOB);
			    
			    Element tipPodnosioca = doc.createElement("TipPodnosioca");
			    tipPodnosioca.appendChild(doc.createTextNode(tipPodnosiocaZaglavlje.toString()));
			    sadrzaj.appendChild(tipPodnosioca);
			    
			    // IzmenaPrijave and IdentifikacioniBrojPrijaveKojaSeMenja always carry the fixed
			    // text 0, whatever the database holds.
			    Element izmenaPrijave = doc.createElement("IzmenaPrijave");
			    izmenaPrijave.appendChild(doc.createTextNode("0"));
			    sadrzaj.appendChild(izmenaPrijave);
			    
			    Element identifikacioniBrojPrijaveKojaSeMenja = doc.createElement("IdentifikacioniBrojPrijaveKojaSeMenja");
			    identifikacioniBrojPrijaveKojaSeMenja.appendChild(doc.createTextNode("0"));
			    sadrzaj.appendChild(identifikacioniBrojPrijaveKojaSeMenja);
			    
			    System.out.println("Zavrseno zaglavlje");
			
			
			    
			    
			//Obracuni POPDV
			Element obracuni = doc.createElement("obracuni");
			// obracuni is a sibling of sadrzaj inside envelopa, not a child of sadrzaj.
			envelope.appendChild(obracuni);
			
			// One statement and result-set variable pair is reused for every section query, and
			// each new assignment replaces the previous reference.
			Statement stmtpdvobracuni;
			String sqlobracuni;
			ResultSet rsetpdvobracuni;
			
			// Each section follows the same steps: create the element, call one or more table
			// functions with (subjektid, 'pocDatum', 'kraDatum'), append non-zero values, then
			// attach the element to obracuni.
			Element popdv1 = doc.createElement("POPDV1");
			// The dates are inserted through Date.toString, giving for example
			// obrazac_evpdv1_popdv(7,'yyyy-mm-dd','yyyy-mm-dd'). A null date is concatenated as
			// the text null.
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_vrednost_oznake FROM obrazac_evpdv1_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";

			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				   // NULL or zero values are skipped. The double comparison treats 0.00 as zero,
				   // but 0.001 passes and is then rounded up to 1.
				   if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
	                    
	                    // The element name is Iznos_ followed by the label with every dot removed;
	                    // label 1.4 gives Iznos_14. The label must form a valid XML name, or
	                    // createElement throws a DOMException.
	                    String iznosAopLevo = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "");
	                    
	                    Element iznoslevo = doc.createElement(iznosAopLevo);
	    				iznoslevo.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
	    				popdv1.appendChild(iznoslevo);
	                	
	                }
				
			}
			
			// Sections are attached in the order POPDV1 to POPDV11; an empty section is still
			// attached as an empty element.
			obracuni.appendChild(popdv1);
			
			// POPDV2 reads a single value column with the same rules as POPDV1, so its element
			// names carry no suffix digit.
			Element popdv2 = doc.createElement("POPDV2");
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_vrednost_oznake FROM obrazac_evpdv02_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";

			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				    if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
	                    
	                    String iznosAopLevo = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "");
	                    
	                    Element iznoslevo = doc.createElement(iznosAopLevo);
	    				iznoslevo.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
	    				popdv2.appendChild(iznoslevo);
	                	
	                }
				
			}
			
			obracuni.appendChild(popdv2);

			Element popdv3 = doc.createElement("POPDV3");
			// POPDV3 rows carry four amounts, and each non-zero amount gets its own element with a
			// suffix digit 1 to 4 added to the dotless label. For example, label 3.2 with only
			// columns 3 and 6 set gives Iznos_321 and Iznos_324.
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_osnovica_visa,o_pdv_visa,o_osnovica_niza,o_pdv_niza FROM obrazac_evpdv03_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";

			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    
                    String strIznosOsnovicaVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("1");
                    
                    Element iznosOsnovicaVisa = doc.createElement(strIznosOsnovicaVisa);
                    iznosOsnovicaVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv3.appendChild(iznosOsnovicaVisa);
                	
                }
				
				// The suffix digit follows the column position, 4 here giving 2, so the output
				// names do not depend on the local variable names.
				if(rsetpdvobracuni.getBigDecimal(4)  != null && (rsetpdvobracuni.getBigDecimal(4).doubleValue()) != 0) {
                    
                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("2");
                    
                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(4).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv3.appendChild(iznosPdvVisa);
                	
                }
				
				if(rsetpdvobracuni.getBigDecimal(5)  != null && (rsetpdvobracuni.getBigDecimal(5).doubleValue()) != 0) {
                    
                    String strIznosOsnovicaNiza = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("3");
                    
                    Element iznosOsnovicaNiza = doc.createElement(strIznosOsnovicaNiza);
                    iznosOsnovicaNiza.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(5).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv3.appendChild(iznosOsnovicaNiza);
                	
                }
				
				if(rsetpdvobracuni.getBigDecimal(6)  != null && (rsetpdvobracuni.getBigDecimal(6).doubleValue()) != 0) {
                    
                    String strIznosPdvNiza = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("4");
                    
                    Element iznosPdvNiza = doc.createElement(strIznosPdvNiza);
                    iznosPdvNiza.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(6).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv3.appendChild(iznosPdvNiza);
                	
                }
				
			}
			
			obracuni.appendChild(popdv3);
			
			// POPDV3a rows carry two amounts, with suffix 1 for column 3 and suffix 2 for column
			// 4.
			Element popdv3a = doc.createElement("POPDV3a");
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_pdv_visa,o_pdv_niza FROM obrazac_evpdv03a_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";

			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    
                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("1");
                    
                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv3a.appendChild(iznosPdvVisa);
                	
                }
				
				if(rsetpdvobracuni.getBigDecimal(4)  != null && (rsetpdvobracuni.getBigDecimal(4).doubleValue()) != 0) {
                    
                    String strIznosPdvNiza = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("2");
                    
                    Element iznosPdvNiza = doc.createElement(strIznosPdvNiza);
                    iznosPdvNiza.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(4).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv3a.appendChild(iznosPdvNiza);
                	
                }
				
			}
			
			obracuni.appendChild(popdv3a);
			
			// POPDV4 is filled by two functions before it is attached. This first one gives suffix
			// 1 for column 3 (o_osnovica) and suffix 2 for column 4 (o_pdv).
			Element popdv4 = doc.createElement("POPDV4");
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_osnovica,o_pdv FROM obrazac_evpdv041_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";

			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    
                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("1");
                    
                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv4.appendChild(iznosPdvVisa);
                	
                }
				
				if(rsetpdvobracuni.getBigDecimal(4)  != null && (rsetpdvobracuni.getBigDecimal(4).doubleValue()) != 0) {
                    
                    String strIznosPdvNiza = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("2");
                    
                    Element iznosPdvNiza = doc.createElement(strIznosPdvNiza);
                    iznosPdvNiza.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(4).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv4.appendChild(iznosPdvNiza);
                	
                }
				
			}
			
			
				// The second function appends into the same POPDV4 element. Its columns are
				// osnovica_visa, osnovica_niza, pdv_visa, pdv_niza, and suffixes 1 to 4 follow
				// that column order. Suffix 2 therefore carries osnovica_niza, even though the
				// variable is named for pdv_visa.
				sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_osnovica_visa,o_osnovica_niza,o_pdv_visa,o_pdv_niza FROM obrazac_evpdv042_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";

				stmtpdvobracuni = conn.createStatement();
				rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
				while (rsetpdvobracuni.next()) {
					
					if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
	                    
	                    String strIznosOsnovicaVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("1");
	                    
	                    Element iznosOsnovicaVisa = doc.createElement(strIznosOsnovicaVisa);
	                    iznosOsnovicaVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
	                    popdv4.appendChild(iznosOsnovicaVisa);
	                	
	                }
					
					// If a label returned here matches a label from the first POPDV4 function,
					// both functions produce an element with the same name under POPDV4.
					if(rsetpdvobracuni.getBigDecimal(4)  != null && (rsetpdvobracuni.getBigDecimal(4).doubleValue()) != 0) {
	                    
	                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("2");
	                    
	                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
	                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(4).setScale(0, BigDecimal.ROUND_UP).toString()));
	                    popdv4.appendChild(iznosPdvVisa);
	                	
	                }
					
					if(rsetpdvobracuni.getBigDecimal(5)  != null && (rsetpdvobracuni.getBigDecimal(5).doubleValue()) != 0) {
	                    
	                    String strIznosOsnovicaNiza = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("3");
	                    
	                    Element iznosOsnovicaNiza = doc.createElement(strIznosOsnovicaNiza);
	                    iznosOsnovicaNiza.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(5).setScale(0, BigDecimal.ROUND_UP).toString()));
	                    popdv4.appendChild(iznosOsnovicaNiza);
	                	
	                }
					
					if(rsetpdvobracuni.getBigDecimal(6)  != null && (rsetpdvobracuni.getBigDecimal(6).doubleValue()) != 0) {
	                    
	                    String strIznosPdvNiza = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("4");
	                    
	                    Element iznosPdvNiza = doc.createElement(strIznosPdvNiza);
	                    iznosPdvNiza.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(6).setScale(0, BigDecimal.ROUND_UP).toString()));
	                    popdv4.appendChild(iznosPdvNiza);
	                	
	                }
					
				}
				
				
				
			obracuni.appendChild(popdv4);
			
			// POPDV5 reads one value column, so its element names are the dotless label without a
			// suffix.
			Element popdv5 = doc.createElement("POPDV5");
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_vrednost_oznake FROM obrazac_evpdv05_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";
			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				  if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
	                    
	                    String iznosAopLevo = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "");
	                    
	                    Element iznoslevo = doc.createElement(iznosAopLevo);
	    				iznoslevo.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
	    				popdv5.appendChild(iznoslevo);
	                	
	                }
				
			}
			
			obracuni.appendChild(popdv5);
			
			// POPDV6 gathers four functions in order: 061 as a single value, 062 with two columns
			// and suffixes 1 and 2, then 063 and 064 as single values.
			Element popdv6 = doc.createElement("POPDV6");
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_oslobodjeno FROM obrazac_evpdv061_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";
			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    String strIznosOslobodjeno = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "");
                    Element iznosOslobodjeno = doc.createElement(strIznosOslobodjeno);
                    iznosOslobodjeno.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv6.appendChild(iznosOslobodjeno);
                }
			}
			
			
			// Columns 3 and 4 here are osnovica_visa and osnovica_niza; they get suffixes 1 and 2
			// by position.
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_osnovica_visa,o_osnovica_niza FROM obrazac_evpdv062_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";
			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
	                    
	                    String strIznosOsnovicaVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("1");
	                    
	                    Element iznosOsnovicaVisa = doc.createElement(strIznosOsnovicaVisa);
	                    iznosOsnovicaVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
	                    popdv6.appendChild(iznosOsnovicaVisa);
	                	
	                }
				
					if(rsetpdvobracuni.getBigDecimal(4)  != null && (rsetpdvobracuni.getBigDecimal(4).doubleValue()) != 0) {
	                    
	                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("2");
	                    
	                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
	                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(4).setScale(0, BigDecimal.ROUND_UP).toString()));
	                    popdv6.appendChild(iznosPdvVisa);
	                	
	                }
					
			}
			
			// The total base is written under the plain dotless label with no suffix digit.
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_ukupna_osnovica FROM obrazac_evpdv063_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";
			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    String strIznosOsnovicaVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "");
                    Element iznosOsnovicaVisa = doc.createElement(strIznosOsnovicaVisa);
                    iznosOsnovicaVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv6.appendChild(iznosOsnovicaVisa);
                }
			}
			
			// The total VAT also uses the plain dotless label and is appended after the 063
			// elements.
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_ukupan_pdv FROM obrazac_evpdv064_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";
			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    String strIznosOsnovicaVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "");
                    Element iznosOsnovicaVisa = doc.createElement(strIznosOsnovicaVisa);
                    iznosOsnovicaVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv6.appendChild(iznosOsnovicaVisa);
                }
			}
			
			obracuni.appendChild(popdv6);
							
			// POPDV7 rows carry two amounts, with suffix 1 for osnovica and suffix 2 for pdv.
			Element popdv7 = doc.createElement("POPDV7");
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_osnovica,o_pdv FROM obrazac_evpdv07_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";

			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    
                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("1");
                    
                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv7.appendChild(iznosPdvVisa);
                	
                }
				
				if(rsetpdvobracuni.getBigDecimal(4)  != null && (rsetpdvobracuni.getBigDecimal(4).doubleValue()) != 0) {
                    
                    String strIznosPdvNiza = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("2");
                    
                    Element iznosPdvNiza = doc.createElement(strIznosPdvNiza);
                    iznosPdvNiza.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(4).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv7.appendChild(iznosPdvNiza);
                	
                }
				
			}
			obracuni.appendChild(popdv7);
			
			// POPDV8 is filled by seven functions in order: 08a, 08b, 08v, 08g, 08d, 08dj and 08e.
			// The element is attached only after the last one. This first function gives four
			// amounts per row with suffixes 1 to 4.
			Element popdv8 = doc.createElement("POPDV8");
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_osnovica_visa,o_pdv_visa,o_osnovica_niza,o_pdv_niza FROM obrazac_evpdv08a_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";

			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    
                    String strIznosOsnovicaVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("1");
                    
                    Element iznosOsnovicaVisa = doc.createElement(strIznosOsnovicaVisa);
                    iznosOsnovicaVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv8.appendChild(iznosOsnovicaVisa);
                	
                }
				
				if(rsetpdvobracuni.getBigDecimal(4)  != null && (rsetpdvobracuni.getBigDecimal(4).doubleValue()) != 0) {
                    
                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("2");
                    
                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(4).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv8.appendChild(iznosPdvVisa);
                	
                }
				
				if(rsetpdvobracuni.getBigDecimal(5)  != null && (rsetpdvobracuni.getBigDecimal(5).doubleValue()) != 0) {
                    
                    String strIznosOsnovicaNiza = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("3");
                    
                    Element iznosOsnovicaNiza = doc.createElement(strIznosOsnovicaNiza);
                    iznosOsnovicaNiza.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(5).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv8.appendChild(iznosOsnovicaNiza);
                	
                }
				
				if(rsetpdvobracuni.getBigDecimal(6)  != null && (rsetpdvobracuni.getBigDecimal(6).doubleValue()) != 0) {
                    
                    String strIznosPdvNiza = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("4");
                    
                    Element iznosPdvNiza = doc.createElement(strIznosPdvNiza);
                    iznosPdvNiza.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(6).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv8.appendChild(iznosPdvNiza);
                	
                }
				
			}
			
			// Function 08b gives two base columns with suffixes 1 and 2 by position.
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_osnovica_visa,o_osnovica_niza FROM obrazac_evpdv08b_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";

			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
	                    
	                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("1");
	                    
	                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
	                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
	                    popdv8.appendChild(iznosPdvVisa);
	                	
	                }
					
					if(rsetpdvobracuni.getBigDecimal(4)  != null && (rsetpdvobracuni.getBigDecimal(4).doubleValue()) != 0) {
	                    
	                    String strIznosPdvNiza = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("2");
	                    
	                    Element iznosPdvNiza = doc.createElement(strIznosPdvNiza);
	                    iznosPdvNiza.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(4).setScale(0, BigDecimal.ROUND_UP).toString()));
	                    popdv8.appendChild(iznosPdvNiza);
	                	
	                }
					
			}
			

			// Function 08v gives one base column, written under the dotless label without a
			// suffix.
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_osnovica FROM obrazac_evpdv08v_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";

			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
	                    
	                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "");
	                    
	                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
	                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
	                    popdv8.appendChild(iznosPdvVisa);
	                	
	                }
					
			}
			
			// Function 08g follows the same two-column, suffix 1 and 2 pattern as 08b.
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_osnovica_visa,o_osnovica_niza FROM obrazac_evpdv08g_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";

			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
	                    
	                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("1");
	                    
	                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
	                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
	                    popdv8.appendChild(iznosPdvVisa);
	                	
	                }
					
					if(rsetpdvobracuni.getBigDecimal(4)  != null && (rsetpdvobracuni.getBigDecimal(4).doubleValue()) != 0) {
	                    
	                    String strIznosPdvNiza = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "").concat("2");
	                    
	                    Element iznosPdvNiza = doc.createElement(strIznosPdvNiza);
	                    iznosPdvNiza.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(4).setScale(0, BigDecimal.ROUND_UP).toString()));
	                    popdv8.appendChild(iznosPdvNiza);
	                	
	                }
					
			}
			
			// Function 08d gives one column, so no suffix is added.
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_osnovica FROM obrazac_evpdv08d_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";
			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "");
                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv8.appendChild(iznosPdvVisa);
                }
			}
			
			// This function's columns use a k_ prefix, but they are read by position, so only the
			// column order matters.
			sqlobracuni = "SELECT k_oznaka,k_opis_oznake,k_iznos_oznaka FROM obrazac_evpdv08dj_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";
			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "");
                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv8.appendChild(iznosPdvVisa);
                }
			}
			
			// Function 08e is the last contributor to POPDV8, so its elements appear at the end of
			// that section.
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_vrednost_oznake FROM obrazac_evpdv08e_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";
			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "");
                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv8.appendChild(iznosPdvVisa);
                }
			}
			
			obracuni.appendChild(popdv8);
			
			Element popdv9 = doc.createElement("POPDV9");
			// POPDV9 reads columns with an l_ prefix, again by position: the label first and the
			// amount third.
			sqlobracuni = "SELECT l_oznaka,l_opis_oznake,l_iznos_oznaka FROM obrazac_evpdv09_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";
			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "");
                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv9.appendChild(iznosPdvVisa);
                }
			}
			
			obracuni.appendChild(popdv9);
			
			Element popdv9a = doc.createElement("POPDV9a");
			// POPDV9a uses a single amount column and no suffix, like POPDV9.
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_iznos_oznaka FROM obrazac_evpdv09a_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";
			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "");
                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv9a.appendChild(iznosPdvVisa);
                }
			}
			
			obracuni.appendChild(popdv9a);
			
			Element popdv10 = doc.createElement("POPDV10");
			// The select list mixes l_ and o_ column names; the code reads positions 1 and 3, so
			// the name mix does not matter here.
			sqlobracuni = "SELECT l_oznaka,o_opis_oznake,l_iznos_oznaka FROM obrazac_evpdv10_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";
			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "");
                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv10.appendChild(iznosPdvVisa);
                }
			}
			
			obracuni.appendChild(popdv10);
			
			Element popdv11 = doc.createElement("POPDV11");
			// POPDV11 is the last section appended, so it ends obracuni and the envelope.
			sqlobracuni = "SELECT o_oznaka,o_opis_oznake,o_vrednost_oznake FROM obrazac_evpdv11_popdv(" + subjektid + ",\'" + pocDatum + "\',\'" + kraDatum + "\')";
			stmtpdvobracuni = conn.createStatement();
			rsetpdvobracuni = stmtpdvobracuni.executeQuery(sqlobracuni);
			while (rsetpdvobracuni.next()) {
				
				if(rsetpdvobracuni.getBigDecimal(3) != null && (rsetpdvobracuni.getBigDecimal(3).doubleValue()) != 0) {
                    String strIznosPdvVisa = "Iznos_"+ rsetpdvobracuni.getString(1).replace(".", "");
                    Element iznosPdvVisa = doc.createElement(strIznosPdvVisa);
                    iznosPdvVisa.appendChild(doc.createTextNode(rsetpdvobracuni.getBigDecimal(3).setScale(0, BigDecimal.ROUND_UP).toString()));
                    popdv11.appendChild(iznosPdvVisa);
                }
			}
			
			obracuni.appendChild(popdv11);
			
			
			
			//Zapis u fajl
			
			doc.setXmlStandalone(true);
			
			// The default identity transformer copies the DOM unchanged and only applies the
			// output properties set below.
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// Matches the setXmlStandalone call above, so the XML declaration carries
			// standalone="yes" along with the UTF-8 encoding.
			transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
			// INDENT adds line breaks between elements; the indent width is left to the
			// transformer implementation.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			DOMSource source = new DOMSource(doc);
			// The whole document is built in memory first, so the file is written in one step only
			// after every query has succeeded.
			StreamResult result = new StreamResult(file);

			transformer.transform(source, result);
			System.out.println("File saved!");

	        } catch (ParserConfigurationException | TransformerException | SQLException e) {
			// Failures are logged and not rethrown, so main carries on and closes the connection;
			// in that case no file is written.
			Logger.getLogger(JaldeLor.class.getName()).log(Level.SEVERE, null, e);
		}
	}

	/**
	 * Returns today's date as a java.sql.Date by wrapping the current millisecond time. The time
	 * of day stays inside the value, even though toString shows only the date.
	 */
	private static Date getCurrentJavaSqlDate() {
		java.util.Date today = new java.util.Date();
		return new Date(today.getTime());
	}

}
