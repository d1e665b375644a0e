import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public class M extends GameCanvas implements Runnable {
	public static M T;
	public static Graphics G;
	public static Image I;
	public static Random RNG;
	/**
	 * Shared state for every method: x,y is the cursor in room coordinates, cx the horizontal
	 * scroll into the room picture, cy the top margin that centres the 220-pixel room view, wi,hi
	 * the screen size, chh the font height, max the line count from format and rep -1 as the
	 * request to redraw. i is a shared loop counter that checktip, checklink, format callers and
	 * others overwrite, so no caller may keep a value in it across those calls.
	 */
	public static int KC,KP,key,i,wi,hi,x,y,z,cx,cy,chh,max,lineMark,rx,rep,timer,tips,links,acts,items,it;
	/**
	 * play uses IC[0] as its loop counter; itm gets the two starting item ids.
	 */
	public static int IC[],itm[];
	public static InputStream res;
	public static RecordStore rs;
	public static String str,room,event;
	/**
	 * scr holds the whole room picture, tmp the visible slice of it (or a scratch screen copy
	 * while scrolling), and ic the nine icons loaded from /i0.png to /i8.png.
	 */
	public static Image scr,tmp,ic[];
	/**
	 * sts holds up to 32 wrapped lines, im the three inventory actions and is the four pause-menu
	 * entries.
	 */
	public static String sts[],im[],is[];
	public static Tip tip[];
	public static Act act[];
	public static Link link[];

	public void paint(Graphics gr) {
		gr.drawImage(I, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
	public M() {
		// Passing false keeps key events flowing to keyPressed and keyReleased, which feed KC and
		// KP.
		super(false);
		setFullScreenMode(true);
	}
	/**
	 * Any exception ends the game thread after the stack trace is printed.
	 */
	public void run() {
		try {
			play();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * KC stays set until a reader clears it, so each press is seen once; KP mirrors the held key.
	 */
	public void keyPressed(int c) {
        KC = c;KP=c;
    }
    public void keyReleased(int c) {KP=0;}
	// 0 draws the empty progress frame, any other value fills it to that percentage
	public static void onload(int percent) throws Exception 
	{
		// The frame sits in the bottom 7 pixels; later calls fill a 2-pixel bar inside it,
		// (wi-5)*percent/100 wide, so with wi=176 a 50% call gives 85 pixels. That fill keeps the
		// grey colour set by the 0 call, so onload(0) must come first.
		if(percent==0) 
		{
			G.setColor(0,0,0);
			G.fillRect(1,hi-7,wi-2,6);
			G.setColor(192,192,192);
			G.drawRect(1,hi-7,wi-3,5);
			T.repaint();
			T.serviceRepaints();
		}
		else 
		{
			G.fillRect(3,hi-5,(wi-5)*percent/100,2);
			T.repaint();
			T.serviceRepaints();
		}
	}
	/**
	 * Polls every 20 ms until a press is latched and clears KC, so the press is consumed; a press
	 * already latched returns at once.
	 */
	public static void wait1() throws Exception
	{
		int clicked;
		do {
			Thread.sleep(20);
			clicked = KC;
			KC = 0;
		}
		while (clicked==0);
	}
	// returns the position where the line starting at start should end
	public static int lineEnd(int start) throws Exception
	{
		// space remembers the last space seen. When the width limit (not a lineMark) stops the
		// scan, the line is cut back to that space if the word starting there fits within wi-20 on
		// its own. One trailing space and one lineMark are then skipped so the next line starts on
		// text.
		int end=start;
		int linelen = str.length();
		int space=end;
		// Grows the line while its width stays under wi-20, end is below the string length and the
		// lineMark is not reached.
		while ((G.getFont().stringWidth(str.substring(start,end))<wi-20) & (end<linelen) & (S.gc(str,end)!=lineMark)) {
			if (S.gc(str,end)==32) space=end;
			end++;
		}
		if ((space!=end) & (S.gc(str,end)!=lineMark))
		{
			int wordend=space;
			do {
			wordend++;
			} while ((S.gc(str,wordend)!=lineMark) & (S.gc(str,wordend)!=32) & (wordend<=linelen));
			if (wordend<linelen) if(G.getFont().stringWidth(str.substring(space,wordend))<wi-20) end=space;
		}
		if (S.gc(str,end)==32) end+=1;
		if (S.gc(str,end)==lineMark) end+=1;
		return end;
	}
	public static void format()  throws Exception
	{
		max = 0;
		if(G.getFont().stringWidth(str)<wi-20) 
		{
			// Every slot is cleared, because showtext and the centred drawers read sts at indexes
			// up to and past max.
			for (int count=0; count<32; count++)	sts[count-0] = "";
			sts[max-0] = str;
			max = 1;
		}
		else
		{
			int end=0;
			int b;
			// Runs lineEnd 32 times; once the text is used up b equals end, max stops growing and
			// later slots stay empty. A line that ends in lineMark keeps the mark, a line that is
			// only the mark becomes empty, and any other line drops its last character, normally
			// the separating space.
			for (int count=0; count<32; count++)	{	
				sts[count-0] = "";
				b = end;
				end = lineEnd(b-0);
				if (S.gc(str,end-1)==lineMark) sts[max-0] = str.substring(b-0,end-0);
				else if (b!=end) sts[max-0] = str.substring(b-0,end-1-0);
				if (sts[max-0].compareTo(String.valueOf((char)lineMark))==0) sts[max-0] = "";
				if (b!=end) max = max + 1;
			}
		}
	}
	/**
	 * Reads line num1 (counting from 1) of resource src into str, stopping early at a
	 * one-character marker line, which then stays in str; num1 below 1 leaves just that marker.
	 */
	public static void loadline(String src, int num1) throws Exception
	{
		res = M.class.getResourceAsStream(src);
		str = new String(String.valueOf((char)35));
		i = 1;
		while (num1>=i)
		{
			str = new String(S.nl(res));
			if (str.compareTo(String.valueOf((char)35))==0) break;
			i = i + 1;
		}
		res.close();
		// The appended space is the character format drops from the final line, so the last word
		// survives; loadroom adds the same space to room texts.
		str = new String(str+String.valueOf((char)32));
	}
	// codes above 126 are shifted by 1104, '$' becomes 'ё'
	public static String encode(String s) throws Exception
	{
		int c,r,i1;
		String s1;
		s1 = new String("");
		for (i1=0; i1<=(s.length()-1); i1++)
		{
			// Codes up to 126 other than 36 pass unchanged, so the lineMark 126 survives encoding.
			c = S.gc(s,i1);
			r = c;
			if (c>126) r = c+1104;
			if (c==36) r = 1105;
			s1 = new String(s1+String.valueOf((char)(r)));
		}
		return new String(s1);
	}
	/**
	 * Hit-tests the cursor against the tip rectangles with inclusive edges, first match winning.
	 * The scan runs through index tips, one past the loaded count, and a hit there is reported as
	 * -1 like no hit.
	 */
	public static int checktip() throws Exception
	{
		int result = -1;
		for (i=0; i<=tips; i++)
		{
			if ((x>=tip[i-0].x) && (x<=tip[i-0].x1) && (y>=tip[i-0].y) && (y<=tip[i-0].y1)) 
			{
				result = i;
				break;
			}
		}
		if (result==tips) result = -1;
		return result;
	}
	/**
	 * Same inclusive hit test over act, bounded by acts, which play sets to 0.
	 */
	public static int checkact() throws Exception
	{
		int result = -1;
		for (i=0; i<=acts; i++)
		{
			if ((x>=act[i-0].x) && (x<=act[i-0].x1) && (y>=act[i-0].y) && (y<=act[i-0].y1)) 
			{
				result = i;
				break;
			}
		}
		if (result==acts) result = -1;
		return result;
	}
	/**
	 * Same hit test over link; showcursor and action use the index to read txt, link and
	 * direction.
	 */
	public static int checklink() throws Exception
	{
		int result = -1;
		for (i=0; i<=links; i++)
		{
			if ((x>=link[i-0].x) && (x<=link[i-0].x1) && (y>=link[i-0].y) && (y<=link[i-0].y1))
			{
				result = i;
				break;
			}
		}
		if (result==links) result = -1;
		return result;
	}
	/**
	 * Must be rerun after loadroom or any change of cx, since showcursor paints tmp each frame to
	 * erase the old cursor.
	 */
	public static void showbkg() throws Exception
	{
		tmp = Image.createImage(scr,cx,0,wi,220,Sprite.TRANS_NONE);
	}


	/**
	 * Room coordinates become screen coordinates by subtracting cx and adding cy. Over a link,
	 * direction 0 to 3 picks arrow ic[0..3] and places the label beside it; labels for directions
	 * 2 and 3 appear only when scroll is -1, and the edge-scroll code passes 0. Elsewhere ic[5]
	 * marks a tip or act and ic[4] is the plain cursor.
	 */
	public static void showcursor(int scroll) throws Exception
	{
		int x1;
		G.drawImage(tmp, 0, cy, Graphics.TOP | Graphics.LEFT);
		x1 = checklink();
		if (x1!=-1)
		{
			G.setColor(255,255,255);
			if (link[x1-0].direction==0) 
			{
				G.drawImage(ic[0-0], x-cx, y+cy-6, Graphics.TOP | Graphics.LEFT);
				G.drawString(link[x1-0].txt,x-cx+26,y+cy+G.getFont().getHeight()/2-12, Graphics.TOP | Graphics.LEFT);
			}
			if (link[x1-0].direction==1) 
			{
				G.drawImage(ic[1-0], x-cx-6, y+cy, Graphics.TOP | Graphics.LEFT);
				G.drawString(link[x1-0].txt,x-cx-G.getFont().stringWidth(link[x1-0].txt)/2,y+cy+24, Graphics.TOP | Graphics.LEFT);
			}
			if (link[x1-0].direction==2) 
			{
				G.drawImage(ic[2-0], x-cx-24, y+cy-6, Graphics.TOP | Graphics.LEFT);
				if (scroll==-1) G.drawString(link[x1-0].txt,x-cx-26-G.getFont().stringWidth(link[x1-0].txt),y+cy+G.getFont().getHeight()/2-12, Graphics.TOP | Graphics.LEFT);
			}
			if (link[x1-0].direction==3) 
			{
				G.drawImage(ic[3-0], x-cx-6, y+cy-24, Graphics.TOP | Graphics.LEFT);
				if (scroll==-1) G.drawString(link[x1-0].txt,x-cx-G.getFont().stringWidth(link[x1-0].txt)/2,y+cy-26-G.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
			}
		} else
		{
			if ((checktip()!=-1) | (checkact()!=-1)) G.drawImage(ic[5-0], x-cx-3, y+cy, Graphics.TOP | Graphics.LEFT);
			else G.drawImage(ic[4-0], x-cx-8, y+cy, Graphics.TOP | Graphics.LEFT);

		}
		G.setColor(0,0,0);
		// Blacks out the strip below the room view; with hi=320, cy=50 it covers rows 270 to 321.
		G.fillRect(0,cy+220,wi,cy+2);
		T.repaint();
		T.serviceRepaints();
	}
	public static void showtext(int ispush) throws Exception
	{
		format();
		int scrolled=0;
		rep = -1;
		// After a select press from action, KC is still latched, so this returns at once and
		// consumes it.
		wait1();
		do {
			if(rep==-1) 
			{
				G.setColor(0,0,0);
				G.fillRect(0,hi-cy-3*(chh+1)-4,wi,3*(chh+1)+4);
				G.setColor(192,192,192);
				G.drawRect(1,hi-cy-3*(chh+1)-3,wi-3,3*(chh+1)+1);
				if (ispush==0) {G.setColor(192,192,192);} else {G.setColor(255,255,255);}
				for (i=0; i<=2;i++)
				{
					// Shows sts[scrolled..scrolled+2] in a box 3*(chh+1)+4 pixels tall, 46 for
					// chh=13; scrolled stays in 0..max-3.
					G.drawString(sts[i+scrolled-0],5,hi-cy-3*(chh+1)+i*(chh+1)-2, Graphics.TOP | Graphics.LEFT);
				}
				if (scrolled!=0) G.drawImage(ic[6-0], wi-10,hi-cy-3*(chh+1), Graphics.TOP | Graphics.LEFT);
				// The down arrow shows while lines remain below: with max=5 it appears for
				// scrolled 0 and 1 but not 2.
				if ((max>2) && (scrolled+2<max-1)) G.drawImage(ic[7-0], wi-10,hi-cy-8, Graphics.TOP | Graphics.LEFT);
				rep = 0;
				T.repaint();
				T.serviceRepaints();
				Thread.sleep(200);
			}
			key = KP;
			// KP is the held key, so select closes the box and 2/8 scroll one line per press, each
			// scroll waiting in wait1 for the next press.
			if ((key==Canvas.KEY_NUM5) | (key==-5)) {break;} 
				else if ((key==Canvas.KEY_NUM2) | (key==-1)){if (scrolled>0)	{scrolled-=1;rep=-1;wait1();}}
				else if ((key==Canvas.KEY_NUM8) | (key==-2)){if (scrolled<max-3){scrolled+=1;rep=-1;wait1();}}
			Thread.sleep(20);

		} while(!false);
		// The first wait1 consumes the press that closed the box, so the second waits for one more
		// press before play resumes.
		wait1();
		Thread.sleep(200);
		wait1();
	}
	/**
	 * Shows str centred on black, fading from grey 0 up to 255 in 5 ms steps, waits for a press,
	 * fades back down and sets rep so the caller redraws. It calls format itself, so callers need
	 * only set str.
	 */
	public static void blackout() throws Exception
	{
		int y1;
		int clicked;
		format();
		// Centres max lines vertically: hi=220, max=2, chh=13 gives y1=110-14=96.
		y1 = hi/2-(max)*(chh+1)/2;
		G.setColor(0,0,0);
		G.fillRect(0,cy,wi,hi);
		for (int count=0; count<=255; count++) {
			G.setColor(count,count,count);
			for (i=0; i<=max; i++)
				G.drawString(sts[i-0],(wi-G.getFont().stringWidth(sts[i-0]))/2,y1+i*(chh+1), Graphics.TOP | Graphics.LEFT);
			T.repaint();
			T.serviceRepaints();
			Thread.sleep(5);

		}
		// Same wait as wait1, repeated inline, followed by a wait1 that needs a second press.
		do {
			Thread.sleep(20);
			clicked = KC;
			KC = 0;
		}
		while (clicked==0);		
		wait1();
		for (int count=255; count>=0; count--) {
			G.setColor(count,count,count);
			for (i=0; i<=max; i++)
				G.drawString(sts[i-0],(wi-G.getFont().stringWidth(sts[i-0]))/2,y1+i*(chh+1), Graphics.TOP | Graphics.LEFT);		
			T.repaint();
			T.serviceRepaints();
			Thread.sleep(5);
		}
		Thread.sleep(200);
		wait1();
		rep = -1;
	}
	/**
	 * Swaps room "08" for "09" when the first character of event equals 89; play starts event with
	 * code 78.
	 */
	public static String preloadroom(String name) throws Exception
	{
		String result;
		if ((name.compareTo("08")==0) & (S.gc(event,0)==(char)89)) name = "09";
		result = new String(name);
		return result;
	}
	/**
	 * Reads "/name.png" as the picture and "/name" as data: a tip count, five lines per tip (x, y,
	 * x1, y1, text), then a link count and seven lines per link, the extra two being the target
	 * room name and the arrow direction. At most 11 tips and 4 links fit the arrays.
	 */
	public static void loadroom(String name) throws Exception {
		name = preloadroom(name);
		name = new String(name);
		scr = Image.createImage(String.valueOf((char)47)+name+".png");
		room = new String(name);
		res = M.class.getResourceAsStream(String.valueOf((char)47)+name);
		timer = 0;
		rx = 295;
		// Every room is 295 pixels wide; wi=176 starts the scroll at cx=59 and the cursor at
		// x=147.
		cx = (rx-wi)/2;
		x = rx/2;
		y = hi/2;
		tips = Integer.parseInt(S.nl(res));
      for(i=0;i<=tips-1;i++) {
				tip[i-0].x = Integer.parseInt(S.nl(res));
				tip[i-0].y = Integer.parseInt(S.nl(res));
				tip[i-0].x1 = Integer.parseInt(S.nl(res));
				tip[i-0].y1 = Integer.parseInt(S.nl(res));
				tip[i-0].txt = encode(S.nl(res))+String.valueOf((char)32);						
			};
		links = Integer.parseInt(S.nl(res));						
		for(i=0;i<=links-1;i++) {
				link[i-0].x = Integer.parseInt(S.nl(res));
				link[i-0].y = Integer.parseInt(S.nl(res));
				link[i-0].x1 = Integer.parseInt(S.nl(res));
				link[i-0].y1 = Integer.parseInt(S.nl(res));
				link[i-0].txt = encode(S.nl(res))+String.valueOf((char)32);
				link[i-0].link = S.nl(res);
				link[i-0].direction = Integer.parseInt(S.nl(res));
			};
		res.close();
	}
	/**
	 * Tips win over links when both contain the cursor; the do/while(false) lets break skip the
	 * link check. Following a link reloads room and background, and the caller sets rep to redraw.
	 */
	public static void action() throws Exception
	{
		int x1;
		do {
			x1 = checktip();
			if (x1!=-1)
			{
				str=tip[x1-0].txt;
				showtext(0);
				break;
			}
			x1 = checklink();
			if (x1!=-1)
			{
				loadroom(link[x1-0].link);
				showbkg();
				break;
			}
		}
		while (false);
	}
	/**
	 * Runs once per main-loop tick. In room "03", while event starts with code 78, it fires when
	 * timer is exactly 300; loadroom resets timer and the loop keeps counting past 300, so it
	 * fires at most once per room visit.
	 */
	public static void eventhandler() throws Exception
	{
		do {
			if (room.compareTo("03")==0) 
				if (S.gc(event,0)==(char)78)
						if (timer==300)
						{
							// event is replaced before the message is shown.
							event = S.gc(event,89,0);
							str = "Ой. Я услышал страшный грохот, похожий на взрыв или сильный удар, откуда-то сзади. Что это могло быть? ";
							format();
							showtext(0);
						}
			// The unconditional break makes the endless loop run its body once.
			break;
		}
		while (!false);
	}
	/**
	 * Shows item it full screen: picture "/t" plus a two-digit number (it=3 gives "/t03.png"),
	 * line it of "/exam" centred below, and a jittering label until select is held.
	 */
	public static void inspect() throws Exception
	{
		Image pic;
		String imgsrc;
		G.setColor(0,0,0);
		G.fillRect(0,0,wi,hi);
		wait1();
		Thread.sleep(100);
		imgsrc = "/t";
		if (it<10) imgsrc += 0;
		imgsrc += it+".png";
		imgsrc = new String(imgsrc);
		pic = Image.createImage(imgsrc);
		G.drawImage(pic,(wi-52)/2,20, Graphics.TOP | Graphics.LEFT);
		loadline("/exam",it);
		str = encode(str);
		str = new String(str);
		format();
		G.setColor(192,192,192);
		for (i=0; i<=max; i++) G.drawString(sts[i-0],(wi-G.getFont().stringWidth(sts[i-0]))/2,80+chh*i, Graphics.TOP | Graphics.LEFT);
		do{
			G.setColor(0,0,0);
			G.fillRect(3,hi-chh-15,wi-6,chh+10);
			G.setColor(255,255,255);
			// (RNG.nextInt()&0x7fffffff)%7 is 0..6, so the label moves -3..+3 pixels sideways and
			// 0..6 up each frame.
			G.drawString("Продолжить", (wi-G.getFont().stringWidth("Продолжить"))/2-(RNG.nextInt()&0x7fffffff)%7+3, hi-chh-10-(RNG.nextInt()&0x7fffffff)%7, Graphics.TOP | Graphics.LEFT);
			T.repaint();
			T.serviceRepaints();
			key=KP;  Thread.sleep(50);  } while (!((key==Canvas.KEY_NUM5) | (key==-5)));
		rep = -1;
	}
	/**
	 * Carousel over items 1..items with b choosing one of im's three actions. The top half and
	 * picture are redrawn only when rep is -1, on entry or after changing item, while the bottom
	 * is animated every 50 ms.
	 */
	public static void inventory() throws Exception
	{
		int b,shift,step;
		Image img2,img3;
		String label,imgsrc;
		rep = -1;
		b = 0;
		shift = 0;
		step = 1;
		img2 = Image.createImage("/ra.png");
		img3 = Image.createImage("/la.png");
		do {
			if(rep==-1) 
			{
				G.setColor(0,0,0);
				G.fillRect(0,0,wi,hi);					
				G.setColor(0,255,0);
				G.drawLine(wi/2-27,19,wi/2-13,19);								
				G.drawLine(wi/2-27,19,wi/2-27,33);
				G.drawLine(wi/2+12,72,wi/2+26,72);				
				G.drawLine(wi/2+26,72,wi/2+26,58);												
				loadline("/items",it);
				str = encode(str);
				str = new String(str);				
				format();
				G.setColor(192,192,192);
				for (i=0; i<=max; i++) G.drawString(sts[i-0], (wi-G.getFont().stringWidth(sts[i-0]))/2, 80+chh*i, Graphics.TOP | Graphics.LEFT);
				imgsrc = "/t";
				if (it<10) imgsrc += 0;
				imgsrc += it+".png";
				imgsrc = new String(imgsrc);
				G.drawImage(Image.createImage(imgsrc), (wi-52)/2, 20, Graphics.TOP | Graphics.LEFT);
				label=it+"";
				label = label+String.valueOf((char)47);
				label += items;
				label = new String(label);
				G.drawString(label,wi-G.getFont().stringWidth(label)-5,5, Graphics.TOP | Graphics.LEFT);
				rep = 0;
				Thread.sleep(100);
			}
			key=KP; 
			// KP is the held key, so holding left or right keeps stepping items, with wait1
			// needing a new press between steps.
			if (key!=0){
			if((key==Canvas.KEY_NUM6) | (key==-4)) 
				{it+=1;
				if (it>items) it=1;
				rep=-1; b=0;wait1();Thread.sleep(200);}
			if((key==Canvas.KEY_NUM4) | (key==-3)) 
				{it-=1;
				if (it==0) it=items;
				rep=-1; b=0;wait1();Thread.sleep(200);}
			// Adding 5 then taking mod 3 steps back one without going negative: b=0 gives 2.
			if((key==Canvas.KEY_NUM2) | (key==-1)) {b=(b+5)%3;Thread.sleep(200);}
			if((key==Canvas.KEY_NUM8) | (key==-2)) {b=(b+1)%3;Thread.sleep(200);}
			if((key==Canvas.KEY_NUM5) | (key==-5))
				 {
					// Select runs inspect for 0, the canned reply for 1, and leaves for 2.
					if (b==0) inspect();
					if (b==1) 
					{
							str = new String("Не знаю, что ты хотел сделать, но по-моему ничего не вышло. ");
							format();
							blackout();
					}
					if (b==2) break;
				}
			}
			// Only rows from 110 down are cleared, leaving the item picture and text in place.
			G.setColor(0,0,0);
			G.fillRect(0,110,wi,hi-110);
			G.setColor(255,255,255);
			G.drawImage(img3, 30+shift, 40, Graphics.TOP | Graphics.LEFT);
			G.drawImage(img2, wi-46-shift, 40, Graphics.TOP | Graphics.LEFT);
			for (i=0; i<=2; i++) if(b==i)
				 G.drawString(im[i-0], (wi-G.getFont().stringWidth(im[i-0]))/2-(RNG.nextInt()&0x7fffffff)%7+3, hi-84+(chh+5)*i-(RNG.nextInt()&0x7fffffff)%7, Graphics.TOP | Graphics.LEFT);
				  else G.drawString(im[i-0], (wi-G.getFont().stringWidth(im[i-0]))/2, hi-88+(chh+5)*i, Graphics.TOP | Graphics.LEFT);
			// arrows swing back and forth between 0 and 5 pixels
			shift+=step;
			if ((shift==5) | (shift==0)) step*=-1;
			T.repaint();
			T.serviceRepaints();
			Thread.sleep(50);
			if (false) {
					break;
			}
	}
		while (!false);
		// wait1 consumes the select press that closed the inventory.
		rep = -1;
	  wait1();
}
	/**
	 * Record 1 holds room and record 2 event; on first use two one-byte placeholders are added so
	 * both ids exist, since setRecord only replaces existing records.
	 */
	public static void saveprogress() throws Exception
	{
	  rs = RecordStore.openRecordStore("Saving", true);
	  if (rs.getNextRecordID()==1) 
	  {
			rs.addRecord(String.valueOf((char)48).getBytes(),0,1);
			rs.addRecord(String.valueOf((char)48).getBytes(),0,1);
	  }
	  rs.setRecord(1,room.getBytes(),0,room.length());
	  rs.setRecord(2,event.getBytes(),0,event.length());
	  rs.closeRecordStore();
		str = new String("Игра сохранена ");
		format();
		blackout();
	}

	/**
	 * A next record id of 1 means nothing was ever stored. Otherwise room and event are restored
	 * and the room reloaded, which also resets cursor, scroll and timer and applies preloadroom to
	 * the restored event.
	 */
	public static void loadprogress() throws Exception
	{
	  rs = RecordStore.openRecordStore("Saving", true);
	  if (rs.getNextRecordID()==1) {
			str = new String("Игра ещё не сохранялась ");
			format();
			blackout();
	  } else 
	  {
			room=new String(rs.getRecord(1));
			room=new String(room);
			event=new String(rs.getRecord(2));
			event=new String(event);
			loadroom(room);
			showbkg();
			str = new String("Игра загружена ");
			format();
			blackout();
	  }
	  rs.closeRecordStore();
	}
	/**
	 * Pause menu over a logo: continue, save, load, or exit. It reads KC rather than KP, so each
	 * press moves the highlight once; the highlighted entry jitters like inspect's label.
	 */
	public static void submenu() throws Exception
	{
		int menuitem;
		menuitem = 0;
		rep = -1;
		Image logo3;
		logo3 = Image.createImage("/logo3.png");
				
		do {
			G.setColor(0,0,0);
			G.fillRect(0,0,wi,hi);
			G.setColor(255,255,255);
			G.drawImage(logo3,wi/2-46,(hi-176)/2, Graphics.TOP | Graphics.LEFT);
			for (i=0; i<=3; i++) if(menuitem==i)
				G.drawString(is[i-0], (wi-G.getFont().stringWidth(is[i-0]))/2-(RNG.nextInt()&0x7fffffff)%7+3, hi-84+(chh+5)*i-(RNG.nextInt()&0x7fffffff)%7, Graphics.TOP | Graphics.LEFT);
				else G.drawString(is[i-0], (wi-G.getFont().stringWidth(is[i-0]))/2, hi-88+(chh+5)*i, Graphics.TOP | Graphics.LEFT);
			key = KC;
			KC = 0;
			if((key==Canvas.KEY_NUM2) | (key==-1)) 
			{
				// Adding 3 mod 4 steps up with wrap: 0 gives 3.
				menuitem = (menuitem+3)%4;
				Thread.sleep(200);
			}
			if((key==Canvas.KEY_NUM8) | (key==-2)) 
			{
				menuitem = (menuitem+1)%4;
				Thread.sleep(200);
			}
			if((key==Canvas.KEY_NUM5) | (key==-5)) 
			{
				if (menuitem==0) break;
				if (menuitem==1)
				{
					saveprogress();
					break;
				}
				if (menuitem==2)
				{
					loadprogress();
					break;
				}
				if (menuitem==3)
				{
					// Exit calls FW.fw.destroyApp, then joins the current thread, which never
					// returns, so the loop stops here.
					FW.fw.destroyApp(true); 
					Thread.currentThread().join();
					Thread.sleep(1000);
				}
			}                   
			T.repaint();
			T.serviceRepaints();
			Thread.sleep(50);
			if (false) {
					break;
			}		
		}
		while (!false);
		rep = -1;
		wait1();		
}
	public static void play() throws Exception 
	{
		RNG = new Random();
		IC = new int[25];
		tip = new Tip[11];
		IC[0] = 0;
		// Every slot gets a fresh object so loadroom can set fields without null checks: 11 tips,
		// 5 acts, 4 links and 32 lines.
		do
		{
			tip[IC[0]] = new Tip();
			IC[0] = IC[0] + 1;
		
		}
		while (10>=IC[0]);
		act = new Act[5];
		IC[0] = 0;
		do
		{
		act[IC[0]] = new Act();
		IC[0] = IC[0] + 1;
		}
		while (4>=IC[0]);				
		link = new Link[4];
		IC[0] = 0;
		do
		{
		link[IC[0]] = new Link();
		IC[0] = IC[0] + 1;
		}
		while (3>=IC[0]);
		sts = new String[32];
		IC[0] = 0;
		do
		{
		sts[IC[0]] = new String();
		IC[0] = IC[0] + 1;
		}
		while (31>=IC[0]);
		im = new String[3];
		IC[0] = 0;
		do
		{
		im[IC[0]] = new String();
		IC[0] = IC[0] + 1;
		}
		while (2>=IC[0]);
		is = new String[4];
		IC[0] = 0;
		do
		{
		is[IC[0]] = new String();
		IC[0] = IC[0] + 1;
		}
		while (3>=IC[0]);
		KC = 0;
		KP = 0;
		key = 0;
		wi = 0;
		hi = 0;
		i = 0;
		chh = 0;
		acts = 0;
		max = 0;
		links = 0;
		rx = 0;
		tips = 0;
		timer = 0;
		x = 0;
		y = 0;
		cx = 0;
		cy = 0;
		z = 0;
		items = 0;
		it = 0;
		ic = new Image[9];
		IC[0]=0;
		do {
			ic[IC[0]]=Image.createImage(1,1);
			IC[0]=IC[0]+1;
		} while (8>=IC[0]);
		itm = new int[16];
		lineMark = 0;
		scr = Image.createImage(1,1);
		tmp = Image.createImage(1,1);
		str = new String();
		room = new String();
		event = new String();
		rep = 0;
		res = null;
		G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL) );
		chh = G.getFont().getHeight();
		wi=I.getWidth(); hi=I.getHeight();
		// Centres the 220-pixel room view: hi=320 gives cy=50; shorter screens use cy=0.
		if (hi>220) cy = (hi-220)/2; else cy = 0;
			G.setColor(255,255,255);
			G.fillRect(0,0,wi,hi);
			scr = Image.createImage("/logo.png");
			G.drawImage(scr,wi/2-45,hi/2-10, Graphics.TOP | Graphics.LEFT);
			T.repaint();
			T.serviceRepaints();
			Thread.sleep(2000);
			G.setColor(0,0,0);
			G.fillRect(0,0,wi,hi);
			scr = Image.createImage("/logo2.png");
			G.drawImage(scr,wi/2-88,hi/2-60, Graphics.TOP | Graphics.LEFT);
			T.repaint();
			T.serviceRepaints();
			Thread.sleep(3000);
			x = wi/2;
			y = hi/2;
			// '~' ends a line in texts
			lineMark = 126;
			rep=-1;
			acts = 0;
			items = 2;
			it = 1;
			itm[0] = 1;
			itm[1] = 2;
			im[0] = "Осмотреть";
			im[1] = "Использовать";
			im[2] = "Продолжить";
			is[0] = "Продолжить";
			is[1] = "Сохранить";
			is[2] = "Загрузить";
			is[3] = "Выход";
			event = new String(String.valueOf((char)78));
			onload(0);
		for (i=0; i<=8; i++) 
		{
			ic[i-0] = Image.createImage("/i"+i+".png");
			// Nine icons report i*100/9 percent: 0, 11, ... 88, so the bar never shows 100.
			onload(i*100/9);
		}
			// A next record id of 1 means no save exists, so the intro runs; otherwise the save is
			// loaded.
			rs = RecordStore.openRecordStore("Saving", true);
			i = rs.getNextRecordID();
			rs.closeRecordStore();
			if (i==1)													// Если в первый раз запускаем
			{	
				// ~r!=0 holds for any result except -1, and such a result exits the same way as
				// the menu's exit.
				if (~P.createPlayer("/promise.mid","audio/midi")!=0) {FW.fw.destroyApp(true); Thread.currentThread().join();Thread.sleep(1000);}
				if (~P.setLoopCount(1)!=0) {FW.fw.destroyApp(true); Thread.currentThread().join();Thread.sleep(1000);}
			  	if (~P.start()!=0) {FW.fw.destroyApp(true); Thread.currentThread().join();Thread.sleep(1000);}
				str = new String("Два года назад Генри Таунсенд переехал в комнату 302 Южного Эшфилд Хайтса, жилое здание в небольшом городишке Эшфилда. Генри был счастлив и наслаждался началом своей новой жизни. ");
				blackout();
				str = new String("Но пять дней назад, случилось что-то странное. Ему стали сниться кошмары каждую ночь. И ещё одно... ");
				blackout();
				str = new String("Он не мог покинуть комнату 302... ");
				blackout();
		  		
			  	P.stop();
				loadroom("00");
				G.setColor(0,0,0);
				G.fillRect(0,0,wi,hi);
				showbkg();
			} else loadprogress();			
		// Each tick reads KP, redraws when rep is -1, handles at most one action, sleeps 20 ms,
		// counts timer and runs eventhandler. The inner loop always breaks at its end, so it is a
		// block that break leaves early.
		do {
			key = KP;
			if(rep==-1) {showcursor(-1);T.repaint();T.serviceRepaints(); rep=0;}
			do {
				// Scrolls left 2 pixels per frame once the cursor is within 10 pixels of the
				// screen's left edge; from cx=59 it steps 57, 55 ... down to 1.
				if (((x-cx<10) & (cx>1)))
					{
						showcursor(0);
						do {
							cx=cx-2;
							// tmp is reused as a snapshot of the screen, which is redrawn 2 pixels
							// over beside a fresh 2-pixel column from scr; showbkg afterwards
							// restores tmp as the room slice, or showcursor would paint the
							// snapshot.
							tmp = Image.createImage(I,0,0,wi,hi,Sprite.TRANS_NONE);
							G.drawImage(Image.createImage(scr,cx,0,2,220,Sprite.TRANS_NONE), 0, cy, Graphics.TOP | Graphics.LEFT);
							G.drawImage(tmp, 2, 0, Graphics.TOP | Graphics.LEFT);
							T.repaint();
							T.serviceRepaints();
						} while (cx>1);
						showbkg();
						rep=-1;
						break;
					}
				// Right edge scroll stops once cx reaches rx-wi-2: with wi=176, from 59 it ends at
				// 117.
				if (((x-cx>wi-10) & (cx<rx-wi-2)))
					{
						showcursor(0);
						do {
							cx=cx+2;
							tmp = Image.createImage(I,0,0,wi,hi,Sprite.TRANS_NONE);
							G.drawImage(Image.createImage(scr,cx+wi-2,0,2,220,Sprite.TRANS_NONE), wi-2, cy, Graphics.TOP | Graphics.LEFT);
							G.drawImage(tmp, -2, 0, Graphics.TOP | Graphics.LEFT);
							T.repaint();
							T.serviceRepaints();
						} while (cx<rx-wi-2);
							showbkg();
							rep=-1;
							break;
					}
				if ((key==Canvas.KEY_NUM5) | (key==-5))
				{
					action();
					rep = -1;
					break;
				}
				if ((key==Canvas.KEY_NUM4) | (key==-3))
				{
					// The cursor moves 4 pixels per tick while held, kept within 5 pixels of the
					// left and top and 10 of the right and bottom.
					if (x>5) x=x-4;
					rep = -1;
					break;
				}
				if ((key==Canvas.KEY_NUM6) | (key==-4))
				{
					if (x<rx-10) x=x+4;
					rep = -1;
					break;
				}
				if ((key==Canvas.KEY_NUM2) | (key==-1))
				{
					if (y>5) y=y-4;
					rep = -1;
					break;
				}
				if ((key==Canvas.KEY_NUM8) | (key==-2))
				{
					if (y<hi-10 ) y=y+4;
					rep = -1;
					break;
				}
				// Star and pound open full-screen views, so rep is set to redraw the room on
				// return.
				if (key==Canvas.KEY_STAR)
				{
					inventory();
					rep = -1;
				}
				if (key==Canvas.KEY_POUND)
				{
					submenu();
					rep = -1;
				}
			if (true) {
					break;
			}
			} while(!false);
			if (false) {
					FW.fw.destroyApp(true); 
					break;
			}
    		// timer counts ticks, not milliseconds, since each tick also spends time drawing.
    		Thread.sleep(20);
			timer=timer+1;
			eventhandler();
		} while(!false);
	}
}
