/*
 * Builds one command line for a tracking terminal. It picks a command body by instruction type,
 * Base64-encodes its UTF-8 bytes with no line wrapping, and frames it with a fixed header, the
 * terminal number and CRLF.
 */
package com.peldatro.app.common;

import android.util.Log;

import android.util.Base64;

public class InstructUtils {
	/**
	 * Any type other than INSTRUCTNOBD leaves the body empty, so the frame is still built with an
	 * empty Base64 part; any exception returns "".
	 */
	public static String getInstructPackDataTrans(int type,
			String terminalno, String[] paras) {
		String contentstr = "";
		try {

			switch (type)
			{
			case Utils.INSTRUCTNOBD:
				contentstr=toInstructNOBD(terminalno, paras);			
				break;
			}
			Log.v("JJ", "contentstr:" + contentstr);
			String sendstr = "##10002,5,";

			sendstr = sendstr + terminalno + ",";

			sendstr = sendstr + Base64.encodeToString(contentstr.getBytes("UTF8"), Base64.NO_WRAP);
			
			sendstr = sendstr + "\r\n";
		  return sendstr;
		} catch (Exception e) {
			Log.v("JJ", "GetInstructPackData:" + e.toString());
	        return "";
		}
	}
	
	public static String toInstructNOBD(String terminalno, String[] paras)
	{
		String result="";
		try {
			
			int TerminalType;
			// terminalno must begin with a numeric type before the first colon, such as "701:123".
			// Only type 701 yields a body, which embeds paras[0]; other types or a parse failure
			// return "".
			String[] numdata = terminalno.split(":");
			TerminalType = Integer.valueOf(numdata[0]);
			Log.v("JJ", "指令终端类型："+TerminalType+"----->NOBD");
			switch(TerminalType)
			{
			   case 701:
				   result="*HQ,"+"0000000000"+",S81,"+"085902"+",40,"+paras[0]+"#";
				   break;
			}                   
		} catch (Exception e) { 
			Log.v("JJ", "GetInstructDisarm:" + e.toString());
		}
		return result;
	}

}
