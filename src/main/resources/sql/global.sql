-- The global database mspglobal: the platform's tables and every mspgbl_* table.

CREATE TABLE mspgbl_bp_company (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(200) NOT NULL,
  orgid BIGINT,
  dcnid BIGINT,
  locale VARCHAR(20) DEFAULT 'en_US',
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

-- ---------------------------------------------------------------------------------------------
-- Platform tables (users, roles, groups, secured objects, permissions, domain values, metadata
-- behaviour, mail) and their reference data.
-- ---------------------------------------------------------------------------------------------

-- A user's membership in a company: id is the AU2CM id (what logged_by stores), user_db_id the
-- user's id across companies, user_id the login.
CREATE TABLE mspgbl_bp_app_user (
  id BIGINT NOT NULL AUTO_INCREMENT,
  user_db_id BIGINT NOT NULL,
  user_id VARCHAR(100) NOT NULL,
  name VARCHAR(200),
  email_id VARCHAR(200),
  timezone_id VARCHAR(64) DEFAULT 'UTC',
  date_format VARCHAR(50) DEFAULT 'MM/dd/yyyy',
  time_format VARCHAR(50) DEFAULT 'HH:mm:ss',
  is_company_admin TINYINT(1) DEFAULT 0,
  is_system_user TINYINT(1) DEFAULT 0,
  active_flag TINYINT(1) DEFAULT 1,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id),
  UNIQUE KEY (user_id, orgid)
);

-- Roles. The roles of org 1 are base roles that every company uses; a company may add its own.
CREATE TABLE mspgbl_bp_role (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(100) NOT NULL,
  active_flag TINYINT(1) DEFAULT 1,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id)
);

-- A user's roles in a company (app_user_fk is the AU2CM id).
CREATE TABLE mspgbl_bp_app_user2role (
  id BIGINT NOT NULL AUTO_INCREMENT,
  app_user_fk BIGINT NOT NULL,
  role_fk BIGINT NOT NULL,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE mspgbl_bp_user_group (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(200) NOT NULL,
  active_flag TINYINT(1) DEFAULT 1,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id)
);

-- Members of a user group: a user (AU2CM id) or every holder of a role.
CREATE TABLE mspgbl_bp_user_group_member (
  id BIGINT NOT NULL AUTO_INCREMENT,
  user_group_fk BIGINT NOT NULL,
  app_user_fk BIGINT,
  role_fk BIGINT,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id)
);

-- Support groups ('SG') and approval groups ('AG').
CREATE TABLE mspgbl_bp_support_group (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(200) NOT NULL,
  group_type VARCHAR(2) NOT NULL,
  active_flag TINYINT(1) DEFAULT 1,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE mspgbl_bp_support_group_member (
  id BIGINT NOT NULL AUTO_INCREMENT,
  support_group_fk BIGINT NOT NULL,
  app_user_fk BIGINT NOT NULL,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id)
);

-- Objects whose actions are permission-checked, looked up by secured_object_id ('Announcement').
CREATE TABLE mspgbl_bp_secured_object (
  id BIGINT NOT NULL AUTO_INCREMENT,
  secured_object_id VARCHAR(100) NOT NULL,
  name VARCHAR(200),
  orgid BIGINT,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id),
  UNIQUE KEY (secured_object_id)
);

-- Company-wide permissions on a secured object, granted to one user (AU2CM id), a role, a user
-- group or a support group of the company orgid.
CREATE TABLE mspgbl_bp_object_permission (
  id BIGINT NOT NULL AUTO_INCREMENT,
  secured_object_fk BIGINT NOT NULL,
  app_user_fk BIGINT,
  role_fk BIGINT,
  user_group_fk BIGINT,
  support_group_fk BIGINT,
  can_view TINYINT(1) DEFAULT 0,
  can_add TINYINT(1) DEFAULT 0,
  can_edit TINYINT(1) DEFAULT 0,
  can_delete TINYINT(1) DEFAULT 0,
  is_admin TINYINT(1) DEFAULT 0,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id)
);

-- Domain values by category (e.g. ANNOUNCEMENT_TYPE): the base values of org 1 and each org's own.
CREATE TABLE mspgbl_bp_domain_values (
  id BIGINT NOT NULL AUTO_INCREMENT,
  domain_category_id VARCHAR(100) NOT NULL,
  domain_id VARCHAR(100) NOT NULL,
  domain_value VARCHAR(200) NOT NULL,
  color_code VARCHAR(20),
  state_type VARCHAR(50),
  active_flag TINYINT(1) DEFAULT 1,
  default_flag TINYINT(1) DEFAULT 0,
  weightage BIGINT,
  min_value BIGINT,
  max_value BIGINT,
  sequence BIGINT,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id)
);

