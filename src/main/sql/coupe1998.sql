-- Questions de la Coupe du monde 1998 : un même lot pour les tables niveau1 à niveau9.
CREATE TABLE niveau1 (_id INTEGER, Coupe INTEGER, Argument1 TEXT, Argument2 TEXT, Reponse1 TEXT, Reponse2 TEXT, Reponse3 TEXT, Reponse4 TEXT, Poids INTEGER);
INSERT INTO niveau1 VALUES
(1000,1998,NULL,NULL,'france - bresil','france - croatie','bresil - paysbas','croatie - paysbas',2),
(2,1998,NULL,NULL,'france','angleterre','italie','espagne',2),
(3,1998,NULL,NULL,'suker','ronaldo','zidane','batistuta',1),
(4,1998,NULL,NULL,'ronaldo','suker','thuram','zidane',1),
(5,1998,NULL,NULL,'jacquet','scolari','parreira','beckenbauer',1),
(6,1998,NULL,NULL,'deschamps','zidane','dunga','cafu',1),
(8,1998,'paysbas','croatie','croatie','paysbas','NULL','NULL',1),
(2000,1998,'france','bresil','3-0','2-0','3-1','1-0',1),
(2002,1998,NULL,NULL,'Footix','Striker','Ciao','Goleo VI',1),
(2003,1998,NULL,NULL,'Tricolore','Questra','Fevernova','Azteca',1);
CREATE TABLE niveau2 AS SELECT * FROM niveau1;
CREATE TABLE niveau3 AS SELECT * FROM niveau1;
CREATE TABLE niveau4 AS SELECT * FROM niveau1;
CREATE TABLE niveau5 AS SELECT * FROM niveau1;
CREATE TABLE niveau6 AS SELECT * FROM niveau1;
CREATE TABLE niveau7 AS SELECT * FROM niveau1;
CREATE TABLE niveau8 AS SELECT * FROM niveau1;
CREATE TABLE niveau9 AS SELECT * FROM niveau1;
