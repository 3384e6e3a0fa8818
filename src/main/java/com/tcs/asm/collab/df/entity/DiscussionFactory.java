/*
 * Reads and updates discussion rows of the collaboration forum through Hibernate native SQL on
 * stateless sessions. Results are mapped into Discussion, DFVote or DiscussionVO beans, raw Object
 * arrays, comma-joined id strings or id lists. Each public method follows the same pattern: build
 * a SQL string, bind named parameters, register scalar types, run it, and bracket the work with
 * LOGGER start/end instrumentation in a finally block. Every method except findIfDicussionIsActive
 * rethrows any Exception as SystemException. Methods that take a SessionStore query its default
 * session and hand its global session to a CollabEntityDataTransformer. The two paging methods
 * share toIdList, an identical visibility CASE expression and a count query built from the same
 * SQL text.
 */
package com.tcs.asm.collab.df.entity;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.collab.util.CollabEntityDataTransformer;
import com.tcs.asm.platform.util.ResourceBundleUtil;
import com.tcs.asm.platform.vo.PagingVO;
import com.tcs.asm.platform.vo.QueryVO;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.MetadataKeys;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.BaseVO;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.Transformers;
import org.hibernate.type.BooleanType;
import org.hibernate.type.IntegerType;
import org.hibernate.type.LongType;
import org.hibernate.type.NumericBooleanType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;

/**
 * Factory class handling all discussion related persistence operations
 * 
 *
 */
public abstract class DiscussionFactory {

	/**
	 * Shared by every method only for start/end timing; no other state is held by this class.
	 */
	private static final SPLogger LOGGER = SPLogger.getLogger(DiscussionFactory.class);

