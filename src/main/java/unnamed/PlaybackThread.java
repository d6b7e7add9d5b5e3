/*
 * Drives frame rendering on a worker thread: a SceneManager decides what to draw at each clock
 * position, and a RenderPipeline draws it. startRendering spawns the worker running run.
 * pauseRendering sets a volatile flag and polls until the worker reports pauseReached, and stop
 * sets stopRequested and joins the thread. For each new scene position the loop prepares and
 * composes a frame, renders it through syncRender under the pipeline lock, then sleeps to keep the
 * frame period set by setFps.
 */
package unnamed;

import java.awt.Component;

public class PlaybackThread implements MediaPlayerControls, Runnable {

  private SceneManager scene;
  private RenderPipeline pipeline;
  private ControlHost host;
  private Thread worker;

  private volatile boolean stopRequested;
  private MediaClock clock;
  /**
   * Target frames per second; -1 means no fixed rate, and framePeriodMs then stays at its 33 ms
   * default.
   */
  private float fps=-1;
  // how many millisec between frames (default to 33ms per frame)
  private long framePeriodMs=33;
  private long lastPeriodMs=33;
  private volatile boolean paused;
  private volatile boolean pauseReached;
  private volatile boolean redrawRequested;


  public PlaybackThread(MediaClock clock, boolean swing) {
  	this.clock = clock;
    this.pipeline = new RenderPipeline(swing);
    // The scene receives this object, the pipeline and the clock, and the pipeline is then pointed
    // back at the scene, so the two reference each other.
    this.scene = new SceneManager(this, true, this.pipeline, clock);

    this.pipeline.setScene(this.scene);
  }

  public final float getActualFps() {
    return this.pipeline.getActualFps();
  }

  public final float getFps() {
    return this.fps;
  }

  public final boolean getMirroringX() {
    return this.pipeline.getMirroringX();
  }


  public final boolean getMirroringY() {
    return this.pipeline.getMirroringY();
   }

  public final Component getVideoComponent() {
    return this.pipeline.getComponent();
  }

  public final SceneCommandSink getCommandSink() {
    return this.scene;
  }

  public final boolean getScaling() {
    return this.pipeline.getScaling();
  }


  public final BufferSource getSnapshot() {
    return this.pipeline.getSnapshot();
  }

  public final boolean getSpeedScaling() {
    return this.pipeline.getSpeedScaling();
  }

  public final void requestRedraw() {
    this.redrawRequested = true;
  }

  public final void cancelRedraw() {
    this.redrawRequested = false;
  }

   /**
     * Starts the playback thread if it is not running yet.
     */
    public final void startRendering() {
      // The scene is activated and the flags are cleared on every call, but a worker is created
      // only when none exists, so a second call resumes rather than spawning another thread.
      this.scene.activate();
      this.redrawRequested = false;
      this.paused = false;
      if (this.worker == null) {
        this.stopRequested = false;
        this.worker = new Thread(this);
        this.worker.start();
      }
    }

    /**
     * Pauses playback and waits until the thread has reached the paused state.
     */
    public final void pauseRendering() {
      this.redrawRequested = false;
      this.paused = true;
      if (this.worker != null) {
        // Polls every 49 ms until the worker reports the pause or dies, so this call blocks the
        // caller for at least one loop pass.
        while (!this.pauseReached && this.worker.isAlive()) {
          try {
            Thread.sleep(49);
          } catch (InterruptedException e) {}
        }
        if (!this.worker.isAlive()) {
          this.worker = null;
        }
      }
      this.scene.deactivate();
    }



  private final void syncRender() {
		// Holding the pipeline lock keeps the update and the scene's frameDone together against
		// other holders of that lock.
		synchronized (this.pipeline.getLock()) {
			boolean firstOne = this.scene.isFirstFrame();
			this.pipeline.update(firstOne);
			this.scene.frameDone();
		}
  }

