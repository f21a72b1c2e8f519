/*
 * Loops about once a second while FloatingWindowService.enabled holds, comparing the foreground
 * package with the saved layout names. When an app other than currentApp matches a name, it loads
 * that app's entry through ConfigStore.findItem. It then copies each sized button's rectangle into
 * FloatingWindowService.buttonParams and its centre into restoreCoords, and posts a redraw to the
 * main thread. currentApp is then set, so later passes skip that app until another one has been
 * loaded.
 */
package com.fc30.window;

////////////////////////
// Polls the foreground app and loads its saved button layout
////////////////////////
final class PollThread extends Thread
{
	private final FloatingWindowService service;
	 
	PollThread(FloatingWindowService service)
	{
		this.service = service;
	}
	   
	public void run()
	{
	  	super.run();
 
	  	ItemBuffer[] foreUncompressedItem = new ItemBuffer[1];
	  	foreUncompressedItem[0] = new ItemBuffer();
	  	
	  	IntTriple center = new IntTriple();
	  	
	  	
	  	String foreName = null;
	  	String[] namesList = null;
	  	while(FloatingWindowService.enabled) {
	  		// A fresh array copy is taken on each pass, so the scan below sees a fixed list.
	  		namesList = (String[]) service.savedItems.toArray(new String[service.savedItems.size()]);
	  		
			foreName = service.getForegroundPackage();
			
            for (int i = 0; i < namesList.length; i++){
            	// A saved name matches when it begins with foreName; the loop breaks at the first
            	// such name whether or not findItem finds an entry.
            	if((!foreName.equals(FloatingWindowService.currentApp)) && foreName.equals(namesList[i].substring(0, foreName.length()))){
					if(ConfigStore.findItem(foreName, foreUncompressedItem)) {
                		 // Each array holds little-endian ints at offset j*4, the x, y, width and height
                		 // of button j.
                		 for(int j = 0; j < 15; j++) {
                			int x = FloatingWindowService.readIntLE(foreUncompressedItem[0].xs, j*4);
                			int y = FloatingWindowService.readIntLE(foreUncompressedItem[0].ys, j*4);
                			int w = FloatingWindowService.readIntLE(foreUncompressedItem[0].widths, j*4);
                			int h = FloatingWindowService.readIntLE(foreUncompressedItem[0].heights, j*4);
                			// buttons without a saved size keep their current layout
                			if((w != 0) && (h != 0)) {
	                			FloatingWindowService.buttonParams[j].x = x;
	                			FloatingWindowService.buttonParams[j].y = y;
	                			FloatingWindowService.buttonParams[j].width = w;
	                			FloatingWindowService.buttonParams[j].height = h;
	                			
	                			center.x = x+w/2;
	                			center.y = y+h/2;
	                			// The radius is half the shorter side; w 100 and h 60 give a
	                			// centre at (x+50, y+30) and a radius of 30.
	                			center.radius = (w > h)? h/2: w/2;
	                			FloatingWindowService.restoreCoords(j, center);
                			}
                		}
                		 
						if (MainActivity.keyMapEnabled) {
							// Removing before sending leaves at most one 101 message queued.
							service.handler.removeMessages(101);
                			service.handler.sendEmptyMessage(101);
                			MainActivity.keyMapEnabled = false;
                		}
                		
                		// only the main thread may touch the buttons' windows
                		service.handler.post(new Runnable() {
                			public void run() {
                				FloatingWindowService.updateButtons();
                			}
                		});
                		
                		FloatingWindowService.currentApp = new String(foreName);
					}
                	break;//break the for
             }
         }
                 
	        //////////////////////
	        try {
	        	// An interrupt here is only printed, and the loop carries on while enabled stays
	        	// true.
	        	sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}            
		}       
	}
}//end of PollThread
