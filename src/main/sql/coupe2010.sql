-- Questions de la Coupe du monde 2010 : un même lot pour les tables niveau1 à niveau9.
CREATE TABLE niveau1 (_id INTEGER, Coupe INTEGER, Argument1 TEXT, Argument2 TEXT, Reponse1 TEXT, Reponse2 TEXT, Reponse3 TEXT, Reponse4 TEXT, Poids INTEGER);
INSERT INTO niveau1 VALUES
(1000,2010,NULL,NULL,'espagne - paysbas','espagne - allemagne','paysbas - uruguay','allemagne - uruguay',2),
(2,2010,NULL,NULL,'afriquedusud','maroc','bresil','allemagne',2),
(7,2010,NULL,NULL,'iniesta','villa','sneijder','robben',1),
(4,2010,NULL,NULL,'forlan','sneijder','villa','iniesta',1),
(5,2010,NULL,NULL,'delbosque','low','lippi','scolari',1),
(6,2010,NULL,NULL,'casillas','cannavaro','lahm','iniesta',1),
(8,2010,'allemagne','uruguay','allemagne','uruguay','NULL','NULL',1),
(2000,2010,'espagne','paysbas','1-0','2-0','0-0','2-1',1),
(2002,2010,NULL,NULL,'Zakumi','Fuleco','Goleo VI','Striker',1),
(2003,2010,NULL,NULL,'Jabulani','Brazuca','Teamgeist','Tricolore',1);
CREATE TABLE niveau2 AS SELECT * FROM niveau1;
CREATE TABLE niveau3 AS SELECT * FROM niveau1;
CREATE TABLE niveau4 AS SELECT * FROM niveau1;
CREATE TABLE niveau5 AS SELECT * FROM niveau1;
CREATE TABLE niveau6 AS SELECT * FROM niveau1;
CREATE TABLE niveau7 AS SELECT * FROM niveau1;
CREATE TABLE niveau8 AS SELECT * FROM niveau1;
CREATE TABLE niveau9 AS SELECT * FROM niveau1;
