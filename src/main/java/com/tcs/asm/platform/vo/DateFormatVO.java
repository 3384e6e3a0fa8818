package com.tcs.asm.platform.vo;

import java.io.Serializable;

/**
 * A user's date or time format, as a java.text.SimpleDateFormat pattern.
 */
public class DateFormatVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A SimpleDateFormat pattern such as "MM/dd/yyyy", used as is.
	 */
	private String javaFormat;

	public String getJavaFormat() {
		return javaFormat;
	}

	public void setJavaFormat(String javaFormat) {
		this.javaFormat = javaFormat;
	}
}
