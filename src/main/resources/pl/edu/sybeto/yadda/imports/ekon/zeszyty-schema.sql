-- Schema of the ekon database (zeszyty): the tables and columns EkonMetadataSource,
-- SingleDataProcessor, MultipleDataProcessor and EkonContentSource read. PostgreSQL.
-- Every table is keyed by the record number t001.numer.

-- Records: database name (the pdf folder of the content server), full-text file id, external link.
CREATE TABLE IF NOT EXISTS t001 (
    numer       INTEGER PRIMARY KEY,
    nazwa_bazy  VARCHAR(100),
    pelny_t     VARCHAR(255),
    url         VARCHAR(1000)
);

-- Languages, comma separated codes ("pol", "eng,pol").
CREATE TABLE IF NOT EXISTS t040 (
    numer  INTEGER REFERENCES t001(numer),
    jezyk  VARCHAR(100)
);

-- Host journal: title, old, parallel and additional (series) titles, year, volume, number, pages.
CREATE TABLE IF NOT EXISTS t240 (
    numer     INTEGER REFERENCES t001(numer),
    tytul     VARCHAR(1000),
    tyt_old   VARCHAR(1000),
    tyt_rown  VARCHAR(1000),
    tyt_dod   VARCHAR(1000),
    dodatek   VARCHAR(1000),
    rok       VARCHAR(100),
    vol       VARCHAR(100),
    num       VARCHAR(100),
    strony    VARCHAR(100)
);

-- Article title, subtitle, parallel title.
CREATE TABLE IF NOT EXISTS t245 (
    numer     INTEGER REFERENCES t001(numer),
    tytul     TEXT,
    dodatek   TEXT,
    tyt_rown  TEXT
);

-- Second (English) title.
CREATE TABLE IF NOT EXISTS t245_2 (
    numer     INTEGER REFERENCES t001(numer),
    tytul     TEXT,
    dodatek   TEXT,
    tyt_rown  TEXT
);

-- References, separated by "^^".
CREATE TABLE IF NOT EXISTS t400 (
    numer  INTEGER REFERENCES t001(numer),
    link   TEXT
);

-- Abstracts: abstrakt (record language), abstract (English).
CREATE TABLE IF NOT EXISTS t999 (
    numer     INTEGER REFERENCES t001(numer),
    abstrakt  TEXT,
    abstract  TEXT
);

-- Authors (one row each): surname, forename, corporate name, affiliation.
CREATE TABLE IF NOT EXISTS t100 (
    numer     INTEGER REFERENCES t001(numer),
    nazwisko  VARCHAR(255),
    imie      VARCHAR(255),
    nazwa2    VARCHAR(1000),
    afil      VARCHAR(1000)
);

-- Other persons (one row each), with a second name form.
CREATE TABLE IF NOT EXISTS t801 (
    numer      INTEGER REFERENCES t001(numer),
    nazwisko   VARCHAR(255),
    imie       VARCHAR(255),
    nazwisko2  VARCHAR(255),
    imie2      VARCHAR(255)
);

-- Keywords (one row each): sl_kl Polish, keyword English.
CREATE TABLE IF NOT EXISTS t980 (
    numer    INTEGER REFERENCES t001(numer),
    sl_kl    VARCHAR(1000),
    keyword  VARCHAR(1000)
);
