/*
 * Turns a discussion post into a queued e-mail. handleSaveMailDetails checks the discussion and
 * post, joins the post's reply with its child posts' replies into the mail body, and passes the
 * mail on through the service locator to saveMailOptions. handleSaveMailOptions inserts a
 * MailingOptions row, resolves the user and role CSVs into To and Cc user sets, and calls
 * saveInMailBatchjobqueue. That method fills labels in subject and body through
 * formTemplateMessage and inserts a pending Batchjobqueue row, with e-mail CSVs built by
 * formEmailIdCSV. The two handle methods and formTemplateMessage wrap unexpected exceptions in a
 * SystemException carrying a LogVO.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.ServiceLocator;
import com.tcs.asm.collab.df.entity.DFPost;
import com.tcs.asm.collab.df.entity.DFPostFactory;
import com.tcs.asm.collab.df.entity.DiscussionFactory;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFMailVO;
import com.tcs.asm.mighty.workflowapp.entity.BatchjobqueueImpl;
import com.tcs.asm.mighty.workflowapp.entity.MailingOptions;
import com.tcs.asm.platform.entity.AppUser;
import com.tcs.asm.platform.entity.AppUserFactory;
import com.tcs.asm.platform.util.ASMConstants;
import com.tcs.asm.platform.util.ASMUtilities;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.service.Schema;
import com.tcs.splus.service.ServiceMethod;
import com.tcs.splus.util.JDBCUtil;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.LogVO;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.StatelessSession;

public class DFSaveMailServiceBeanImpl extends DFSaveMailServiceBean implements DFSaveMailServiceLocal {
	
	/**
	 * Matches a "$" label made of letters, digits, "_", "-", "+" and parentheses, e.g.
	 * "$Name(First)"; formTemplateMessage replaces each label literally.
	 */
	public String LABEL_REGEX_PATTERN = "[$][a-zA-Z0-9+\\(+\\)_-]+";
	/**
	 * Matches an attribute label: "$#", then letters, digits or "_", an optional "#", then letters
	 * or "_", e.g. "$#Field#name". Because "#" is outside LABEL_REGEX_PATTERN's character class,
	 * the first template pass leaves such labels for this one.
	 */
	public String ATT_LABEL_REGEX_PATTERN = "[$][#][a-zA-Z0-9_]+[#]{0,1}[a-zA-Z_]+";
	
	 /**
     * Logger.
     */
    private static final SPLogger LOGGER = SPLogger
            .getLogger(DFSaveMailServiceBeanImpl.class);

	/**
	 * Builds the mail body from the post and its child posts, then stores the mail options. The
	 * returned status is reached only when every step succeeds, since each failure leaves by an
	 * exception.
	 */
	@Override
	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true)
	public StatusVO handleSaveMailDetails(StatelessSession session, DFContextVO dfContextVO, DFMailVO dfMailVO) 
										throws SystemException, BusinessException {
		StatusVO statusVO = new StatusVO();
		Long discussionId = dfMailVO.getDiscussionId();
		Long postId = dfMailVO.getPostId();
		DFPost dfPost = null;
		String locale = dfContextVO.getCompanyLocale();
		StringBuilder sb = null;
		
		SPLogger logger = LOGGER;
        Long startTime = logger.startMethodInstrument();
        LogVO logVo = null;

        try {
        	// These run before the post is loaded, so any exception they raise about the
        	// discussion or post stops the method before a body is built or options are saved.
        	DiscussionFactory.findIfDicussionIsActive(session, discussionId, locale, dfContextVO);
			DFPostFactory.findIfPostIsDeleted(session, postId, locale, dfContextVO);
			
			dfPost = DFPostFactory.findByPrimaryKey(session, postId, dfContextVO);
			sb = new StringBuilder();
			sb = sb.append(dfPost.getReply());
			
			// The body starts with the parent reply, and each child reply follows after
			// ASMConstants.EOL; e.g. replies "A", "B", "C" give "A" EOL "B" EOL "C".
			List<DFPost> childPost = DFPostFactory.getChildPostIdsForAPost(session, postId, dfContextVO);
			// A null or empty child list leaves the body as the parent reply alone.
			if(childPost != null && childPost.size() > 0) {
				for(DFPost postVar : childPost) {
					sb.append(ASMConstants.EOL);
					sb.append(postVar.getReply());
				}
			}
			dfMailVO.setMsgBody(sb.toString());
        	
        	statusVO.setSuccessful(ASMConstants.BOOLEAN_TRUE);
        	// Success is set before this call, but a failure in saveMailOptions propagates as an
        	// exception, so no status is returned then. The body just set on dfMailVO is what
        	// becomes the MailingOptions message body.
        	ServiceLocator.instance().getDFSaveMailService().saveMailOptions(dfContextVO, dfMailVO);
        } catch (SystemException se) {
            throw se;
        } catch (BusinessException e) {
            throw e;
        } catch (Exception th) {
            logVo = new LogVO();
            logVo.setCurrentUser(dfContextVO.getCurrentUser());
            logVo.setOrgId(dfContextVO.getOrgId());
            logVo.putParameter("discussionId", dfMailVO.getDiscussionId());
            logVo.putParameter("postId", dfMailVO.getPostId());
            throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
        } finally {
            logger.endMethodInstrument(startTime);
        }
        
        return statusVO;
	}

	/**
	 * Stores the options, then queues the mail. The subject and all four CSVs must be non-null: a
	 * null one throws NullPointerException, which the generic catch turns into a SystemException.
	 */
	@Override
	@ServiceMethod(connectTo = Schema.MSPGLOBAL, useTransactionManagement = true)
	public void handleSaveMailOptions(StatelessSession session, DFContextVO dfContextVO, DFMailVO dfMailVO) 
			throws SystemException, BusinessException {
		StatusVO statusVO = new StatusVO();
		Long companyId = dfContextVO.getOrgId();
		String userName = dfMailVO.getUserName();
		
		SPLogger logger = LOGGER;
        Long startTime = logger.startMethodInstrument();
        LogVO logVo = null;

        try {
        	// Each backslash in the subject becomes a double quote. The recipient CSVs below
        	// instead lose every double quote, e.g. "u1","u2" becomes u1,u2.
        	String subject =  dfMailVO.getSubject().replace('\\', '"');
        	
        	Timestamp time = ASMUtilities.getCurrentTime();
        	MailingOptions entity = MailingOptions.Factory.newInstance();
        	
        	entity.setSendMails("Y");
        	entity.setToUsersCSV(dfMailVO.getToUsersCSV().replaceAll("\"", ""));
        	entity.setToRolesCSV(dfMailVO.getToRolesCSV().replaceAll("\"", ""));
        	entity.setCcUsersCSV(dfMailVO.getCcUsersCSV().replaceAll("\"", ""));
        	entity.setCcRolesCSV(dfMailVO.getCcRolesCSV().replaceAll("\"", ""));
        	entity.setSubject(subject);
        	entity.setMsgBody(dfMailVO.getMsgBody());
        	entity.setLastUpdatedBy(dfMailVO.getUserId());
        	entity.setLoggedBy(dfMailVO.getUserId());
        	entity.setLastUpdatedDate(time);
        	entity.setLoggedDate(time);
        	entity.setOrgId(dfContextVO.getOrgId());
            entity.setDcnId(dfContextVO.getDcnId());
        	
        	// The row is inserted before recipients are resolved, and the lookup reads the
        	// quote-stripped CSVs back from the entity rather than from dfMailVO.
        	JDBCUtil.insert(session, entity);

        	statusVO.setSuccessful(ASMConstants.BOOLEAN_TRUE);
    	
			// This map reaches the template step empty, so every label found in subject or body is
			// replaced by an empty string, e.g. "Re: $Topic" becomes "Re: ".
			Map<String, String> attMap = new HashMap<String, String>(100);
			
            String toListCSV = entity.getToUsersCSV();
            String toCcListCSV = entity.getCcUsersCSV();
			
            Set<AppUser> toList = new HashSet<AppUser>(100);
            Set<AppUser> ccList = new HashSet<AppUser>(100);
            
            // Each row holds user id, e-mail id and a flag. A flag whose string is "true" in any
            // case sends the user to Cc, and any other value sends the user to To. A null column
            // throws on toString and is wrapped by the generic catch.
            List<Object[]> usersList = AppUserFactory.getUserByUserCSVAndRolesCSV(session, companyId, 
            																toListCSV, toCcListCSV,
            																entity.getToRolesCSV(), entity.getCcRolesCSV());
            AppUser user = null;
            for (Object[] obj : usersList) {
            	user = new AppUser();
            	user.setUserId(obj[0].toString());
            	user.setEmailId(obj[1].toString());
            	if(Boolean.valueOf(obj[2].toString())) {
            		ccList.add(user);
            	}
            	else {
            		toList.add(user);
            	}
            }
            saveInMailBatchjobqueue(session, attMap, toList, entity, companyId, ccList, dfContextVO);
        	
        } catch (SystemException se) {
            throw se;
        } catch (BusinessException e) {
            throw e;
        } catch (Exception th) {
            logVo = new LogVO();
            logVo.setCurrentUser(dfContextVO.getCurrentUser());
            logVo.setOrgId(dfContextVO.getOrgId());
            logVo.putParameter("userName", userName);
            logVo.putParameter("userCSV", dfMailVO.getToUsersCSV());
            logVo.putParameter("toRolesCSV", dfMailVO.getToRolesCSV());
            logVo.putParameter("CcRolesCSV", dfMailVO.getCcRolesCSV());
            logVo.putParameter("ccUsersCSV", dfMailVO.getCcUsersCSV());
            throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
        } finally {
            logger.endMethodInstrument(startTime);
        }
	}
	
	/**
	 * Queues the mail described by the mailing options for batch sending.
	 * 
	 * @throws SystemException 
	 * @throws BusinessException 
	 */
	public void saveInMailBatchjobqueue(StatelessSession session, 
										Map<String, String> attMap,
										Set<AppUser> toList, 
										MailingOptions mailingOptions,
										Long entityInstanceId, 
										Set<AppUser> ccList, 
										DFContextVO dfContextVO)
									throws SystemException, BusinessException {
		// The row starts in state "Pending". It is logged and updated under the context's current
		// user DB id, whereas MailingOptions uses dfMailVO's user id.
		BatchjobqueueImpl batchMail = new BatchjobqueueImpl();
        
        Timestamp time = ASMUtilities.getCurrentTime();
  
        long userId = dfContextVO.getCurrentUserDBId();
        
        batchMail.setRecstate("Pending");
        // To and Cc hold comma-terminated, de-duplicated e-mail CSVs; an empty or null set yields
        // an empty string.
        batchMail.setMailTo(formEmailIdCSV(toList));
        batchMail.setMailSalutation(mailingOptions.getSalutation());
        batchMail.setMailSignature(mailingOptions.getSignature());

        String ccTempMailIds = this.formEmailIdCSV(ccList);
        batchMail.setMailCc(ccTempMailIds);
        
        String message = mailingOptions.getSubject();
        // Subject and body are templated only when non-null, not blank and containing
        // ASMConstants.DOLLAR; otherwise they are copied as they are, and a null stays null. The
        // plain-label pass runs first, then the attribute-label pass, both with the same map.
        if(message != null && !"".equalsIgnoreCase(message.trim()) && message.contains(ASMConstants.DOLLAR)) { 
        	message = this.formTemplateMessage(message, attMap, LABEL_REGEX_PATTERN, dfContextVO);
        	message = this.formTemplateMessage(message, attMap, ATT_LABEL_REGEX_PATTERN, dfContextVO);
        }
        batchMail.setMailSubject(message); 
        
        message = mailingOptions.getMsgBody();
        if(message != null && !"".equalsIgnoreCase(message.trim()) && message.contains(ASMConstants.DOLLAR)) {
        	message = this.formTemplateMessage(message, attMap, LABEL_REGEX_PATTERN, dfContextVO);
        	message = this.formTemplateMessage(message, attMap, ATT_LABEL_REGEX_PATTERN, dfContextVO);
        }
        batchMail.setMailContent(message);
        
        batchMail.setLastUpdatedBy(userId);
        batchMail.setLoggedBy(userId);
        batchMail.setLastUpdatedDate(time);
        batchMail.setLoggedDate(time);
        batchMail.setOrgId(dfContextVO.getOrgId());
        
        JDBCUtil.insert(session, batchMail);
	}
	
	
	/**
     * Method used to form the CSV of email ids of users
     * @param list
     * @return
     */
    private String formEmailIdCSV(Collection<AppUser> list) {
    	// Appends each non-blank e-mail followed by a comma and skips one already present, e.g.
    	// a@x, b@y, a@x give "a@x,b@y,". The search is for ",a@x," in ",a@x,b@y,", so a@x cannot
    	// match inside xa@x.
    	StringBuffer mailIdCSV = new StringBuffer("");
        if (list != null && !list.isEmpty()) {
            for (AppUser user : list) {
                String currentId = user.getEmailId();
                if (currentId != null && currentId.trim().length() > 0
                        && ("".equals(mailIdCSV.toString().trim()) || ("," + mailIdCSV.toString()).indexOf("," + currentId + ",") == -1)) {
                    mailIdCSV.append(currentId + ",");
                }
            }
        }
        
        return mailIdCSV.toString();
    }
    
    
    /**
     * This method returns a formatted string after replacing place holder $ values with the matched
     * labels from the hashValues hashmap object
     * 
     * @param message
     * @param hashValues
     * @param regex
     * @param dfContextVO
     * @return
     * @throws SystemException 
     */
    public String formTemplateMessage(String message, Map<String, String> hashValues, 
    									String regex, DFContextVO dfContextVO)
    								throws SystemException {
    	 SPLogger logger = LOGGER;
         Long startTime = logger.startMethodInstrument();
         LogVO logVo = null;

		try {
            // The regex is compiled on every call; an invalid one throws PatternSyntaxException,
            // which is wrapped below as a SystemException.
            Pattern p = Pattern.compile(regex);
            message = (message == null) ? "" : message;
			// The matcher keeps scanning the text as it was before any replacement. A label that
			// occurs twice is therefore found twice: the first replace changes every occurrence,
			// and the second finds nothing left.
			Matcher m = p.matcher(message);
            
			String pattern = null, value = null;
			while (m.find()) {
				pattern = m.group();
				// A label missing from the map, or mapped to null, becomes an empty string; a null
				// map throws and is wrapped.
				value = hashValues.get(pattern);
				value = (value == null) ? "" : value;

				// The label and its value are taken literally, whatever "$", "+" or brackets
				// they hold.
				message = message.replace(pattern, value);
			} 
		} catch (Exception th) {
            logVo = new LogVO();
            logVo.setCurrentUser(dfContextVO.getCurrentUser());
            logVo.setOrgId(dfContextVO.getOrgId());
            throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
        } finally {
        	logger.endMethodInstrument(startTime);
        }

		return message;
	}
}
