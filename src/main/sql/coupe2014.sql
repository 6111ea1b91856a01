-- Questions de la Coupe du monde 2014 : un même lot pour les tables niveau1 à niveau9.
CREATE TABLE niveau1 (_id INTEGER, Coupe INTEGER, Argument1 TEXT, Argument2 TEXT, Reponse1 TEXT, Reponse2 TEXT, Reponse3 TEXT, Reponse4 TEXT, Poids INTEGER);
INSERT INTO niveau1 VALUES
(1000,2014,NULL,NULL,'allemagne - argentine','allemagne - bresil','argentine - paysbas','bresil - paysbas',2),
(2,2014,NULL,NULL,'bresil','argentine','colombie','mexique',2),
(3,2014,NULL,NULL,'jamesrodriguez','muller','messi','neymar',1),
(4,2014,NULL,NULL,'messi','muller','robben','jamesrodriguez',1),
(5,2014,NULL,NULL,'low','delbosque','scolari','beckenbauer',1),
(6,2014,NULL,NULL,'lahm','messi','casillas','matthaus',1),
(8,2014,'bresil','paysbas','paysbas','bresil','NULL','NULL',1),
(2000,2014,'allemagne','argentine','1-0','2-0','2-1','1-1',1),
(2002,2014,NULL,NULL,'Fuleco','Zakumi','Goleo VI','Ciao',1),
(2003,2014,NULL,NULL,'Brazuca','Jabulani','Teamgeist','Azteca',1);
CREATE TABLE niveau2 AS SELECT * FROM niveau1;
CREATE TABLE niveau3 AS SELECT * FROM niveau1;
CREATE TABLE niveau4 AS SELECT * FROM niveau1;
CREATE TABLE niveau5 AS SELECT * FROM niveau1;
CREATE TABLE niveau6 AS SELECT * FROM niveau1;
CREATE TABLE niveau7 AS SELECT * FROM niveau1;
CREATE TABLE niveau8 AS SELECT * FROM niveau1;
CREATE TABLE niveau9 AS SELECT * FROM niveau1;
