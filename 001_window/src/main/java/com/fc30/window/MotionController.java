package com.fc30.window;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Turns gamepad events into a target button, a direction and a click state. MotionTask applies
 * them every 20 ms.
 */
public final class MotionController
{
	 private static int spare = 0;
	 
	 /*
	  * state read by MotionTask: target button, direction, click state and speed ramp
	  */
	 static int keyCode =-1;
	 static int dirX=0;
	 static int dirY=0;
	 static int clickState =-1;
	 private static int spareLevel =0;
	 static int speed =1;
	 static int rampTicks =0;
	 public static IntTriple[] sticks = new IntTriple[2];

	 public FloatingWindowService service=null;
	 public MainActivity activity=null;
	 
	 Timer timer = null;
	 TimerTask motionTask = new MotionTask(this);
	 ServiceConnection connection = new ControllerConnection(this);
	 
	 boolean enabled = false;
	 private boolean started=false;
	 
	 /**
	  * Each call first resets to "no action" (keyCode -1, clickState -1), so only the latest event
	  * drives motion. The bits 128/64 and 512/256 set horizontal and vertical direction on button
	  * 0. When both bits of a pair are set, the later check wins.
	  */
	 static void handleInput(int padBits, int axis, int value){
		keyCode =-1;
	 	dirX=0;
	 	dirY=0;
	 	clickState=-1;

		int touchKeyCode = padBits&0x27c3f;
		
		if((padBits & 128)!=0){
			keyCode=0;
			dirX=-speed;
		}
		if((padBits & 64)!=0){
			keyCode=0;
			dirX=speed;
		}
		if((padBits & 512)!=0){
			keyCode=0;
			dirY=-speed;
		}
		if((padBits & 256)!=0){
			keyCode=0;
			dirY=speed;
		}
		
		
		// The stick branch runs only when no direction bit was set. Axes 0 and 1 drive button 13,
		// and axes 2 and 5 drive button 14. Any other axis skips the branch.
		if(keyCode == -1) stick: {
			int oct;
			switch(axis){
			case 0://ABS_X
				sticks[0].x = value;
				oct=13;
	       		break;
			case 1://ABS_Y
				sticks[0].y = value;
				oct=13;
	       		break;
			case 2://ABS_Z
				sticks[1].x = value;
				oct=14;
	       		break;
			case 5://ABS_RZ
				sticks[1].y = value;
				oct=14;
	       		break;
	       	default: 
	       		break stick;
			} 
			
			
			int x = sticks[oct-13].x;
			int y = sticks[oct-13].y;
			double degree;
			int  i = 0;
			
			// The value 127 is taken as the stick center. y grows downward, so the angle is
			// counter-clockwise with up at 90.
			if (x > 127){ // first & fourth quadrant
				if (y <= 127) // first
				{
					degree = Math.atan2(127-y, x-127)*180/Math.PI;
				}
				else // fourth
				{
					degree = 360 - Math.atan2(y-127, x-127)*180/Math.PI;
				}
			}
			else{
				if (x < 127){ // second or third quadrant
					if (y <= 127) // second
					{
						degree = 180 - Math.atan2(127-y, 127-x)*180/Math.PI;
					}
					else // third
					{
						degree = 180 + Math.atan2(y-127, 127-x)*180/Math.PI;
					}
				}
				else
				{
					// x = 127
					if (y <127)  // up
					{
						degree = 90;
					}
					else
					{
						if (y > 127)  // down
						{
							degree = 270;
						}
						else
						{
							// stick centered: no direction
							i = 32;
							degree = 0.0;
						}
					}
				}
			}
			
			if (i < 32){
				// Divides the circle into eight 45° sectors of the stick's angle. Right covers
				// below 22.5 or above 337.5.
				if (!(((degree >= 0) && (degree < 22.5)) || (degree > 337.5)))
				{
					if ((degree >= 22.5) && (degree <= 67.5))
					{
						// up right
						i = 1;
					}
					else
					{
						if ((degree > 67.5) && (degree < 112.5))
						{
							// up
							i = 2;
						}
						else
						{
							if ((degree >= 112.5) && (degree <= 157.5))
							{
								// up left
								i = 3;
							}
							else
							{
								if ((degree > 157.5) && (degree < 202.5))
								{
									// left
									i = 4;
								}
								else
								{
									if ((degree >= 202.5) && (degree <= 247.5))
									{
										// down left
										i = 5;
									}
									else
									{
										if ((degree > 247.5) && (degree < 292.5))
										{
											// down
											i = 6;
										}
										else
										{
											if ((degree >= 292.5) && (degree <= 337.5))
											{
												// down right
												i = 7;
											}
											else
											{
												i = -1;
											}
										}
									}
								}
							}
						}
					}
				}
				else
				{
					i = 0;
				}
			}
			else
			{
				// stick centered
				i = -1;
			}
			
			if ((i >= 0)&&(i <= 7)){
				// right
				if(i == 0){
					dirX=speed;
					keyCode = oct;
				}
				else{
					if (i == 1){
						// up right
						dirX=speed;
						dirY=-speed;
						keyCode = oct;
					}
					else{
						if (i == 2){
							// up
							dirY=-speed;
							keyCode = oct;
						}
						else{
							if (i == 3){
								// up left
								dirX=-speed;
								dirY=-speed;
								keyCode = oct;
							}
							else{
								if (i == 4){
									// left
									dirX=-speed;
									keyCode = oct;
								}
								else{
									if (i == 5){
										// down left
										dirX=-speed;
										dirY=speed;
										keyCode = oct;
									}
									else{
										if (i == 6){
											// down
											dirY=speed;
											keyCode = oct;
										}
										else{
											if (i == 7){
												// down right
												dirX=speed;
												dirY=speed;
												keyCode = oct;
											}
										}
									}
								}
							}
						}
					}
				}
			}
	       	}
	       	
			// These exact pad bits set clickState on button 0. 3072 takes its click from the
			// stick's vertical direction when a stick button was chosen. Otherwise the masked code
			// is matched against KeyNames.codes[1..12], and the first match wins.
			if(padBits == 3584){
				clickState=0;
				keyCode =0;
			}
			else if(padBits == 3328){
				clickState=1;
				keyCode =0;
			}
			else if(padBits == 3072 && (keyCode == 13 || keyCode == 14)){
				if(dirY<0)clickState=0;
				else clickState=1;
			}
			else{
				for(int t=1;t<13; t++){
					if(touchKeyCode==KeyNames.codes[t]){
						keyCode=t;
						break;
					}
				}
			}
			// dirX and dirY already hold the previous speed. MotionTask multiplies them by the
			// speed reset here.
			rampTicks=0;
			speed=1;
	 }
	 
