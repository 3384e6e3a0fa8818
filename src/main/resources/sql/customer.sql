-- The customer database: every msp_* table.

-- Collaboration tables (announcements, discussion forum). Every row carries the audit set orgid,
-- dcnid, rowstate (< 0 means deleted), logged_by / lastupdated_by (AU2CM ids, see mspgbl_bp_app_user)
-- and logged_date / lastupdated_date. Ids of global rows (discussion forum, discussion types,
-- domain values, secured objects, roles, groups, users) are stored without foreign keys.

CREATE TABLE msp_clb_announcement (
  id BIGINT NOT NULL AUTO_INCREMENT,
  title VARCHAR(1024),
  message LONGTEXT,
  from_date DATETIME,
  to_date DATETIME,
  is_important TINYINT(1),
  is_active TINYINT(1),
  type_fk BIGINT,
  secured_obj_fk BIGINT,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);

-- Who may view an announcement (instance_id): one grantee per row, or everyone_else.
CREATE TABLE msp_clb_permission (
  id BIGINT NOT NULL AUTO_INCREMENT,
  instance_id BIGINT,
  secured_object_fk BIGINT,
  appuser_fk BIGINT,
  user_group_fk BIGINT,
  support_group_fk BIGINT,
  role_fk BIGINT,
  everyone_else TINYINT(1),
  can_view TINYINT(1),
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);

-- Announcements a user (logged_by) has viewed: one row per user and announcement.
CREATE TABLE msp_clb_app_user2_announcement_map (
  id BIGINT NOT NULL AUTO_INCREMENT,
  announcement_fk BIGINT NOT NULL,
  logged_by BIGINT NOT NULL,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_date DATETIME DEFAULT CURRENT_TIMESTAMP,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (announcement_fk, logged_by, orgid),
  KEY (id)
);

-- Forums (boards) of a company's discussion forum (discussion_forum_fk: mspgbl_clb_discussion_forum.id).
CREATE TABLE msp_clb_df_forum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(200),
  description LONGTEXT,
  discussion_forum_fk BIGINT,
  closed TINYINT(1) DEFAULT 0,
  closed_by_fk BIGINT,
  closed_on DATETIME,
  deleted TINYINT(1) DEFAULT 0,
  deleted_by_fk BIGINT,
  deleted_on DATETIME,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);

-- Discussions. closed and deleted stay NULL until set (queries test them with IS NOT TRUE); the
-- counters start at 0.
CREATE TABLE msp_clb_discussion (
  id BIGINT NOT NULL AUTO_INCREMENT,
  title VARCHAR(1024),
  description LONGTEXT,
  visibletoall TINYINT(1),
  end_date DATETIME,
  discussion_type_fk BIGINT,
  forum_fk BIGINT,
  closed TINYINT(1),
  closed_by_fk BIGINT,
  closed_on DATETIME,
  deleted TINYINT(1),
  deleted_by_fk BIGINT,
  deleted_on DATETIME,
  views BIGINT DEFAULT 0,
  posts BIGINT DEFAULT 0,
  voteup BIGINT DEFAULT 0,
  votedown BIGINT DEFAULT 0,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);

-- Posts on a discussion; a reply names its post in parent_post_fk.
CREATE TABLE msp_clb_df_post (
  id BIGINT NOT NULL AUTO_INCREMENT,
  reply LONGTEXT,
  discussion_fk BIGINT,
  parent_post_fk BIGINT,
  voteup BIGINT DEFAULT 0,
  votedown BIGINT DEFAULT 0,
  deleted TINYINT(1) DEFAULT 0,
  deleted_by_fk BIGINT,
  deleted_on DATETIME,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);

-- Discussions and posts take their ids from one sequence (an explicit id is kept): both are
-- documents of a company's search collection, whose unique key is the record id.
CREATE SEQUENCE DF_sequence;
CREATE TRIGGER msp_clb_discussion_id BEFORE INSERT ON msp_clb_discussion FOR EACH ROW
  SET NEW.id = IF(NEW.id = 0, NEXT VALUE FOR DF_sequence, NEW.id);
CREATE TRIGGER msp_clb_df_post_id BEFORE INSERT ON msp_clb_df_post FOR EACH ROW
  SET NEW.id = IF(NEW.id = 0, NEXT VALUE FOR DF_sequence, NEW.id);

-- A user's (logged_by) vote on a discussion or on a post: voteup 1 up, 0 down.
CREATE TABLE msp_clb_df_vote (
  id BIGINT NOT NULL AUTO_INCREMENT,
  discussion_fk BIGINT,
  post_fk BIGINT,
  voteup TINYINT(1),
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);

-- Who may view a discussion: group_type USER, ROLE, UG, SG or AG with group_fk, or the
-- everyone_else row (group_type NULL).
CREATE TABLE msp_clb_df_visibility (
  id BIGINT NOT NULL AUTO_INCREMENT,
  discussion_fk BIGINT,
  group_type VARCHAR(10),
  group_fk BIGINT,
  can_view TINYINT(1),
  everyone_else TINYINT(1),
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);

