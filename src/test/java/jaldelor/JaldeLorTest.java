/*
 * Drives JaldeLor.main end to end against a PostgreSQL test database and checks the XML file it
 * writes. ucitajBazu rebuilds the public schema from popdv.sql once, then inserts subjects,
 * headers, items and evidencija rows. Each test calls izvezi, which passes key=value arguments to
 * main and parses the output from a per-test temporary directory. dete, tekst and iznosi look only
 * at direct children, so assertions name every level of the path under envelopa. A failed export
 * shows up as a missing file, and one case also captures a SEVERE record through a handler on
 * JaldeLor's logger.
 */
package jaldelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Runs JaldeLor.main against the jaldelor_test database that .ci/run creates. */
class JaldeLorTest {
	/**
	 * Passed to main as konekcija and also used by ucitajBazu, so main reads exactly the rows
	 * inserted here; the greske test relies on jaldelor being the valid lozinka and pogresna not
	 * being.
	 */
	private static final String KONEKCIJA = "jdbc:postgresql://localhost:5432/jaldelor_test";

	/**
	 * JUnit supplies a fresh directory to each test method, so a prijavaN.xml written by another
	 * test can never make izvezi report success when main wrote nothing.
	 */
	@TempDir
	File dir;

	@BeforeAll
	static void ucitajBazu() throws Exception {
		try (Connection conn = DriverManager.getConnection(KONEKCIJA, "jaldelor", "jaldelor");
				Statement stmt = conn.createStatement();
				InputStream sema = JaldeLorTest.class.getResourceAsStream("/popdv.sql")) {
			// Dropping the public schema with CASCADE lets every run start from popdv.sql alone,
			// whatever an earlier run left behind; it must precede the script, whose tables the
			// inserts below need.
			stmt.execute("DROP SCHEMA IF EXISTS public CASCADE; CREATE SCHEMA public");
			stmt.execute(new String(sema.readAllBytes(), StandardCharsets.UTF_8));

			// Subject 1 supplies PIB, adresa, mesto and opstina_pdv, which the export uses when a
			// header text is empty or NULL; Adresa is expected as adresa, then a comma, then
			// mesto.
			unesi(conn, "INSERT INTO subjekti (subjekti_id, pib, kratak_naziv, mesto, adresa, ovlasceno_lice, opstina_pdv)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?)", 1, "100200300", "Firma", "Kragujevac", "Glavna 1", "Marko", "Opstina PDV");
			// Header 1 stores an empty opstina, so the expected Opstina comes from the subject;
			// povracaj_da 1 with povracaj_ne 0 checks that only the set flag is written.
			unesi(conn, "INSERT INTO prijava_popdv_zaglavlje (prijava_id, subjekti_id, prvi_datum, drugi_datum, opstina, datum_prijave,"
					+ " povracaj_da, povracaj_ne, odgovorno_lice, tip_podnosioca, period_pob) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					1, 1, Date.valueOf("2026-01-01"), Date.valueOf("2026-03-31"), "", Date.valueOf("2026-04-10"), 1, 0, "Petar", 2, 3);
			// prijava 3 leaves the three texts NULL, so the subject's values are written
			unesi(conn, "INSERT INTO prijava_popdv_zaglavlje (prijava_id, subjekti_id, prvi_datum, drugi_datum, opstina, datum_prijave,"
					+ " elektronska_posta, odgovorno_lice) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
					3, 1, Date.valueOf("2026-01-01"), Date.valueOf("2026-03-31"), null, Date.valueOf("2026-04-10"), null, null);
			String stavke = "INSERT INTO prijava_popdv_stavke (prijava_id, aop_levo, iznos_levo, aop_desno, iznos_desno) VALUES (?, ?, ?, ?, ?)";
			// Item amounts are rounded away from zero to whole numbers: 1234.01 becomes 1235 and
			// -0.4 becomes -1, as the first test asserts.
			unesi(conn, stavke, 1, "001", new BigDecimal("1234.01"), "002", new BigDecimal("-0.4"));
			// The right half has an empty aop, so its 99 must not appear, while the zero on the
			// left is still written as Iznos_003=0.
			unesi(conn, stavke, 1, "003", BigDecimal.ZERO, "", new BigDecimal("99"));

			String evidencija = "INSERT INTO evidencija_pdv (subjekti_id, datum, oznaka, iznos1, iznos2, iznos3, iznos4) VALUES (?, ?, ?, ?, ?, ?, ?)";
			// Only subject 1 rows dated within 2026-01-01..2026-03-31 inclusive count for 3.2:
			// 100.5+200 gives 300.5, written as 301, and 20.1+40 gives 60.1, written as 61.
			unesi(conn, evidencija, 1, Date.valueOf("2026-01-01"), "3.2", new BigDecimal("100.5"), new BigDecimal("20.1"), null, null);
			unesi(conn, evidencija, 1, Date.valueOf("2026-03-31"), "3.2", new BigDecimal("200"), new BigDecimal("40"), null, null);
			// Dated one day past drugi_datum, and the next row belongs to subject 2, so neither
			// the 1000 nor the 5000 amounts may reach the sums.
			unesi(conn, evidencija, 1, Date.valueOf("2026-04-01"), "3.2", new BigDecimal("1000"), new BigDecimal("1000"), null, null);
			unesi(conn, evidencija, 2, Date.valueOf("2026-02-01"), "3.2", new BigDecimal("5000"), new BigDecimal("5000"), null, null);
			// These two 3.3 rows cancel to zero, and the expected POPDV3 holds no 3.3 amount, so a
			// zero total is left out.
			unesi(conn, evidencija, 1, Date.valueOf("2026-02-01"), "3.3", new BigDecimal("50"), null, null, null);
			unesi(conn, evidencija, 1, Date.valueOf("2026-02-02"), "3.3", new BigDecimal("-50"), null, null, null);
			unesi(conn, evidencija, 1, Date.valueOf("2026-02-01"), "8d.1", new BigDecimal("10"), null, null, null);
			unesi(conn, evidencija, 1, Date.valueOf("2026-02-01"), "8dj.1", new BigDecimal("20"), null, null, null);
			// The four amounts of 4.2.1 are expected as Iznos_4211 through Iznos_4214: dots
			// dropped, column number appended.
			unesi(conn, evidencija, 1, Date.valueOf("2026-02-01"), "4.2.1", new BigDecimal("1"), new BigDecimal("2"), new BigDecimal("3"), new BigDecimal("4"));

			// prijava 2 belongs to subject 9, which has no subjekti row
			unesi(conn, "INSERT INTO prijava_popdv_zaglavlje (prijava_id, subjekti_id, prvi_datum, drugi_datum, datum_prijave) VALUES (?, ?, ?, ?, ?)",
					2, 9, Date.valueOf("2026-01-01"), Date.valueOf("2026-03-31"), Date.valueOf("2026-04-10"));
			// Subject 9 has no subjekti row, yet this item and its evidencija total are still
			// expected in the output; only subject-derived fields such as PIB disappear.
			unesi(conn, "INSERT INTO prijava_popdv_stavke (prijava_id, aop_levo, iznos_levo) VALUES (?, ?, ?)", 2, "005", new BigDecimal("7"));
			unesi(conn, evidencija, 9, Date.valueOf("2026-02-01"), "11", new BigDecimal("4"), null, null, null);
		}
	}

	/**
	 * Binds the values to the placeholders in order, with JDBC indices starting at 1, so vrednosti
	 * must match the count and order of the placeholders in sql.
	 */
	private static void unesi(Connection conn, String sql, Object... vrednosti) throws Exception {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < vrednosti.length; i++) {
				ps.setObject(i + 1, vrednosti[i]);
			}
			ps.executeUpdate();
		}
	}

	/** Exports the prijava through main and returns the written file's envelopa, or null when no file was written. */
	private Element izvezi(String driver, int prijava, String lozinka) throws Exception {
		File fajl = new File(dir, "prijava" + prijava + ".xml");
		JaldeLor.main(new String[] {"driver=" + driver, "konekcija=" + KONEKCIJA, "user=jaldelor",
				"lozinka=" + lozinka, "prijavaid=" + prijava, "fajl=" + fajl.getPath()});
		// main gives no return value, so a missing file is the only failure signal here; this
		// depends on dir being fresh for each test.
		if (!fajl.exists()) {
			return null;
		}
		Element koren = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fajl).getDocumentElement();
		return dete(koren, "envelopa");
	}

	private static Element dete(Element roditelj, String ime) {
		// Only direct children are scanned, and the first element with that name wins; text nodes
		// are skipped, and null is returned when nothing matches.
		for (Node n = roditelj.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(ime)) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String tekst(Element roditelj, String ime) {
		Element e = dete(roditelj, ime);
		return e == null ? null : e.getTextContent();
	}

	/** The Iznos_ children of an element, in document order, as name=value. */
	private static List<String> iznosi(Element roditelj) {
		List<String> iznosi = new ArrayList<>();
		for (Node n = roditelj.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().startsWith("Iznos_")) {
				iznosi.add(n.getNodeName() + "=" + n.getTextContent());
			}
		}
		return iznosi;
	}

	@Test
	void zaglavljeUzimaPrazneVrednostiOdSubjektaIZaokruzujeStavke() throws Exception {
		Element sadrzaj = dete(izvezi("org.postgresql.Driver", 1, "jaldelor"), "sadrzaj");

		assertEquals("100200300", tekst(sadrzaj, "PIB"));
		assertEquals("Opstina PDV", tekst(sadrzaj, "Opstina"));
		assertEquals("Petar", tekst(sadrzaj, "OdgovornoLice"));
		assertEquals("Glavna 1, Kragujevac", tekst(sadrzaj, "Adresa"));
		assertEquals("2026-01-01", tekst(sadrzaj, "Od_Datum"));
		// iznosi keeps document order, so this also checks that the items come out in this order.
		assertEquals(List.of("Iznos_001=1235", "Iznos_002=-1", "Iznos_003=0"), iznosi(sadrzaj));
		assertEquals("true", tekst(sadrzaj, "PovracajDA"));
		assertNull(dete(sadrzaj, "PovracajNE"));
		assertEquals("3", tekst(sadrzaj, "PeriodPOB"));
		assertEquals("2", tekst(sadrzaj, "TipPodnosioca"));

		Element bezTekstova = dete(izvezi("org.postgresql.Driver", 3, "jaldelor"), "sadrzaj");
		assertEquals("Opstina PDV", tekst(bezTekstova, "Opstina"));
		assertEquals("Marko", tekst(bezTekstova, "OdgovornoLice"));
	}

	@Test
	void obracuniSabirajuEvidencijuSubjektaUPerioduPoOznaci() throws Exception {
		Element obracuni = dete(izvezi("org.postgresql.Driver", 1, "jaldelor"), "obracuni");

		assertEquals(List.of("Iznos_321=301", "Iznos_322=61"), iznosi(dete(obracuni, "POPDV3")));
		assertEquals(List.of("Iznos_4211=1", "Iznos_4212=2", "Iznos_4213=3", "Iznos_4214=4"), iznosi(dete(obracuni, "POPDV4")));
		assertEquals(List.of("Iznos_8d1=10", "Iznos_8dj1=20"), iznosi(dete(obracuni, "POPDV8")));
		// POPDV2 must exist even with no matching evidencija, and it must hold no nodes at all,
		// not even whitespace text.
		assertFalse(dete(obracuni, "POPDV2").hasChildNodes());
	}

	@Test
	void greske() throws Exception {
		Element bezSubjekta = izvezi("org.postgresql.Driver", 2, "jaldelor");
		Element sadrzaj = dete(bezSubjekta, "sadrzaj");
		assertNull(dete(sadrzaj, "PIB"));
		assertEquals(List.of("Iznos_005=7"), iznosi(sadrzaj));
		assertEquals(List.of("Iznos_11=4"), iznosi(dete(dete(bezSubjekta, "obracuni"), "POPDV11")));

		List<LogRecord> zapisi = new ArrayList<>();
		// The handler is attached just before the prijava 4 export, so the SEVERE record checked
		// below is the first one it captures.
		Logger.getLogger(JaldeLor.class.getName()).addHandler(new Handler() {
			@Override public void publish(LogRecord zapis) { zapisi.add(zapis); }
			@Override public void flush() { }
			@Override public void close() { }
		});
		// prijava 4 has no header row, so the section functions get 'null' dates and fail
		assertNull(izvezi("org.postgresql.Driver", 4, "jaldelor"), "no header row");
		assertEquals(Level.SEVERE, zapisi.get(0).getLevel());

		// A wrong lozinka and an unknown driver class must each end without any file being
		// written.
		assertNull(izvezi("org.postgresql.Driver", 1, "pogresna"), "wrong lozinka");
		assertNull(izvezi("org.nema.Driver", 1, "jaldelor"), "unknown driver");
	}
}
