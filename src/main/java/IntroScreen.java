/*
 * Draws one narration step of a fixed eight-step intro in a talk box at y 160, cut from talk.png,
 * with a bobbing arrow and no portrait; all text starts at x 14. paint reloads the image on every
 * call and drops it again after drawing. update only moves the arrow, and nothing in this class
 * changes lineIndex.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroScreen
{

	   boolean visible=false;
	   boolean talkstatus=false;
	   int arrowtop=191;
	   int lineIndex=0;
	   Rect clipRect;
	   Image imgtalk;
	   Font f=Font.getDefaultFont();
	   public GameScreen game;
	   
	   public IntroScreen()
	   {
		   clipRect=new Rect(0,0,0,0);
           f=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
       }

	   public void paint(Graphics g)
	   {
		   try
	       {
	    	   // If the resource can't be read, 'nopic' is printed and imgtalk stays null for
	    	   // drawRegion, whose catch prints the exception from drawImage.
	    	   imgtalk=Image.createImage("/pic/talk.png");
	       }
	       catch (IOException ex){System.out.println("nopic");} 
		   clipRect.setBounds(0,0,176,48);
		   Util.drawRegion(g,imgtalk,clipRect,0,160);
	       
	       // The 16x16 arrow sits at (176,32) in talk.png. Destination x 160 puts it at x 160 to
	       // 175, the right end of the 176-wide box.
	       clipRect.setBounds(176,32,16,16);
		   Util.drawRegion(g,imgtalk,clipRect,160,arrowtop);
		   imgtalk=null;
		   System.gc();
	      
	       g.setFont(f);
	       g.setColor(0xffffff);
	       // The two text rows sit at y 168 and 187, inside the box. For any lineIndex outside 0 to
	       // 7, only the box and the arrow are drawn.
	       switch(lineIndex)
	       {
		       case 0:
		    	   g.drawString("Orc clan happens a rebellion",14,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("and it is too terrible.",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 1:
		    	   g.drawString("Human  kingdom has ",14,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("came through the convulsion.",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 2:
		    	   g.drawString("Demonis going to the collective",14,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("enemy of other clans.",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 3:
		    	   g.drawString("I want to return to ",14,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("the peaceful age.",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 4:
		    	   // Cases 4, 6 and 7 fill only the top row.
		    	   g.drawString("Whoosh~ Whoosh~ Whoosh~",14,168,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 5:
		    	   g.drawString("Could you please tell me how",14,168,Graphics.TOP|Graphics.LEFT);
		    	   g.drawString("to human clan’s territory.",14,187,Graphics.TOP|Graphics.LEFT);
		       break;
		 
		       case 6:
		    	   g.drawString("Hoot~hoot~hoot~ He ignores me!",14,168,Graphics.TOP|Graphics.LEFT);
		       break;
		       
		       case 7:
		    	   g.drawString("For the clan’s glory!",14,168,Graphics.TOP|Graphics.LEFT);
		       break;
	       }
	   }
	   
	   public void update()
	   {
		   // arrowtop alternates between 191 and 194 on successive calls, since 194+3 is 197,
		   // which exceeds 194 and resets.
		   arrowtop=arrowtop+3;
	       if(arrowtop>194)
	       {
	    	   arrowtop=191;
	       }
	   }
	   
	   /**
	    * Only clears visible; lineIndex and arrowtop keep their values.
	    */
	   protected void hide() 
	   {
		   visible=false;
	   }
}
