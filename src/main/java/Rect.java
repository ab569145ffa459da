/**
 * Mutable integer rectangle given by its top-left corner and size, used both as an image source
 * region and for overlap tests; setBounds lets one instance be reused.
 */
class Rect
{
	public int x;
	public int y;
	public int width;
	public int height;
	
	public Rect(int x,int y,int width,int height)
	{
	   this.x= x;
	   this.y= y;
	   this.width=width;
	   this.height=height;	

	}
	
	public Rect(Rect r)
	{
	   this.x= r.x;
	   this.y= r.y;
	   this.width=r.width;
	   this.height=r.height;	
	}
	
	public void setBounds(int x, int y, int width, int height)
	{
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
	}
    public void update(){}
    public int getY()
    {
        return y;
    }
    
    public int getBottom()
    {
        return y + height;
    }

    public int getX()
    {
        return x;
    }

    public int getRight()
    {
        return x + width;
    }
    public boolean intersects(Rect r)
    {
        // The comparisons are inclusive, so rectangles that only touch count as intersecting:
        // (0,0,10,10) and (10,0,5,5) give true.
        return ((r.x + r.width) >= x) && (r.x <= (x + width)) && ((r.y + r.height) >= y) && (r.y <= (y + height)) ;
    }	

}
