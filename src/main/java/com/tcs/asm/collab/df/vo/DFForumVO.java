package com.tcs.asm.collab.df.vo;

import java.io.Serializable;

/**
 * A forum of a company's discussion forum.
 */
public class DFForumVO implements Serializable {

	private static final long serialVersionUID = 1L;
}