	/**
     * Handles fps sync. Should not be called directly by client code.
     */
    public final void run() {
      long syncPos;
      long lastSyncPos= 0;
      this.pipeline.refresh();
      while (!this.stopRequested) {
           if (!this.paused) {
        	    // record frame start time
                long startTime = Clock.now();

                syncPos = this.scene.getPosition();
                // Work is done only when the scene position has changed since the last frame;
                // lastSyncPos starts at 0, so a position of 0 is skipped until it moves.
                if (syncPos != lastSyncPos){
                  lastSyncPos=syncPos;

                  this.pipeline.prepareFrame();
								  this.scene.runCommands(syncPos);
								  this.scene.reportSceneSize();
                  this.scene.updateTime(syncPos);
								  this.scene.runCommands(syncPos);
								  this.scene.compose(syncPos);

                  // Waits in 5 ms steps for the pipeline to be ready, leaving early on stop or
                  // pause.
                  while (!pipeline.isFrameReady() && !this.stopRequested && ! paused) {
  				try {
  					Thread.sleep(5);
  				} catch (InterruptedException ex) {
  				}
                }
                // end while
                syncRender();

           } else {
        	  if (redrawRequested) {
                this.pipeline.refresh();
        	  }
        	  if (this.pipeline.needsRender()) {
				syncRender();
        	  }
        	}


		try {
			// Sleeping to hold the frame period happens only when the scene is busy, the pipeline
			// is not idle or a fixed fps is set; otherwise the loop takes a plain 5 ms nap.
			if (this.scene.isBusy() || !this.pipeline.isIdle() || this.fps > 0) {
				long syncDuration;
				syncDuration = Clock.now() - startTime;
				if (this.fps > 0) {
					if (syncDuration < this.framePeriodMs) {
				        do {
				    		long nap = this.framePeriodMs - syncDuration;
				    		// Waits longer than 100 ms are cut into 99 ms slices so pending
				    		// renders and pauses are handled in between; for example, fps 5 gives
				    		// a 200 ms period, so after a 30 ms frame 170 ms remain, and the loop
				    		// sleeps 99 ms and measures again.
				    		Thread.sleep(nap > 100 ? 99 : Clock.delay (nap));
				            if (nap > 100 && this.pipeline.needsRender()) {
              					syncRender();
                			}
				    		// leave the wait early if playback gets paused
				    		if (paused)
				    			break; // get out of while loop
				    		if (nap > 100)
				    			// long wait: measure the time since startTime again
				    			syncDuration = Clock.now() - startTime;
				    		else
				    			syncDuration=framePeriodMs; // the full remaining time was slept
                        } while (syncDuration < this.framePeriodMs && !this.stopRequested);

					} else {
						Thread.sleep(5);
					}
				} else if (syncDuration < this.framePeriodMs) {
					// Without a fixed fps the default 33 ms period is still padded out; a 10 ms
					// frame sleeps Clock.delay of the remaining 23 ms.
					Thread.sleep(Clock.delay(this.framePeriodMs - syncDuration));
				} else if (syncDuration > this.framePeriodMs) {
					Thread.sleep(5);
				}
			} else {
				Thread.sleep(5);
			}
		} catch (InterruptedException e) {
		}

        // Cleared on every active pass, so pauseRendering waits for a fresh pause.
        this.pauseReached = false;

     } else { // pause mode
        this.pipeline.refresh();
		try {
			Thread.sleep(9);
		} catch (InterruptedException ex) {
		}
        if (this.pipeline.needsRender()) {
					syncRender();
        }

        // process the next position again after resuming
        lastSyncPos = 0;
        // Set only after the paused pass has rendered, which is what pauseRendering polls for.
        this.pauseReached = true;
     }
   } // end while not signaled to stop

   this.scene.finish();
   syncRender();

   try {
		Thread.sleep(25);
   } catch (InterruptedException ex) {
   }
}

	public final void stop() {
		if (this.worker != null) {
		  this.stopRequested = true;
		  while (this.worker.isAlive()) {
			// allow time to die
			try {
			  this.worker.join(49);
			} catch (InterruptedException ex) {
			}
		  }
		  this.worker = null;
		}
	}


  public final void setHost(ControlHost host) {
    this.host = host;
  }

  public final void setSceneSize(int width, int height) {
    if (this.host != null) {
      this.host.setSceneSize(width, height);
    }
  }

  public final void setFps(float fps) {
 		if (fps > 0) {
			this.fps = fps;
			// The period is truncated to whole milliseconds; 30 fps gives 33 ms and 60 fps gives
			// 16 ms.
			this.framePeriodMs = (long) (1000.0 / fps);
		} else {
			// use defaults
			this.fps = -1;
			// 33 msec per frame
			this.framePeriodMs = this.lastPeriodMs = 33;
		}
}

  public final void setMetrics(boolean b) {
    if (this.host != null) {
      this.host.setMetrics(b);
    }
  }


  public final void setMirroringX(final boolean b) {
    this.pipeline.setMirroringX(b);
  }

  public final void setMirroringY(final boolean b) {
    this.pipeline.setMirroringY(b);
  }

  public final void setScaling(final boolean b) {
    this.pipeline.setScaling(b);
  }

  public final void setSpeedScaling(final boolean b) {
    this.pipeline.setSpeedScaling(b);
  }

}
