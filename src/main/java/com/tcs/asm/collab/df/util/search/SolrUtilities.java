package com.tcs.asm.collab.df.util.search;

import com.tcs.asm.platform.util.ASMUtilities;

/**
 * Common Solr Utility class
 * 
 */
public class SolrUtilities {

	/**
	 * Converts application date format to solr specific and enables the date
	 * and time fields to store the time in GMT
	 * 
	 * @param appDate
	 * @return
	 */

	public static String getSolrDateFormat(String appDate) throws Exception {

		String simpleDate = null;
		if (appDate != null && !appDate.trim().equals("")) {
			// The source format is 12 hour with an AM/PM marker, and the output is 24 hour. The
			// appended "Z" marks the time as UTC without any zone conversion here.
			simpleDate = ASMUtilities.convertDateFormat(appDate, "dd/MM/yyyy hh:mm:ss a",
					"yyyy-MM-dd'T'HH:mm:ss");
			// If the conversion returns null, this produces the literal "nullZ".
			simpleDate += "Z";
		}

		return simpleDate;
	}

	/**
	 * Converts application date format to solr specific
	 * 
	 * @param appDate
	 * @param userDate
	 * @return
	 */
	public static String getSolrDateFormat(String appDate, String userDate) throws Exception {

		String solrDate = null;
		if (appDate != null && !appDate.trim().equals("")) {
			// The date is first normalised to dd/MM/yyyy using the caller's pattern, then
			// reordered. For example, 15/03/2020 becomes "2020-03-15T00:00:00Z".
			String simpleDate = ASMUtilities.convertDateFormat(appDate, userDate, "dd/MM/yyyy");
			String f[] = simpleDate.split("/");
			if (f.length == 3) {
				solrDate = f[2] + "-" + f[1] + "-" + f[0] + "T00:00:00Z";
			}
		}
		return solrDate;
	}
}
