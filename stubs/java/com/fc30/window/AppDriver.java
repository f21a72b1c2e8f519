package com.fc30.window;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Host driver, a stand-in for the device: starts the app as the launcher does on a 1920x1080
 * screen, runs it for -Dapp.seconds (default 10) while events flow from the events file, then
 * prints the main screen's rows, writes a PNG of it (-Dapp.png, default target/main-screen.png)
 * and prints what the daemon stand-in logged.
 *   mvn -q test -Dtest=AppDriver -Dapp.seconds=10
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDriver {
	@Test
	public void run() throws Exception {
		AppHost host = AppHost.launch();
		host.run(1000L * Integer.parseInt(System.getProperty("app.seconds", "10")));
		MainActivity main = host.main();
		for (int list : new int[] {R.id.mModeList, R.id.mImeList}) {
			ListView view = (ListView) main.findViewById(list);
			for (int i = 0; i < view.getAdapter().getCount(); i++) {
				HashMap<?, ?> row = (HashMap<?, ?>) view.getAdapter().getItem(i);
				boolean chosen = MainActivity.buttonIconIds[1] == (Integer) row.get("ItemImage");
				System.out.println("row: " + row.get("ItemText") + " [" + row.get("ItemButton") + "]" + (chosen ? " (chosen)" : ""));
			}
		}
		// The image is drawn from this activity's decor view alone, so windows the app adds
		// elsewhere, such as the service's overlay, are not in it, unlike a device screenshot.
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		String png = System.getProperty("app.png", "target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png);
		for (String line : AppHost.log()) {
			System.out.println("daemon: " + line);
		}
		host.close();
	}
}
