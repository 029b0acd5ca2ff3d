/*
 * Counts runs of a TimerTask in the Service: constructing it resets the counter to zero, and each
 * run adds one.
 */
package com.obretix.streamingdrops.service;

import java.util.TimerTask;

public class CurrentTimer extends TimerTask {
	private Service service;
	
	public CurrentTimer(Service service) {
		this.service = service;
		this.service.setCurrentTimer(0);
	}
	
	@Override
	public void run() {
		this.service.setCurrentTimer(this.service.getCurrentTimer() + 1);		
	}
}
