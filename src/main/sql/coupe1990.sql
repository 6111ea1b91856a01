-- Questions de la Coupe du monde 1990 : un même lot pour les tables niveau1 à niveau9.
CREATE TABLE niveau1 (_id INTEGER, Coupe INTEGER, Argument1 TEXT, Argument2 TEXT, Reponse1 TEXT, Reponse2 TEXT, Reponse3 TEXT, Reponse4 TEXT, Poids INTEGER);
INSERT INTO niveau1 VALUES
(1000,1990,NULL,NULL,'rfa - argentine','argentine - italie','rfa - angleterre','italie - angleterre',2),
(2,1990,NULL,NULL,'italie','rfa','espagne','france',2),
(3,1990,NULL,NULL,'schillaci','lineker','matthaus','maradona',1),
(4,1990,NULL,NULL,'schillaci','matthaus','maradona','lineker',1),
(5,1990,NULL,NULL,'beckenbauer','bilardo','jacquet','low',1),
(6,1990,NULL,NULL,'matthaus','maradona','dunga','cannavaro',1),
(8,1990,'angleterre','italie','italie','angleterre','NULL','NULL',1),
(2000,1990,'rfa','argentine','1-0','2-0','2-1','0-0',1),
(2002,1990,NULL,NULL,'Ciao','Pique','Striker','Footix',1),
(2003,1990,NULL,NULL,'Etrusco Unico','Azteca','Questra','Tricolore',1);
CREATE TABLE niveau2 AS SELECT * FROM niveau1;
CREATE TABLE niveau3 AS SELECT * FROM niveau1;
CREATE TABLE niveau4 AS SELECT * FROM niveau1;
CREATE TABLE niveau5 AS SELECT * FROM niveau1;
CREATE TABLE niveau6 AS SELECT * FROM niveau1;
CREATE TABLE niveau7 AS SELECT * FROM niveau1;
CREATE TABLE niveau8 AS SELECT * FROM niveau1;
CREATE TABLE niveau9 AS SELECT * FROM niveau1;
