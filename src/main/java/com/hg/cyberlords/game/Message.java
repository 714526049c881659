/*
 * Shows a boxed text message with an optional row of selectable options beneath it. The
 * constructor sets colours, padding, tiles and timing per style and sizes a Smartbox to the width
 * minus padding. draw paints the box, registers pointer hit areas and lays out the options. run
 * eases the message toward pending offsets and, for fading styles, counts down, slides it off to
 * the right and reports when it should be dropped.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.conf.Config;
import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.util.Vector;

public class Message {

	public int x, y, width, height, moveX, moveY, style;
	public boolean countingToFadeOut;
	public Smartbox messageBox;
	public int maxHeight, bgColor, outlineColor, img, spacerX, spacerY, maxTimer, currentTimer, alphaValue;

	public static final int STYLE_BOTTOM = 0;
	public static final int STYLE_CENTER_CONFIRM = 1;
	//timer value below which the message slides out
	public static final int DISAPPEARS_AT = 200;
	
	public Vector options;
	public int selectedOption;
	public boolean showOptionsSelector;
	
	private static final int standard_scale = 2;
	private static final int scale = Config.SCALE;

	public Message(int x, int y, int width, int height, int _style) {
		this.x = x;
		this.y = y;
		
		moveX = 0;
		moveY = 0;

		this.width = width;
		this.height = height;
		
		style = _style;
		
		options = new Vector();
		selectedOption = 0;
		showOptionsSelector = true;

		switch (style) {
		case STYLE_BOTTOM:
			// Bottom messages start with 1000 timer units and count down until they slide away.
			currentTimer = 1000;
			bgColor = 0x151a24;
			outlineColor = 0xa0aabb;
			img = 92;
			spacerX = 4*scale/standard_scale;
			spacerY = 4*scale/standard_scale;
			countingToFadeOut = true;
			maxHeight = (Gfx.canvasHeight / 2);
			alphaValue = 192;
			break;
			
		case STYLE_CENTER_CONFIRM:
			// Confirm messages start just above the slide-out threshold and do not count down, so
			// run keeps them alive.
			currentTimer = DISAPPEARS_AT+1;
			bgColor = 0x27230f;
			outlineColor = 0xd5c25d;
			img = 93;
			spacerX = 4*scale/standard_scale;
			spacerY = 4*scale/standard_scale;
			countingToFadeOut = false;
			maxHeight = (Gfx.canvasHeight - MessageManager.OPTIONS_HEIGHT - 12*scale/standard_scale);
			alphaValue = 255;
			break;

		default:
			break;
		}
		
		messageBox = new Smartbox(width-spacerX*2, height-spacerY*2, 0, 0);
		messageBox.setScrollDelay(0, 0);
		messageBox.setContentWidth(width - spacerX*2);
		
		//reposition scrollbar
		messageBox.setScrollbarOffset(width-spacerX*2-Gfx.getImageWidth(100));

		// Read after the switch so it records the style's starting time. An unknown style leaves
		// both timers at 0.
		maxTimer = currentTimer;
	}

	public void draw(Graphics g){
		int drawX = x;
		int drawY = y;
		
		g.setAlpha(alphaValue);
		
		switch (style) {
		case Message.STYLE_BOTTOM:
		case Message.STYLE_CENTER_CONFIRM:
			// The background height follows the text box plus padding, not the height field.
			if(img >= 0)
				DrawFunctions.drawTiledSlot(g, drawX, drawY, width, messageBox.height + spacerY*2, 0, img);
			else {
				if(bgColor >= 0){
					g.setColor(bgColor);
					g.fillRect(drawX, drawY, width, messageBox.height + spacerY*2);
				}
				
				g.setColor(outlineColor);
				g.drawRect(drawX+2, drawY+2, width-5, messageBox.height - 5 + spacerY*2);
			}
			break;
		}
		
		Pointer.setPointerBox(Pointer.POINTER_MESSAGE_BOX, drawX + spacerX, drawY + spacerY, messageBox.width, messageBox.height);
		
		messageBox.paint(g, drawX+spacerX, drawY+spacerY, 20);
		if(options.size()>0){
			drawY += (messageBox.height + spacerY*2);
			for (int i = 0; i < options.size(); i++) {
				MessageOption current = (MessageOption)options.elementAt(i);
				// Column edges come from width*i/n, so rounding remainders fall to later columns:
				// a width of 100 with three options gives starts 0, 33 and 66 and widths 33, 33
				// and 34.
				int start = width*i/options.size();
				int box_width = width*(i+1)/options.size()-start;
				
				int img_option = img;
				
				// Only the first POINTER_MESSAGE_OPTION_BOX_COUNT options get touch areas.
				if(i < Pointer.POINTER_MESSAGE_OPTION_BOX_COUNT)
					Pointer.setPointerBox(Pointer.POINTER_MESSAGE_OPTION_BOX_0 + i, drawX+start, drawY, box_width, MessageManager.OPTIONS_HEIGHT);
				
				if(img >= 0){
					if(selectedOption == i && showOptionsSelector){
						// The selected option uses the next image index as its highlighted tile.
						img_option++;
					}
					
					DrawFunctions.drawTiledSlot(g, drawX + start, drawY, box_width, MessageManager.OPTIONS_HEIGHT, 0, img_option);
				} else {
					if(bgColor >= 0){
						g.setColor(bgColor);
						if(selectedOption == i && showOptionsSelector)
							g.setColor(0x876f2f);
						g.fillRect(drawX + start, drawY, box_width, MessageManager.OPTIONS_HEIGHT);
					}
					
					g.setColor(outlineColor);
					g.drawRect(drawX+start+2, drawY+2, box_width-5, MessageManager.OPTIONS_HEIGHT - 5);
				}
				
				if(current.img >= 0 && current.frm >= 0){
					Gfx.drawImage(g, drawX+start+box_width/2, drawY+MessageManager.OPTIONS_HEIGHT/2, current.img, current.frm, 3);
				}
				
				if(current.number >= 0){
					Gfx.drawNumber(g, drawX+start+box_width/2, drawY+MessageManager.OPTIONS_HEIGHT/2, current.number, 3, 90);
				}
			}
		}
		
		// Restores full opacity so later drawing is not tinted.
		g.setAlpha(255);
	}
	
	public void increaseTimer(int plus){
		if(style == STYLE_BOTTOM){
			// Only bottom messages gain time, and both timers grow together.
			maxTimer += plus;
			currentTimer += plus;
		}
	}
	
	/*
	 * @return returns if message is still alive
	 */
	public boolean run() {
		if(moveX != 0){
			int move = Game.capChangeSpeedBasedOnTimeSpan(HG.CURRENT_DELAY) * moveX * 1 / 100;
			// For moveX 50 with a capped speed of 10, move is 5 and min(5, 1) gives 1. For moveX
			// -50, move is -5 and min(-5, -1) keeps -5.
			move = Math.min(move, moveX * 1/Math.abs(moveX));
			x += move;
			moveX -= move;
		}
		if(moveY != 0){
			int move = Game.capChangeSpeedBasedOnTimeSpan(HG.CURRENT_DELAY) * moveY * 1 / 100;
			move = Math.min(move, moveY * 1/Math.abs(moveY));
			y += move;
			moveY -= move;
		}
		
		if (countingToFadeOut) {
			// The countdown pauses during option-select mode for a message without options, unless
			// it is already sliding out.
			if(!Game.messageOptionSelectMode || options.size() > 0 || currentTimer < DISAPPEARS_AT){
				currentTimer -= HG.CURRENT_DELAY;
			}
			if(currentTimer < DISAPPEARS_AT){
				// Over the final DISAPPEARS_AT units the message moves about one canvas width to
				// the right.
				x += Gfx.canvasWidth*HG.CURRENT_DELAY/DISAPPEARS_AT;
			}
			if(currentTimer < 0){
				return false;
			}
		}
		
		return true;
	}

}
