package com.tcs.cp;

import com.tcs.splus.vo.BaseVO;

import java.util.HashMap;

/**
 * A job the platform runs for a caller's context with named input parameters, returning named
 * outputs.
 */
public interface Task {

	/**
	 * Both maps are keyed by parameter name, and any failure propagates as Exception.
	 */
	HashMap<String, Object> execute(BaseVO baseVO, HashMap<String, Object> inputParams) throws Exception;
}
