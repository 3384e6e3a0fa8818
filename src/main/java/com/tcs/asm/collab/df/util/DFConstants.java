/*
 * Holds the shared string and number constants of the discussion forum module: event and action
 * names, validation messages, group types, sort labels, Solr field types and query fragments, date
 * patterns, storage folder names and enums of search field names. Tag validation splits input on
 * DF_TAG_DELIMITOR and sizes its list with DF_INITIAL_TAGS, and the default data loader builds
 * icon paths from DF_ICON_STORAGE_PATH. Fields are public static final, so string and int values
 * are inlined into the classes that use them, and callers must be recompiled when a value changes.
 */
package com.tcs.asm.collab.df.util;

public class DFConstants {
	
	public static final int HUNDRED=100;
	
	public static final String EMPTY_STRING="";
	
	public static final String POST_ADD="PostAdd";
	public static final String POST_DELETE="PostDelete";
	
	/**
	 * Each vote direction has a paired add and delete event name, matching the POST_ADD and
	 * POST_DELETE pair above.
	 */
	public static final String VOTE_UP_ADD="VoteUpAdd";
	public static final String VOTE_UP_DELETE="VoteUpDelete";
	public static final String VOTE_DOWN_ADD="VoteDownAdd";
	public static final String VOTE_DOWN_DELETE="VoteDownDelete";
	
	public static final String DISCUSSION_CLOSE="DiscussionClose";
	public static final String DISCUSSION_DELETE="DiscussionDelete";
	/**
	 * Plain int values; they are not tied to any single counter or flag here.
	 */
	public static final int ZERO=0;
	public static final int ONE=1;
	
	public static final String POST="Post";
	public static final String VOTEUP="VoteUp";
	public static final String VOTEDOWN="VoteDown";
	
	public static final String NOTIFICATION_COMMON="DFNotificationStartup";
	
	public static final String ON="on";
	
	public static final String TIME_INTERVEL_SEPRATER=":";
	
	public static final String VIEW_NOTIFICATION_JOB_NAME="ClearViewNotificationJob";
	
	public static final String VIEW_NOTIFICATION_TRIGGER_NAME="ClearViewNotificationTrigger";
	public static final String REQUEST_PARAM_URL = "url";
	public static final String REQUEST_PARAM_COMPANY_ID = "companyId";
	
	public static final String ROOT_DISUCUSSION_TYPE="DiscussionType";
	
	/**
	 * Message texts from here down are plain English literals rather than resource bundle keys, so
	 * they are not localised by the company locale.
	 */
	public static final String COMPANY_ID_IS_NULL="CompanyId is Null";
	
	
	public static final String UNABLE_TO_CREATE_DIR="Unable to upload Image";
	
	public static final String FORUM_OR_DISCUSSION_ID_IS_NULL="Forum Fk or Discussion Type Fk is Null";
	
	public static final String TITLE_OR_DESCRIPTION_IS_NULL="Title or Description  is Null";
	
	public static final String DISCUSSION_OR_APPUSERID_IS_NULL="DiscussionId or AppuserID is Null";
	public static final String ACTION_STRING_IS_NULL="action String is Null";
	
	public static final String EDIT_ACTION_DENIED="Edit of Discussion is Denied";

	public static final String FORUM_ID_IS_NULL="ForumId is Null";
	
	public static final String DISCUSSION_POST_OR_APPUSERID_IS_NULL="DiscussionId,PostId or AppuserID is Null";

	/**
	 * for delete operation
	 */
	public static final String DELETE_ACTION="DELETE";
	/**
	 * for close operation
	 */
	public static final String CLOSE_ACTION="CLOSE";
	/**
	 * Group Type Values
	 */
	public static final String GROUP_TYPE_SG = "SG";
	/**
	 * Short codes that tell which kind of group a value refers to; they are compared as exact,
	 * case-sensitive strings.
	 */
	public static final String GROUP_TYPE_UG = "UG";
	public static final String GROUP_TYPE_ROLE = "ROLE";
	public static final String GROUP_TYPE_USER = "USER";
	public static final String GROUP_TYPE_AG = "AG";
	
	public static final String GENERAL_DISCUSSION_FORUM="General Discussion Forum";
	
	public static final String FORUM_MODERATOR="Forum Moderator";
	
	/**
	 *  for tag's size
	 */
	public static final int DF_INITIAL_TAGS=10;
	
