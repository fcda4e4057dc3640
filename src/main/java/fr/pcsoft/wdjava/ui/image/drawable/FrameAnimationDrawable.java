/*
 * Plays a frame animation by stepping the frames itself. start shows the first frame, or the last
 * when reversed, and schedules run; run calls advanceFrame. showFrame selects a frame and
 * reschedules after that frame's duration until a one-shot sequence ends. The running flag is
 * cleared in unscheduleSelf, so stop and every unschedule path leave isRunning false.
 * prepareFrames mirrors the frame list for back-and-forth playback, and fromDrawable rebuilds an
 * instance from another AnimationDrawable.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class FrameAnimationDrawable extends AnimationDrawable {
    private int currentFrame = 0;
    private boolean running = false;
    private boolean reverse = false;
    private boolean framesPrepared = false;
    private LoadListener listener;

    @Override
    public void start() {
        // A running sequence is cancelled first, so start always begins at the opening frame;
        // nothing plays while the drawable is invisible.
        if( isRunning() ) {
            stop();
        }
        if( !isRunning() && isVisible() ) {
            if( this.listener != null ) {
                this.listener.onLoadStarted( this );
            }
            // The third argument keeps scheduling unless there is a single frame in one-shot mode,
            // where that frame is shown and playback stops at once.
            showFrame( this.reverse ? getNumberOfFrames() - 1 : 0, false, getNumberOfFrames() > 1 || !isOneShot() );
        }
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    public void setReverse( boolean reverse ) {
        if( this.reverse != reverse ) {
            // A running animation is stopped and restarted, so the new direction takes effect from
            // the opening frame.
            boolean isRunning = isRunning();
            if( isRunning ) {
                stop();
            }
            this.reverse = reverse;
            if( isRunning ) {
                start();
            }
        }
    }

    public boolean isReverse() {
        return this.reverse;
    }

    public boolean isFramesPrepared() {
        return this.framesPrepared;
    }

    public static final FrameAnimationDrawable fromDrawable( AnimationDrawable animationDrawable, int frameDuration, boolean backAndForth, boolean reverse, boolean loop ) {
        FrameAnimationDrawable frameAnimationDrawable = new FrameAnimationDrawable();
        int numberOfFrames = animationDrawable.getNumberOfFrames();
        if( animationDrawable instanceof FrameAnimationDrawable ) {
            FrameAnimationDrawable frameAnimationDrawable2 = (FrameAnimationDrawable) animationDrawable;
            // A prepared source already holds the mirrored sequence. When back-and-forth is wanted
            // it is copied whole and marked prepared, so it is not mirrored again. Otherwise only
            // the forward half is kept: 6 looping frames give 6/2+1 = 4, and 7 one-shot frames
            // give 7/2+1 = 4.
            if( frameAnimationDrawable2.framesPrepared ) {
                if( backAndForth ) {
                    frameAnimationDrawable.framesPrepared = true;
                    backAndForth = false;
                } else {
                    numberOfFrames = (numberOfFrames / 2) + 1;
                }
            }
        }
        for( int i = 0; i < numberOfFrames; i++ ) {
            // A negative duration keeps the source frame durations
            int duration = frameDuration;
            if( duration < 0 ) {
                duration = animationDrawable.getDuration( i );
            }
            frameAnimationDrawable.addFrame( animationDrawable.getFrame( i ), duration );
        }
        // loop ^ true is simply !loop.
        frameAnimationDrawable.setOneShot( loop ^ true );
        frameAnimationDrawable.setReverse( reverse );
        if( backAndForth ) {
            frameAnimationDrawable.prepareFrames();
        }
        // Shows the opening frame without starting playback.
        frameAnimationDrawable.selectDrawable( reverse ? frameAnimationDrawable.getNumberOfFrames() - 1 : 0 );
        return frameAnimationDrawable;
    }

    private void advanceFrame( boolean z ) {
        int i2 = this.currentFrame + (this.reverse ? -1 : 1);
        int numberOfFrames = getNumberOfFrames();
        // In one-shot mode the run ends when the next index reaches the last frame, or 0 in
        // reverse. With 3 frames and currentFrame 1, the next index 2 >= 2, so frame 2 is shown
        // with no new callback and onLoadFinished fires.
        boolean finished = isOneShot() && (!this.reverse ? i2 >= numberOfFrames - 1 : i2 <= 0);
        // Looping wraps the index: with 3 frames, forward goes from 2 to 0 and reverse goes from 0
        // to 2.
        if( !isOneShot() ) {
            if( i2 >= numberOfFrames ) {
                i2 = 0;
            } else if( i2 < 0 ) {
                i2 = numberOfFrames - 1;
            }
        }
        showFrame( i2, z, !finished );
        if( this.listener != null && finished ) {
            this.listener.onLoadFinished( this );
        }
    }

    @Override
    public void stop() {
        if( isRunning() ) {
            this.currentFrame = 0;
            unscheduleSelf( this );
        }
    }

    private void showFrame( int i, boolean z, boolean z2 ) {
        // Indices at or past the frame count are ignored and leave the state unchanged.
        if( i < getNumberOfFrames() ) {
            this.currentFrame = i;
            selectDrawable( this.currentFrame );
            // A pending callback is dropped before a new one is scheduled, so this path keeps at
            // most one run queued.
            if( z || z2 ) {
                unscheduleSelf( this );
            }
            if( !z2 ) {
                this.running = false;
                return;
            }
            this.currentFrame = i;
            this.running = true;
            scheduleSelf( this, SystemClock.uptimeMillis() + ((long) getDuration( this.currentFrame )) );
        }
    }

    @Override
    public boolean setVisible( boolean visible, boolean restart ) {
        // Forwards the call with restart forced to false, whatever the caller asked.
        return super.setVisible( visible, false );
    }

    @Override
    public void unscheduleSelf( Runnable runnable ) {
        // Clearing the flag here makes every unscheduling call, including those from the base
        // class, mark the animation stopped.
        this.running = false;
        super.unscheduleSelf( runnable );
    }

    // Appends the frames in reverse order so the animation plays back and forth
    public void prepareFrames() {
        // The guard keeps frames from being appended twice. With 4 looping frames the list becomes
        // 0,1,2,3,2,1, and the lowest bound of 1 stops frame 0 from repeating at the wrap. With 4
        // one-shot frames it becomes 0,1,2,3,2,1,0, ending on the first frame.
        if( !this.framesPrepared ) {
            int numberOfFrames = getNumberOfFrames();
            int lowestFrame;
            if( isOneShot() ) {
                lowestFrame = 0;
            } else {
                lowestFrame = 1;
            }

            for( int i = numberOfFrames - 2; i >= lowestFrame; --i ) {
                this.addFrame( this.getFrame( i ), this.getDuration( i ) );
            }

            this.framesPrepared = true;
        }
    }

    @Override
    public void run() {
        advanceFrame( false );
    }

    public void setListener( LoadListener loadListener ) {
        this.listener = loadListener;
    }

    public final LoadListener getListener() {
        return this.listener;
    }

    /**
     * Every frame gets the same duration; looping, direction, mirroring and the opening frame are
     * then set up as in fromDrawable.
     */
    public FrameAnimationDrawable( Drawable[] drawableArr, int frameDuration, boolean backAndForth, boolean reverse, boolean loop ) {
        for( Drawable drawable : drawableArr ) {
            addFrame( drawable, frameDuration );
        }
        setOneShot( !loop );
        setReverse( reverse );
        if( backAndForth ) {
            prepareFrames();
        }
        selectDrawable( reverse ? getNumberOfFrames() - 1 : 0 );
    }

    public FrameAnimationDrawable() {
    }
}
