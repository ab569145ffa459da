/**
 * Background thread that sleeps delay milliseconds per loop; after each sleep it sets ticked and
 * increments tick, wrapping tick to 0 once it passes 100000. reset clears both. change sets a new
 * delay and uses stopall to discard the wake-up of the sleep already in progress. stopThis ends
 * the loop after the current sleep.
 */
class TickTimer extends Thread 
{ 
  private volatile boolean running ;
  private volatile boolean ticked ;
  private volatile boolean stopall;
  private volatile int delay ;
  private volatile int tick;
  public TickTimer (int inputdelay)   
  {    
      delay = inputdelay;
      tick = 0;
      running = true;
      ticked=false;
      stopall=false;
     
  } 
  public void setDelay(int inputdelay)
  {    
      delay = inputdelay;
  }
  
  public void stopThis()
  {    
      running = false;
  }
  
  public void reset()
  {
	  ticked = false;
      tick = 0;
  }
  
  public void change(int inputdelay)
  {    
      delay = inputdelay;
      stopall=true;
      reset();
  }
  
  public boolean isEnd()
  {
	 return ticked;
  }
  
  public int getTick()
  {
	 return tick;
  }
 
  public void run()
  {
        
      while (running)
      { 
          try
          {
              Thread.sleep(delay);
          } 
          catch (Exception e)  
          {
              System.out.println("Timer error!");
            }
          if(stopall)
          {
        	  stopall=false;
        	  continue;             
          }
          ticked = true;
          tick++;
          if (tick > 100000)
          {
            tick = 0;
          }       
      }
  }
}
