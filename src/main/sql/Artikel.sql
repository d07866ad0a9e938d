-- The article database that AssetDatabaseHelper copies from the asset databases/Artikel.sqlite.
-- The build runs this file through sqlite3 (pom.xml, generate-sources). Tables and columns are the ones
-- that the SQL of app/data/articles/ArticleDatabase.java reads. Flags are INTEGER 0/1 (the SQL compares "= 1").
-- Prices / locations
CREATE TABLE tbl_import_Location (LocationID INTEGER, AS400_Kundenpreisliste TEXT);
CREATE TABLE dbo_tbl_AS400_Preislisten (AS400_Kundenpreisliste TEXT, Waehrung_KZ TEXT);
CREATE TABLE dbo_tbl_gen_LocationProdukte (LocationID INTEGER, Artikel_Nr TEXT, Preis REAL);
-- Expansion vessels (MAG)
CREATE TABLE dbo_tblArt_MAG_Art (MAG_Art_ID INTEGER, MAG_Art TEXT, OrderIndex INTEGER);
CREATE TABLE dbo_tblArt_MAG_Daten (ImportLocationID INTEGER, Artikel_Nr TEXT, Bezeichnung TEXT, MAG_Art_ID INTEGER,
  VMax REAL, Volumen REAL, Wasserinhalt REAL, Betriebsueberdruck REAL, Sicherheitsventil REAL, Hoehe REAL, Durchmesser REAL,
  Kappenventil TEXT, Turboventil REAL, DSFolgegefaess TEXT, Anschlussgroesse TEXT);
CREATE TABLE tbl_MAG_Einsatz (MAG_Art_ID INTEGER, MAG_Einsatzbereich_ID INTEGER);
CREATE TABLE dbo_tbl_gen_MagFolgegefaess (ArtikelNr TEXT, Bezeichnung TEXT);
-- Pressure maintenance stations (DS)
CREATE TABLE tbl_dsAuslegen (ANR INTEGER, MAG_Art_ID INTEGER, Bezeichnung TEXT, BezeichnungFuerBS TEXT, Typ INTEGER, Pumpe INTEGER, KennlinienWMF TEXT,
  p0KleinerAls REAL, p0TrifftZuP0 REAL, p0TrifftZuPAus REAL, p0TrifftNichtZuPAusAddieren REAL,
  gfaPumpek INTEGER, gfaPumpeKWert INTEGER, gfaMasterSlave INTEGER, gfaMasterSlaveWert INTEGER, gfaPek INTEGER, gfaPekWert REAL,
  gfaTempk INTEGER, gfaTempkWert REAL, gfaSVg INTEGER, gfaSVgWert REAL, gfaTempg INTEGER, gfaTempgWert REAL,
  gfaP0k INTEGER, gfaP0kWert REAL, gfaVg INTEGER, gfaVgWert REAL, gfaLaerm INTEGER, gfaNPumpe INTEGER, gfaNKompressor INTEGER);
CREATE TABLE tbl_dsPumpeDruckanstieg (ANR INTEGER, qmKleinerGleich REAL, berechnungstyp INTEGER, Wert1 REAL, Wert2 REAL, Wert3 REAL, Wert4 REAL);
CREATE TABLE tbl_anDHSteuerung (ImportLocationID INTEGER, ANR INTEGER, ArtikelNr TEXT, Bezeichnung TEXT, InhaltKleiner REAL, psvKleinerGleich REAL, BedingungArtikelNr TEXT);
-- Refill (Nachspeisung)
CREATE TABLE tbl_Nachspeisung_TechData (NachspeisungTypeId INTEGER, ForDs INTEGER, ProductName TEXT, CalculationTypeId INTEGER);
CREATE TABLE tbl_Nachspeisung_Location (ImportLocationID INTEGER, NachspeisungTypeId INTEGER, ForDs INTEGER, ArticleNo TEXT);
-- Softening (Fillsoft)
CREATE TABLE tbl_anFillSoftTechData (QGesMax REAL, SpezVaMax REAL, DhSoll REAL, VkBedingung REAL);
CREATE TABLE tbl_anFillSoftArtikel (FillID INTEGER, Bezeichnung TEXT, AnzahlDirektpatronen INTEGER, nachspZaehler REAL, dh REAL, MaxErsatzpatronen INTEGER);
CREATE TABLE tbl_anFillSoftArtikel_Location (FillID INTEGER, ArtikelGrenzeErsatzpatrone INTEGER, ImportLocationID INTEGER, Artikel_Nr TEXT);
CREATE TABLE tbl_anFillSoftPatrone (FillID INTEGER, FuerEntsalzung INTEGER, Ersatzpatrone INTEGER, ImportLocationID INTEGER, Artikel_Nr TEXT);
-- Dirt/air separators (Entschlammung) and Exair
CREATE TABLE dbo_tbl_deviceMaterial (DeviceMaterialID INTEGER, IstMagnet INTEGER, IstEwqGeeignet INTEGER);
CREATE TABLE dbo_tbl_deviceDesign (DeviceDesignID INTEGER);
CREATE TABLE dbo_tbl_anEntschlammung (AnEntschlammungID INTEGER, Groesse REAL, VSollMax REAL, IstAbscheider INTEGER);
CREATE TABLE dbo_tbl_gen_anEntschlammung_ZusatzMagnet (ImportLocationID INTEGER, AnEntschlammungID INTEGER, ZusatzMagnet TEXT);
CREATE TABLE dbo_tbl_anEntschlammung_deviceDesign (ImportLocationID INTEGER, AnEntschlammungID INTEGER, DeviceMaterialID INTEGER, DeviceDesignID INTEGER,
  ArtikelNr TEXT, Description TEXT, OrderIndex INTEGER, Wdaemm_ArtNr TEXT, Wdaemm_ArtNr_Ersatz TEXT);
