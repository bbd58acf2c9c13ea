/*
 * Keeps one process-wide multicast receiver in static fields. The first getInstrance call runs the
 * constructor, which gets the Wi-Fi manager, creates a multicast lock, binds a MulticastSocket to
 * port 3609 and joins multicastHost. Callers then read mSocket and the other fields. An
 * IOException is printed, and the fields after the failing step keep their previous values.
 */
package com.quavevex.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.quavevex.app.MyApplication;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class ClientSocket {  
    private static ClientSocket instrance = null; 
    public static InetAddress receiveAddress; 
    public static String multicastHost = "224.0.0.1"; 
    public static WifiManager.MulticastLock lock;  
    public static MulticastSocket mSocket;  
    public static WifiManager manager; 
    public ClientSocket(){  
        try {  
            manager = (WifiManager)MyApplication.context.getSystemService(Context.WIFI_SERVICE);  
            lock = manager.createMulticastLock("test wifi");  
            mSocket = new MulticastSocket(3609);
            receiveAddress = InetAddress.getByName(multicastHost);
            mSocket.joinGroup(receiveAddress);
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
    }  
      
    public static ClientSocket getInstrance(){  
    	if(instrance == null){  
            instrance = new ClientSocket();  
        }  
        return instrance;  
    }  
}
