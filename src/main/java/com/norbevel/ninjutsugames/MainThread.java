/*
 * Render loop for MainGamePanel: while running is set, it locks the surface's canvas, draws one
 * frame under the holder's lock, and posts it. The touched flag, set by the panel's touch handler,
 * picks onDraw1 for frames during a drag and the panel's draw otherwise.
 */
package com.norbevel.ninjutsugames;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public class MainThread extends Thread {

	private static final String TAG = MainThread.class.getSimpleName();
	private SurfaceHolder surfaceHolder;
	private MainGamePanel gamePanel;
	private volatile boolean running;
	volatile boolean touched;

	public void setRunning(boolean running) {
		this.running = running;
	}

	public MainThread(SurfaceHolder surfaceHolder, MainGamePanel gamePanel) {
		super();
		this.surfaceHolder = surfaceHolder;
		this.gamePanel = gamePanel;
	}

	void setTouched(boolean touch){
		this.touched = touch;
	}
	@Override
	public void run() {
		Canvas canvas;
		Log.d(TAG, "Starting game loop");
		
		while (running) {
			canvas = null;
			try {
				canvas = this.surfaceHolder.lockCanvas();

					synchronized (surfaceHolder) {
					
						if(gamePanel!=null&&canvas!=null){
							if(!touched){
							gamePanel.draw(canvas);
						}
						else{
							gamePanel.onDraw1(canvas);
						}
						
						
					}
				}
			} finally {
				// Posting in finally releases a locked canvas even if drawing throws.
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}

		}

	}
}
