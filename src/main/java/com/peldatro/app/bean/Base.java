/*
 * Serializable base type that carries shared charset and root-node name constants.
 */
package com.peldatro.app.bean;

import java.io.Serializable;

public class Base implements Serializable{
	
	public final static String UTF8 = "UTF-8";
	public final static String NODE_ROOT = "CJB";
	
	public Base() {
		
	    
	}
}
