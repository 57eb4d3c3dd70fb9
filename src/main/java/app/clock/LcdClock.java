/*
 * Renders an elapsed-time clock as LCD-style text on a bordered, filled background. The
 * constructor shrinks the custom font until sample text fits. It then stores one baseline for the
 * whole "H:MM:SS" string when the area is wider than tall, or seven stacked baselines, one per
 * character, otherwise. While running, onTick gathers milliseconds and advances the time about
 * once per second, reformats timeStr and rebuilds the cache. onDraw paints the border, two edge
 * lines and the fill, then draws faint "8" ghosts beneath the lit characters.
 */
package app.clock;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.game.ColorPalette;
import app.surface.Sprite;
import app.util.ActivityHelper;
import sudoku.game.GameController;

public final class LcdClock extends Sprite {
	public LcdClock(float positionX, float positionY, float widthPx, float heightPx, float strokePx) {
		super(positionX, positionY, widthPx, heightPx);
		
		// The clock starts hidden.
		super.setVisible(false);
		
		this.seconds = 0;
		this.minutes = 0;
		this.hours = 0;
		this.elapsedMs = 0L;
		this.timeStr = "0:00:00";
		this.running = false;
		
		this.renderer = GameController.getInstance().bitmapHelperAlt;
		
		// The flag is true when the area is wider than tall, which selects the single-line layout.
		final boolean vertical = widthPx > heightPx;
		this.vertical = vertical;
		
		this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint.setColor(ColorPalette.lcdFillColor);
		
		this.tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.tickPaint.setStyle(Paint.Style.FILL);
		
		this.tickPaint.setDither(true);
		
		this.tickPaint.setStrokeWidth(strokePx);
		this.tickPaint.setColor(ColorPalette.lcdTickColor);
		
		this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		
		this.borderPaint.setDither(true);
		
		this.borderPaint.setStrokeWidth(strokePx);
		this.borderPaint.setColor(ColorPalette.lcdBorderColor);
		
		float centerFix = strokePx/2f;
		
		this.borderRect = new float[] {centerFix, centerFix, widthPx - centerFix, heightPx - centerFix};
		
		this.topLine = new float[] { 0F, 0F, widthPx, 0F };
		this.leftLine = new float[] { 0F, 0F, 0F, heightPx };
		
		this.innerRect = new float[] {strokePx, strokePx, widthPx - strokePx, heightPx - strokePx};
		
		final float[] innerRect = this.innerRect;
		
		int innerWidth = (int)(innerRect[2] - innerRect[0]);
		int innerHeight = (int)(innerRect[3] - innerRect[1]);
		
		// The starting text size is the inner height in the single-line layout and the inner width
		// in the stacked layout, then the loop below shrinks it.
		this.textSize = vertical ? innerHeight : innerWidth;
		
		this.digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		this.digitPaint.setDither(true);
		
		this.digitPaint.setStyle(Paint.Style.FILL);
		
		GameController controller = GameController.getInstance();
		
		// The typeface is loaded from the asset once and cached on the shared controller, so later
		// clocks reuse it.
		if(controller.customTypeface == null)
			controller.customTypeface = Typeface.createFromAsset(controller.activity.getAssets(), "pixel_lcd_7.ttf");
		
		this.digitPaint.setTypeface(controller.customTypeface);
		
		this.digitPaint.setTextSize(this.textSize);
		this.digitPaint.setColor(ColorPalette.lcdDigitColor);
		this.digitPaint.setTextAlign(Paint.Align.LEFT);
		
		String test_string = vertical ? this.timeStr : this.timeStr.substring(0,1);
		// In the stacked layout only one character must fit. For an inner height of 700, the limit
		// is (int)(700/7 × 0.9 × 0.95) = 85 px.
		double yHeightSample = vertical ? innerHeight : innerHeight/7.0 * 0.9;
		int maxYHeightPct = (int)(yHeightSample * 0.95);
		
		Rect digitBounds = new Rect();
		
		boolean is_test_text_size_viable;
		
		// shrink the text until it fits the display
		do {
			
			this.digitPaint.getTextBounds(test_string, 0, test_string.length(), digitBounds);
			
			is_test_text_size_viable = digitBounds.width() <= 0.95 * innerWidth && digitBounds.height() <= maxYHeightPct;
			
			// Each failing pass lowers the size by 0.025. The loop ends only when both the width
			// limit (95% of inner width) and the height limit hold.
			if(!is_test_text_size_viable) this.digitPaint.setTextSize(this.textSize-=0.025F);
			
		} while(!is_test_text_size_viable);
		
		// The text is centred horizontally, and subtracting the bounds' left offset cancels the
		// font's side bearing.
		float digitPositionX = (innerWidth - digitBounds.width())/2F + innerRect[0] - digitBounds.left;
		
		if(vertical) {
			
			this.singleDigitPos = new float[] { digitPositionX, (digitBounds.height() + innerHeight)/2F + innerRect[1] - digitBounds.bottom };
			
		} else {
			
			this.digitPositions = new float[CLOCK_LCD_DIGITS][2];
			
			// Seven characters leave eight equal gaps. For example, a height of 700 with 80 px
			// digits gives (700 − 560)/8 = 17.5.
			float gap = ((float)innerHeight - CLOCK_LCD_DIGITS * digitBounds.height())/(CLOCK_LCD_DIGITS + 1);
			
			float digitPositionY = innerRect[1];
			
			// The loop counts d down from 6, so index 6 − d fills slots 0 to 6 from top to bottom.
			// Each baseline is placed one digit height plus one gap below the previous one.
			for(int d = CLOCK_LCD_DIGITS - 1 ; d >= 0 ; d--) {
				
				digitPositionY += digitBounds.height() + gap;
				
				this.digitPositions[CLOCK_LCD_DIGITS - 1 - d] = new float[] { digitPositionX, digitPositionY - digitBounds.bottom };
			}
			
		}
		
		super.rebuildCache();
	}
	
