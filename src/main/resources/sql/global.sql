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

-- Discussion types: the base types of org 1, and each org's own (its copies under behaviour H,
-- its additions under U). An id may stand again under another orgid.
CREATE TABLE mspgbl_clb_discussion_type (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(100),
  tooltip VARCHAR(1024),
  icon VARCHAR(1024),
  active TINYINT(1),
  discussion_forum_fk BIGINT,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);
