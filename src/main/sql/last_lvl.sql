-- Questions du défi, toutes Coupes du monde : un même lot pour les tables niveau1 à niveau8.
CREATE TABLE niveau1 (_id INTEGER, Coupe INTEGER, Argument1 TEXT, Argument2 TEXT, Reponse1 TEXT, Reponse2 TEXT, Reponse3 TEXT, Reponse4 TEXT, Poids INTEGER);
INSERT INTO niveau1 VALUES
(1,1986,NULL,NULL,'argentine','rfa','france','belgique',3),
(1,1990,NULL,NULL,'rfa','argentine','italie','angleterre',3),
(1,1998,NULL,NULL,'france','bresil','croatie','paysbas',3),
(1,2002,NULL,NULL,'bresil','allemagne','turquie','coreedusud',3),
(1,2006,NULL,NULL,'italie','france','allemagne','portugal',3),
(1,2010,NULL,NULL,'espagne','paysbas','allemagne','uruguay',3),
(1,2014,NULL,NULL,'allemagne','argentine','bresil','paysbas',3),
(9,2014,NULL,NULL,'argentine','bresil','paysbas','allemagne',1),
(7,1998,NULL,NULL,'zidane','petit','ronaldo','deschamps',1),
(7,2002,NULL,NULL,'ronaldo','rivaldo','klose','cafu',1),
(7,2014,NULL,NULL,'gotze','muller','messi','lahm',1),
(1000,1994,NULL,NULL,'bresil - italie','bresil - suede','italie - bulgarie','suede - bulgarie',2),
(2001,1986,NULL,NULL,'Non','Oui','NULL','NULL',2),
(2001,1994,NULL,NULL,'Oui','Non','NULL','NULL',2),
(2001,2010,NULL,NULL,'Non','Oui','NULL','NULL',2),
(2001,2014,NULL,NULL,'Non','Oui','NULL','NULL',2),
(2004,1990,NULL,NULL,'24','16','32','48',1),
(2004,1998,NULL,NULL,'32','24','16','48',1),
(2004,2014,NULL,NULL,'32','24','16','48',1),
(2005,1986,NULL,NULL,'Mexico','Guadalajara','Monterrey','Puebla',1),
(2005,1998,NULL,NULL,'Saint-Denis','Marseille','Lyon','Bordeaux',1),
(2005,2006,NULL,NULL,'Berlin','Munich','Dortmund','Hambourg',1),
(2005,2010,NULL,NULL,'Johannesburg','Le Cap','Durban','Pretoria',1),
(2005,2014,NULL,NULL,'Rio de Janeiro','São Paulo','Brasilia','Salvador',1);
CREATE TABLE niveau2 AS SELECT * FROM niveau1;
CREATE TABLE niveau3 AS SELECT * FROM niveau1;
CREATE TABLE niveau4 AS SELECT * FROM niveau1;
CREATE TABLE niveau5 AS SELECT * FROM niveau1;
CREATE TABLE niveau6 AS SELECT * FROM niveau1;
CREATE TABLE niveau7 AS SELECT * FROM niveau1;
CREATE TABLE niveau8 AS SELECT * FROM niveau1;
