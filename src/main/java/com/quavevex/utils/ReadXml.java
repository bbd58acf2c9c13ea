/*
 * Reads the first line of download/apk.txt under the base URL from HttpUrlConnection.getMyurl()
 * and returns it. db is static, so a failed request returns whatever an earlier call stored, or
 * null if there was none.
 */
package com.quavevex.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class ReadXml {		
	private static  String db = null;
	
	
	
	public  String checkVer() { 
		 //版 本号
		
		    try {
		    	 try { 
		        	System.out.println("url");
		            URL url; 
		            url = new URL(HttpUrlConnection.getMyurl() + "download/apk.txt"); 
		            URLConnection conn = url.openConnection(); 
		            InputStream inp = conn.getInputStream();
		            
		            BufferedReader br = new BufferedReader(new InputStreamReader(inp));
		            try {
		                // If the response is empty, readLine returns null, and that null is stored
		                // and returned.
		                db = br.readLine();
		            } finally {
		                br.close();
		            }
		        } 
		        catch (IOException e) { 
		            e.printStackTrace();
		            
		        } 
		    } catch (Exception e) { 
		        e.printStackTrace(); 
		    } 
		    return db; 
	    
	}

	
}
