/*
 * Runs on each timer tick and sends the button, direction and click state last set by
 * MotionController.handleInput to the overlay service, ramping up the step speed while input is
 * held.
 */
package com.fc30.window;

import java.util.TimerTask;

final class MotionTask extends TimerTask{
	
	final MotionController controller;
	
    MotionTask(MotionController controller){
        this.controller = controller;
    }

    public final void run(){
    	if(this.controller.enabled && this.controller.service != null && -1 != MotionController.keyCode &&
				(0 != MotionController.dirX || 0 != MotionController.dirY || -1 != MotionController.clickState)){
    			
    		this.controller.service.moveOrResizeButton(
						  MotionController.keyCode,
						  MotionController.dirX*MotionController.speed,
						  MotionController.dirY*MotionController.speed,
						  MotionController.clickState);
    		    				   			 
			  // speed up after each second of continuous movement, up to 3
			  MotionController.rampTicks += 20;
			  // rampTicks adds the 20 ms period on each active tick, so 50 ticks make a second;
			  // speed stops at 3, and handleInput resets both values.
			  if(MotionController.rampTicks>=1000){
				   MotionController.rampTicks=0;
				   if(MotionController.speed<3)MotionController.speed++;
			  }
		  }
    }
	
}// end of MotionTask
