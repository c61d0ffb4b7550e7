-- Two journals (the first continued by the second), three papers, one library subscribing to
-- the first journal's year 2005.
INSERT INTO BPSJC.SOURCE (CZAS_ID, F01, F02, F05, F06, F07, F08, F09, F70, REDAKCJA, REDAKCJA_ADDRES, REDAKCJA_WWW, REDAKCJA_EMAIL, CZAS_UWAGI, GRAFIKA, FULLTEXTS, ZMIANA)
VALUES (1, 'Przegląd Spawalnictwa', 'Prz. Spaw.', 'Wydawnictwo SIGMA-NOT', 'ul. Ratuszowa 11, Warszawa', 'http://sigma-not.example', '0033-2364', 'miesięcznik', 'sigma@sigma-not.example', 'Redakcja Przeglądu', 'ul. Łąkowa 2', NULL, 'red@ps.example', 'Czasopismo naukowo-techniczne', 'ps.gif', 'http://ps.example/archiwum', TIMESTAMP '2010-01-02 03:04:05');
INSERT INTO BPSJC.SOURCE (CZAS_ID, F01, F05, F08, F09)
VALUES (2, 'Biuletyn Instytutu Spawalnictwa', 'Instytut Spawalnictwa', '2083-0424', 'dwumiesięcznik');

INSERT INTO BPSJC.PAPER (ID, F01, F05, F08, F11, F12, F14, F18, F21, F22, F23, F24, F26, F27, F29, F31)
VALUES ('BAT1-0001-0001', 'Przegląd Spawalnictwa', 'Wydawnictwo SIGMA-NOT', '0033-2364',
 'Welding of high strength steels in shipbuilding',
 '2005', 'nr 3', '<welding><high strength steel>', 'Spawanie stali o podwyższonej wytrzymałości w budowie okrętów',
 'Politechnika Gdańska', 's. 12-18, il.', 'pol./ang.',
 'W artykule omówiono spawanie stali o podwyższonej wytrzymałości stosowanych w budowie okrętów oraz wyniki badań złączy.',
 '<spawanie><stal o podwyższonej wytrzymałości>',
 'The paper discusses welding of high strength steels used in shipbuilding and the results of joint tests.',
 '<Kowalski, Jan><Nowak, Anna>');
INSERT INTO BPSJC.PAPER (ID, F01, F05, F08, F12, F14, F18, F21, F23, F24, F27, F31)
VALUES ('BAT1-0001-0002', 'Przegląd Spawalnictwa', 'Wydawnictwo SIGMA-NOT', '0033-2364', '2005', 'nr 3',
 '<laser cutting>', 'Laser cutting of thick aluminium plates for the shipbuilding industry', 's. 19', 'ang.',
 '<cięcie laserowe>', '<Wiśniewski, Piotr>');
INSERT INTO BPSJC.PAPER (ID, F01, F05, F08, F12, F14, F18, F21, F23, F24, F27, F31)
VALUES ('BAT1-0002-0001', 'Biuletyn Instytutu Spawalnictwa', 'Instytut Spawalnictwa', '2083-0424', '2010', 'nr 1',
 '<robotics>', 'Zrobotyzowane stanowiska do spawania konstrukcji stalowych', 's. 5-9, bibliogr.', 'pol.',
 '<robotyzacja><spawanie>', '<Zielińska, Maria>');

INSERT INTO BPSJC.BIBLIOTEKA (BIBL_ID, BIBL_NAZWA, BIBL_ADRES, BIBL_ADRES_WWW, BIBL_ADRES_EMAIL, BIBL_TELEFON, DIS)
VALUES (1, 'Biblioteka Główna Politechniki Warszawskiej', 'pl. Politechniki 1, Warszawa', 'http://bg.example', 'bg@bg.example', '22 234 60 00', NULL);
INSERT INTO BPSJC.SUBSKRYPCJA (BIBL_ID, CZAS_ID, ROK) VALUES (1, 1, '2005');
