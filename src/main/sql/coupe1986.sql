-- Questions de la Coupe du monde 1986 : un même lot pour les tables niveau1 à niveau9.
CREATE TABLE niveau1 (_id INTEGER, Coupe INTEGER, Argument1 TEXT, Argument2 TEXT, Reponse1 TEXT, Reponse2 TEXT, Reponse3 TEXT, Reponse4 TEXT, Poids INTEGER);
INSERT INTO niveau1 VALUES
(1000,1986,NULL,NULL,'argentine - rfa','argentine - belgique','rfa - france','france - belgique',2),
(2,1986,NULL,NULL,'mexique','colombie','etatsunis','bresil',2),
(3,1986,NULL,NULL,'lineker','maradona','platini','butragueno',1),
(4,1986,NULL,NULL,'maradona','lineker','platini','butragueno',1),
(5,1986,NULL,NULL,'bilardo','beckenbauer','parreira','scolari',1),
(6,1986,NULL,NULL,'maradona','matthaus','platini','dunga',1),
(8,1986,'france','belgique','france','belgique','NULL','NULL',1),
(2000,1986,'argentine','rfa','3-2','2-1','1-0','3-1',1),
(2002,1986,NULL,NULL,'Pique','Naranjito','Ciao','Footix',1),
(2003,1986,NULL,NULL,'Azteca','Tango','Etrusco Unico','Questra',1);
CREATE TABLE niveau2 AS SELECT * FROM niveau1;
CREATE TABLE niveau3 AS SELECT * FROM niveau1;
CREATE TABLE niveau4 AS SELECT * FROM niveau1;
CREATE TABLE niveau5 AS SELECT * FROM niveau1;
CREATE TABLE niveau6 AS SELECT * FROM niveau1;
CREATE TABLE niveau7 AS SELECT * FROM niveau1;
CREATE TABLE niveau8 AS SELECT * FROM niveau1;
CREATE TABLE niveau9 AS SELECT * FROM niveau1;