CREATE TABLE dbo_tbl_anExair (AnExairID INTEGER, Groesse REAL, VSollMax REAL);
CREATE TABLE dbo_tbl_anExair_deviceDesign (ImportLocationID INTEGER, AnExairID INTEGER, DeviceMaterialID INTEGER, DeviceDesignID INTEGER,
  ArtikelNr TEXT, Description TEXT, OrderIndex INTEGER, Wdaemm_ArtNr TEXT, Wdaemm_ArtNr_Ersatz TEXT);
-- Controls (MSR options)
CREATE TABLE tbl_msrOptionen (MsrID INTEGER, OrderNr INTEGER, IO_Modul_ReadOnly INTEGER, SteuertypTouch INTEGER, Busmodul_Lw_Digital INTEGER, Busmodul_Lw INTEGER,
  Busmodul_Profibus_Dp INTEGER, Busmodul_Ethernet INTEGER, Kontaktwasserzaehler INTEGER, Rs485 INTEGER);
CREATE TABLE tbl_msrOptionen_Location (MsrID INTEGER, MsrTypeID INTEGER, ImportLocationID INTEGER, Artikel_Nr TEXT);
-- Pre-switched vessels (Vorschaltgefaess)
CREATE TABLE tbl_Vorschaltgefaess (ImportLocationID INTEGER, ArticleNo TEXT, ProductName TEXT, PsvLimit REAL, Volume REAL, Betriebsdruck REAL,
  Hoehe REAL, Durchmesser REAL, Anschlussgroesse TEXT, MaxTemperatur REAL);
-- Fillsets
CREATE TABLE tbl_Fillset_Type (FillsetTypeId INTEGER, WatermeterTypeId INTEGER, WatermeterTypeId_Fillmeter INTEGER, Description TEXT);
CREATE TABLE tbl_Fillset (ImportLocationID INTEGER, FillsetTypeId INTEGER, ProductName TEXT, ArticleNo TEXT);
-- Degassers (Servitec)
CREATE TABLE dbo_tblArt_Servitec_Daten (ImportLocationID INTEGER, Artikelnummer TEXT, Typ TEXT, MAG INTEGER, Glycol INTEGER, Anlagenvolumen REAL,
  Temperatur REAL, Enddruck REAL, Mindruck REAL, zulBetrUeberdr REAL);
-- Field service contacts / PLZ ranges
CREATE TABLE dbo_tbl_gen_Plz_Range (LKZ TEXT, PlzVon TEXT, PlzBisExclude TEXT, Aussendienst_ID INTEGER);
CREATE TABLE dbo_tbl_Adressen_Aussendienst (Aussendienst_ID INTEGER, Gebietsnummer_LK TEXT);
CREATE TABLE dbo_tbl_Adressen_Aussendienst_Funktionen (Aussendienst_ID INTEGER, Verantwortlichkeit INTEGER, Nachname TEXT, Vorname TEXT, Strasse TEXT,
  LKZ TEXT, PLZ TEXT, Ort TEXT, Telefon TEXT, Telefax TEXT, EMail TEXT, Mobil TEXT);
