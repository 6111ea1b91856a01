-- Questions de la Coupe du monde 2006 : un même lot pour les tables niveau1 à niveau9.
CREATE TABLE niveau1 (_id INTEGER, Coupe INTEGER, Argument1 TEXT, Argument2 TEXT, Reponse1 TEXT, Reponse2 TEXT, Reponse3 TEXT, Reponse4 TEXT, Poids INTEGER);
INSERT INTO niveau1 VALUES
(1000,2006,NULL,NULL,'italie - france','italie - allemagne','france - portugal','allemagne - portugal',2),
(2,2006,NULL,NULL,'allemagne','france','italie','espagne',2),
(3,2006,NULL,NULL,'klose','ronaldo','zidane','henry',1),
(4,2006,NULL,NULL,'zidane','cannavaro','klose','henry',1),
(5,2006,NULL,NULL,'lippi','low','scolari','jacquet',1),
(6,2006,NULL,NULL,'cannavaro','zidane','lahm','casillas',1),
(8,2006,'portugal','allemagne','allemagne','portugal','NULL','NULL',1),
(2000,2006,'italie','france','1-1','0-0','2-1','1-0',1),
(2002,2006,NULL,NULL,'Goleo VI','Zakumi','Footix','Fuleco',1),
(2003,2006,NULL,NULL,'Teamgeist','Jabulani','Fevernova','Brazuca',1);
CREATE TABLE niveau2 AS SELECT * FROM niveau1;
CREATE TABLE niveau3 AS SELECT * FROM niveau1;
CREATE TABLE niveau4 AS SELECT * FROM niveau1;
CREATE TABLE niveau5 AS SELECT * FROM niveau1;
CREATE TABLE niveau6 AS SELECT * FROM niveau1;
CREATE TABLE niveau7 AS SELECT * FROM niveau1;
CREATE TABLE niveau8 AS SELECT * FROM niveau1;
CREATE TABLE niveau9 AS SELECT * FROM niveau1;
