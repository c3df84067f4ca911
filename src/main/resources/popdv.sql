-- Schema that JaldeLor reads: the prijava header and its stavke, the subjects, the VAT records
-- (evidencija_pdv) and the 23 functions obrazac_evpdv..._popdv that sum those records by POPDV
-- field for one subject and period. Load into an empty database:
--   psql -v ON_ERROR_STOP=1 -d popdv -f src/main/resources/popdv.sql

CREATE TABLE subjekti (
    subjekti_id integer PRIMARY KEY,
    pib varchar NOT NULL DEFAULT '',
    kratak_naziv varchar NOT NULL DEFAULT '',
    mesto varchar NOT NULL DEFAULT '',
    adresa varchar NOT NULL DEFAULT '',
    elektronska_posta varchar NOT NULL DEFAULT '',
    poreski_savetnik varchar NOT NULL DEFAULT '',
    pibporeski_savetnik varchar NOT NULL DEFAULT '',
    jmbgporeski_savetnik varchar NOT NULL DEFAULT '',
    ovlasceno_lice varchar NOT NULL DEFAULT '',
    opstina_pdv varchar NOT NULL DEFAULT ''
);

-- An empty or NULL opstina, elektronska_posta or odgovorno_lice means that the value of the
-- subject is written instead.
CREATE TABLE prijava_popdv_zaglavlje (
    prijava_id integer PRIMARY KEY,
    subjekti_id integer NOT NULL,
    prvi_datum date NOT NULL,
    drugi_datum date NOT NULL,
    opstina varchar DEFAULT '',
    datum_prijave date NOT NULL,
    povracaj_da integer NOT NULL DEFAULT 0,
    povracaj_ne integer NOT NULL DEFAULT 0,
    cvp varchar NOT NULL DEFAULT '',
    elektronska_posta varchar DEFAULT '',
    odgovorno_lice varchar DEFAULT '',
    tip_podnosioca integer NOT NULL DEFAULT 0,
    period_pob integer NOT NULL DEFAULT 0
);

-- Each side with a non-empty aop is written as Iznos_<aop>.
CREATE TABLE prijava_popdv_stavke (
    prijava_stavke_id serial PRIMARY KEY,
    prijava_id integer NOT NULL,
    aop_levo varchar NOT NULL DEFAULT '',
    iznos_levo numeric NOT NULL DEFAULT 0,
    aop_desno varchar NOT NULL DEFAULT '',
    iznos_desno numeric NOT NULL DEFAULT 0
);

-- VAT records: oznaka is the POPDV field (3.2, 8dj.1, 10); iznos1 to iznos4 are its amounts in
-- the order of the amount columns of its section's function, unused ones null.
CREATE TABLE evidencija_pdv (
    evidencija_id serial PRIMARY KEY,
    subjekti_id integer NOT NULL,
    datum date NOT NULL,
    oznaka varchar NOT NULL,
    opis_oznake varchar NOT NULL DEFAULT '',
    iznos1 numeric,
    iznos2 numeric,
    iznos3 numeric,
    iznos4 numeric
);

-- One row per oznaka of section $4 (the oznaka $4 itself or $4 followed by '.') among the records
-- of subject $1 dated from $2 to $3, both included, with the sums of its amounts.
CREATE FUNCTION popdv_sekcija(integer, date, date, varchar)
RETURNS TABLE (oznaka varchar, opis_oznake varchar, iznos1 numeric, iznos2 numeric, iznos3 numeric, iznos4 numeric)
LANGUAGE sql STABLE AS $$
    SELECT e.oznaka, max(e.opis_oznake), sum(e.iznos1), sum(e.iznos2), sum(e.iznos3), sum(e.iznos4)
    FROM evidencija_pdv e
    WHERE e.subjekti_id = $1 AND e.datum BETWEEN $2 AND $3
      AND (e.oznaka = $4 OR starts_with(e.oznaka, $4 || '.'))
    GROUP BY e.oznaka
    ORDER BY e.oznaka
$$;

CREATE FUNCTION obrazac_evpdv1_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_vrednost_oznake numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1 FROM popdv_sekcija($1, $2, $3, '1') $$;

CREATE FUNCTION obrazac_evpdv02_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_vrednost_oznake numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1 FROM popdv_sekcija($1, $2, $3, '2') $$;