CREATE TABLE tbl_AdressenOhnePLZ (Aussendienst_ID INTEGER, Verantwortlichkeit INTEGER, Nachname TEXT, Vorname TEXT, Strasse TEXT,
  LKZ TEXT, PLZ TEXT, Ort TEXT, Telefon TEXT, Telefax TEXT, Email TEXT, Mobil TEXT);

-- Minimal invented data (all names and numbers made up). Rows with ImportLocationID 0 apply to every location.
-- One price list for every RegionCode value (1..12); the queries use LocationID = RegionCode.getValue().
INSERT INTO tbl_import_Location VALUES (1,'PL1'),(2,'PL1'),(3,'PL1'),(4,'PL1'),(5,'PL1'),(6,'PL1'),(7,'PL1'),(8,'PL1'),(9,'PL1'),(10,'PL1'),(11,'PL1'),(12,'PL1');
INSERT INTO dbo_tbl_AS400_Preislisten VALUES ('PL1','EUR');
CREATE TEMP TABLE price (Artikel_Nr TEXT, Preis REAL);
INSERT INTO price VALUES
 ('1001',40),('1002',60),('1003',90),('1004',300), -- MAG type 1 vessels 25/50/100/500 l
 ('1101',900),('1102',1300),('1104',2100),('1103',700), -- DS base vessels 200/400/800 l, follow-up vessel
 ('1201',2500),('1202',3900),                    -- DS control articles (tbl_anDHSteuerung)
 ('1301',350),('1302',800),('1303',1200),      -- refill units
 ('1401',450),('1402',30),('1403',25),('1404',60),('1405',55), -- fillsoft unit, limit article, cartridges
 ('1501',120),('1502',180),('1503',40),        -- separators, insulation
 ('1601',300),                                     -- exair
 ('1701',2200),                                    -- servitec degasser
 ('1801',500),                                     -- pre-vessel
 ('1901',150),('1902',200),('1903',250);       -- fillsets
INSERT INTO dbo_tbl_gen_LocationProdukte SELECT l.LocationID, p.Artikel_Nr, p.Preis FROM tbl_import_Location AS l, price AS p;
DELETE FROM dbo_tbl_gen_LocationProdukte WHERE LocationID = 6 AND Artikel_Nr = '1001'; -- no 25 l vessel in Austria
INSERT INTO dbo_tblArt_MAG_Art VALUES (1,'Typ N',1),(10,'Station P',2);
-- Wasserinhalt = Volumen keeps the water-content filter neutral. Hoehe/Durchmesser in mm meet the max. height and
-- diameter of the requirements pages. Turboventil is the flow (m³/h) of a vessel's flow valve; a vessel fits when it is
-- at least the sizing's valve limit (a water heater's peak flow; heating passes its generator power). NULL always fits.
INSERT INTO dbo_tblArt_MAG_Daten VALUES
 (0,'1001','N 25',1,3,25,25,10,NULL,450,280,NULL,6,NULL,'R 3/4'),
 (0,'1002','N 50',1,3,50,50,10,NULL,520,410,NULL,12,NULL,'R 3/4'),
 (0,'1003','N 100',1,3,100,100,10,NULL,620,480,NULL,NULL,NULL,'R 1'),
 (0,'1004','N 500',1,3,500,500,10,NULL,960,800,NULL,NULL,NULL,'R 1'),
 (0,'1101','G 200',10,0,200,200,10,NULL,1100,640,NULL,NULL,'1103','R 1'),
 (0,'1102','G 400',10,0,400,400,10,NULL,1350,740,NULL,NULL,'1103','R 1'),
 (0,'1104','G 800',10,0,800,800,10,NULL,1900,800,NULL,NULL,'1103','R 1');
INSERT INTO tbl_MAG_Einsatz VALUES (1,1),(1,3),(1,4),(1,6),(1,7),(1,26),(1,27),(1,47),(1,99); -- one row per ComponentType.rank()
INSERT INTO dbo_tbl_gen_MagFolgegefaess VALUES ('1103','F 400');
INSERT INTO tbl_dsAuslegen VALUES
 (1,10,'Station P1','P1',1,1,'',0,0,0,0, 0,0,0,0,0,0, 0,0,0,0,0,0, 0,0,0,0,0,0,0),
 (2,10,'Station K1','K1',2,0,'',0,0,0,0, 0,0,0,0,0,0, 0,0,0,0,0,0, 0,0,0,0,0,0,0);
