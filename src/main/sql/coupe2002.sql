-- Questions de la Coupe du monde 2002 : un même lot pour les tables niveau1 à niveau9.
CREATE TABLE niveau1 (_id INTEGER, Coupe INTEGER, Argument1 TEXT, Argument2 TEXT, Reponse1 TEXT, Reponse2 TEXT, Reponse3 TEXT, Reponse4 TEXT, Poids INTEGER);
INSERT INTO niveau1 VALUES
(1000,2002,NULL,NULL,'bresil - allemagne','bresil - turquie','allemagne - coreedusud','turquie - coreedusud',2),
(1001,2002,NULL,NULL,'coreedusud - japon','chine - japon','coreedusud - chine','japon - etatsunis',2),
(3,2002,NULL,NULL,'ronaldo','klose','rivaldo','zidane',1),
(4,2002,NULL,NULL,'kahn','ronaldo','rivaldo','cafu',1),
(5,2002,NULL,NULL,'scolari','parreira','low','jacquet',1),
(6,2002,NULL,NULL,'cafu','ronaldo','kahn','dunga',1),
(8,2002,'coreedusud','turquie','turquie','coreedusud','NULL','NULL',1),
(2000,2002,'bresil','allemagne','2-0','1-0','2-1','3-0',1),
(2002,2002,NULL,NULL,'Ato, Kaz et Nik','Footix','Goleo VI','Zakumi',1),
(2003,2002,NULL,NULL,'Fevernova','Tricolore','Teamgeist','Jabulani',1);
CREATE TABLE niveau2 AS SELECT * FROM niveau1;
CREATE TABLE niveau3 AS SELECT * FROM niveau1;
CREATE TABLE niveau4 AS SELECT * FROM niveau1;
CREATE TABLE niveau5 AS SELECT * FROM niveau1;
CREATE TABLE niveau6 AS SELECT * FROM niveau1;
CREATE TABLE niveau7 AS SELECT * FROM niveau1;
CREATE TABLE niveau8 AS SELECT * FROM niveau1;
CREATE TABLE niveau9 AS SELECT * FROM niveau1;
