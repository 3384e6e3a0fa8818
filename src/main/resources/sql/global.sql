-- The global database mspglobal: the platform's tables and every mspgbl_* table.

CREATE TABLE mspgbl_bp_company (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(200) NOT NULL,
  orgid BIGINT,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE mspgbl_clb_discussion_forum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(200),
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);
