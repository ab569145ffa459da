/*
 * Draws one step of a fixed two-speaker conversation inside a talk box placed at y 160, and
 * lineIndex chooses the step. paint loads talk.png and copies three regions out of it through
 * Util.drawRegion, using one reused Rect: the box, an optional portrait and an arrow. It then
 * draws that step's rows of text in white. update decides from a fixed list of steps whether the
 * portrait shows, and it moves the arrow; nextLine advances the step. paint only reads textWithPic
 * and arrowtop, so update has to run after nextLine for the portrait to match the new step.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DialogScreen
{
	   /**
	    * True for the steps whose text starts at x 46. Only update sets it, and paint reads it to
	    * decide whether to draw the 32x32 portrait.
	    */
	   boolean textWithPic=false;
	   /**
	    * Top y of the 16x16 arrow; update alternates it between 191 and 194.
	    */
	   int arrowtop=191;
	   /**
	    * A single Rect serves as every source region. Each setBounds overwrites the last, so each
	    * region must be drawn before the next one is set.
	    */
	   Rect clipRect;
	   /**
	    * Holds talk.png only while paint runs; it is set back to null at the end of each paint.
	    */
	   Image imgtalk;
	   Font f=Font.getDefaultFont();
	   public GameScreen game;
	   
	   /**
	    * Current step of the conversation; steps 0 to 34 have text, and only nextLine changes it
	    * here.
	    */
	   int lineIndex=0;

	   public DialogScreen()
	   {
		   clipRect=new Rect(0,0,0,0);
           // Overrides the field's default font; paint applies this small proportional font before
           // any text is drawn.
           f=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
       }
	   
	   public void paint(Graphics g)
	   {
		   try
	       {
	    	   // If loading fails, 'nopic' is printed and imgtalk stays null, because it is nulled
	    	   // at the end of each paint. drawRegion then catches and prints the exception from
	    	   // drawImage.
	    	   imgtalk=Image.createImage("/pic/talk.png");
	       }
	       catch (IOException ex){System.out.println("nopic");} 
		   // talk.png holds the 176x48 box at its left edge, and to the right of it a 32x32
		   // portrait above a 16x16 arrow. The box is drawn at (0,160), so it covers y 160 to 207.
		   clipRect.setBounds(0,0,176,48);
	       Util.drawRegion(g,imgtalk,clipRect,0,160);
	       
	       if(textWithPic)
	       {
	    	   // The portrait lands on x 10 to 41, which is why portrait steps start their text at
	    	   // x 46 instead of 14.
	    	   clipRect.setBounds(176,0,32,32);
		       Util.drawRegion(g,imgtalk,clipRect,10,170);
	       }
	       clipRect.setBounds(176,32,16,16);
	       // drawRegion shifts the whole image so that source point (176,32) lands on
	       // (160,arrowtop). For arrowtop 191 the image is drawn at (-16,159) and clipped to
	       // 16x16.
	       Util.drawRegion(g,imgtalk,clipRect,160,arrowtop);
	       // Dropping the reference and asking for garbage collection lets the image memory be
	       // reclaimed between frames; the next paint loads it again.
	       imgtalk=null;
	       System.gc();
	       
	       g.setFont(f);
	       // The font and white color stay set on g for every drawString below. The rows sit at y
	       // 168 and 187, inside the box.
	       g.setColor(0xffffff);
	       // Each case shows two rows of one step, and sentences carry on into the next case. For
	       // lineIndex above 34, only the box and the arrow are drawn.
	       switch(lineIndex)
	       {
		       case 0:
		    	   g.drawString("Bear man: Thank you for  ",14,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("your coming, dear elf ",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 1:
		    	   g.drawString("friend,anything ",14,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("can I do for you?",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 2:
		    	   // Every case drawn at x 46, this one included, is in update's list, so its text
		    	   // starts just right of the portrait.
		    	   g.drawString("Alina: I am find the  ",46,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("warrior of my clan and ",46,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 3:
		    	   g.drawString("he is named Ramond.",46,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("Have you heard of him?",46,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 4:
		    	   g.drawString("Bear man: Oh, it seems so.   ",14,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString(" He has gone to south.",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 5:
		    	   g.drawString("But there has been occupied ",14,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("by the rebels of our clan .",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		 
		       case 6:
		    	   g.drawString("If you want to go there,",14,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("you need to use forces.",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 7:
		    	   g.drawString("Alina:…….(It seems to  ",46,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("put me into trouble.)",46,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 8:
		    	   g.drawString("Can I make a detour?",46,168,Graphics.TOP|Graphics.LEFT);
		    	   // Only the top row is used here and in case 14; the lower row of the box stays
		    	   // empty.
		    	   break;
		       
		       case 9:
		    	   g.drawString("Bear man: I am sprinkles   ",14,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("of Orc. I have been put",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 10:
			      g.drawString("in prison by rebels.And I have ",14,168,Graphics.TOP|Graphics.LEFT);
			      g.drawString("just escaped in those days. ",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 11:
			      g.drawString("The capture Achatz has been ",14,168,Graphics.TOP|Graphics.LEFT);
			      g.drawString("seized by rebels.Only after ",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 12:
			      g.drawString("we reseize the Achatz can our ",14,168,Graphics.TOP|Graphics.LEFT);
			      g.drawString("clan gain the lost glory.",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 13:
			      g.drawString("Alina: I just want to ",46,168,Graphics.TOP|Graphics.LEFT);
			      g.drawString("find Raymond, and do ",46,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 14:
			      g.drawString("not be involved in war.",46,168,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 15:
			      g.drawString("Bear man: Be careful. ",14,168,Graphics.TOP|Graphics.LEFT);
			      g.drawString("things depend on you.",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		 
		       case 16:
		    	   g.drawString("All  Get the holy object  ",14,168,Graphics.TOP|Graphics.LEFT);
			       g.drawString("back.God will bless you.",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 17:
		    	   g.drawString("Alina:you have not ",46,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("understand what I said.",46,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 18:
		    	   g.drawString("Bear man: By the way, ",14,168,Graphics.TOP|Graphics.LEFT);
			       g.drawString("I can help you.",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 19:
		    	   g.drawString("Alina: This is the holy  ",46,168,Graphics.TOP|Graphics.LEFT);
			       g.drawString("object, and here you are.",46,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 20:
		    	   g.drawString("There is a strange ",46,168,Graphics.TOP|Graphics.LEFT);
			       g.drawString("cave in south.",46,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 21:
		    	   g.drawString("Bear man:Thank you so much.",14,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("Our clan will have freedom ",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 22:
		    	   g.drawString("and glory again.Is there  ",14,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("a strange cave in south?Maybe ",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 23:
		    	   g.drawString("it is the base of the abettor ",14,168,Graphics.TOP|Graphics.LEFT);
				   g.drawString("behind the curtain.I hope you ",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 24:
		    	   g.drawString("would deracinate them ",14,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("thoroughly.",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 25:
		    	   g.drawString("Alina: (…Is there ",46,168,Graphics.TOP|Graphics.LEFT);
			       g.drawString("anything related to me?)",46,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 26:
		    	   g.drawString("Bear man: After finishing  ",14,168,Graphics.TOP|Graphics.LEFT);
			       g.drawString("all the things, I will tell ",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 27:
		    	   g.drawString("you the exact place of the",14,168,Graphics.TOP|Graphics.LEFT);
			       g.drawString("people you are finding.",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 28:
		    	   g.drawString("Alina: (…….",46,168,Graphics.TOP|Graphics.LEFT);
			       g.drawString("Threaten me…)",46,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 29:
		    	   g.drawString("Alina: Oh, it is ",46,168,Graphics.TOP|Graphics.LEFT);
			       g.drawString("made by demon clan.",46,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 30:
		    	   g.drawString(" Now can you tell me ",46,168,Graphics.TOP|Graphics.LEFT);
			       g.drawString("where is the Raymond?",46,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 31:
		    	   g.drawString("Bear man: Raymond maybe   ",14,168,Graphics.TOP|Graphics.LEFT);
			       g.drawString("go to Demon clan's ",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 32:
		    	   g.drawString("territory.If you need my ",14,168,Graphics.TOP|Graphics.LEFT);
			       g.drawString("help in future,you may ",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 33:
		    	   g.drawString("let people send some ",14,168,Graphics.TOP|Graphics.LEFT);
			       g.drawString("letter to me.Thank you  ",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 34:
		    	   g.drawString("again,and Mother Earth",14,168,Graphics.TOP|Graphics.LEFT);
			       g.drawString("will bless you.",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
	       }
	   }
	   
	   public void update()
	   {
		   // The listed indexes are exactly the cases whose text starts at x 46. For example,
		   // lineIndex 3 sets textWithPic true and lineIndex 4 sets it false. Turning a step into
		   // a portrait step means changing both this list and that case's text x.
		   if(lineIndex==2||lineIndex==3||lineIndex==7||lineIndex==8||lineIndex==13||lineIndex==14||lineIndex==17||
		      lineIndex==19||lineIndex==20||lineIndex==25||lineIndex==28||lineIndex==29||lineIndex==30)
		   textWithPic=true;
		   else
		   textWithPic=false;
		   
		   // Steps of 3, reset once past 194, make the arrow alternate on each update: 191 goes to
		   // 194, then 197 is over 194 and goes back to 191.
		   arrowtop=arrowtop+3;
	       if(arrowtop>194)
	       {
	    	   arrowtop=191;
	       }
	   }
	   
	   protected void nextLine()
	   {
		   // There is no upper bound, and textWithPic is not refreshed here; update must run
		   // before the next paint for the portrait to match the new step.
		   lineIndex++;
	   }
}