	/**
	 * validateTags passes this to String.split, which reads it as a regex; a comma has no special
	 * meaning, so it splits literally. For example "a, b,,c" splits to "a"," b","","c", and after
	 * trimming and dropping blanks it becomes "a","b","c". The kept tags are rejoined with this
	 * delimiter, and DF_INITIAL_TAGS (10) is only the starting capacity of the tag list, not a
	 * limit.
	 */
	public static final String DF_TAG_DELIMITOR =",";

	public static final String DF_TAGS = "DFTags"; //for resource bundle properties

	//facility sorting 
	public static final String LAST_UPDATED_ON_DESC="Last Updated On Desc";
	/**
	 * Sort labels are matched as whole strings, so the case and spacing of each value matter.
	 */
	public static final String LAST_UPDATED_ON_ASC="Last Updated On Asc";
	public static final String POST_DESC="Posts Desc";
	public static final String POST_ASC="Posts Asc";
	public static final String VIEW_ASC="Views Asc";
	public static final String VIEW_DESC="Views Desc";

	//For thread type
	public static final String THREAD_TYPE="Thread Type";
	
	/**
	 * The separator and the .bin extension go around stored attachment names, so a name has the
	 * form folder/name.bin.
	 */
	public static final String ATTACHMENT_PATH_SEPARATOR="/";
	
	public static final String ATTACHMENT_EXTENSION=".bin";

	public static final String DF_SEQUENCE_NAME = "DF_sequence";
	
	public static final String DF_SOLR_ENTITY_TYPE_DISCUSSION = "Discussion";
	
	
	public static final String DF_SOLR_FIELD_TYPE_DATE = "date";
	public static final String DF_SOLR_FIELD_TYPE_STRING = "string";
	/**
	 * The timestamp field type has the same value as the date type, so both kinds of field use the
	 * Solr date type.
	 */
	public static final String DF_SOLR_FIELD_TYPE_TIMESTAMP = "date";
	public static final String DF_SOLR_FIELD_TYPE_LONG = "long";
	public static final String DF_SOLR_FIELD_TYPE_SPECIAL_FACET = "specialFacet";
	public static final String DF_SOLR_FIELD_TYPE_ALPHA_ONLY_SORT_FACET = "alphaOnlySortFacet";
	public static final String DF_SOLR_FIELD_TYPE_SPECIALTEXT = "specialtext";
	public static final String DF_SOLR_FIELD_TYPE_TEXT = "text";
	public static final String DF_SOLR_FIELD_TYPE_BOOLEAN = "boolean";
	
	public static final String DF_SEARCH_ID = "Id";
	
	//Search Constants
	public static final String SEARCH_NEWSEARCH = "NewSearch";
	/**
	 * Ends with an underscore so that an identifier can follow it directly in a single key.
	 */
	public static final String SEARCH_SEARCHPARAMS = "searchParams_";
	
	//SOLR Constants
		public static final String RANGE_QUERY_START = "from";
		public static final String RANGE_QUERY_END = "to";
		/**
		 * Solr range syntax needs an upper-case TO between the bounds, as in [from TO to].
		 */
		public static final String RANGE_QUERY_TO = "TO";
		public static final String DF_SEARCH_OR = " OR ";
		/**
		 * Solr syntax that matches every document, for use when no keyword is given.
		 */
		public static final String SOLR_QUERY_ALT_MATCH_EVERYTHING = "*:*";
		public static final String START_COUNT = "0";
		public static final String SOLR_START_COUNT = "start";

		/**
		 * A boxed Long, so it is not a compile-time constant; compare it with equals, because ==
		 * on two Long objects checks identity.
		 */
		public static final Long SOLR_RELEVANCY_FIELD_ID = Long.valueOf("-3");
		public static final String SOLR_RELEVANCY_FIELD_NAME = "Relevance";

		public static final String SOLR_RELEVANCY_SORT_PARAM = "RelevanceSort desc";
		/**
		 * The surrounding spaces keep fragments apart when they are joined, so " ( " + a + " OR "
		 * + b + " ) " gives " ( a OR b ) ".
		 */
		public static final String LEFT_PARENTHESIS = " ( ";
		public static final String RIGHT_PARENTHESIS = " ) ";
		public static final String QOUTE = "\"";

		public static final String OR = " OR ";
		public static final String AND = " AND ";

