package com.fc30.window;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

/**
 * Shows a SurfaceView; the service's operation 117 opens it.
 */
public class SurfaceViewAcitvity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new SurfaceView(this));
	}
}