INSERT INTO tbl_dsPumpeDruckanstieg VALUES (1,99999,4,0,10,NULL,NULL),(2,99999,4,0,10,NULL,NULL);
INSERT INTO tbl_anDHSteuerung VALUES (0,1,'1201','Control P1',0,0,NULL),(0,2,'1202','Control K1',0,0,NULL);
INSERT INTO tbl_Nachspeisung_TechData VALUES (2,0,'Refill A',1),(1,0,'Refill B',2),(3,0,'Refill C',3),(2,1,'Refill A',1),(1,1,'Refill B',2);
INSERT INTO tbl_Nachspeisung_Location VALUES (0,2,0,'1301'),(0,1,0,'1302'),(0,3,0,'1303'),(0,2,1,'1301'),(0,1,1,'1302');
INSERT INTO tbl_anFillSoftTechData VALUES (-1,-1,0,NULL);
INSERT INTO tbl_anFillSoftArtikel VALUES (1,'Softener 1',1,6000,0,10);
INSERT INTO tbl_anFillSoftArtikel_Location VALUES (1,0,0,'1401'),(1,1,0,'1402');
INSERT INTO tbl_anFillSoftPatrone VALUES (1,0,0,0,'1403'),(1,0,1,0,'1404'),(1,1,0,0,'1405'),(1,1,1,0,'1404');
INSERT INTO dbo_tbl_deviceMaterial VALUES (2,1,1);
INSERT INTO dbo_tbl_deviceDesign VALUES (1);
INSERT INTO dbo_tbl_anEntschlammung VALUES (1,25,3,1),(2,25,3,0);
INSERT INTO dbo_tbl_anEntschlammung_deviceDesign VALUES (0,1,2,1,'1501','Separator 25',1,'1503',NULL),(0,2,2,1,'1502','Separator vessel 25',1,NULL,NULL);
INSERT INTO dbo_tbl_anExair VALUES (1,25,3);
INSERT INTO dbo_tbl_anExair_deviceDesign VALUES (0,1,2,1,'1601','Exair 25',1,NULL,NULL);
INSERT INTO tbl_msrOptionen VALUES (1,1,0,0,0,0,0,0,1,0);
INSERT INTO tbl_msrOptionen_Location VALUES (1,0,0,'1301');
INSERT INTO tbl_Vorschaltgefaess VALUES (0,'1801','Pre-vessel 50',10,50,10,0,0,'R 1',120);
INSERT INTO tbl_Fillset_Type VALUES (1,256,NULL,'with meter'),(2,512,NULL,'without meter'),(3,1,NULL,'contact meter');
INSERT INTO tbl_Fillset VALUES (0,1,'Fillset','1901'),(0,2,'Fillset Compact','1902'),(0,3,'Fillset Contact','1903');
INSERT INTO dbo_tblArt_Servitec_Daten VALUES (0,'1701','S 1',0,0,9999,90,10,0,16),(0,'1701','S 1',0,1,9999,90,10,0,16);
INSERT INTO dbo_tbl_gen_Plz_Range VALUES ('D','00000','99999',1);
INSERT INTO dbo_tbl_Adressen_Aussendienst VALUES (1,'01');
INSERT INTO dbo_tbl_Adressen_Aussendienst_Funktionen VALUES (1,3,'Muster','Max','Str. 1','D','10115','Ort','+49 1','+49 2','a@b.c','+49 3');
-- one contact per fixed region id of RegionInfo (NL 51, DK 63, GR 59, PT 36, ES 100)
INSERT INTO tbl_AdressenOhnePLZ VALUES (51,3,'Muster','Eva','Str. 2','NL','1000','Ort','+31 1','+31 2','e@b.c','+31 3'),
 (63,3,'Muster','Ole','Str. 3','DK','1000','Ort','+45 1','','o@b.c',''),(59,3,'Muster','Nikos','Str. 4','GR','10000','Ort','+30 1','','n@b.c',''),
 (36,3,'Muster','Rui','Str. 5','PT','1000','Ort','+351 1','','r@b.c',''),(100,3,'Muster','Ana','Str. 6','ES','28001','Ort','+34 1','','a@b.c','');
-- The version ArticleDatabase opens the helper with; a copy of another version is replaced.
PRAGMA user_version = 26;