CREATE TABLE msp_clb_df_tag (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(100),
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

-- Tags of a discussion (df_tags_fk: msp_clb_df_tag.id).
CREATE TABLE msp_clb_discussion2tags (
  id BIGINT NOT NULL AUTO_INCREMENT,
  discussion_fk BIGINT,
  df_tags_fk BIGINT,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);

-- Links from a discussion to an entity of another module ('Knowledge Article', 'Document').
CREATE TABLE msp_clb_discussion2entity (
  id BIGINT NOT NULL AUTO_INCREMENT,
  discussion_fk BIGINT,
  entity_type VARCHAR(100),
  entity_id BIGINT,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);

-- A user's (logged_by) subscription to a discussion.
CREATE TABLE msp_clb_df_subscription (
  id BIGINT NOT NULL AUTO_INCREMENT,
  discussion_fk BIGINT,
  subscribe_to_post_view TINYINT(1),
  subscribe_to_vote_view TINYINT(1),
  subscribe_to_post_email TINYINT(1),
  subscribe_to_vote_email TINYINT(1),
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

-- One view of a discussion by a user (logged_by).
CREATE TABLE msp_clb_df_view (
  id BIGINT NOT NULL AUTO_INCREMENT,
  discussion_fk BIGINT,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);

-- In-application notifications for a user (logged_by) about a discussion (df_id_fk:
-- mspgbl_clb_discussion_forum.id; action_type PostAdd, VoteUpAdd, VoteDownAdd, DiscussionClose,
-- DiscussionDelete, ...).
CREATE TABLE msp_clb_df_view_notification (
  id BIGINT NOT NULL AUTO_INCREMENT,
  discussion_fk BIGINT,
  df_id_fk BIGINT,
  action_type VARCHAR(20),
  is_read TINYINT(1) DEFAULT 0,
  count_of_users BIGINT DEFAULT 0,
  count_of_posts BIGINT DEFAULT 0,
  last_notified_on DATETIME,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);

-- The users (logged_by) whose actions a notification sums up.
CREATE TABLE msp_clb_df_view_notification2user (
  id BIGINT NOT NULL AUTO_INCREMENT,
  notification_id_fk BIGINT,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);

-- A user's (logged_by) favourite discussions.
CREATE TABLE msp_clb_df_favorite_discussion (
  id BIGINT NOT NULL AUTO_INCREMENT,
  discussion_fk BIGINT,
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

-- Files attached to a discussion, post or reply (entity_type Discussion, Post, Reply; df_forum_fk:
-- msp_clb_df_forum.id).
CREATE TABLE msp_clb_df_attachment (
  id BIGINT NOT NULL AUTO_INCREMENT,
  entity_id BIGINT,
  entity_type VARCHAR(20),
  file_name VARCHAR(255),
  df_forum_fk BIGINT,
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);

-- Knowledge articles of the knowledge module, which discussions can be linked to; read only here.
CREATE TABLE msp_kb_knowledge (
  id BIGINT NOT NULL AUTO_INCREMENT,
  title VARCHAR(1024),
  orgid BIGINT NOT NULL,
  dcnid BIGINT,
  rowstate SMALLINT DEFAULT 0,
  logged_by BIGINT,
  logged_date DATETIME,
  lastupdated_by BIGINT,
  lastupdated_date DATETIME,
  PRIMARY KEY (id, orgid)
);

-- Loads a new company's discussion forum data: the company's row in
-- mspglobal.mspgbl_clb_discussion_forum (one per org) and its 'General Discussion Forum', both
-- created by userId (an AU2CM id) unless they exist already. The discussion types come from the
-- base types of org 1.
DELIMITER $$
CREATE PROCEDURE df_company_creation(IN companyId BIGINT, IN userId BIGINT)
BEGIN
  DECLARE companyDcnId BIGINT;
  DECLARE discussionForumId BIGINT;

  SELECT dcnid INTO companyDcnId FROM mspglobal.mspgbl_bp_company WHERE id = companyId LIMIT 1;

  IF NOT EXISTS (SELECT 1 FROM mspglobal.mspgbl_clb_discussion_forum WHERE orgid = companyId) THEN
    INSERT INTO mspglobal.mspgbl_clb_discussion_forum
      (name, orgid, dcnid, rowstate, logged_by, logged_date, lastupdated_by, lastupdated_date)
    VALUES ('Discussion Forum', companyId, companyDcnId, 0, userId, NOW(), userId, NOW());
  END IF;
  SELECT id INTO discussionForumId FROM mspglobal.mspgbl_clb_discussion_forum
    WHERE orgid = companyId ORDER BY id LIMIT 1;

  IF NOT EXISTS (SELECT 1 FROM msp_clb_df_forum
      WHERE discussion_forum_fk = discussionForumId AND name = 'General Discussion Forum'
        AND deleted IS NOT TRUE) THEN
    INSERT INTO msp_clb_df_forum
      (name, description, discussion_forum_fk, closed, deleted, orgid, dcnid, rowstate,
       logged_by, logged_date, lastupdated_by, lastupdated_date)
    VALUES ('General Discussion Forum', 'Discussions on any topic.', discussionForumId, 0, 0,
       companyId, companyDcnId, 0, userId, NOW(), userId, NOW());
  END IF;
END$$
DELIMITER ;
