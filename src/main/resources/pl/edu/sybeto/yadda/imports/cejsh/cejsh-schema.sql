-- CEJSH schema: the table CEJSHMetadataSource reads, one CEJSH Press XML document (root
-- <Publisher>) per record. Plain SQL for DB2 or H2 in DB2 mode (MODE=DB2).

CREATE SCHEMA IF NOT EXISTS CEJSH;

CREATE TABLE IF NOT EXISTS CEJSH.RECORD (
    ID   VARCHAR(100) NOT NULL PRIMARY KEY,
    XML  CLOB NOT NULL
);