	/**
	 * Turns a comma-separated id string into a numeric list that can be pasted into an SQL IN
	 * (...) clause. Example: " 3, ,7 " gives "3,7". A null string, an empty string or a string of
	 * blank tokens gives "null".
	 */
	private static String toIdList(String csv) {
		List<Long> ids = new ArrayList<>();
		if (csv != null) {
			// Blank tokens from doubled or trailing commas are trimmed and skipped, so "5,,6,"
			// yields the ids 5 and 6.
			for (String token : csv.split(",")) {
				String value = token.trim();
				if (!value.isEmpty()) {
					// A token that is not a whole number, such as "abc" or "1.5", throws
					// NumberFormatException. The calling paging methods catch it and rethrow it as
					// SystemException.
					ids.add(Long.valueOf(value));
				}
			}
		}
		// Returning the word null makes the caller's clause read IN (null). That clause matches no
		// row, so the bit_or subquery yields null and that visibility branch of the CASE never
		// fires.
		if (ids.isEmpty()) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (Long id : ids) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			// The parsed value is written back rather than the raw token, so "+007" becomes "7".
			// The output therefore holds only digits, minus signs and commas.
			sb.append(id.longValue());
		}
		return sb.toString();
	}

    
    
    /**
    * Finds discussion by primary key
    * 
    * @param session
    * @param id
    * @return
    * @throws SystemException
    */
    public static Discussion findByPrimaryKey(
                    StatelessSession session,
                    Long id,
                    BaseVO baseVO) throws SystemException {
    	
    	// The start value is handed to endMethodInstrument in the finally block, so the timing is
    	// closed whether the query returns or throws.
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        try {
        	
            StringBuilder sb = new StringBuilder();
                    // The aliases must match the property names of Discussion, because aliasToBean
                    // sets each property by the column alias. The quoted aliases below keep their
                    // mixed case exactly.
                    sb.append("select id, title, description, visibletoall as visibleToAll, end_date as endDate, discussion_type_fk as discussionTypeId, forum_fk as forumId, closed ,");
                    sb.append(" closed_by_fk as closedBy, closed_on as closedOn, deleted, deleted_by_fk as deletedBy, deleted_on as deletedOn, views, posts, voteup as voteUp , votedown as voteDown,");
                    sb.append(" orgid as orgId, dcnid as dcnId,  ");
                    sb.append("logged_by as \"loggedBy\", ");
                    sb.append("logged_date as \"loggedDate\", ");
                    sb.append("lastupdated_by as \"lastUpdatedBy\", ");
                    sb.append("lastupdated_date as \"lastUpdatedDate\", ");
                    sb.append("rowstate as \"rowState\" ");
            sb.append(" from msp_clb_discussion");
            sb.append(" where id=:id");
 
             query = session.createSQLQuery(sb.toString());
             query.setParameter("id", id); 
             // Once scalars are registered, Hibernate returns only the registered columns, in the
             // registered Java types. A column added to the SELECT must also get an addScalar
             // line, or it never reaches the bean.
             query.setResultTransformer(Transformers.aliasToBean(Discussion.class));
             query.addScalar("id", new LongType());         
				query.addScalar("title", new StringType());                 
				query.addScalar("description", new StringType());         
				query.addScalar("visibleToAll",new BooleanType());         
				query.addScalar("endDate", new TimestampType());         
				query.addScalar("discussionTypeId", new LongType());                
				query.addScalar("forumId", new LongType());                 
				query.addScalar("closed", new BooleanType());                 
				query.addScalar("closedBy", new LongType());         
				query.addScalar("closedOn", new TimestampType());         
				query.addScalar("deleted", new BooleanType());         
				query.addScalar("deletedBy", new LongType());                 
				query.addScalar("deletedOn", new TimestampType());                 
				query.addScalar("views", new LongType());                 
				query.addScalar("posts", new LongType());                 
				query.addScalar("voteUp", new LongType());         
				query.addScalar("voteDown", new LongType());   
				query.addScalar("loggedBy", new LongType());
                query.addScalar("loggedDate", new TimestampType());
                query.addScalar("lastUpdatedBy", new LongType());
                query.addScalar("lastUpdatedDate", new TimestampType());
                query.addScalar("rowState", new IntegerType());   
                query.addScalar("orgId", new LongType());   
                query.addScalar("dcnId", new LongType());    

             // Returns null when no row has this id. More than one matching row makes uniqueResult
             // throw, and that is rethrown as SystemException.
             return (Discussion)query.uniqueResult();
        } catch (Exception e) {
            
        	// Any failure, including a mapping error from aliasToBean, reaches the caller as a
        	// SystemException tagged with the COLLABORATION module.
        	throw new SystemException(Module.COLLABORATION,e);
        
        }finally {
        	
   		 LOGGER.endMethodInstrument(startTime);
        }
        
    }
    
    /*
     * get single discussion
     * 
     */  
    public static DiscussionVO getDiscussion(  SessionStore sessionStore , Long discussionId, String currentTimeStamp, DFContextVO dfContextVO ) throws SystemException
    {
    	// Loads one non-deleted discussion for display, with its closed state worked out against
    	// the caller's clock. The row is shaped into a DiscussionVO by the transformer rather than
    	// by aliasToBean.
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        
        try
        {
        	StringBuilder sb = new StringBuilder();
			sb.append( "SELECT " );
			sb.append( " " );						
			sb.append( "	d.id, " );
			sb.append( "	d.title, " );
			sb.append( "	d.description, " );
			sb.append( "	d.logged_by as createdByFk, " );
			// concat with an empty string turns the timestamp into text in the database, which is
			// why createdOn is registered as a StringType below.
			sb.append( "	concat (d.logged_date,'')  as createdOn, " );
			sb.append( "	d.posts, " );
			// discussionTypeName, icon and tooltip all carry the raw discussion_type_fk. Whatever
			// they become in the returned DiscussionVO is decided by the transformer, which
			// receives the CLB_DISCUSSION_TYPE metadata key.
			sb.append( " d.discussion_type_fk as discussionTypeName, " );
			sb.append( "	d.views , " );
			sb.append( "	d.discussion_type_fk as icon, " );
			sb.append( "	d.discussion_type_fk as tooltip, " );
			// A non-null closed column wins. When it is null, closed is true once the passed time
			// is later than end_date. If end_date is also null, the comparison and therefore
			// closed are null.
			sb.append( "	coalesce(d.closed,(SELECT :currentTimeStamp > d.end_date )  ) as	closed,	" );			
			sb.append( " d.forum_fk as discussionForumFk  ");
			sb.append( " FROM " );
			sb.append("msp_clb_discussion") ;
			sb.append("  d ");
			sb.append( " WHERE " );
			sb.append( "	d.id = :discussionForumId ");
			sb.append( "	AND " );
			sb.append( "	d.deleted IS NOT TRUE " );
			
			query = sessionStore.getDefaultSession().createSQLQuery(sb.toString());
			// Timestamp.valueOf expects text like "2000-01-31 13:05:00". Any other shape throws
			// IllegalArgumentException, which is rethrown as SystemException. A null string fails
			// the same way.
			query.setParameter("currentTimeStamp", Timestamp.valueOf(currentTimeStamp));
			
			query.setParameter("discussionForumId", discussionId);
			
			query.addScalar( "id" , new LongType() );
			query.addScalar( "title" , new StringType() );
			query.addScalar( "description" , new StringType() );
			query.addScalar( "createdByFk", new LongType() );
			query.addScalar( "icon", new StringType() );
			query.addScalar( "tooltip",new StringType() );
			query.addScalar( "createdOn" , new StringType() );
			query.addScalar( "discussionTypeName" , new StringType() );
			query.addScalar( "posts" , new LongType() );
			query.addScalar( "views" , new LongType() );
			query.addScalar( "discussionForumFk" , new LongType() );
			query.addScalar( "closed" , new NumericBooleanType() );
			
    		// The SQL runs on the default session while the transformer is given the global
    		// session, plus the org and app ids from dfContextVO. A null dfContextVO therefore
    		// fails here and is wrapped.
    		CollabEntityDataTransformer transformer = new CollabEntityDataTransformer( sessionStore.getGlobalSession(),  DiscussionVO.class, MetadataKeys.CLB_DISCUSSION_TYPE, dfContextVO.getOrgId(),dfContextVO.getAppId() );
    		query.setResultTransformer( transformer );
			// Returns null when the id is missing or the discussion is deleted.
			return  (DiscussionVO) query.uniqueResult();

        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }

    }

    
    
    
    /*
     * get single discussion for edit
     * 
     */  
    
    public static DiscussionVO getDiscussionForEdit(  StatelessSession session , Long discussionId, DFContextVO dfContextVO) throws SystemException
    {
    	// Loads the editable fields of a discussion, and only if it is neither deleted nor marked
    	// closed; otherwise it returns null. Only the closed column is tested here, so a
    	// discussion past its end_date whose closed column is null is still returned.
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        
        try
        {
        	StringBuilder sb = new StringBuilder();
			sb.append( "SELECT " );
			sb.append( " " );						
			sb.append( "	d.id, " );
			sb.append( "	d.title, " );
			sb.append( "	d.description, " );
			sb.append( "	d.forum_fk as discussionForumFk, " );
			// The end date is returned as database text and not as a timestamp, matching its
			// StringType scalar.
			sb.append( "	concat(d.end_date,'')  as endDate, " );
			sb.append( "	d.logged_by as createdBy " );
			sb.append( "FROM " );
			sb.append("msp_clb_discussion") ;
			sb.append(" d ");
			sb.append( " " );							
			sb.append( "WHERE " );
			sb.append( "	d.id = :discussionId " );
			sb.append( "	AND " );
			sb.append( "	d.deleted IS NOT TRUE ");
			sb.append( "	AND " );
			sb.append( "	d.closed IS NOT TRUE");
			
			query = session.createSQLQuery(sb.toString());
			
			query.setParameter("discussionId", discussionId);
			
			query.addScalar( "id" , new LongType() );
			query.addScalar( "title" , new StringType() );
			query.addScalar( "endDate" , new StringType() );
			query.addScalar( "description" , new StringType() );
			query.addScalar( "discussionForumFk" , new LongType() );
			// logged_by is registered as a string, so the bean's createdBy receives the creator id
			// as text.
			query.addScalar( "createdBy" , new StringType() );

			// aliasToBean needs a DiscussionVO setter for each of the six registered scalar names.
			query.setResultTransformer( Transformers.aliasToBean( DiscussionVO.class ) );

			return  (DiscussionVO) query.uniqueResult();
	
        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }

    }
    
    
    
    /*
     * getRolesForDiscussion
     * 
     */  
    public static String getRolesForDiscussion(  StatelessSession session , Long discussionId, DFContextVO dfContextVO) throws SystemException
    {
    	// group_concat joins the group_fk of every visibility row of type ROLE for the discussion
    	// into one comma-separated string. For example, rows 4 and 9 give "4,9". The result is
    	// null when no such row exists.
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        
        try
        {
        	StringBuilder sb = new StringBuilder();
        	sb.append( "SELECT " );
        	sb.append( "	group_concat(dfv.group_fk) " );
        	sb.append( "FROM " );
        	sb.append("msp_clb_df_visibility") ;
        	sb.append(" dfv ");
        	sb.append( "WHERE " );
        	sb.append( "	dfv.discussion_fk  = :discussionId");
        	sb.append( "	AND " );
        	sb.append( "	dfv.group_type = 'ROLE' ");
        	query = session.createSQLQuery(sb.toString());
			query.setParameter("discussionId", discussionId);
		
			return  (String) query.uniqueResult();

        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }
    }
    
    
    
    
    /*
     * getUsersForDiscussion
     * 
     */  
    public static String getUsersForDiscussion(  StatelessSession session , Long discussionId, DFContextVO dfContextVO ) throws SystemException
    {
    	// Same as the role lookup, but for visibility rows of type USER. The result is a
    	// comma-joined list of user ids, or null when there are none.
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        
        try
        {
        	StringBuilder sb = new StringBuilder();
        	sb.append( "SELECT " );
        	sb.append( "	group_concat(dfv.group_fk ) " );
        	sb.append( "FROM " );
        	sb.append("msp_clb_df_visibility") ;
        	sb.append(" dfv ");
        	sb.append( "WHERE " );
        	sb.append( "	dfv.discussion_fk  = :discussionId " );
        	sb.append( "	AND " );
        	sb.append( "	dfv.group_type = 'USER' ");
        	query = session.createSQLQuery(sb.toString());
			query.setParameter("discussionId", discussionId);
		
			return  (String) query.uniqueResult();

        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }
    }
    
    
    /*
     * getSGForDiscussion
     * 
     */  
    public static String getSGForDiscussion( StatelessSession session, Long discussionId, DFContextVO dfContextVO ) throws SystemException
    {
    	// Comma-joined group_fk values of the SG visibility rows for the discussion, or null when
    	// there are none.
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        
        try
        {
        	StringBuilder sb = new StringBuilder();
        	sb.append( "SELECT " );
        	sb.append( "	group_concat(dfv.group_fk) " );
        	sb.append( "FROM " );
        	sb.append("msp_clb_df_visibility") ;
        	sb.append(" dfv ");
        	sb.append( "WHERE " );
        	sb.append( "	dfv.discussion_fk  = :discussionId ");
        	sb.append( "	AND " );
        	sb.append( "	dfv.group_type = 'SG' ");
        	query = session.createSQLQuery(sb.toString());
			query.setParameter("discussionId", discussionId);
		
			return  (String) query.uniqueResult();

        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }
    }
    
    
    
    /*
     * getUGForDiscussion
     * 
     */  
    public static String getUGForDiscussion(  StatelessSession session , Long discussionId, DFContextVO dfContextVO ) throws SystemException
    {
    	// Comma-joined group_fk values of the UG visibility rows for the discussion, or null when
    	// there are none.
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        
        try
        {
        	StringBuilder sb = new StringBuilder();
        	sb.append( "SELECT " );
        	sb.append( "	group_concat(dfv.group_fk) " );
        	sb.append( "FROM " );
        	sb.append( "msp_clb_df_visibility") ;
        	sb.append(" dfv ");
        	sb.append( "WHERE " );
        	sb.append( "	dfv.discussion_fk  = :discussionId ");
        	sb.append( "	AND " );
        	sb.append( "	dfv.group_type = 'UG' ");
        	query = session.createSQLQuery(sb.toString());
			query.setParameter("discussionId", discussionId);
		
			return  (String) query.uniqueResult();
			
        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }
    }
    
    
    
    /*
     * getAGForDiscussion
     * 
     */  
    public static String getAGForDiscussion(  StatelessSession session , Long discussionId, DFContextVO dfContextVO) throws SystemException
    {
    	// Comma-joined group_fk values of the AG visibility rows for the discussion, or null when
    	// there are none.
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        
        try
        {
        	StringBuilder sb = new StringBuilder();
        	sb.append( "SELECT " );
        	sb.append( "	group_concat(dfv.group_fk) " );
        	sb.append( "FROM " );
        	sb.append("msp_clb_df_visibility") ;
        	sb.append(" dfv ");
        	sb.append( "WHERE " );
        	sb.append( "	dfv.discussion_fk  = :discussionId " );
        	sb.append( "	AND " );
        	sb.append( "	dfv.group_type = 'AG' ");
        	query = session.createSQLQuery(sb.toString());
			query.setParameter("discussionId", discussionId);
		
			return  (String) query.uniqueResult();
        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }
    }
    
    
    
    /*
     * getVisibleToAllDiscussion
     * 
     */  
    public static Boolean getVisibleToAllDiscussion(  StatelessSession session, Long discussionId, DFContextVO dfContextVO ) throws SystemException
    {
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        
        try
        {
        	StringBuilder sb = new StringBuilder();
        	sb.append( "SELECT " );
        	sb.append( "	dfv.everyone_else  " );
        	sb.append( "FROM " );
        	sb.append("msp_clb_df_visibility") ;
        	sb.append(" dfv ");
        	sb.append( "WHERE " );
        	sb.append( "	dfv.discussion_fk  = :discussionId ");
        	sb.append( "	AND " );
        	// Only a row with no group_type and everyone_else true counts. A typed row that
        	// happens to carry everyone_else true is ignored here.
        	sb.append( "	dfv.group_type IS NULL AND dfv.everyone_else IS TRUE ");
        	query = session.createSQLQuery(sb.toString());
			query.setParameter("discussionId", discussionId);
		
			// The result is true when such a row has everyone_else set, and false otherwise. More
			// than one matching row throws from uniqueResult.
			return  query.uniqueResult() != null;

        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }
    }
    
    
    /**
     * Returns one page of non-deleted discussions in a single forum as a PagingVO. totalCount
     * comes from a separate COUNT over the unpaged query, and collection holds the page rows
     * shaped by the transformer. Unless byPassPerms is exactly false, rows the user may not view
     * are included.
     */
    public static PagingVO getDiscussionForAForum(   SessionStore sessionStore, Long discussionForumId, QueryVO queryVO , String currentTimeStamp, Boolean byPassPerms, DFContextVO dfContextVO) throws SystemException
    {
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        // Both sessions are taken before the try block: the default one runs both queries and the
        // global one feeds the transformer.
        StatelessSession customerSession = sessionStore.getDefaultSession();
        StatelessSession globalSession = sessionStore.getGlobalSession();
        PagingVO pagingVO = new PagingVO();
        
        try
        {
        	
        	// get all the query parameters
        	Long userId = queryVO.getUserPk();
        	// These lists are pasted into the SQL text rather than bound as parameters. Every id
        	// string in QueryVO must therefore parse as numbers, or the whole call fails with
        	// SystemException.
        	String roleIdCSV= toIdList(queryVO.getRoleIdCSV());
        	String ugIdCSV= toIdList(queryVO.getUserGroupIdCSV());
        	String sgIdCSV= toIdList(queryVO.getSupportGroupIdCSV());
        	String agIdCSV= toIdList(queryVO.getAgIdCSV());
        	// Both values are unboxed by setFirstResult and setMaxResults further down. A null
        	// start index or page size throws NullPointerException, which is rethrown as
        	// SystemException.
        	Integer pageStart = queryVO.getStartIndex();
        	Integer limit = queryVO.getPageSize();
        	// The keyword field carries a sort label, for example "Posts Desc", that is mapped to
        	// an ORDER BY clause after the count is taken.
        	String sortBy = queryVO.getKeyword();
        	
        	
			StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");
            sb.append("	result.id, ");
            sb.append("	result.title, ");
            sb.append("	result.description, ");
            sb.append("	result.voteup as voteUp, ");
            sb.append("	result.votedown as voteDown, ");
            sb.append("	result.typeName as discussionTypeName, ");
			sb.append("	result.icon, result.tooltip, result.createdByFk as createdByFk, ");
			// updatedOn is the latest post update, or the creation time when the discussion has no
			// posts. For example, posts updated at 10:00 and 11:30 give 11:30, while no posts
			// leave max null and fall back to createdOn.
			sb.append("	concat (coalesce(result.lastUpdate,result.createdOn),'') as updatedOn, ");
			// Null post and view counters are reported as 0, so sorting by them places
			// never-counted discussions with the zero rows.
			sb.append("	concat(result.createdOn,'') as createdOn, coalesce(result.posts,0) as posts, coalesce(result.views,0) as views, ");
			sb.append("	result.closed as closed ");
			sb.append(" ");
			sb.append("FROM ");
			 sb.append("( SELECT ");
			 sb.append(" ");
			sb.append("	d.id, ");
			sb.append("	d.title, ");
			sb.append("	d.description,d.logged_by as createdByFk, ");
			sb.append("	d.voteup as voteUp, ");
            sb.append("	d.votedown as voteDown, ");
            sb.append("	df.name as forumName, ");
            sb.append("    d.discussion_type_fk as typeName, ");
			sb.append("	d.discussion_type_fk as icon, ");
			sb.append("	d.discussion_type_fk as tooltip, ");
			sb.append("	d.posts as posts, ");
			sb.append("	d.logged_date as createdOn, ");
			sb.append("	d.views as views, ");
			// visibility
			
			sb.append("    CASE   ");
            // The first true WHEN wins. The creator always sees the discussion, then an
            // everyone_else row with can_view, then a USER row for this user, then any matching
            // ROLE, UG, AG or SG row. A subquery that finds no row yields null, which is not true,
            // so evaluation falls through to the next WHEN and finally to ELSE false.
            sb.append("    WHEN(d.logged_by = :userId) THEN TRUE ");
            // The everyone_else and USER branches read can_view from a single row, while the group
            // branches below aggregate several rows.
            sb.append("    WHEN( SELECT dfv.can_view FROM ");
            sb.append("msp_clb_df_visibility");
            sb.append(" dfv WHERE dfv.discussion_fk = d.id AND dfv.everyone_else = true) THEN  TRUE ");
            sb.append("    WHEN( SELECT dfv.can_view FROM ");
            sb.append("msp_clb_df_visibility");
            sb.append(" dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'USER' AND dfv.group_fk = :userId ) THEN  TRUE");
            // bit_or sets the flag if any matching group row allows viewing. For example, two role
            // rows with can_view 0 and 1 give 1, so the branch is true.
            sb.append("    WHEN( SELECT bit_or(dfv.can_view) FROM ");
            sb.append("msp_clb_df_visibility");
            sb.append(" dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'ROLE' AND dfv.group_fk  IN ( "+roleIdCSV+") ) THEN  TRUE");
            sb.append("    WHEN( SELECT bit_or(dfv.can_view) FROM ");
            sb.append("msp_clb_df_visibility");
            sb.append(" dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'UG' AND dfv.group_fk  IN ( "+ugIdCSV+") ) THEN  TRUE");
            sb.append("    WHEN( SELECT bit_or(dfv.can_view) FROM ");
            sb.append("msp_clb_df_visibility");
            sb.append(" dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'AG' AND dfv.group_fk  IN ("+agIdCSV+") ) THEN  TRUE");
            sb.append("    WHEN( SELECT bit_or(dfv.can_view) FROM ");
            sb.append("msp_clb_df_visibility");
            sb.append(" dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'SG' AND dfv.group_fk  IN ("+sgIdCSV+") ) THEN  TRUE");
            sb.append("	ELSE false  END  As visible,");
            // The LEFT OUTER JOIN keeps discussions without posts; for them max gives null and
            // updatedOn falls back to the creation time.
            sb.append("	max(dfp.lastupdated_date)  as lastupdate, ");
            sb.append("	coalesce(d.closed,(SELECT :currentTimeStamp > d.end_date )  ) as	closed	");
			sb.append("	 ");
			sb.append( " " );
			sb.append("FROM ");
			sb.append("msp_clb_discussion") ;
			sb.append(" d JOIN ");
			sb.append("msp_clb_df_forum") ;
			// The forum filter sits in the inner join condition, so discussions of any other forum
			// produce no joined row and drop out.
			sb.append(" df ON d.forum_fk = df.id  AND df.id = :discussionForumId");
			sb.append("	LEFT OUTER JOIN ");
			sb.append("msp_clb_df_post") ;
			sb.append(" dfp ON dfp.discussion_fk = d.id ");
			sb.append( " " );
			sb.append("WHERE d.deleted IS NOT TRUE ");
			// Grouping is required because of the max over post rows, and it leaves exactly one
			// result row per discussion.
			sb.append("GROUP BY ");
			sb.append("	d.id, ");
			sb.append("	df.name, ");
			sb.append("	d.discussion_type_fk ");
			sb.append(")result ");
			
	        // The visibility filter is applied only when byPassPerms is exactly false. Both null
	        // and true return every non-deleted discussion of the forum.
	        if (byPassPerms != null && byPassPerms == false) {
				sb.append("	WHERE "); 
				sb.append("	result.visible IS TRUE ");
	        }
	        
	      //get the count
       	 StringBuilder secondaryQuery = new StringBuilder(120);
       	 secondaryQuery.append(" SELECT COUNT(*) FROM (");
       	 secondaryQuery.append(sb.toString());
       	 secondaryQuery.append(" ) AS query");
       	 
       	 Query queryForCount = customerSession.createSQLQuery(secondaryQuery.toString());
       	 // The wrapped text still contains :discussionForumId, :currentTimeStamp and :userId, so
       	 // all three must be bound here as well as on the page query.
       	 queryForCount.setParameter( "discussionForumId" , discussionForumId );
       	 queryForCount.setParameter( "currentTimeStamp" , Timestamp.valueOf(currentTimeStamp) );
       	 queryForCount.setParameter( "userId" , userId );
       	 
       	 // The cast expects COUNT(*) to arrive as a BigInteger. Another numeric type would raise
       	 // ClassCastException, which the catch rethrows as SystemException.
       	 BigInteger count = (BigInteger) queryForCount.uniqueResult();
       	 
       	 // The null check runs the count query a second time, then stores the first result as a
       	 // long.
       	 pagingVO.setTotalCount( queryForCount.uniqueResult() == null ?  null  : count.longValue() );
       	 
       	 
       	 sb.append(" ORDER BY ");
       	// Labels map to ORDER BY columns. For example, "Views Asc" gives views ASC and "Thread
       	// Type" gives discussionTypeName ASC. A null label, an empty label or "Last Updated On
       	// Desc" gives updatedOn DESC.
       	if (sortBy != null && !(sortBy.equals("Last Updated On Desc")) && !(sortBy.equals(""))) {
        if(sortBy.equals("Last Updated On Asc"))
        {
        	sb.append(" updatedOn ASC ");
        }
        else if(sortBy.equals("Posts Desc")){      
           sb.append("posts DESC ");
        }
        else if (sortBy.equals("Posts Asc")) {
               sb.append("posts ASC ");
            	
        }
        else if(sortBy.equals("Views Asc")){      
            sb.append("views ASC ");
            
        }
        else if(sortBy.equals("Views Desc")){
            sb.append(" views DESC ");
            	}
        
        else if(sortBy.equals("Thread Type")){
        	  sb.append("	discussionTypeName ASC ");
        	}
        else {
      	  // Any label not listed, such as a misspelled one, falls back to newest update first.
      	  sb.append("	updatedOn DESC ");
      		}
       	}
       	 
       	 else {
       		 sb.append("	updatedOn DESC ");
       	 }
       	 
        query = customerSession.createSQLQuery(sb.toString());
			query.setParameter("currentTimeStamp", Timestamp.valueOf(currentTimeStamp));
			query.setParameter("discussionForumId", discussionForumId);
			query.setParameter("userId", userId);
			
			// Paging is applied by Hibernate on the sorted query. For example, start 20 and size
			// 10 return the 21st to 30th rows in that order.
			query.setFirstResult( pageStart  );
			query.setMaxResults( limit );
			
			query.addScalar( "id" , new LongType() );
			query.addScalar( "title" , new StringType() );	
			// discussionTypeName is registered as a Long here, carrying the raw type id to the
			// transformer.
			query.addScalar( "discussionTypeName" , new LongType() );
			query.addScalar( "description" , new StringType() );
			query.addScalar( "voteUp" , new LongType() );
			query.addScalar( "voteDown" , new LongType() );
			query.addScalar( "icon" , new StringType() );
			query.addScalar( "tooltip" , new StringType() );
			query.addScalar( "createdOn" , new StringType() );
			query.addScalar( "updatedOn" , new StringType() );
			query.addScalar( "posts" , new LongType() );
			query.addScalar( "views" , new LongType() );
			query.addScalar( "createdByFk" , new LongType() );	
			query.addScalar( "closed" , new NumericBooleanType() );
			
			
    		// The transformer turns each row into a DiscussionVO, using the global session and the
    		// discussion type metadata for this org and app.
    		CollabEntityDataTransformer transformer = new CollabEntityDataTransformer( globalSession, DiscussionVO.class, MetadataKeys.CLB_DISCUSSION_TYPE, dfContextVO.getOrgId(),dfContextVO.getAppId() );
    		query.setResultTransformer( transformer );
    		pagingVO.setCollection( query.list() );
        }

        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }

	// The PagingVO is returned only after the finally block has closed the timing. On failure the
	// caller gets SystemException instead.
	return pagingVO;

    }
    
    
    /**
     * Same paging, visibility and sorting as getDiscussionForAForum. The difference is that it
     * covers every non-deleted discussion of the context's org across all forums, instead of a
     * single forum.
     */
    public static PagingVO getLatestDiscussionForDiscussionForum(   SessionStore sessionStore , QueryVO queryVO, String currentTimeStamp, Boolean byPassPerms, DFContextVO dfContextVO ) throws SystemException
    {
    	// These sessions are fetched before the timing starts and outside the try block, so a
    	// failure here is neither timed nor rethrown as SystemException.
    	StatelessSession customerSession = sessionStore.getDefaultSession();
    	StatelessSession globalSession = sessionStore.getGlobalSession();
    	
    	final Long startTime  = LOGGER.startMethodInstrument();
    	PagingVO pagingVO = new PagingVO();
    	SQLQuery query = null;
        try
        {
        	// get all the query parameters
        	Long userId = queryVO.getUserPk();
        	String roleIdCSV= toIdList(queryVO.getRoleIdCSV());
        	String ugIdCSV= toIdList(queryVO.getUserGroupIdCSV());
        	String sgIdCSV= toIdList(queryVO.getSupportGroupIdCSV());
        	String agIdCSV= toIdList(queryVO.getAgIdCSV());
        	Integer pageStart = queryVO.getStartIndex();
        	Integer limit = queryVO.getPageSize();
        	String sortBy = queryVO.getKeyword();
        	
        	
        	StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");
            sb.append("	result.id, ");
            sb.append("	result.title, ");
            sb.append("	result.description, ");
            sb.append("	result.voteup as voteUp, ");
            sb.append("	result.votedown as voteDown, ");
            sb.append("	result.typeName as discussionTypeName,result.createdByFk as createdByFk, ");
			sb.append("	result.icon, result.tooltip,");
            sb.append("	concat(Coalesce(result.lastupdate,result.createdon),'') AS updatedon, ");
            sb.append("	concat(result.createdOn,'') AS createdOn, ");
            sb.append("	coalesce(result.posts,0) as posts, ");
            sb.append("	coalesce(result.views,0) as views, ");
            sb.append("	result.closed as closed ");
            sb.append("FROM ");
			sb.append("	( SELECT ");
			sb.append("		d.id, ");
			sb.append("		d.title, ");
			sb.append("		d.description,d.logged_by as createdByFk,  ");
            sb.append("	    d.voteup as voteUp, ");
            sb.append("	    d.votedown as voteDown, ");
			sb.append("		df.name as forumName, ");
			sb.append("		d.discussion_type_fk as typeName, ");
			sb.append("		d.discussion_type_fk as icon, ");
			sb.append("		d.discussion_type_fk as tooltip, ");
			sb.append("		d.posts as posts, ");
			sb.append("		d.logged_date  as createdOn, ");
			sb.append("		d.views as views, ");
			
			 // visibility
			
			sb.append("    CASE   ");
            sb.append("    WHEN(d.logged_by = :userId) THEN TRUE   ");
            sb.append("    WHEN( SELECT dfv.can_view FROM ");
            sb.append("msp_clb_df_visibility");
            sb.append(" dfv WHERE dfv.discussion_fk = d.id AND dfv.everyone_else = true) THEN  TRUE ");
            sb.append("    WHEN( SELECT dfv.can_view FROM ");
            sb.append("msp_clb_df_visibility");
            sb.append(" dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'USER' AND dfv.group_fk = :userId ) THEN  TRUE");
            sb.append("    WHEN( SELECT bit_or(dfv.can_view) FROM ");
            sb.append("msp_clb_df_visibility");
            sb.append(" dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'ROLE' AND dfv.group_fk  IN ( "+roleIdCSV+") ) THEN  TRUE");
            sb.append("    WHEN( SELECT bit_or(dfv.can_view) FROM ");
            sb.append("msp_clb_df_visibility");
            sb.append(" dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'UG' AND dfv.group_fk  IN ( "+ugIdCSV+") ) THEN  TRUE");
            sb.append("    WHEN( SELECT bit_or(dfv.can_view) FROM ");
            sb.append("msp_clb_df_visibility");
            sb.append(" dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'AG' AND dfv.group_fk  IN ("+agIdCSV+") ) THEN  TRUE");
            sb.append("    WHEN( SELECT bit_or(dfv.can_view) FROM ");
            sb.append("msp_clb_df_visibility");
            sb.append(" dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'SG' AND dfv.group_fk  IN ("+sgIdCSV+") ) THEN  TRUE");
            sb.append("	ELSE false  END  As visible,");
			sb.append("		max(dfp.lastupdated_date)  as lastupdate, ");
			sb.append("	coalesce(d.closed,(SELECT :currentTimeStamp > d.end_date )  ) as	closed	");
			sb.append("	FROM ");
			sb.append("msp_clb_discussion") ;
			sb.append(" d JOIN ");
			sb.append("msp_clb_df_forum") ;
			sb.append(" df ON d.forum_fk = df.id ");
			sb.append("		LEFT OUTER JOIN ");
			sb.append("msp_clb_df_post") ;
			sb.append(" dfp ON dfp.discussion_fk = d.id ");
			// The org filter is bound from dfContextVO.getOrgId() on both the count query and the
			// page query.
			sb.append("		WHERE d.deleted IS NOT TRUE and d.orgid= :orgId ");
			sb.append("	GROUP BY ");
			sb.append("	d.id, ");
			sb.append("	df.name, ");
			sb.append("	d.discussion_type_fk");
			sb.append("	) result "); 
			
			if (byPassPerms != null && byPassPerms == false) {
			sb.append("	WHERE "); 
			sb.append("	result.visible IS TRUE ");
			}
			
			 //get the count
        	 StringBuilder secondaryQuery = new StringBuilder(120);
        	 secondaryQuery.append(" SELECT COUNT(*) FROM (");
        	 secondaryQuery.append(sb.toString());
        	 secondaryQuery.append(" ) AS query");
        	 
        	 Query queryForCount = customerSession.createSQLQuery(secondaryQuery.toString());
        	 // The wrapped text uses :orgId, :currentTimeStamp and :userId, so the count query
        	 // needs all three bound.
        	 queryForCount.setParameter( "orgId" , dfContextVO.getOrgId() );
        	 queryForCount.setParameter( "currentTimeStamp" , Timestamp.valueOf(currentTimeStamp) );
        	 queryForCount.setParameter( "userId" , userId );
        	 
        	 BigInteger count = (BigInteger) queryForCount.uniqueResult();
        	 
        	 pagingVO.setTotalCount( queryForCount.uniqueResult() == null ?  null  : count.longValue() );
        	 
        	 
        	 // The label-to-ORDER BY mapping is the same as in getDiscussionForAForum; both copies
        	 // must change together to keep sorting consistent.
        	 sb.append(" ORDER BY ");
        	if (sortBy != null && !(sortBy.equals("Last Updated On Desc")) && !(sortBy.equals(""))) {
          if(sortBy.equals("Last Updated On Asc"))
          {
          	sb.append(" updatedOn ASC ");
          }
          else if(sortBy.equals("Posts Desc")){      
             sb.append("posts DESC ");
          }
          else if (sortBy.equals("Posts Asc")) {
                 sb.append("posts ASC ");
              	
          }
          else if(sortBy.equals("Views Asc")){      
              sb.append("views ASC ");
              
          }
          else if(sortBy.equals("Views Desc")){
              sb.append(" views DESC ");
              	}
          
          else if(sortBy.equals("Thread Type")){
          	  sb.append("	discussionTypeName ASC ");
          	}
          else {
        	  sb.append("	updatedOn DESC ");
          		}
        	}
         	 
         	 else {
         		 sb.append("	updatedOn DESC ");
         	 }
			// The page query is built only after ORDER BY is appended, so it uses the full text
			// while the count above used the unsorted text.
			query = customerSession.createSQLQuery(sb.toString());
			
			query.setParameter("orgId", dfContextVO.getOrgId());
			query.setParameter("userId", userId);
			query.setParameter("currentTimeStamp", Timestamp.valueOf(currentTimeStamp));
			
			query.setFirstResult(pageStart);
			query.setMaxResults(limit);
			
			query.addScalar( "id" , new LongType() );
			query.addScalar( "title" , new StringType() );	
			query.addScalar( "discussionTypeName" , new LongType() );
			query.addScalar( "description" , new StringType() );
			query.addScalar( "voteUp" , new LongType() );	
			query.addScalar( "voteDown" , new LongType() );
			query.addScalar( "icon" , new StringType() );
			query.addScalar( "tooltip" , new StringType() );
			query.addScalar( "createdOn" , new StringType() );
			query.addScalar( "updatedOn" , new StringType() );
			query.addScalar( "posts" , new LongType() );
			query.addScalar( "views" , new LongType() );
			query.addScalar( "createdByFk" , new LongType() );	
			query.addScalar( "closed" , new NumericBooleanType() );
			
    		CollabEntityDataTransformer transformer = new CollabEntityDataTransformer( globalSession, DiscussionVO.class, MetadataKeys.CLB_DISCUSSION_TYPE, dfContextVO.getOrgId(),dfContextVO.getAppId() );
    		query.setResultTransformer( transformer );
    		pagingVO.setCollection( query.list() );
			
		// Returned inside the try block; the finally block still closes the timing before the
		// caller resumes.
		return pagingVO;		
        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }
    }
    
    
    /*
     * get discussion title
     * @param    StatelessSession
     * 
     * @param     Long discussionId
     * 
     * @throws SystemException
     */
    
    public static DiscussionVO getDiscussionTitle( StatelessSession session, Long discussionId, DFContextVO dfContextVO) throws SystemException {
    	
    	
    	// Only the title property of the returned DiscussionVO is filled. It returns null when no
    	// row has the id, and deleted discussions are not excluded.
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        try
        {
            
            StringBuilder sb = new StringBuilder();
            sb.append( "SELECT d.title FROM " );
            sb.append("msp_clb_discussion");
            sb.append(" d where d.id = :discussionId" );
                        
            query = session.createSQLQuery(sb.toString());
            query.setParameter( "discussionId", discussionId );
            query.setResultTransformer( Transformers.aliasToBean( DiscussionVO.class ) );
            query.addScalar( "title" , new StringType() );
            
    		return  (DiscussionVO) query.uniqueResult();

        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }
    	
    	
    }
    
    
    /**
    * 
    * 
    * 
    * @param session
    * @param entityId
    * @param userId
    * @param isDiscussion
    * @return
    * @throws SystemException
    */
    public static DFVote getVoteOnDiscussionOrPostIdAndUserId( StatelessSession session, long entityId, long userId, Boolean isDiscussion, DFContextVO dfContextVO  ) throws SystemException {
    	
    	// Looks up the vote a user cast on either a discussion or a post, depending on
    	// isDiscussion. It returns null when that user has no vote on the entity.
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        try
        {
            
            StringBuilder sb = new StringBuilder();
            sb.append( "select id, discussion_fk as discussionId, post_fk as postId, voteup as voteUp, " );
            sb.append(" orgid as orgId, dcnid as dcnId,  ");
            sb.append("logged_by as \"loggedBy\", ");
            sb.append("logged_date as \"loggedDate\", ");
            sb.append("lastupdated_by as \"lastUpdatedBy\", ");
            sb.append("lastupdated_date as \"lastUpdatedDate\", ");
            sb.append("rowstate as \"rowState\" ");
            sb.append( " from msp_clb_df_vote" );
            
            // isDiscussion is unboxed here, so a null value throws NullPointerException, which is
            // rethrown as SystemException. True matches discussion_fk and false matches post_fk.
            if( isDiscussion ) {
                sb.append( " where logged_by=:userId and discussion_fk=:entityId " );
            }
            else  {
                sb.append( " where logged_by=:userId and post_fk=:entityId " );
            }
            
            query = session.createSQLQuery(sb.toString());
            query.setParameter( "userId", userId );
            query.setParameter( "entityId", entityId );
            
            // The registered names must match DFVote properties, because aliasToBean sets each
            // value by its alias.
            query.setResultTransformer(Transformers.aliasToBean(DFVote.class));
            query.addScalar("id", new LongType());         
            query.addScalar("discussionId", new LongType());                 
            query.addScalar("postId", new LongType());
            query.addScalar("voteUp", new BooleanType());
            query.addScalar("loggedBy", new LongType());
            query.addScalar("loggedDate", new TimestampType());
            query.addScalar("lastUpdatedBy", new LongType());
            query.addScalar("lastUpdatedDate", new TimestampType());
            query.addScalar("rowState", new IntegerType());   
            query.addScalar("orgId", new LongType());   
            query.addScalar("dcnId", new LongType());
                        
            // More than one vote row for the same user and entity makes uniqueResult throw, and
            // that is rethrown as SystemException.
            return (DFVote) query.uniqueResult();
        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }
        
    }
    

    /**
    * 
    * @param session
    * @param forumId
    */
    public static int closeAllDiscussionsForForum(StatelessSession session, long closedBy, long forumId, DFContextVO dfContextVO) throws SystemException
    {
    	
    	
    	// Marks every open discussion of the forum as closed by the given user and returns how
    	// many rows changed. Rows already closed are excluded, so a repeat call returns 0 and
    	// keeps their original closer and close time.
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        try
        {    
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE ");
            sb.append("msp_clb_discussion");
            // closed_on takes the database's now() rather than a Java timestamp.
            sb.append(" SET closed= true , closed_by_fk =:closedBy , closed_on= now()"
                     +" WHERE forum_fk = :forumId AND closed IS NOT TRUE");
             
            query = session.createSQLQuery(sb.toString());
            query.setParameter("closedBy", closedBy);
            query.setParameter("forumId", forumId);
            return query.executeUpdate();

        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }
    }
    
    
    
    /**
    * 
    * 
    * @param session
    * @param forumId
    */
    public static int deleteAllDiscussionsForForum(StatelessSession session, long deletedBy, long forumId, DFContextVO dfContextVO) throws SystemException
    {
    	// Marks every live discussion of the forum as deleted by the given user and returns the
    	// count of rows changed. Rows already deleted keep their original deleter and time, so a
    	// second call returns 0.
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        try
        {
            
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE ");
            sb.append("msp_clb_discussion");
            sb.append(" SET deleted= true , deleted_by_fk =:deletedBy , deleted_on= now()"
                     +" WHERE forum_fk = :forumId AND deleted IS NOT TRUE");
             
            query = session.createSQLQuery(sb.toString());
            query.setParameter("deletedBy", deletedBy);
            query.setParameter("forumId", forumId);
            return query.executeUpdate();
            
        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }
    }
    
    
    /**
    * 
    * @param session
    * @param id
    * @param locale
    * @throws SystemException
    * @throws BusinessException
    */
    public static void findIfDicussionIsActive( StatelessSession session , Long id, String locale , DFContextVO dfContextVO)  throws SystemException , BusinessException {
    	
    	// Throws BusinessException with a localized message when the discussion is marked deleted,
    	// and returns normally otherwise. There is no catch block, so query failures propagate as
    	// Hibernate throws them and are not rethrown as SystemException.
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        try
        {
            
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT d.deleted FROM ");
            sb.append("msp_clb_discussion");
            sb.append(" d ");
            sb.append("WHERE d.id =:id");
             
            query = session.createSQLQuery(sb.toString());
            query.setParameter("id", id);
            
            // No scalar type is registered, so this cast relies on the driver returning the
            // deleted column as a Boolean.
            Boolean isDeleted = (Boolean) query.uniqueResult();
            
            // A missing row and a null deleted column both count as active, so an unknown id
            // passes without an error.
            if(isDeleted != null && isDeleted == true) {
                // The message is read from the resource bundle by key for the caller's locale.
                throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("discussion.is.deleted", locale));
            }
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }
    }
    
    
    
    /**
    * 
    * @param session
    * @param id
    * @return
    * @throws SystemException
    */
    public static Object[] findDiscussionParametersForSearchDiscussion(StatelessSession session ,Long id, DFContextVO dfContextVO) throws SystemException
    {
    	// Returns the search counters of a discussion as an Object array in select order: voteup,
    	// votedown, posts and views as Long, then logged_date as Timestamp. It returns null when
    	// no row matches, and deleted rows are not excluded.
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        try
        {
            
            StringBuilder sb = new StringBuilder();
            
            sb.append("select voteup, votedown, posts, views,logged_date " );
            sb.append(" from msp_clb_discussion" );
            sb.append(" where id = :id" );
             
            query = session.createSQLQuery(sb.toString());
            query.setParameter("id", id);
            query.addScalar("voteup", new LongType());
            query.addScalar("votedown", new LongType());
            query.addScalar("posts", new LongType());
            query.addScalar("views", new LongType());
            query.addScalar("logged_date", new TimestampType());
            
            return (Object[]) query.uniqueResult();
        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
        	LOGGER.endMethodInstrument(startTime);
        }
    }
    
    
    /**
     * Loads one discussion with its forum name for search results, shaped by the transformer. The
     * inner join drops a discussion whose forum row is missing. Deleted discussions are not
     * filtered out here.
     */
    public static DiscussionVO getDiscussionParametersForSearch(SessionStore sessionStore, Long idValue, DFContextVO dfContextVO) throws SystemException {
    	
    	
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
    	
        SQLQuery query = null;
        
        try
        {
        	StringBuilder sb = new StringBuilder();
        	sb.append( "SELECT " );
        	sb.append( "d.id as \"id\",d.title as \"title\", d.description as\"description\"," );
        	sb.append( "d.logged_by as \"createdByFk\",d.closed as \"closed\", " );
        	sb.append( "d.discussion_type_fk  as \"discussionTypeName\",f.name as \"forum\", " );
        	sb.append( "d.voteup as \"voteUp\",d.votedown as \"voteDown\", " );
        	sb.append( "d.posts as \"posts\",d.views as \"views\",d.logged_date as \"createdOn\" " );
        	sb.append( "FROM " );
        	sb.append("msp_clb_discussion");
        	sb.append(" d inner join ");
        	sb.append("msp_clb_df_forum");
        	sb.append(" f on d.forum_fk = f.id ");
        	sb.append( "WHERE " );
        	sb.append( "d.id = :idValue ");
        	
        	query = sessionStore.getDefaultSession().createSQLQuery(sb.toString());
        	query.setParameter("idValue", idValue);
        	
        	query.addScalar("id", new LongType());
			query.addScalar("title", new StringType());	
			query.addScalar("description", new StringType());
			query.addScalar( "createdByFk", new LongType() );	
			// closed is the raw column here, not derived from end_date as in getDiscussion, so a
			// null column stays null.
			query.addScalar( "closed" , new NumericBooleanType() );
			query.addScalar("discussionTypeName", new LongType());
			query.addScalar("forum", new StringType());
			query.addScalar("voteUp", new LongType());
			query.addScalar("voteDown", new LongType());
			query.addScalar("posts", new LongType());
			query.addScalar("views", new LongType());
			// createdOn is the raw logged_date requested as a string, unlike the concat conversion
			// used in the paging queries.
			query.addScalar("createdOn", new StringType());
			

    		CollabEntityDataTransformer transformer = new CollabEntityDataTransformer( sessionStore.getGlobalSession(),  DiscussionVO.class, MetadataKeys.CLB_DISCUSSION_TYPE, dfContextVO.getOrgId(),dfContextVO.getAppId() );
    		query.setResultTransformer( transformer );
			
			return (DiscussionVO) query.uniqueResult();

        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }
    }
        
    /**
     * Lists every non-deleted discussion of the context's org with its forum name. It returns a
     * map where key "1" holds the transformed DiscussionVO list and key "2" holds the
     * transformer's value holder.
     */
    public static  HashMap<String, Object> getDiscussionsForADiscussionForum( SessionStore sessionStore , DFContextVO dfContextVO ) throws SystemException 
    {
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        HashMap<String, Object> returnMap =  new HashMap<>();
        StatelessSession customerSession = sessionStore.getDefaultSession();
        StatelessSession globalSession = sessionStore.getGlobalSession();
        try
        {
            StringBuilder sb = new StringBuilder();
            sb.append( "SELECT " );
			sb.append( "d.id as \"id\",d.title as \"title\", d.description as\"description\", ");
			sb.append( "d.logged_by as \"createdByFk\",d.closed as \"closed\", " );
			sb.append( "d.discussion_type_fk  as \"discussionTypeName\",f.name as \"forum\" " );
			sb.append( "FROM " );
			sb.append("msp_clb_discussion");
			sb.append(" d inner join ");
			sb.append("msp_clb_df_forum");
			sb.append(" f on d.forum_fk = f.id ");
			sb.append( " WHERE " );
			sb.append( " d.orgId = :orgId ");
			sb.append( "AND "); 
			sb.append( "(");
			// Null or false both count as not deleted, the same rule that IS NOT TRUE expresses in
			// the other queries.
			sb.append( "d.deleted IS NULL OR d.deleted =false");
			sb.append( ")");
			
			query = customerSession.createSQLQuery(sb.toString());
			query.setParameter("orgId", dfContextVO.getOrgId());
			query.addScalar("id" , new LongType());
			query.addScalar("title", new StringType());
			query.addScalar("description", new StringType());
			query.addScalar("createdByFk", new LongType());
			query.addScalar("closed", new NumericBooleanType());
			query.addScalar("discussionTypeName", new LongType());
			query.addScalar("forum", new StringType());
			
			
    		CollabEntityDataTransformer transformer = new CollabEntityDataTransformer( globalSession,  
    																				  DiscussionVO.class, 
    																				  MetadataKeys.CLB_DISCUSSION_TYPE, 
    																				  dfContextVO.getOrgId(),
    																				  dfContextVO.getAppId() );
    		// The placeholder flag is set before the transformer is attached to the query and
    		// before any row is transformed.
    		transformer.setNeedForPlaceHolder( Boolean.TRUE );
    		
    		query.setResultTransformer( transformer );
			// list() runs first, pushing every row through the transformer. The value holder is
			// read only afterwards, on the next line, so the two calls must stay in this order.
			returnMap.put("1",query.list());
			returnMap.put("2",transformer.getValueHolder());
			return returnMap;
        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }

    }
    
    /**
     * Returns the ids of all non-deleted discussions in a forum, without paging. An unknown forum
     * gives an empty list.
     */
    public static List<Long> getAllDiscussionsForParticularForumForSearch(StatelessSession session, 
    																			 Long forumId, DFContextVO dfContextVO) throws SystemException 
    {
    	
    	final Long startTime  = LOGGER.startMethodInstrument();
    	
        SQLQuery query = null;
        try
        {
            StringBuilder sb = new StringBuilder();
            
            sb.append( " SELECT " ); 
			sb.append( " id " ); 
			sb.append( " FROM " ); 
			sb.append("msp_clb_discussion"); 
			sb.append( " WHERE " ); 
			sb.append( " forum_fk = :forumId " ); 
			sb.append( " AND " ); 
			sb.append( " deleted IS NOT TRUE " ); 
			query = session.createSQLQuery( sb.toString() );
            query.setParameter( "forumId" , forumId );
            query.addScalar( "id" , new LongType() );		
			// The single LongType scalar makes each element a Long, which is what the unchecked
			// return to List<Long> relies on.
			return query.list();
			
        }
        catch ( Exception e )
        {
            throw new SystemException(Module.COLLABORATION,e);
        }
        finally 
        {
	   		 LOGGER.endMethodInstrument(startTime);
        }
    }
    	
}
