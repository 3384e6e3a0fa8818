/*
 * Lists, as an EJB local business interface, the eight announcement operations that
 * AnnouncementServiceBean exposes publicly, with the same names, parameter orders and exceptions,
 * so clients call them without the session argument the handlers take.
 */
package com.tcs.asm.collab.announcement.service;

import com.tcs.asm.collab.announcement.vo.AnnouncementDTO;
import com.tcs.asm.collab.announcement.vo.AnnouncementVO;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.util.List;

import javax.ejb.Local;

@Local
public interface AnnouncementServiceLocal {
	/**
	 * Interface fields are implicitly public static final. The value follows the java:app portable
	 * JNDI form: module name, bean name, then the interface after the exclamation mark, so
	 * renaming the module, the bean class or this interface requires changing it.
	 */
	final String JNDI_NAME = "java:app/collaboration-core/AnnouncementServiceBeanImpl!com.tcs.asm.collab.announcement.service.AnnouncementServiceLocal";
	
	public Long addAnnouncement(AnnouncementVO vo,DFContextVO context) throws SystemException, BusinessException;
	
	public Long editAnnouncement(AnnouncementVO vo,DFContextVO context) throws SystemException, BusinessException;
	
	public Boolean deleteAnnouncement(AnnouncementVO vo,DFContextVO context) throws SystemException, BusinessException;

	public List<AnnouncementVO> getListOfAnnouncements(AnnouncementVO vo,DFContextVO context)throws SystemException, BusinessException;

	public AnnouncementVO getAnnouncement(AnnouncementVO vo,DFContextVO context)throws SystemException, BusinessException;
	
	public AnnouncementVO getRequieredData(Long companyId,Long announcementId,Boolean isEdit, AppUserVO currentUser,DFContextVO context)throws SystemException, BusinessException;
	
	public List<AnnouncementDTO> getListOfUnviewedNotExpiredAnnouncements(AnnouncementVO vo,DFContextVO context) throws SystemException, BusinessException;
	public void markAnnouncementAsRead(DFContextVO context,String userId,String announcementIds,Long companyId) throws SystemException, BusinessException; 
}