-- How an org sees the metadata of a key: 'H' the base data of org 1 with the org's own rows,
-- 'U' only the org's own rows. The row of org 1 is the default for orgs without one; a NULL
-- app_id applies to every application.
CREATE TABLE mspgbl_metadata_behaviour (
  id BIGINT NOT NULL AUTO_INCREMENT,
  metadata_key VARCHAR(100) NOT NULL,
  orgid BIGINT NOT NULL,
  app_id BIGINT,
  behaviour CHAR(1) NOT NULL,
  PRIMARY KEY (id),
  UNIQUE KEY (metadata_key, orgid, app_id)
);

-- The compose form of a mail sent from the forum.
CREATE TABLE mspgbl_mailing_options (
  id BIGINT NOT NULL AUTO_INCREMENT,
  send_mails CHAR(1),
  to_users_csv TEXT,
  to_roles_csv TEXT,
  cc_users_csv TEXT,
  cc_roles_csv TEXT,
  subject VARCHAR(1024),
  msg_body LONGTEXT,
  salutation VARCHAR(1024),
  signature VARCHAR(1024),
  orgid BIGINT,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id)
);

-- Queued mails (recstate 'Pending'); a mail sender outside this library sends them.
CREATE TABLE mspgbl_clb_df_batchjobqueue (
  id BIGINT NOT NULL AUTO_INCREMENT,
  recstate VARCHAR(20),
  mail_to TEXT,
  mail_cc TEXT,
  mail_salutation VARCHAR(1024),
  mail_signature VARCHAR(1024),
  mail_subject VARCHAR(1024),
  mail_content LONGTEXT,
  mail_attachment TEXT,
  orgid BIGINT,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id)
);

-- Reference data of the base org 1.
INSERT INTO mspgbl_bp_company (id, name, orgid, locale, logged_date, lastupdated_date)
  VALUES (1, 'Base Organisation', 1, 'en_US', NOW(), NOW());

-- The system user: stamps the rows the platform creates for any company; its name is looked up
-- under org 1.
INSERT INTO mspgbl_bp_app_user (id, user_db_id, user_id, name, is_system_user, orgid, logged_date, lastupdated_date)
  VALUES (1, 1, 'system', 'System User', 1, 1, NOW(), NOW());

INSERT INTO mspgbl_bp_role (id, name, orgid, logged_by, logged_date, lastupdated_by, lastupdated_date)
  VALUES (1, 'Forum Moderator', 1, 1, NOW(), 1, NOW());

INSERT INTO mspgbl_bp_secured_object (id, secured_object_id, name, orgid, logged_by, logged_date, lastupdated_by, lastupdated_date)
  VALUES (1, 'Announcement', 'Announcement', 1, 1, NOW(), 1, NOW());

INSERT INTO mspgbl_bp_domain_values (id, domain_category_id, domain_id, domain_value, color_code, default_flag, sequence, orgid, logged_by, logged_date, lastupdated_by, lastupdated_date) VALUES
  (1, 'ANNOUNCEMENT_TYPE', 'INFORMATION', 'Information', '#2E7D32', 1, 1, 1, 1, NOW(), 1, NOW()),
  (2, 'ANNOUNCEMENT_TYPE', 'WARNING', 'Warning', '#F9A825', 0, 2, 1, 1, NOW(), 1, NOW()),
  (3, 'ANNOUNCEMENT_TYPE', 'ERROR', 'Error', '#C62828', 0, 3, 1, 1, NOW(), 1, NOW());

INSERT INTO mspgbl_metadata_behaviour (metadata_key, orgid, app_id, behaviour) VALUES
  ('CLB_DISCUSSION_TYPE', 1, NULL, 'H'),
  ('CLB_ANNOUNCEMENT_TYPE', 1, NULL, 'H');

-- The base discussion types of org 1 (every company sees them through behaviour H). The icon is
-- the icon file's path under the base data directory.
INSERT INTO mspgbl_clb_discussion_type (id, name, tooltip, icon, active, discussion_forum_fk, orgid, dcnid, rowstate, logged_by, logged_date, lastupdated_by, lastupdated_date) VALUES
  (1, 'Question', 'Ask a question and get answers from others', 'DF/question.png', 1, NULL, 1, NULL, 0, 1, NOW(), 1, NOW()),
  (2, 'Idea', 'Share an idea and collect feedback on it', 'DF/idea.png', 1, NULL, 1, NULL, 0, 1, NOW(), 1, NOW()),
  (3, 'Alert', 'Warn others about an issue or a change', 'DF/alert.png', 1, NULL, 1, NULL, 0, 1, NOW(), 1, NOW()),
  (4, 'General Discussion', 'Start a discussion on any topic', 'DF/general_discussion.png', 1, NULL, 1, NULL, 0, 1, NOW(), 1, NOW()),
  (5, 'Debate', 'Put a point up for debate and hear both sides', 'DF/debate.png', 1, NULL, 1, NULL, 0, 1, NOW(), 1, NOW());