CREATE FUNCTION obrazac_evpdv03_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_osnovica_visa numeric, o_pdv_visa numeric, o_osnovica_niza numeric, o_pdv_niza numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1, iznos2, iznos3, iznos4 FROM popdv_sekcija($1, $2, $3, '3') $$;

CREATE FUNCTION obrazac_evpdv03a_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_pdv_visa numeric, o_pdv_niza numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1, iznos2 FROM popdv_sekcija($1, $2, $3, '3a') $$;

CREATE FUNCTION obrazac_evpdv041_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_osnovica numeric, o_pdv numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1, iznos2 FROM popdv_sekcija($1, $2, $3, '4.1') $$;

CREATE FUNCTION obrazac_evpdv042_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_osnovica_visa numeric, o_osnovica_niza numeric, o_pdv_visa numeric, o_pdv_niza numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1, iznos2, iznos3, iznos4 FROM popdv_sekcija($1, $2, $3, '4.2') $$;

CREATE FUNCTION obrazac_evpdv05_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_vrednost_oznake numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1 FROM popdv_sekcija($1, $2, $3, '5') $$;

CREATE FUNCTION obrazac_evpdv061_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_oslobodjeno numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1 FROM popdv_sekcija($1, $2, $3, '6.1') $$;

CREATE FUNCTION obrazac_evpdv062_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_osnovica_visa numeric, o_osnovica_niza numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1, iznos2 FROM popdv_sekcija($1, $2, $3, '6.2') $$;

CREATE FUNCTION obrazac_evpdv063_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_ukupna_osnovica numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1 FROM popdv_sekcija($1, $2, $3, '6.3') $$;

CREATE FUNCTION obrazac_evpdv064_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_ukupan_pdv numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1 FROM popdv_sekcija($1, $2, $3, '6.4') $$;

CREATE FUNCTION obrazac_evpdv07_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_osnovica numeric, o_pdv numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1, iznos2 FROM popdv_sekcija($1, $2, $3, '7') $$;

CREATE FUNCTION obrazac_evpdv08a_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_osnovica_visa numeric, o_pdv_visa numeric, o_osnovica_niza numeric, o_pdv_niza numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1, iznos2, iznos3, iznos4 FROM popdv_sekcija($1, $2, $3, '8a') $$;

CREATE FUNCTION obrazac_evpdv08b_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_osnovica_visa numeric, o_osnovica_niza numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1, iznos2 FROM popdv_sekcija($1, $2, $3, '8b') $$;

CREATE FUNCTION obrazac_evpdv08v_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_osnovica numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1 FROM popdv_sekcija($1, $2, $3, '8v') $$;

CREATE FUNCTION obrazac_evpdv08g_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_osnovica_visa numeric, o_osnovica_niza numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1, iznos2 FROM popdv_sekcija($1, $2, $3, '8g') $$;

CREATE FUNCTION obrazac_evpdv08d_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_osnovica numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1 FROM popdv_sekcija($1, $2, $3, '8d') $$;

CREATE FUNCTION obrazac_evpdv08dj_popdv(integer, date, date)
RETURNS TABLE (k_oznaka varchar, k_opis_oznake varchar, k_iznos_oznaka numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1 FROM popdv_sekcija($1, $2, $3, '8dj') $$;

CREATE FUNCTION obrazac_evpdv08e_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_vrednost_oznake numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1 FROM popdv_sekcija($1, $2, $3, '8e') $$;

CREATE FUNCTION obrazac_evpdv09_popdv(integer, date, date)
RETURNS TABLE (l_oznaka varchar, l_opis_oznake varchar, l_iznos_oznaka numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1 FROM popdv_sekcija($1, $2, $3, '9') $$;

CREATE FUNCTION obrazac_evpdv09a_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_iznos_oznaka numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1 FROM popdv_sekcija($1, $2, $3, '9a') $$;

CREATE FUNCTION obrazac_evpdv10_popdv(integer, date, date)
RETURNS TABLE (l_oznaka varchar, o_opis_oznake varchar, l_iznos_oznaka numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1 FROM popdv_sekcija($1, $2, $3, '10') $$;

CREATE FUNCTION obrazac_evpdv11_popdv(integer, date, date)
RETURNS TABLE (o_oznaka varchar, o_opis_oznake varchar, o_vrednost_oznake numeric)
LANGUAGE sql STABLE AS $$ SELECT oznaka, opis_oznake, iznos1 FROM popdv_sekcija($1, $2, $3, '11') $$;