	 /**
	  * Must run before handleInput, because it creates sticks and centers them at 127.
	  */
	 public final void start()
	 {
		 timer = new Timer("FloatingWindow", true);
	     // A daemon timer, so it does not keep the process alive.
	     timer.schedule(motionTask, 10, 20); // first run after 10 ms, then every 20 ms

		  for (int i = 0; i < 2; i++) {
				sticks[i] = new IntTriple();
				sticks[i].x = 127;
				sticks[i].y = 127;
		  }
	 }

	 public final void setActivity(MainActivity activity)
	 {
		  this.activity = activity;
	 }
	    
	 public final void setMotionEnabled(boolean enabled)
	 {
		  this.enabled = enabled;
	 }
	    
	 public final void startOverlay()
	 {
		  // This is 15 buttons, matching the 15 entries PollThread reads per layout. Start and
		  // stop requests differ only in the "operation" extra.
		  FloatingWindowService.buttonCount = 15;
		  Intent intent = new Intent(activity, FloatingWindowService.class);
		  intent.putExtra("operation", 100);
		  activity.startService(intent);
	 }
	 
	 public final void stopOverlay()
	 {
		  Intent intent = new Intent(activity, FloatingWindowService.class);
		  intent.putExtra("operation", 101);
		  activity.startService(intent);
		  this.enabled = false;
	 }
	 
	 public final void bindOverlay()
	 {
		  Intent intent = new Intent(activity, FloatingWindowService.class);
		  // BIND_AUTO_CREATE creates the service if needed. service stays null until
		  // ControllerConnection receives it, and until then MotionTask does nothing.
		  activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	 }

}//end of MotionController
