-- Questions de la Coupe du monde 1994 : un même lot pour les tables niveau1 à niveau9.
CREATE TABLE niveau1 (_id INTEGER, Coupe INTEGER, Argument1 TEXT, Argument2 TEXT, Reponse1 TEXT, Reponse2 TEXT, Reponse3 TEXT, Reponse4 TEXT, Poids INTEGER);
INSERT INTO niveau1 VALUES
(1000,1994,NULL,NULL,'bresil - italie','bresil - suede','italie - bulgarie','suede - bulgarie',2),
(2,1994,NULL,NULL,'etatsunis','mexique','bresil','maroc',2),
(2005,1994,NULL,NULL,'Pasadena','New York','Chicago','Dallas',1),
(4,1994,NULL,NULL,'romario','baggio','stoichkov','dunga',1),
(5,1994,NULL,NULL,'parreira','scolari','bilardo','lippi',1),
(6,1994,NULL,NULL,'dunga','cafu','maradona','deschamps',1),
(8,1994,'bulgarie','suede','suede','bulgarie','NULL','NULL',1),
(2000,1994,'bresil','italie','0-0','1-0','1-1','2-1',1),
(2002,1994,NULL,NULL,'Striker','Ciao','Footix','Zakumi',1),
(2003,1994,NULL,NULL,'Questra','Tricolore','Etrusco Unico','Fevernova',1);
CREATE TABLE niveau2 AS SELECT * FROM niveau1;
CREATE TABLE niveau3 AS SELECT * FROM niveau1;
CREATE TABLE niveau4 AS SELECT * FROM niveau1;
CREATE TABLE niveau5 AS SELECT * FROM niveau1;
CREATE TABLE niveau6 AS SELECT * FROM niveau1;
CREATE TABLE niveau7 AS SELECT * FROM niveau1;
CREATE TABLE niveau8 AS SELECT * FROM niveau1;
CREATE TABLE niveau9 AS SELECT * FROM niveau1;
