-- Questions de toutes les Coupes du monde : un même lot pour les tables niveau1 à niveau9.
CREATE TABLE niveau1 (_id INTEGER, Coupe INTEGER, Argument1 TEXT, Argument2 TEXT, Reponse1 TEXT, Reponse2 TEXT, Reponse3 TEXT, Reponse4 TEXT, Poids INTEGER);
INSERT INTO niveau1 VALUES
(7,1986,NULL,NULL,'brown','maradona','burruchaga','valdano',2),
(7,1990,NULL,NULL,'brehme','matthaus','voller','klinsmann',1),
(7,2006,NULL,NULL,'zidane','materazzi','henry','cannavaro',1),
(9,1998,NULL,NULL,'bresil','croatie','paysbas','italie',2),
(9,2002,NULL,NULL,'allemagne','turquie','coreedusud','bresil',1),
(1000,1990,NULL,NULL,'rfa - argentine','argentine - italie','rfa - angleterre','italie - angleterre',1),
(2001,2006,NULL,NULL,'Oui','Non','NULL','NULL',2),
(2004,1994,NULL,NULL,'24','16','32','48',2),
(2005,2002,NULL,NULL,'Yokohama','Séoul','Osaka','Sapporo',1),
(2005,1990,NULL,NULL,'Rome','Milan','Naples','Turin',1);
CREATE TABLE niveau2 AS SELECT * FROM niveau1;
CREATE TABLE niveau3 AS SELECT * FROM niveau1;
CREATE TABLE niveau4 AS SELECT * FROM niveau1;
CREATE TABLE niveau5 AS SELECT * FROM niveau1;
CREATE TABLE niveau6 AS SELECT * FROM niveau1;
CREATE TABLE niveau7 AS SELECT * FROM niveau1;
CREATE TABLE niveau8 AS SELECT * FROM niveau1;
CREATE TABLE niveau9 AS SELECT * FROM niveau1;
