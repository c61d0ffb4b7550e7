-- BPSJC schema: the tables and columns the baztech row mappers (imports/baztech/model) and
-- BaztechDataProvider read. Plain SQL for DB2 or H2 in DB2 mode (MODE=DB2).

CREATE SCHEMA IF NOT EXISTS BPSJC;

-- Journals (BaztechJournalMapper).
CREATE TABLE IF NOT EXISTS BPSJC.SOURCE (
    CZAS_ID          INTEGER NOT NULL PRIMARY KEY,
    F01              VARCHAR(1000),   -- title
    F02              VARCHAR(1000),   -- short title
    F05              VARCHAR(1000),   -- publisher
    F06              VARCHAR(1000),   -- publisher address
    F07              VARCHAR(1000),   -- publisher www
    F08              VARCHAR(100),    -- ISSN
    F09              VARCHAR(1000),   -- frequency
    F70              VARCHAR(1000),   -- e-mail
    F71              VARCHAR(1000),   -- previous title
    F72              VARCHAR(1000),   -- next title
    DIS              VARCHAR(100),
    ZMIANA           TIMESTAMP,       -- last change
    REDAKCJA         VARCHAR(1000),   -- editorial office
    REDAKCJA_ADDRES  VARCHAR(1000),
    REDAKCJA_WWW     VARCHAR(1000),
    REDAKCJA_EMAIL   VARCHAR(1000),
    CZAS_UWAGI       VARCHAR(4000),   -- notes
    GRAFIKA          VARCHAR(1000),   -- image file name
    FULLTEXTS        VARCHAR(1000)    -- full texts url
);

-- Papers (BaztechPaperMapper). F01/F08 name the journal as SOURCE.F01/F08 do; F12 is the year.
CREATE TABLE IF NOT EXISTS BPSJC.PAPER (
    ID   VARCHAR(100) NOT NULL PRIMARY KEY,
    F01  VARCHAR(1000),    -- journal title
    F02  VARCHAR(1000),    -- journal short title
    F05  VARCHAR(1000),    -- publisher
    F06  VARCHAR(1000),    -- publisher address
    F07  VARCHAR(1000),    -- publisher www
    F08  VARCHAR(100),     -- ISSN
    F09  VARCHAR(1000),    -- frequency
    F10  VARCHAR(1000),    -- article type
    F11  VARCHAR(4000),    -- alternative title
    F12  VARCHAR(100),     -- year
    F14  VARCHAR(100),     -- volume
    F15  VARCHAR(4000),    -- conference title
    F16  VARCHAR(4000),    -- authors' e-mails
    F18  VARCHAR(8000),    -- keywords EN, <k1><k2>
    F21  VARCHAR(4000),    -- title
    F22  VARCHAR(8000),    -- affiliation
    F23  VARCHAR(1000),    -- pages / bibliographical description
    F24  VARCHAR(1000),    -- languages
    F26  VARCHAR(32000),   -- abstract PL
    F27  VARCHAR(8000),    -- keywords PL, <k1><k2>
    F29  VARCHAR(32000),   -- abstract EN
    F31  VARCHAR(8000),    -- authors, <Last, First><Last, First>
    F60  VARCHAR(1000),
    F70  VARCHAR(1000),
    F71  VARCHAR(1000),
    F72  VARCHAR(1000)
);

-- Libraries (BaztechLibraryMapper).
CREATE TABLE IF NOT EXISTS BPSJC.BIBLIOTEKA (
    BIBL_ID           INTEGER NOT NULL PRIMARY KEY,
    BIBL_NAZWA        VARCHAR(1000),
    BIBL_ADRES        VARCHAR(1000),
    BIBL_ADRES_WWW    VARCHAR(1000),
    BIBL_ADRES_EMAIL  VARCHAR(1000),
    BIBL_TELEFON      VARCHAR(100),
    DIS               VARCHAR(100)
);

-- Subscriptions of a library to a journal year (SOURCE.CZAS_ID, PAPER.F12).
CREATE TABLE IF NOT EXISTS BPSJC.SUBSKRYPCJA (
    BIBL_ID  INTEGER NOT NULL,
    CZAS_ID  DECIMAL(10, 0) NOT NULL,
    ROK      VARCHAR(100) NOT NULL
);
