/*
 * Declares the announcement operations as pairs: an abstract handle method, which a subclass
 * implements, and a public method that forwards to it. Each public method calls its handler on the
 * object returned by getCurrentInstance() rather than on this. Each one always passes null as the
 * first, session argument, so handlers must cope with a null session. The public methods reorder
 * arguments to fit the handler signatures but add no checks, conversion or exception handling, so
 * anything a handler throws reaches the caller unchanged.
 */
package com.tcs.asm.collab.announcement.service;

import com.tcs.asm.collab.announcement.vo.AnnouncementDTO;
import com.tcs.asm.collab.announcement.vo.AnnouncementVO;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.splus.ParentService;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.util.List;

import org.hibernate.StatelessSession;

public abstract class AnnouncementServiceBean extends ParentService<AnnouncementServiceBean>{

	public AnnouncementServiceBean() {
		
	}
	
	public abstract Long handleAddAnnouncement(SessionStore session, DFContextVO context, AnnouncementVO vo) throws SystemException, BusinessException;
	public Long addAnnouncement(AnnouncementVO vo,DFContextVO context)throws SystemException, BusinessException {
		// The session slot is filled with null, and the value object and context swap places to
		// match the handler's parameter order.
		return  this.getCurrentInstance().handleAddAnnouncement(null,context, vo);
	}
	
	public abstract AnnouncementVO handleGetRequieredData(SessionStore session, DFContextVO context, AppUserVO currentUser,Long companyId,Long announcementId,Boolean isEdit)throws SystemException, BusinessException ;
	/**
	 * Moves currentUser and context ahead of companyId, announcementId and isEdit. isEdit is a
	 * Boolean and is passed on even when null.
	 */
	public AnnouncementVO getRequieredData(Long companyId,Long announcementId,Boolean isEdit, AppUserVO currentUser,DFContextVO context)throws SystemException, BusinessException{
		return this.getCurrentInstance().handleGetRequieredData(null,context, currentUser,companyId, announcementId,isEdit);
	}
	
	/**
	 * Unlike the other handlers, this one takes a Hibernate StatelessSession rather than a
	 * SessionStore, though the forwarding method below still passes null for it.
	 */
	public abstract void handleMarkAnnouncementAsRead(StatelessSession session, DFContextVO context,String userId,String announcementIds,Long companyId)throws SystemException, BusinessException ;
	public void markAnnouncementAsRead(DFContextVO context,String userId,String announcementIds,Long companyId) throws SystemException, BusinessException{
		this.getCurrentInstance().handleMarkAnnouncementAsRead(null, context, userId, announcementIds,companyId);
	}
	
	
	public abstract Long handleEditAnnouncement(SessionStore session, DFContextVO context, AnnouncementVO vo) throws SystemException, BusinessException;
	public Long editAnnouncement(AnnouncementVO vo,DFContextVO context) throws SystemException, BusinessException{
		return this.getCurrentInstance().handleEditAnnouncement(null,context, vo);
	}
	
	
	public abstract Boolean handleDeleteAnnouncement(SessionStore session, DFContextVO context, AnnouncementVO vo) throws SystemException, BusinessException;
	/**
	 * Returns Boolean rather than void, so the handler's result, including a possible null,
	 * reaches the caller as is.
	 */
	public Boolean deleteAnnouncement(AnnouncementVO vo,DFContextVO context) throws SystemException, BusinessException{
		return this.getCurrentInstance().handleDeleteAnnouncement(null,context, vo);
	}
	
	
	public abstract List<AnnouncementVO> handleGetListOfAnnouncements(SessionStore session, DFContextVO context, AnnouncementVO vo) throws SystemException, BusinessException;
	public List<AnnouncementVO> getListOfAnnouncements(AnnouncementVO vo,DFContextVO context) throws SystemException, BusinessException{
		return this.getCurrentInstance().handleGetListOfAnnouncements(null,context, vo);
	}	
	
	public abstract List<AnnouncementDTO> handleGetListOfUnviewedNotExpiredAnnouncements(SessionStore session, DFContextVO context, AnnouncementVO vo) throws SystemException, BusinessException;
	public List<AnnouncementDTO> getListOfUnviewedNotExpiredAnnouncements(AnnouncementVO vo,DFContextVO context) throws SystemException, BusinessException{
		// Returns AnnouncementDTO items, not the AnnouncementVO items that getListOfAnnouncements
		// returns.
		return this.getCurrentInstance().handleGetListOfUnviewedNotExpiredAnnouncements(null, context, vo);
	}
	
	public abstract AnnouncementVO handleGetAnnouncement(SessionStore session, DFContextVO context, AnnouncementVO vo) throws SystemException, BusinessException;
	public AnnouncementVO getAnnouncement(AnnouncementVO vo,DFContextVO context) throws SystemException, BusinessException{
		return this.getCurrentInstance().handleGetAnnouncement(null,context, vo);	
	}
}
