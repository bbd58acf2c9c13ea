/*
 * Holder with private fields date, id, sndnum, sndtime, total and type, and only a no-argument
 * constructor.
 */
package com.quavevex.model;

public class MessageQueue {
	private String date;
    private Integer id;
    private String sndnum;
    private String sndtime;
    private Integer total;
    private Integer type;
	public MessageQueue(){}
}