	/* Fields */
	private static final int CLOCK_LCD_DIGITS = 7;
	private static final long CLOCK_LCD_TICK_MS = 1000L;
	
	public int seconds, minutes, hours;
	public long elapsedMs;
	public String timeStr;
	
	public boolean running;
	
	public final Paint fillPaint, tickPaint, borderPaint, digitPaint;
	
	public final float[] borderRect, topLine, leftLine, innerRect;
	
	public float textSize;
	public float[] singleDigitPos;
	public float[][] digitPositions;
	
	public final boolean vertical;
	
	public final ActivityHelper renderer;
	
	/* Methods */
	@Override
	public void onTick(long dt) {
		if(this.running) {
			
			// A second is counted once 990 ms have built up, and 1000 is subtracted to carry the
			// excess. For example, 980 + 16 = 996 fires and leaves −4.
			if((this.elapsedMs+=dt) >= CLOCK_LCD_TICK_MS - 10L) {
				
				this.elapsedMs-=CLOCK_LCD_TICK_MS;
				
				// The post-increment compares the old value, so a seconds count of 59 rolls to 0
				// and adds a minute.
				if(this.seconds++ >= 59) {
					this.seconds = 0;
					this.minutes++;
				}
				
				if(this.minutes > 59) {
					this.minutes = 0;
					this.hours++;
				}
				
				if(this.hours > 9) this.hours = 9; // only one digit for the hours
				
				this.timeStr = this.formatTime();
				
				super.rebuildCache();
			}
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		canvas.drawRect(this.borderRect[0], this.borderRect[1], this.borderRect[2], this.borderRect[3], this.borderPaint);
		this.renderer.drawLine(this.topLine[0], this.topLine[1], this.topLine[2] - this.topLine[0], this.tickPaint, canvas, true);
		this.renderer.drawLine(this.leftLine[0], this.leftLine[1], this.leftLine[3] - this.leftLine[1], this.tickPaint, canvas, false);
		canvas.drawRect(this.innerRect[0], this.innerRect[1], this.innerRect[2], this.innerRect[3], this.fillPaint);
		
		final int ghostDigitAlpha = ColorPalette.lcdGhostAlpha;
		
		// unlit segments are drawn faintly behind the digits
		if(this.vertical) {
			
			this.digitPaint.setAlpha(ghostDigitAlpha);
			// The spaces in this ghost string line up with the colons of "H:MM:SS", so only the
			// digit places show ghosts.
			canvas.drawText("8 88 88", this.singleDigitPos[0], this.singleDigitPos[1],this.digitPaint);
			this.digitPaint.setAlpha(255);
			
			canvas.drawText(this.timeStr, this.singleDigitPos[0], this.singleDigitPos[1],this.digitPaint);
					
		} else for(int c = 0 ; c < CLOCK_LCD_DIGITS ; c++) {
			
			final float[][] digitPositions = this.digitPositions;
			// Positions 1 and 4 hold the colons in "H:MM:SS", so no ghost is drawn there.
			if(c != 1 && c != 4) {
				
				this.digitPaint.setAlpha(ghostDigitAlpha);
				canvas.drawText("8", digitPositions[c][0], digitPositions[c][1],this.digitPaint);
				this.digitPaint.setAlpha(255);
				
			}
					
			// This per-character drawing needs timeStr to be exactly seven characters. That holds
			// because hours are capped at one digit and formatTime pads minutes and seconds.
			canvas.drawText(this.timeStr.substring(c, c+1), digitPositions[c][0], digitPositions[c][1],this.digitPaint);
					
		}
	}
	
	void updateColors() {
		// The recolour and rebuild run while holding this object's lock.
		synchronized(this) {
			this.fillPaint.setColor(ColorPalette.lcdFillColor);
			this.tickPaint.setColor(ColorPalette.lcdTickColor);
			this.borderPaint.setColor(ColorPalette.lcdBorderColor);
			this.digitPaint.setColor(ColorPalette.lcdDigitColor);
			super.rebuildCache();
		}
		return;
	}
	
	/**
	 * Example: 1 hour, 5 minutes and 9 seconds formats as "1:05:09"; minutes and seconds are
	 * zero-padded to two digits, and hours are not padded.
	 */
	public String formatTime() {
		String clockText = Integer.toString(hours) + ":";
		
		clockText+=this.minutes<10? "0" + Integer.toString(minutes) : Integer.toString(minutes);
		
		clockText+=":";
		
		return clockText+=this.seconds<10? "0" + Integer.toString(seconds) : Integer.toString(seconds);
	}
	
}