		/**
		 * The caret is Solr's boost operator, so a boost factor has to follow this prefix.
		 */
		public static final String SEARCH_KEYWORD_SOLR = "Search^";
		
		// Highlighting for search
		public static final String SEARCH_HL = "hl";
		/**
		 * Solr parameter that names the fields to highlight; it works only together with hl.
		 */
		public static final String SEARCH_HL_FL = "hl.fl";
		public static final String SEARCH_FIELDLIST = "fieldList";
		public static final String SUCCESS = "Success";
		
		public static final String DF_SIMPLE_DATE = "dd/MM/yyyy";

		/**
		 * SimpleDateFormat pattern in which hh is the 12-hour clock and a adds the AM/PM marker;
		 * the pattern above has no time part.
		 */
		public static final String DF_DATE_WITH_TIME = "dd/MM/yyyy hh:mm:ss a";
		
		//Attachment
		
		public static final String Attachment_Discussion = "Discussion";
		public static final String Attachment_Post = "Post";
		public static final String Attachment_Reply = "Reply";
		
		public static final String DF_SPACE="";
		public static final String DF_UNDERSCORE="_";
		
		
		//Signature for security framework check
		public static final String SECURED_OBJECT_CONSTANT_ANNOUNCEMENT = "Announcement";
		public static final String SECURED_OBJECT_CONSTANT_DISCUSSIONFORUM = "DiscussionForum";
		//Maintaining length of DiscussionType
		public static final int TWOHUNDRED = 200;
		
		/**
		 * Keys and column names used when discussion types are read and written; they must match
		 * the source data exactly.
		 */
		public static final String DISCUSSIONTYPENAME = "discussionTypeName";
		public static final String DISCUSSIONTYPEICON = "icon";
		public static final String DISCUSSIONTYPETOOLTIP = "tooltip";
		//import excel columns for Discussion Types and its values
		public static final String DISCUSSION_TYPES = "discussion.types";
		public static final String ID = "id";
		public static final String DOMAIN_ID = "domainId";
		public static final String DOMAIN_VALUE = "domainValue";
		public static final String COLOR_CODE = "colorCode";
		public static final String STATE_TYPE = "stateType";
		public static final String DEFAULT_FLAG = "defaultFlag";
		public static final String ACTIVE_FLAG = "activeFlag";
		
		public static final String SEQUENCE = "sequence";
		public static final String WEIGHTAGE = "weightage";
		public static final String MAX_VALUE = "maxValue";
		public static final String MIN_VALUE = "minValue";
		public static final String ORGID = "orgid";
		public static final String DOMAIN_VALUES_CATEGORY_ID_PARAMETER = "domainCategoryId";
		
		public static final String DISCUSSION_NAME = "name";
		public static final String DISCUSSION_ACTIVE = "active";
		public static final String DISCUSSION_TOOLTIP = "tooltip";
		public static final String DISCUSSION_ICON = "icon";
		
		
		//General transportation folders configuration
		public static final String DF_TRANS_FOLDER = "SP_CLB_TRAN";
		public static final String DF_PERM_FOLDER = "SP_CLB_PER";
		public static final String COLLAB_STORAGE_PATH = "Collab" ;
		/**
		 * Ends with a slash, so a file name can be appended directly; the loader builds base
		 * directory + "DF/" + "question.png".
		 */
		public static final String DF_ICON_STORAGE_PATH =  "DF/" ;
		public static final String DF_ATTACHMENT_STORAGE_PATH =  "Attachments" ;
		
		// using for search Column
		// Searching Parameters for search in Discussion Forum
		 public enum SEARCHFIELDS{DiscussionId, 
			 /**
			  * Enum constant names are used as field names, so renaming a constant also changes
			  * the string that name() returns.
			  */
			 DiscussionTitle,
			 CreatedBy,
			 Closed,
			 DiscussionType,
			 Forum
		 };
		 public enum DISCUSSION_FIELD_NAMES{

			 
				 
				 /**
				  * Discussion and post index fields share DiscussionId, Id and EntityType, so the
				  * two entity types can be stored side by side.
				  */
				 DiscussionTitle,DiscussionDescription, Tags, DiscussionType, Forum, CreatedBy, Closed, DiscussionId,  Id, EntityType
		 };
		 public enum POST_FIELD_NAMES{

			 
				 
				 Reply, RepliedBy, DiscussionId,  Id, EntityType
		 };
		
}
