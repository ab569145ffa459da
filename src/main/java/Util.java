/*
 * Static helpers for drawing a sub-rectangle of an image and drawing a number from a ten-cell
 * digit strip. They also step a wrapping index, give random values from one shared Random, and
 * read a four-byte int from a stream.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Util
{
	private static Random rand=new Random();

	/**
	 * Wraps at most once, so the result is in 0 to len-1 only if num is in that range and
	 * direction is between -len and len. With len 5, num 4 and direction 1 give 0, and num 0 and
	 * direction -1 give 4.
	 */
	public static short wrapIndex(int len,short num,int direction)
	{
		short index=(short)(num+direction);
		if (index>=len)
		{
			return (short)(index-len);
		}
		else if(index<0)
		{
			return (short)(index+len);
		}
		else
		{
			return index;
		}
	}
	
	public static void drawRegion(Graphics g,Image imgsrc,Rect rt,int x,int y)
    {
            int clipX=g.getClipX();
            int clipY=g.getClipY();
            int clipHeight=g.getClipHeight();
            int clipWidth=g.getClipWidth();
            
			g.setClip(x,y,rt.width,rt.height);
           try
           {
              // Drawing the whole image at (x-rt.x, y-rt.y) puts source point (rt.x,rt.y) on
              // (x,y). The clip, which replaces the old one until it is restored below, keeps only
              // rt's width and height.
              g.drawImage(imgsrc, x-rt.x,y-rt.y, Graphics.TOP|Graphics.LEFT);
           }
           catch (Exception e)
           {
              System.out.println(e.toString());
              
              } 
            g.setClip(clipX,clipY,clipWidth,clipHeight);
      
    }

	public static void setClipRegion(Graphics g,Image imgsrc,Rect rt,int x,int y,int anc)
	{
	        int clipX=g.getClipX();
	        int clipY=g.getClipY();
	        int clipHeight=g.getClipHeight();
	        int clipWidth=g.getClipWidth();
	        
			g.setClip(x,y,rt.width,rt.height);
			g.setClip(clipX,clipY,clipWidth,clipHeight);
	
	}
	
	public static void drawNumber(Graphics g,Image imgsrc,boolean isVertical,int score,int x,int y,boolean isCentered)
    {
        Rect rt=new Rect(0,0,0,0);
        int width,height;
        // With isVertical true the image is split into ten columns, otherwise into ten rows; cell
        // n is used for digit n.
        if (isVertical)
        {
            width=imgsrc.getWidth()/10;
            height=imgsrc.getHeight();
        }
        else
        {
            width=imgsrc.getWidth();
            height=imgsrc.getHeight()/10;
        }
        if (score==0)
        {
            rt.setBounds(0,0,width,height);
            drawRegion(g,imgsrc,rt,x,y);
            return;
        }
        // len counts the digits after the first. For 345, len is 2, so the last digit goes at
        // x+2*width and the first ends at x; without isCentered, x is where the last digit goes.
        if (isCentered)
        {
            int len=0;
            int tscore=10;
            while(((score)/(tscore))!=0)
            {
                tscore=tscore*10;
                len++;
            }
            x=x+len*width;
        }
        // Digits are drawn right to left, lowest first; a negative score draws nothing.
        while (score>0)
        {
             int num=score%10;
             if (isVertical)
             {
                    rt.setBounds(num*width,0,width,height);
             }
             else
             {
                     rt.setBounds(0,num*height,width,height);
             }
             drawRegion(g,imgsrc,rt,x,y);
             score=score/10;
             x=x-width;
       }
    }
	
    public static int nextBits(int bits)
    {
        // Masking gives an unsigned 32-bit value; multiplying by bits and shifting right 32 maps
        // it to 0 through bits-1 for positive bits.
        return (int) ((rand.nextInt() & 4294967295L) * bits >> 32);
    }

    public static int randomRange(int min,int max)
    {
        // For min 3 and max 7, the remainder is -4 to 4 and its absolute value 0 to 4, giving 3 to
        // 7. If max+1-min is zero, the % throws ArithmeticException.
        return Math.abs(rand.nextInt()%(max+1-min))+min;
    }

	public static int readInt(InputStream fis) throws IOException
	{
		byte[] buf = new byte[4];
		try
		{
			new DataInputStream(fis).readFully(buf);
		}
		catch (IOException e)
		{
			System.out.println("Read from stream error!");
			throw e;
		}
		// The four bytes are read little-endian. A stream that ends first, or fails, throws.
		return (buf[0] & 0xff) | (buf[1] & 0xff) << 8 | (buf[2] & 0xff) << 16 | (buf[3] & 0xff) << 24;
	}
	
}
